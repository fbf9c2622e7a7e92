/*
 * Base for data objects that fetch, parse and store themselves through three swappable parts:
 * NetStrategy, Parser and LocalStrategy. Each operation first calls the matching abstract
 * setDefault hook, then uses the field it fills. A net strategy is set only while the field is
 * empty, so one set earlier wins; parser and local strategy are replaced on every init call. Parse
 * and database errors print a stack trace and come back as false.
 */
package alrinor.rufengda.common;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

/**
 * 实现了数据类对网络策略和解析策略的加载 可以通过这个类加载网络策略和解析策略 同样的数据可能有着不用的获取方式和解析方式
 * 通过这个类可以确保同一个数据类可以有多种的访问解析方式 在数据类初始化的时候
 * initDefaultNetStrategy(NetStrategy)只有在策略为空的时候才会加载策略
 */
public abstract class DataClass {

    /** 可逐页加载的数据类 */
    public static interface DataIncrease {

        /**
         * Paging contract that subclasses can implement with curPageNum and ifmore.
         */
        int getCurPageNum();

        void setCurPageNum(int i);

        boolean ifMore();

        void setIfMore(boolean ifmore);
    }

    /** 可逐页加载的类当前页码 */
    protected int curPageNum;

    /** 可逐页加载的类返回是否还有更多数据 没有更多设置为false */
    protected boolean ifmore;

    /**
     * 用来传递网络协议的类
     */
    public static abstract class NetParams {
        /**
         * Both forms return null unless a subclass overrides them.
         */
        public String[] getNetParams() {
            return null;
        }
        public String[][] getNetParamsForJson(){
        	return null;
        }
    }

    protected NetStrategy netStrategy;

    protected LocalStrategy localStrategy;

    protected Parser parser;

    public String tag="";

    public abstract void setDefaultNetStrategy();

    public abstract void setDefaultParser();

    public abstract void setDefaultLocalStrategy();

    /**
     * 只有当前网络策略为空时才加载传入的策略 如果策略不为空 则保留之前的策略
     * @param netStrategy
     *            网络策略
     */
    public void initDefaultNetStrategy(NetStrategy netStrategy) {
        // Example: if a strategy was set before getDataClassFromNet, its setDefaultNetStrategy
        // call cannot replace it through this method.
        if (this.netStrategy == null) {
            this.netStrategy = netStrategy;
        }
    }

    /**
     * @param parser
     *            初始化一个解析策略
     */
    public void initDefaultParser(Parser parser) {
        this.parser = parser;
    }

    /**
     * 确定一个 本地存储策略 就算为空也会初始化
     * 注意 这个不像netStrategy一旦为空 可以加载一个 如果不为空 保持原样
     * @param localStrategy
     */
    public void initDefaultLocalStrategy(LocalStrategy localStrategy) {
        this.localStrategy = localStrategy;
    }

    /**
     * @param str
     *            把这个字符串使用默认解析器解析
     * @return 返回解析结果 true or false
     */
    public boolean parser(String str){
            // A null parser or string gives false, and so does an exception, so false does not
            // tell a parse failure from a parser that returned false.
            if (parser != null && str != null) {
            	try {
					return parser.parser(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        return false;
    }

    /**
     * @param ins
     *            把这个输入流使用默认解析器解析
     * @return 返回解析结果 true or false
     */
    private boolean parser(InputStream ins){
    	
            if (parser != null && ins != null) {
            	try {
					return parser.parser(ins);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        return false;
    }

    /**
     * 获取实现类dataClass
     * 
     * @param netParams
     *            网络协议参数
     * @return 解析结果 true or false
     */
    public boolean getDataClassFromNet(NetParams netParams) {
    	// Order: net strategy, parser, request parameters, fetch, parse. netStrategy must be
    	// non-null after setDefaultNetStrategy, or initNetStrategyParams fails.
    	Log.d("getDataClassFromNet","....begin");
    	setDefaultNetStrategy();
        setDefaultParser();
        initNetStrategyParams(netParams);
        return parser(netStrategy.getNetReturn());
    }

    protected void initNetStrategyParams(NetParams netParams) {
        netStrategy.initParams(netParams);
    }

    /**
     * 获取请求返回
     * 
     * @param netStrategy
     *            网络请求
     * @return 网络返回
     */
    public NetResponse doNetWork(NetStrategy netStrategy) {
        // Uses only the strategy passed in; the netStrategy field is untouched and nothing is
        // parsed.
        return netStrategy.getNetResponse();
    }

    /**
     * 获取请求返回 使用默认netStrategy
     * 
     * @param netParams
     *            网络协议参数
     * @return 网络返回
     */
    public NetResponse doNetWork(NetParams netParams) {
        // Sends the request with the default strategy and returns the raw response without parsing
        // it.
        setDefaultNetStrategy();
        initNetStrategyParams(netParams);
        return netStrategy.getNetResponse();
    }

    /**
     * @param str
     *            使用默认的解析策略解析str
     */
    public boolean getDataClassFromStr(String str) {
        setDefaultParser();
        return parser(str);
    }

    /**
     * @param ins
     *            使用默认解析策略解析输入流
     */
    public boolean getDataClassFromIs(InputStream ins) {
        setDefaultParser();
        return parser(ins);
    }

    /**
     * 将dataClass存入本地
     */
    public boolean saveToDB(Context ctx) {
        // initDBHelper runs outside the try block, so its exceptions reach the caller. Only
        // failures in the save itself become false.
        setDefaultLocalStrategy();
        localStrategy.initDBHelper(ctx);
        try {
            localStrategy.saveToDB();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将dataClass与本地核对
     */
    public boolean findFromDB(Context ctx) {
        setDefaultLocalStrategy();
        localStrategy.initDBHelper(ctx);
        try {
            // Returns true whenever no exception is thrown, whether or not a row was found.
            localStrategy.findFromDB();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将dataClass在本地删除
     */
    public boolean deleteFromDB(Context ctx) {
        setDefaultLocalStrategy();
        localStrategy.initDBHelper(ctx);
        try {
            localStrategy.deleteFromDB();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将dataClass在本地更新
     */
    public boolean updateToDB(Context ctx) {
        setDefaultLocalStrategy();
        localStrategy.initDBHelper(ctx);
        try {
            localStrategy.updateToDB();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取已初始化的本地存储策略
     */
    public LocalStrategy getLocalStrategy(Context ctx) {
        // Returns the strategy after the same setup as the database methods, for callers that need
        // direct access.
        setDefaultLocalStrategy();
        localStrategy.initDBHelper(ctx);
        return localStrategy;
    }
    /**
     * 拷贝DataClass
     */
    public abstract boolean copy(DataClass dc);
}

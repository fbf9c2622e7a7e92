/*
 * Wraps a DataClass to handle responses shaped as {"mobileHead":..., "mobileBody":...}. The raw
 * string is decrypted with Des3Encrypt, the head is parsed into returnHead, and the body text is
 * parsed by Gson (keeping only @Expose fields) and then copied into the wrapped mobileBody.
 * Strategy setup is delegated to mobileBody, whose netStrategy fetches the raw string. The Context
 * overloads follow a request with an update broadcast carrying returnHead. commit reads only the
 * head to decide success and keeps a primitive body in mobileBody.tag.
 */
package alrinor.rufengda.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import alrinor.rufengda.Alrinor;
import alrinor.rufengda.security.Des3Encrypt;

/**
 * 包装模式，增加了对服务器端发来的软件升级请求的监听。本类型与 DataClass 类是一种并行关系。
 * <br>
 * 使用此包装DataClass的方法，mobileHead需要全局定义一个成员变量，而不是定义在每个方法里面。
 * <br>此包装类 是用来包装本项目里面定义的DataClass类的,
 * 因此mobileBody这个域是需要初始化的,在定义此decorator时.
 * 
 */
public class DataClassDecorator<T extends DataClass> extends DataClass {
	/**
	 * 默认请求服务器会对数据进行加密
	 */
	public static final boolean						IS_ENCRYPTED	= true;
	private static final boolean					UPDATE			= true;
	/**
	 * Replaced each time a response head is parsed and kept between calls; sendUpdateBroadcast
	 * reads it from here.
	 */
	@Expose
	@SerializedName("mobileHead")
	public NewReturnHead							returnHead;
	/** 该系统的构架约定 响应请求的json请求就是对应的DataClass */
	@Expose
	@SerializedName("mobileBody")
	public T										mobileBody;

	/** 当响应的结果是一个 json数组时,将这个数组装入该成员中 */
	public static final String						List_TagName	= "listTag";

	/**
	 * 用户生成一个 decorator对象,进行包装
	 * 
	 * @param t
	 *            真实需要处理的具象化的DataClass
	 */
	public DataClassDecorator(T t) {
		// Every request and parse path dereferences mobileBody, so t must be non-null.
		this.mobileBody = t;
	}

	/**
	 * 这样做是为了保存在将所有的请求封装在 MobileBody 时，规定了参数的构造方式。 即： 没有发送str 来了解服务器端
	 * 该设置的请求方式
	 * 
	 */
	@Override
	public void setDefaultNetStrategy() {
		mobileBody.setDefaultNetStrategy();
	}

	@Override
	public void setDefaultParser() {
		mobileBody.setDefaultParser();
	}

	@Override
	public void setDefaultLocalStrategy() {
		mobileBody.setDefaultLocalStrategy();
	}

	/**
	 * 与{@link #getDataClassFromNet(NetParams)}的唯一区别在于，该方法增加了对 是否需要软件升级的监听
	 * 本方法将会发送一条广播出去，广播的内容为 NewReturHead 这个bean。
	 * 其action为 {@link Alrinor#UPDATE_ACTION}
	 * 意思是：你可以用一个broadcastReceiver（如 {@link UpdateReceiver}）去监听该广播，并启动自己的升级方法。
	 * 
	 * @param netParams
	 * @param context
	 * @return
	 */
	public boolean getDataClassFromNet(NetParams netParams, Context context) {
		// The broadcast is attempted whatever the result, using whichever head was last stored.
		boolean ret = getDataClassFromNet(netParams);
		sendUpdateBroadcast(context);
		return ret;
	}

	/**
	 * 
	 * @inheritDoc
	 */
	@Override
	public boolean getDataClassFromNet(NetParams netParams) {
		boolean ret = false;
		// The defaults come from mobileBody and are set before its netStrategy is used below.
		setDefaultNetStrategy();
		setDefaultParser();
		/**
		 * NetParams 已经封装好了一些参数，以下操作是将这些参数传给 NetStrategy,方便针对这些参数建立NetResponse
		 */
		mobileBody.initNetStrategyParams(netParams);
		String netReturnStr = mobileBody.netStrategy.getNetReturn();
		netReturnStr = setHeadAndReturnBodyStr(netReturnStr);

		// An empty or null body, including an empty JSON array, leaves ret false.
		if (!"".equals(netReturnStr) && netReturnStr != null) {
			try {
				if (!"".equals(netReturnStr)) {
					GsonBuilder gb = new GsonBuilder();
					Gson gson = gb.excludeFieldsWithoutExposeAnnotation()
							.create();
					// 解析mobile Body
					T t = (T) gson.fromJson(netReturnStr, mobileBody.getClass());
					boolean isSucess = mobileBody.copy(t);
					Logger.d("result", "copyResult=" + isSucess);
					ret = true;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 构造声明一个update的Intent并发送广播
	 */
	private void sendUpdateBroadcast(Context context) {
		// Nothing is sent unless the stored head announces a client update.
		if (returnHead != null && returnHead.clientUpdate != null) {
			Logger.d("update", "软件升级!");
			Intent intent = new Intent(Alrinor.UPDATE_ACTION);
			Bundle bundle = new Bundle();
			bundle.putSerializable(UpdateReceiver.KEY_UPDATE_HEAD, returnHead);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

	public boolean getDataClassFromStr(String str, Context context) {
		boolean ret = getDataClassFromStr(str);
		sendUpdateBroadcast(context);
		return ret;
	}

	@Override
	public boolean getDataClassFromStr(String str) {
		boolean ret = false;
		String netReturnStr;
		try {
			// Same flow as getDataClassFromNet, but starting from an already fetched string.
			netReturnStr = setHeadAndReturnBodyStr(str);
			if (netReturnStr != null && !"".equals(netReturnStr)) {
				GsonBuilder gb = new GsonBuilder();
				Gson gson = gb.excludeFieldsWithoutExposeAnnotation().create();
				// 解析mobileBody
				T t = (T) gson.fromJson(netReturnStr, mobileBody.getClass());
				mobileBody.copy(t);
				ret = true;

			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean copy(DataClass _dataClass) {

		return false;
	}

	@Override
	public boolean getDataClassFromIs(InputStream is) {
		return false;
	}

	/**
	 * 解密响应，解析 mobileHead 到 returnHead，并返回 mobileBody 部分的字符串
	 * 
	 * @param netReturnStr
	 * @return
	 */
	private String setHeadAndReturnBodyStr(String netReturnStr) {
		// "mobileHead":{"funcName":"CartQueryIsSuccess","msgCode":"M000","returnCode":"S000"
		// },"mobileBody":{"cartCount":0,"haveNotPayOrderCount":4}}
		if (null == netReturnStr || "".equals(netReturnStr)) {
			// Null or empty input returns null and leaves returnHead untouched.
			return null;
		}
		Logger.d("test", "netReturnStr =" + netReturnStr);
		Des3Encrypt encrypt = new Des3Encrypt();
		String decryptStr = encrypt.decryptStr(netReturnStr);
		netReturnStr = "";
		// An empty decryption returns "" rather than null; callers report false for both.
		if (null == decryptStr || "".equals(decryptStr)) {
			return netReturnStr;
		} else {
			JSONObject json;

			try {
				json = new JSONObject(decryptStr);
				try {
					// If the mobileHead or mobileBody key is missing, the inner catch runs and the
					// whole decrypted text is returned as the body.
					String headStr = json.getString("mobileHead");
					Logger.d("http", "服务器端响应的头信息 mobileHead=" + headStr);
					GsonBuilder gb = new GsonBuilder();
					Gson gson = gb.excludeFieldsWithoutExposeAnnotation()
							.create();
					// 解析mobileHead
					returnHead = gson.fromJson(headStr, NewReturnHead.class);
					netReturnStr = json.getString("mobileBody");
					int length = netReturnStr.length();

					// 分段打印 mobileBody，每段 3000 个字符
					for (int i = 0; i < length / 3000 + 1; i++) {

						// The body is logged in length/3000+1 chunks; a 6500-character body gives
						// 0-3000, 3000-6000 and 6000-6500.
						Logger.d(
								"http",
								"服务器端响应的 mobileBody" + i + "段 ("
										+ (i * 3000) + "-" + (i + 1) * 3000
										+ ")="
										+ netReturnStr.substring(i * 3000,
												length > (i + 1) * 3000 ? (i + 1) * 3000
														: length));
					}
					JsonParser parser = new JsonParser();
					// 解析mobileBody
					JsonElement e = parser.parse(netReturnStr);
					// A non-empty array is wrapped as {"listTag": [...]} so Gson receives an
					// object under List_TagName. An empty array becomes "", and any other body is
					// returned unchanged.
					if (e.isJsonArray() && !e.isJsonNull()) {
						JsonArray jArray = e.getAsJsonArray();

						if (jArray.size() == 0) {
							netReturnStr = "";
						} else {
							JsonObject jObject = new JsonObject();
							jObject.add(List_TagName, e);
							netReturnStr = jObject.toString();
						}
					}
					return netReturnStr;
				} catch (JSONException e) {
					e.printStackTrace();
					netReturnStr = decryptStr;
				}
			} catch (JSONException e) {
				// Decrypted text that is not JSON at all returns null.
				e.printStackTrace();
				netReturnStr = null;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// So does a mobileBody that is plain text and not JSON, such as "a, b".
				netReturnStr = null;
			}

		}

		return netReturnStr;
	}
	
	/**
	 * 
	 * @param params
	 * @return 提交请求是否成功
	 */
	public boolean commit(NetParams params) {
		boolean isSucess = false;
		// Fetches like getDataClassFromNet, but only the head decides success and the body is not
		// parsed into mobileBody.
		setDefaultNetStrategy();
		setDefaultParser();

		mobileBody.initNetStrategyParams(params);
		String netReturnStr = mobileBody.netStrategy.getNetReturn();

		isSucess = parserHead(netReturnStr);

		return isSucess;
	}

	/**
	 * 与 {@link #commit(NetParams)} 的唯一区别在于， 本方法增加的是否需要软件升级的监听。
	 * 
	 * @param ctx
	 * @param params
	 * @return
	 */
	public boolean commit(Context ctx, NetParams params) {
		boolean isSucess = false;
		isSucess = commit(params);
		if (isSucess) {
			// Unlike the other Context overloads, the broadcast is sent only after a successful
			// commit.
			sendUpdateBroadcast(ctx);
		}

		return isSucess;
	}

	/**
	 * parserHead并且 定义并解析 returnHead 成员,其他不用管
	 * 
	 * @param str
	 * @return 解析是否成功
	 */
	private boolean parserHead(String str) {
		boolean result = false;
		if (str == null || "".equals(str))
			return false;

		Des3Encrypt encrypt = new Des3Encrypt();
		String decryptStr = encrypt.decryptStr(str);
		if (decryptStr == null || "".equals(decryptStr))
			return false;
		Logger.d("http", "commit" + decryptStr);

		try {
			JSONObject json = new JSONObject(decryptStr);
			// Both keys are required; if either is missing, an exception is thrown and the method
			// returns false.
			String json_head = json.getString("mobileHead");
			String mobileBody = json.getString("mobileBody");
			if (mobileBody != null && !"".equalsIgnoreCase(mobileBody)) {
				JsonParser parser = new JsonParser();
				// 解析mobileBody
				JsonElement e = parser.parse(mobileBody);
				// 为基本数据类型,将 mobileBody 设定到该 数据类的 tag属性
				if (e.isJsonPrimitive()) {
					// A primitive body such as 5 or "ok" is stored raw in the wrapped object's tag
					// field; objects and arrays are left out.
					this.mobileBody.tag = mobileBody;
					Logger.e("test", "mobile body 为 基本数据类型 =" + e.toString());
				}
			}

			GsonBuilder gb = new GsonBuilder();
			Gson gson = gb.excludeFieldsWithoutExposeAnnotation().create();
			// 解析mobileHead
			returnHead = gson.fromJson(json_head, NewReturnHead.class);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Success is whatever the parsed head's isSuccessByCode reports.
		result = returnHead.isSuccessByCode();
		return result;
	}
}

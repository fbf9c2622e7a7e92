package alrinor.rufengda.common;

import java.io.InputStream;

/**
 * 解析网络返回的数据
 * 
 * 
 */
public interface Parser {
	/**
	 * @return 解析是否成功
	 */
	boolean parser(String netReturn);

	/**
	 * 特殊处理，增加了直接从流中解析的方法
	 * @return 
	 */
	boolean parser(InputStream netIs);
}

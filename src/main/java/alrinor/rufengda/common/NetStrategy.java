/*
 * Base for network request strategies. initParams copies the plain and JSON parameter arrays from
 * NetParams into public fields, which subclasses use to produce the response string, stream or
 * NetResponse.
 */
package alrinor.rufengda.common;

import java.io.InputStream;

/**
 * 网络请求策略，提供请求参数并返回网络数据。
 * 
 * 
 */
public abstract class NetStrategy {
	/**
	 * use for commit
	 */
	public String[] strings;
	/**
	 * use for nomal request.
	 */
	public String[][] stringsForJson;

	public abstract NetResponse getNetResponse();


	public abstract String getNetReturn();

	/**
	 * 读取网络数据流。
	 * 
	 * @return 网络数据流
	 */

	public abstract InputStream getNetInputStream();

	public byte[] getNetByteArray() {
		return null;
	}

	/**
	 * A null netParams, or a null array inside it, leaves that field's previous value in place.
	 */
	public void initParams(DataClass.NetParams netParams) {
		if (netParams != null) {
			if (netParams.getNetParams() != null) {
				strings = netParams.getNetParams();
			}
			if (netParams.getNetParamsForJson() != null) {
				stringsForJson = netParams.getNetParamsForJson();
			}
		}

	}
}

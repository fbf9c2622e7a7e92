/*
 * Carries one HTTP status code and the response body text as decoded by the net manager.
 */
package alrinor.rufengda.common;

/**
 * 网络请求的返回：状态码与内容
 */
public class NetResponse {
	public int statusCode;
	public String body;

	public NetResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}
}

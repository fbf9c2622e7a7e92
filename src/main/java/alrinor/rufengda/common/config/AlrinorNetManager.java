/*
 * Describes one server endpoint for HttpRequest. Subclasses give the URL, the form fields and the
 * XML end word, and may override the JSON body and how the response body is read. The static
 * connection settings are shared by every request.
 */
package alrinor.rufengda.common.config;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络接口配置：请求地址与参数
 */
public abstract class AlrinorNetManager {
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int SOCKET_TIMEOUT = 30000;

	public abstract String getRequestUrl();

	public abstract List<NameValuePair> getRequestParams(String... vs);

	public abstract String getXMLOverWord();

	/** 以 json 形式提交的参数 (mobileBody)，默认没有 */
	public JsonElement getRequestParamsForJson(String[][] strings) {
		return null;
	}

	public String getStringFromHttpResponse(HttpResponse httpResponse) throws IOException {
		// Uses the charset the response declares, falling back to UTF-8 when it declares none.
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}

	/** 连接参数：超时，以及系统设置的代理 */
	public static HttpParams getHttpConnectionParams() {
		HttpParams params = new BasicHttpParams();
		// Allows 20 seconds to connect, then up to 30 seconds of silence while reading.
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		String host = android.net.Proxy.getDefaultHost();
		// With no system proxy host, requests go direct.
		if (host != null) {
			ConnRouteParams.setDefaultProxy(params, new HttpHost(host, android.net.Proxy.getDefaultPort()));
		}
		return params;
	}
}

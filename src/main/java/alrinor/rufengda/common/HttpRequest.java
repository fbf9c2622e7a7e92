/*
 * Sends one form-encoded POST per call to the manager's URL. The form carries a mobileHead field
 * with the shared RequestHead as JSON, plus either one mobileBody JSON field or the manager's
 * plain key-value fields. The stringsForJson and strings inputs come from the inherited strategy
 * state, which initParams fills. getNetResponse returns the status and body, getNetReturn keeps
 * only 2xx bodies, and getNetInputStream wraps that body as UTF-8 bytes; each of these performs a
 * new request.
 */
package alrinor.rufengda.common;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 以 POST 方式请求服务器的网络策略
 */
public class HttpRequest extends NetStrategy {
	private AlrinorNetManager netManager;

	public HttpRequest(AlrinorNetManager netManager) {
		this.netManager = netManager;
	}

	public HttpRequest(AlrinorNetManager netManager, DataClass.NetParams netParams) {
		this.netManager = netManager;
		initParams(netParams);
	}

	@Override
	public NetResponse getNetResponse() {
		return post();
	}

	@Override
	public String getNetReturn() {
		NetResponse response = post();
		// Dividing statusCode by 100 groups codes by hundreds: 200 and 204 give 2 and pass, while
		// 304 gives 3 and yields null.
		return response == null || response.statusCode / 100 != 2 ? null : response.body;
	}

	@Override
	public InputStream getNetInputStream() {
		String body = getNetReturn();
		return body == null ? null : new ByteArrayInputStream(EncodingUtils.getBytes(body, "UTF-8"));
	}

	/** 发送请求，失败时返回 null */
	private NetResponse post() {
		try {
			HttpPost request = new HttpPost(netManager.getRequestUrl());
			List<NameValuePair> fields = new ArrayList<NameValuePair>();
			fields.add(new BasicNameValuePair("mobileHead", new Gson().toJson(RequestHead.getHead())));
			// JSON parameters win when both inputs are set, and the plain strings are then
			// ignored.
			if (stringsForJson != null) {
				fields.add(new BasicNameValuePair("mobileBody",
						netManager.getRequestParamsForJson(stringsForJson).toString()));
			} else {
				List<NameValuePair> params = netManager.getRequestParams(strings);
				// A manager may return null for no extra fields, which leaves just mobileHead.
				if (params != null) {
					fields.addAll(params);
				}
			}
			request.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
			Logger.d("http", "请求 " + netManager.getRequestUrl() + " " + fields);
			// Each request gets a new client, built with the shared timeouts and the system proxy.
			HttpResponse response = new DefaultHttpClient(
					AlrinorNetManager.getHttpConnectionParams()).execute(request);
			return new NetResponse(response.getStatusLine().getStatusCode(),
					netManager.getStringFromHttpResponse(response));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

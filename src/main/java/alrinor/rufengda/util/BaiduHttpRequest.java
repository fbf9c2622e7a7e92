/*
 * Sends GET requests for a net manager. getNetReturn asks the manager for its URL and form pairs,
 * appends them as a query string through mapParamsToUrl, runs the request on a new client and lets
 * the manager turn the response into a string. Errors are caught, so callers receive the body,
 * null, or text starting with "err:post".
 */
package alrinor.rufengda.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.common.Logger;
import alrinor.rufengda.common.config.AlrinorNetManager;

public class BaiduHttpRequest extends HttpRequest {
    /**
     * Also kept here so the methods below can ask the same manager for URL, parameters and
     * response decoding.
     */
    private AlrinorNetManager mAlrinorNetManager;

    public BaiduHttpRequest(AlrinorNetManager alrinorNetManager,
                            DataClass.NetParams netParams) {
        super(alrinorNetManager, netParams);
        mAlrinorNetManager = alrinorNetManager;
    }

    public BaiduHttpRequest(AlrinorNetManager alrinorNetManager) {
        super(alrinorNetManager);
        mAlrinorNetManager = alrinorNetManager;
    }

    @Override
    public String getNetReturn() {
        String content;
        try {
            // 确立请求方式
            String url = mAlrinorNetManager.getRequestUrl();
            // strings is not declared in this class, so it comes from HttpRequest; passing it
            // straight through lets the manager choose which entries it uses.
            List<NameValuePair> nameValues = mAlrinorNetManager
                    .getRequestParams(strings);
            // Copying into a HashMap loses the original order of the pairs and keeps only the last
            // value for a repeated name.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            for (NameValuePair nameValuePair : nameValues) {
                paramsMap.put(nameValuePair.getName(), nameValuePair.getValue());
            }
            url = mapParamsToUrl(url, paramsMap);
            Logger.i("test", "定位地址解析请求 url = " + url);
            HttpGet request = new HttpGet(url);
            // getHttpResponse catches its own exceptions and returns null, so a failed request
            // gives null here; err:post only covers errors while building the URL or request.
            content = getHttpResponse(request);
            return content;
        } catch (Exception e) {

            content = "err:post" + e.toString();
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 功能:获取HttpRequest的返回内容
     *
     * @param request
     * @return
     */
    private String getHttpResponse(HttpGet request) {
        String httpResponseStr = null;
        try {
            // A new client is built on every call, using the static connection parameters from
            // AlrinorNetManager.
            HttpClient httpClient = new DefaultHttpClient(
                    getHttpConnectionParams());
            HttpResponse httpResponse = httpClient.execute(request);
            httpResponseStr = mAlrinorNetManager
                    .getStringFromHttpResponse(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponseStr;
    }

    /**
     * 功能：获取HttpConnectionParams
     */
    private HttpParams getHttpConnectionParams() {
        return AlrinorNetManager.getHttpConnectionParams();
    }

    public static String mapParamsToUrl(String url, Map<String, Object> params) {
        // A null or empty map returns url unchanged.
        if (null == params || params.size() <= 0) {
            return url;
        }
        StringBuffer paramsStr = new StringBuffer();
        Iterator<String> ite = params.keySet().iterator();
        while (ite.hasNext()) {
            String key = ite.next();
            // The separator goes before every pair except the first, so {a=1, b=2} gives a=1&b=2
            // in whatever order the map iterates.
            if (paramsStr.length() > 0) {
                paramsStr.append("&");
            }
            paramsStr.append(key + "=" + params.get(key));
        }
        if (paramsStr.length() > 0) {
            if (url != null && url.trim().length() > 0) {
                // An existing ? means a query is already present, so the new pairs continue it
                // with &: "x" becomes "x?a=1", and "x?b=2" becomes "x?b=2&a=1".
                if (url.contains("?")) {
                    url += "&" + paramsStr.toString();
                } else {
                    url += "?" + paramsStr.toString();
                }
            } else {
                // A null or blank url yields only the query text, with no leading ?.
                url = paramsStr.toString();
            }
        }

        return url;
    }

}

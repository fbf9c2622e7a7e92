/*
 * Builds a Baidu reverse-geocoding GET request: a fixed URL plus parameters asking for JSON
 * output, one combined location value and the app's location key.
 */
package alrinor.rufengda.net.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import alrinor.rufengda.Alrinor;
import alrinor.rufengda.common.config.AlrinorNetManager;

public class BaiduGeocoderNetManager extends AlrinorNetManager {

    @Override
    public String getRequestUrl() {
        return "http://api.map.baidu.com/geocoder";
    }

    /**
     * 变参分别是纬度和经度
     *
     */
    @Override
    public List<NameValuePair> getRequestParams(String... vs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("output", "json"));
        // vs[0] must be the latitude and vs[1] the longitude, so "39.9","116.4" gives
        // "39.9,116.4". Any further arguments, such as the radius BaiduLocate passes, are ignored.
        String location = vs[0] + "," + vs[1];
        params.add(new BasicNameValuePair("location", location));
        params.add(new BasicNameValuePair("key", Alrinor.LOCATION_KEY));
        return params;
    }

    @Override
    public String getXMLOverWord() {
        return null;
    }
}

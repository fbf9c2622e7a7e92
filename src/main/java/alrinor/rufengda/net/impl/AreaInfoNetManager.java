/*
 * Describes the area lookup request. It returns a fixed endpoint and builds a JSON body from the
 * area version found in the first cell of a two-dimensional string array; the form-pair and
 * XML-terminator hooks return null.
 */
package alrinor.rufengda.net.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import org.apache.http.NameValuePair;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 功    能：获取地区信息
 * 使用说明：变参是地区版本号
 *
 *
 */
public class AreaInfoNetManager extends AlrinorNetManager {

    @Override
    public String getRequestUrl() {
        return "http://rfd.mo.alrinor.com/rfdapp/mobile/rfd/deliveryCenterAction!queryFetchArea.do";
    }

    @Override
    public List<NameValuePair> getRequestParams(String... vs) {
        return null;
    }

    @Override
    public String getXMLOverWord() {
        return null;
    }

    @Override
    public JsonElement getRequestParamsForJson(String[][] strings) {
        // Only strings[0][0] is read, and Integer.parseInt throws NumberFormatException on
        // non-numeric text; for example "12" produces the body {"areaVersion":12}.
        Integer areaVersion = Integer.parseInt(strings[0][0]);

        JsonObject param = new JsonObject();
        param.add("areaVersion", new JsonPrimitive(areaVersion));
        return param;
    }
}

/*
 * Describes the freight-price query. Seven positional strings become named form fields for a fixed
 * endpoint: the source province, city and area ids, the destination province, city and area ids,
 * and a weight in kilograms.
 */
package alrinor.rufengda.net.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 功    能：获取运费
 * 使用说明：参数意义：收寄地区相关的id，变参是：源地的省份id，源地的城市id，源地的区域id，目的地省份id，目的地城市id，目的地区域id，重量（千克计算）
 * 这里变参请务必按照上述的顺序。
 *
 *
 */
public class QueryPriceNetManager extends AlrinorNetManager {

    @Override
    public List<NameValuePair> getRequestParams(String... vs) {
        List<NameValuePair>nvpairs = new ArrayList<NameValuePair>();
        // Position alone picks the field, so arguments must follow that exact order; fewer than
        // seven throw ArrayIndexOutOfBoundsException. The weight is passed on as the caller's
        // text, for example "1.5", and is not parsed here.
        nvpairs.add(new BasicNameValuePair("srcProvinceId", vs[0]));
        nvpairs.add(new BasicNameValuePair("srcCityId", vs[1]));
        nvpairs.add(new BasicNameValuePair("srcAreaId", vs[2]));
        nvpairs.add(new BasicNameValuePair("destProvinceId", vs[3]));
        nvpairs.add(new BasicNameValuePair("destCityId", vs[4]));
        nvpairs.add(new BasicNameValuePair("destAreaId", vs[5]));
        nvpairs.add(new BasicNameValuePair("weight", vs[6]));
        return nvpairs;
    }

    @Override
    public String getRequestUrl() {
        return "http://rfd.mo.alrinor.com/rfdapp/mobile/rfd/deliveryCenterAction!queryExpressPrice.do";
    }

    @Override
    public String getXMLOverWord() {
        return null;
    }
}

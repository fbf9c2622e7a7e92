/*
 * Describes the nearest-station query: four positional strings become the province, city, area and
 * address form fields for a fixed endpoint, with no XML terminator.
 */
package alrinor.rufengda.net.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 功    能：获取离用户最近的相关公司信息
 * 使用说明：参数意义：省份，市区，区域，用户填写或者定位到的地址
 *
 *
 */
public class DeliveryStationNetManager extends AlrinorNetManager {

    @Override
    public List<NameValuePair> getRequestParams(String... vs) {
        List<NameValuePair>nvpairs = new ArrayList<NameValuePair>();
        // Only the index decides the field name, so swapping two arguments sends them under the
        // wrong names; fewer than four arguments throw ArrayIndexOutOfBoundsException.
        nvpairs.add(new BasicNameValuePair("province", vs[0]));
        nvpairs.add(new BasicNameValuePair("city", vs[1]));
        nvpairs.add(new BasicNameValuePair("area", vs[2]));
        nvpairs.add(new BasicNameValuePair("address", vs[3]));
        return nvpairs;
    }

    @Override
    public String getRequestUrl() {
        return "http://rfd.mo.alrinor.com/rfdapp/mobile/rfd/deliveryCenterAction!queryStation.do";
    }

    @Override
    public String getXMLOverWord() {
        return null;
    }
}

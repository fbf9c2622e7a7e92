/*
 * Describes the pickup-order submission. getRequestParams maps six positional strings to named
 * form fields in this order: contact name, phone, province, city, area and address. The other
 * hooks give the fixed endpoint and a null XML terminator.
 */
package alrinor.rufengda.net.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 功    能：提交取件单
 * 使用说明：变参分割别是：联系人，联系人电话，省份区域id，市区名称，区域id，地址
 *
 *
 */
public class DeliveryFormSubmitNetManager extends AlrinorNetManager {

    @Override
    public List<NameValuePair> getRequestParams(String... vs) {
        List<NameValuePair>nvpairs = new ArrayList<NameValuePair>();
        // At least six arguments are required, because fewer throw ArrayIndexOutOfBoundsException
        // and any beyond the sixth are dropped. Values are added exactly as given, with no
        // trimming or checks.
        nvpairs.add(new BasicNameValuePair("userName", vs[0]));
        nvpairs.add(new BasicNameValuePair("userPhone", vs[1]));
        nvpairs.add(new BasicNameValuePair("province", vs[2]));
        nvpairs.add(new BasicNameValuePair("city", vs[3]));
        nvpairs.add(new BasicNameValuePair("area", vs[4]));
        nvpairs.add(new BasicNameValuePair("address", vs[5]));
        return nvpairs;
    }

    @Override
    public String getRequestUrl() {
        return "http://rfd.mo.alrinor.com/rfdapp/mobile/rfd/deliveryCenterAction!addFetchOrder.do";
    }

    @Override
    public String getXMLOverWord() {
        return null;
    }
}

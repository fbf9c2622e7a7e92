/*
 * Describes the shipment-trace query: its single argument, an order number, is sent as the orderId
 * form field to a fixed endpoint.
 */
package alrinor.rufengda.net.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 功    能：查询物流轨迹
 * 使用说明：变参是订单编号
 *
 *
 */
public class ExpressTraceNetManager extends AlrinorNetManager {

    @Override
    public List<NameValuePair> getRequestParams(String... vs) {
        List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        // Only vs[0] is read; calling with no arguments throws ArrayIndexOutOfBoundsException, and
        // extra arguments are ignored.
        nvpairs.add(new BasicNameValuePair("orderId", vs[0]));
        return nvpairs;
    }

    @Override
    public String getRequestUrl() {
        return "http://rfd.mo.alrinor.com/rfdapp/mobile/rfd/deliveryCenterAction!queryExpressOrder.do";
    }

    @Override
    public String getXMLOverWord() {
        return null;
    }
}

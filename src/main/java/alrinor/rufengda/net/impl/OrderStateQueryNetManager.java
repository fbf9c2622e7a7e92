/*
 * Describes the order-status query, which sends JSON instead of form pairs. Every order id in the
 * first row of a two-dimensional array goes into one JSON array, and the form-pair hook returns
 * null.
 */
package alrinor.rufengda.net.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import org.apache.http.NameValuePair;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 功	能：查询订单状态
 * 使用说明：变参不是String[]，而是一个二维string数组，其中String[0]中包括所有的订单id
 *
 *
 */
public class OrderStateQueryNetManager extends AlrinorNetManager {

	@Override
	public String getRequestUrl() {
		return "http://rfd.mo.alrinor.com/rfdapp/mobile/rfd/deliveryCenterAction!queryFetchOrder.do";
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
		JsonObject netparams = new JsonObject();
		JsonArray orderArray = new JsonArray();
		// Rows after strings[0] are ignored. For example {{"A1","A2"}} yields
		// {"orderIdList":["A1","A2"]}, and an empty first row yields an empty list.
		for (int i = 0; i < strings[0].length; i++) {
			orderArray.add(new JsonPrimitive(strings[0][i]));
		}
		netparams.add("orderIdList", orderArray);
		return netparams;
	}

}

// Stand-in for the app's backend (rfd.mo.alrinor.com) and the map geocoder (api.map.baidu.com), which cannot be
// had here: the backend's actions and the geocoder's places, answered in memory from what is sent and held.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class Backend {
	static final String OK = "S000", FAIL = "E001", UNKNOWN = "E404";

	/** 地区表 (版本 2)：省 id -> 市 id -> 支持的区县 id */
	private static final String[][][] AREAS = {
			{ { "110000" }, { "110100", "110101", "110102", "110105" }, { "110200", "110228", "110229" } },
			{ { "130000" }, { "130100", "130102", "130104" } },
			{ { "440000" }, { "440100", "440103", "440104", "440106" }, { "440300", "440303", "440304", "440305" } },
			{ { "450000" }, { "450100", "450102", "450103" }, { "450300", "450302", "450303" } } };
	static final int AREA_VERSION = 2;

	/** 配送站：区县, 城市, 然后 站名/电话 成对 */
	private static final String[][] STATIONS = {
			{ "东城区", "北京市", "东城配送站", "01065001001", "王府井配送站", "01065001002" },
			{ "天河区", "广州市", "天河配送站", "02038001001" } };

	/** 地理编码的地点：lat, lng, 省, 市, 区, 街道, 门牌, 完整地址 */
	static final String[][] PLACES = {
			{ "39.9289", "116.4164", "北京市", "北京市", "东城区", "东长安街", "1号", "北京市东城区东长安街1号" },
			{ "23.1291", "113.3612", "广东省", "广州市", "天河区", "天河路", "208号", "广东省广州市天河区天河路208号" } };

	private final Map<String, JsonObject> orders = new LinkedHashMap<>();
	private final Map<String, JsonArray> traces = new HashMap<>();
	private int nextOrder = 100001, nextProposal = 1;

	/** A refused request: answered with a failure head carrying this text. */
	static class Refused extends Exception {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** Answers one action ("controller!func") with the mobileBody; f holds the plain fields, body the sent mobileBody. */
	synchronized JsonElement act(String action, Map<String, String> f, JsonObject body) throws Refused {
		switch (action) {
		case "deliveryCenterAction!queryFetchArea":
			return areas(body);
		case "deliveryCenterAction!queryStation":
			return stations(f.get("area"), f.get("city"));
		case "deliveryCenterAction!addFetchOrder":
			return addOrder(f);
		case "deliveryCenterAction!queryExpressOrder":
			return trace(need(f, "orderId", "请输入运单号"));
		case "deliveryCenterAction!queryFetchOrder":
			return fetchOrders(body);
		case "deliveryCenterAction!queryExpressPrice":
			return price(f);
		case "systemCenterAction!addProposal":
			return addProposal(f);
		default:
			throw new Refused(UNKNOWN, "不支持的请求");
		}
	}

	private static String need(Map<String, String> f, String key, String msg) throws Refused {
		String v = f.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Refused(FAIL, msg);
		return v.trim();
	}

	private JsonObject areas(JsonObject body) {
		int sent = 0;
		if (body != null && body.has("areaVersion")) {
			try {
				sent = body.get("areaVersion").getAsInt();
			} catch (RuntimeException e) {
				sent = 0;
			}
		}
		JsonArray list = new JsonArray();
		for (String[][] p : AREAS) {
			JsonObject prov = new JsonObject();
			prov.addProperty("provinceId", p[0][0]);
			JsonArray cities = new JsonArray();
			for (int i = 1; i < p.length; i++) {
				JsonObject city = new JsonObject();
				city.addProperty("cityId", p[i][0]);
				JsonArray ids = new JsonArray();
				for (int j = 1; j < p[i].length; j++)
					ids.add(p[i][j]);
				city.add("supportAreaIdInfos", ids);
				cities.add(city);
			}
			prov.add("cityList", cities);
			list.add(prov);
		}
		JsonObject out = new JsonObject();
		out.addProperty("areaVersion", Math.max(sent, AREA_VERSION));
		out.add("areaList", list);
		return out;
	}

	private JsonObject stations(String area, String city) {
		JsonArray list = new JsonArray();
		for (String[] s : STATIONS) {
			boolean cityOk = city == null || city.trim().isEmpty() || s[1].startsWith(city.trim().replaceFirst("市$", ""));
			if (s[0].equals(area == null ? null : area.trim()) && cityOk) {
				for (int i = 2; i < s.length; i += 2) {
					JsonObject st = new JsonObject();
					st.addProperty("name", s[i]);
					st.addProperty("phone", s[i + 1]);
					list.add(st);
				}
			}
		}
		JsonObject out = new JsonObject();
		out.add("stations", list);
		return out;
	}

	private JsonElement addOrder(Map<String, String> f) throws Refused {
		String[][] fields = { { "userName", "请填写联系人" }, { "userPhone", "请填写联系电话" }, { "province", "请选择省份" },
				{ "city", "请选择城市" }, { "area", "请选择区县" }, { "address", "请填写详细地址" } };
		JsonObject order = new JsonObject();
		String id = "RFD" + nextOrder;
		order.addProperty("fetchOrderId", id);
		order.addProperty("status", "已受理");
		for (String[] k : fields)
			order.addProperty(k[0], need(f, k[0], k[1]));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		order.addProperty("submitDate", now);
		JsonObject row = new JsonObject();
		row.addProperty("opTime", now);
		row.addProperty("result", "取件单已受理，等待快递员上门取件");
		JsonArray rows = new JsonArray();
		rows.add(row);
		nextOrder++;
		orders.put(id, order);
		traces.put(id, rows);
		return new JsonPrimitive(id);
	}

	private JsonObject trace(String orderId) {
		JsonObject order = orders.get(orderId);
		JsonObject out = new JsonObject();
		out.addProperty("status", order == null ? "" : order.get("status").getAsString());
		out.add("traces", order == null ? new JsonArray() : traces.get(orderId).deepCopy());
		return out;
	}

	private JsonArray fetchOrders(JsonObject body) {
		JsonArray out = new JsonArray();
		if (body != null && body.has("orderIdList") && body.get("orderIdList").isJsonArray()) {
			for (JsonElement e : body.getAsJsonArray("orderIdList")) {
				JsonObject order = e.isJsonPrimitive() ? orders.get(e.getAsString()) : null;
				if (order != null)
					out.add(order.deepCopy());
			}
		}
		return out;
	}

	private JsonObject price(Map<String, String> f) throws Refused {
		String src = need(f, "srcProvinceId", "请选择寄件地区");
		String dest = need(f, "destProvinceId", "请选择收件地区");
		double grams;
		try {
			grams = Double.parseDouble(need(f, "weight", "请选择重量"));
		} catch (NumberFormatException e) {
			throw new Refused(FAIL, "请选择重量");
		}
		if (grams <= 0)
			throw new Refused(FAIL, "请选择重量");
		long kg = Math.max(1, (long) Math.ceil(grams / 1000));
		boolean same = src.equals(dest);
		long normal = (same ? 10 : 15) + (kg - 1) * (same ? 2 : 5);
		JsonObject out = new JsonObject();
		out.addProperty("normalPrice", normal + "元");
		out.addProperty("urgentPrice", (normal + 10) + "元");
		return out;
	}

	private JsonElement addProposal(Map<String, String> f) throws Refused {
		String[][] fields = { { "subject", "请填写主题" }, { "userName", "请填写联系人" }, { "userPhone", "请填写联系电话" },
				{ "email", "请填写电子邮箱" }, { "content", "请填写留言内容" } };
		for (String[] k : fields)
			need(f, k[0], k[1]);
		return new JsonPrimitive("P" + nextProposal++);
	}

	/** The geocoder's answer for "lat,lng": the nearest place within 5 km, else the same shape with empty strings. */
	static JsonObject geocode(String location) {
		double lat = 0, lng = 0;
		String[] best = null;
		try {
			String[] ll = location.split(",");
			lat = Double.parseDouble(ll[0].trim());
			lng = Double.parseDouble(ll[1].trim());
			// The real geocoder answers any coordinate, but here only the two PLACES can match, so
			// a point elsewhere gets empty address fields.
			double bestKm = 5;
			for (String[] p : PLACES) {
				double km = distanceKm(lat, lng, Double.parseDouble(p[0]), Double.parseDouble(p[1]));
				if (km <= bestKm) {
					bestKm = km;
					best = p;
				}
			}
		} catch (RuntimeException e) {
			best = null;
		}
		JsonObject loc = new JsonObject();
		loc.addProperty("lat", lat);
		loc.addProperty("lng", lng);
		JsonObject comp = new JsonObject();
		String[] keys = { "province", "city", "district", "street", "street_number" };
		for (int i = 0; i < keys.length; i++)
			comp.addProperty(keys[i], best == null ? "" : best[i + 2]);
		JsonObject result = new JsonObject();
		result.add("location", loc);
		result.addProperty("formatted_address", best == null ? "" : best[7]);
		result.add("addressComponent", comp);
		JsonObject out = new JsonObject();
		out.addProperty("status", "OK");
		out.add("result", result);
		return out;
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Compares dotted version numbers ("1.2.10" > "1.2.9"); non-digits in a part count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = part(x, i) - part(y, i);
			if (d != 0)
				return d < 0 ? -1 : 1;
		}
		return 0;
	}

	private static long part(String[] v, int i) {
		String digits = i < v.length ? v[i].replaceFirst("^(\\d*).*$", "$1") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}
}

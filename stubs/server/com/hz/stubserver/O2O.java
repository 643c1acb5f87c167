/*
 * Part of the stand-in for the shop's back end (see ShopServer): MerchantService.asmx, the O2O
 * service (merchants near the member, evaluations, bills paid at a merchant), answering bare
 * {status, errorMsg, data} objects; status 0 is success.
 */
package com.hz.stubserver;

import static com.hz.stubserver.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class O2O {

	static List<JsonObject> merchants;
	static final List<JsonObject> orders = new ArrayList<JsonObject>();

	static void load() {
		merchants = objs(data.getAsJsonArray("merchants"));
		for (JsonObject merchant : merchants) {
			JsonArray album = new JsonArray();
			for (JsonElement url : merchant.getAsJsonArray("photos")) {
				album.add(photo(url.getAsString()));
			}
			merchant.add("album", album);
			for (JsonObject evaluate : objs(merchant.getAsJsonArray("evaluates"))) {
				evaluate.addProperty("evId", next());
				evaluate.add("photos", new JsonArray());
			}
		}
	}

	static JsonObject call(String method, JsonObject r) {
		switch (method) {
		case "O2OIndex": return ok(index(r));
		case "OpenCitys": return ok(openCitys());
		case "GetMerchantByLocation": return ok(pageData(find(r), i(r, "pageNo"), i(r, "pageSize")));
		case "AllMTypes": return ok(data.get("merchantTypes"));
		case "GetMerchantDetail": return detail(merchant(s(r, "merchantId")));
		case "MerchantPhotos": return merchant(s(r, "merchantId")) == null ? fail("商家不存在")
				: ok(pageData(objs(merchant(s(r, "merchantId")).getAsJsonArray("album")), i(r, "page"), 20));
		case "MerchantEvaluates": return evaluates(merchant(s(r, "merchantId")), i(r, "page"));
		case "EvaluateLike": return like(i(r, "evalId"), Mall.byId(l(r, "memberId")));
		case "GetMerchantDiscount": return merchant(s(r, "merchantId")) == null ? fail("商家不存在")
				: ok(discount(merchant(s(r, "merchantId"))));
		case "MerPayMerchantOrder": return createOrder(r);
		case "OrderPrepay": return prepay(order(s(r, "orderNo"), 0));
		case "ConfirmOrderPayInfo": return fail("未查询到支付结果，请稍后再试");
		case "OfflinePayOrder": return offlinePay(order(s(r, "orderNo"), l(r, "memberId")));
		case "BalancePayOrder": return balancePay(r);
		case "AddEvaluateOrder": return addEvaluate(r);
		case "O2OMemberOrders": return memberOrders(r);
		case "CancellationOrder": return cancel(order(s(r, "orderNo"), l(r, "memberId")));
		case "HotSearch": return ok(data.get("hotWords"));
		default: return fail("未知的方法：" + method);
		}
	}

	private static JsonObject ok(Object answer) {
		return obj("status", 0, "data", answer);
	}

	private static JsonObject fail(String errorMsg) {
		return obj("status", 1, "errorMsg", errorMsg);
	}

	private static JsonObject photo(String url) {
		return obj("AlbumId", next(), "OriginalPath", url, "ThumbnailsPath", url);
	}

	private static JsonObject pageData(List<JsonObject> list, int pageNo, int size) {
		return obj("datas", page(list, pageNo, size), "pageCount", pages(list.size(), size), "totalCount", list.size());
	}

	static JsonObject merchant(String merchantId) {
		for (JsonObject merchant : merchants) {
			if (s(merchant, "merchantId").equals(merchantId)) {
				return merchant;
			}
		}
		return null;
	}

	/** A type and its parent's id, found in the type tree; null if unknown. */
	private static JsonObject type(int id, JsonArray types, int parentId) {
		for (JsonObject type : objs(types)) {
			if (i(type, "id") == id) {
				return obj("name", s(type, "name"), "parentId", parentId);
			}
			JsonObject child = type(id, type.getAsJsonArray("nodeTypes"), i(type, "id"));
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	private static float pj(JsonObject merchant) {
		List<JsonObject> evaluates = objs(merchant.getAsJsonArray("evaluates"));
		double sum = 0;
		for (JsonObject evaluate : evaluates) {
			sum += d(evaluate, "pj");
		}
		return evaluates.isEmpty() ? 0 : (float) money(sum / evaluates.size());
	}

	/** The merchant's discount now: an activity of today whose hours hold the time (one by dates first), else its own. */
	static double discount(JsonObject merchant) {
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		String weekday = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
		JsonObject found = null;
		for (JsonObject activity : objs(merchant.getAsJsonArray("mActivitys"))) {
			List<String> days = Arrays.asList(s(activity, "activityData").split(","));
			boolean today = i(activity, "dateType") == 1
					? (i(activity, "month") == 0 || i(activity, "month") == now.get(Calendar.MONTH) + 1)
							&& days.contains(String.valueOf(now.get(Calendar.DAY_OF_MONTH)))
					: days.contains(weekday) || (weekday.equals("0") && (days.contains("7") || days.contains("8")));
			int start = minutes(s(activity, "startTime")), end = minutes(s(activity, "endTime"));
			// as the app reads them: an end on the full hour is not part of the window
			int last = end % 60 == 0 ? end - 1 : end;
			if (today && minutes >= start && minutes <= last && (found == null || i(activity, "dateType") == 1)) {
				found = activity;
			}
		}
		return d(found == null ? merchant : found, "discount");
	}

	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	/** Merchant: the list item. */
	private static JsonObject item(JsonObject merchant) {
		JsonObject type = type(i(merchant, "typeId"), data.getAsJsonArray("merchantTypes"), 0);
		return obj("merchantid", s(merchant, "merchantId"), "merchantname", s(merchant, "merchantName"),
				"mlogo", s(merchant, "mLogo"), "address", s(merchant, "address"), "latpoint", d(merchant, "latPoint"),
				"longpoint", d(merchant, "longPoint"), "pj", pj(merchant), "typeName", type == null ? "" : s(type, "name"),
				"discount", discount(merchant), "orderCount", i(merchant, "orderCount"), "avgprice", d(merchant, "avgPrice"));
	}

	private static JsonArray items(List<JsonObject> list, int max) {
		JsonArray array = new JsonArray();
		for (JsonObject merchant : list.subList(0, Math.min(max, list.size()))) {
			array.add(item(merchant));
		}
		return array;
	}

	private static boolean sameCity(JsonObject merchant, String city) {
		return empty(city) || s(merchant, "cityName").equals(city.trim().replaceAll("市$", ""));
	}

	/** The request's box (latPoint1, lngPoint1, latPoint2, lngPoint2) as min/max lat and lng; null when all are 0. */
	private static double[] box(JsonObject r) {
		double lat1 = d(r, "latPoint1"), lng1 = d(r, "lngPoint1"), lat2 = d(r, "latPoint2"), lng2 = d(r, "lngPoint2");
		if (lat1 == 0 && lng1 == 0 && lat2 == 0 && lng2 == 0) {
			return null;
		}
		return new double[] { Math.min(lat1, lat2), Math.max(lat1, lat2), Math.min(lng1, lng2), Math.max(lng1, lng2) };
	}

	private static boolean inBox(JsonObject merchant, double[] box) {
		double lat = d(merchant, "latPoint"), lng = d(merchant, "longPoint");
		return lat >= box[0] && lat <= box[1] && lng >= box[2] && lng <= box[3];
	}

	/** Sorts nearest to the box's centre first. */
	private static void byDistance(List<JsonObject> list, double[] box) {
		final double lat = (box[0] + box[1]) / 2, lng = (box[2] + box[3]) / 2;
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		});
	}

	/** Metres between a merchant and a point. */
	private static double distance(JsonObject merchant, double lat, double lng) {
		double dLat = Math.toRadians(d(merchant, "latPoint") - lat), dLng = Math.toRadians(d(merchant, "longPoint") - lng);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(merchant, "latPoint"))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static void sortBy(List<JsonObject> list, final String key, final boolean ascending) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				double x = key.equals("pj") ? pj(a) : key.equals("discount") ? discount(a) : d(a, key);
				double y = key.equals("pj") ? pj(b) : key.equals("discount") ? discount(b) : d(b, key);
				return ascending ? Double.compare(x, y) : Double.compare(y, x);
			}
		});
	}

	private static JsonObject index(JsonObject r) {
		List<JsonObject> city = new ArrayList<JsonObject>();
		for (JsonObject merchant : merchants) {
			if (sameCity(merchant, s(r, "city"))) {
				city.add(merchant);
			}
		}
		List<JsonObject> near = new ArrayList<JsonObject>(city), cheap = new ArrayList<JsonObject>(), rated = new ArrayList<JsonObject>(city);
		double[] box = box(r);
		if (box != null) {
			byDistance(near, box);
		}
		for (JsonObject merchant : city) {
			if (discount(merchant) < 1) {
				cheap.add(merchant);
			}
		}
		sortBy(cheap, "discount", true);
		sortBy(rated, "pj", false);
		JsonArray navigations = new JsonArray();
		for (JsonObject type : objs(data.getAsJsonArray("merchantTypes"))) {
			navigations.add(copy(type, "id", "name", "icon", "icon2"));
		}
		return obj("distances", items(near, 10), "discounts", items(cheap, 10), "evaluates", items(rated, 10),
				"navigations", navigations);
	}

	private static JsonObject openCitys() {
		JsonArray hot = new JsonArray(), groups = new JsonArray();
		List<JsonObject> cities = objs(data.getAsJsonArray("cities"));
		Collections.sort(cities, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return s(a, "firstChar").compareTo(s(b, "firstChar"));
			}
		});
		JsonObject group = null;
		for (JsonObject city : cities) {
			if (b(city, "hot")) {
				hot.add(s(city, "name"));
			}
			if (group == null || !s(group, "firstChar").equals(s(city, "firstChar"))) {
				group = obj("firstChar", s(city, "firstChar"), "cityNames", new JsonArray());
				groups.add(group);
			}
			group.getAsJsonArray("cityNames").add(s(city, "name"));
		}
		return obj("hotCitys", hot, "citys", groups);
	}

	/**
	 * The merchant search: of the box (unless customCity is 1 or there is no box) or else of the
	 * city, of the type or its sub-types, with the keyword; sorted 1 nearest, 2 best rated,
	 * 3 cheapest, 4 dearest, else most orders first.
	 */
	private static List<JsonObject> find(JsonObject r) {
		double[] box = box(r);
		boolean byBox = box != null && i(r, "customCity") != 1;
		String key = s(r, "key") == null ? "" : s(r, "key").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject merchant : merchants) {
			JsonObject type = type(i(merchant, "typeId"), data.getAsJsonArray("merchantTypes"), 0);
			int parentId = type == null ? 0 : i(type, "parentId");
			if ((byBox ? inBox(merchant, box) : sameCity(merchant, s(r, "city")))
					&& (i(r, "typeid") == 0 || i(merchant, "typeId") == i(r, "typeid") || parentId == i(r, "typeid"))
					&& (s(merchant, "merchantName") + s(merchant, "address") + (type == null ? "" : s(type, "name"))).contains(key)) {
				found.add(merchant);
			}
		}
		int sort = i(r, "sort");
		if (sort == 1 && box != null) {
			byDistance(found, box);
		} else if (sort == 2) {
			sortBy(found, "pj", false);
		} else if (sort == 3 || sort == 4) {
			sortBy(found, "avgPrice", sort == 3);
		} else if (sort == 0) {
			sortBy(found, "orderCount", false);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject merchant : found) {
			list.add(item(merchant));
		}
		return list;
	}

	/** Merchant.Location, the old AppServer form of the same search. */
	static JsonObject locationMerchants(JsonObject r) {
		List<JsonObject> list = find(r);
		return obj("state", 0, "totalPage", pages(list.size(), i(r, "pageSize")), "totalCount", list.size(),
				"types", data.get("merchantTypes"), "mList", page(list, i(r, "pageNo"), i(r, "pageSize")));
	}

	private static JsonObject detail(JsonObject merchant) {
		if (merchant == null) {
			return fail("商家不存在");
		}
		JsonObject info = copy(merchant, "merchantId", "merchantName", "mLogo", "latPoint", "longPoint", "description",
				"telePhone", "provinceName", "cityName", "countyName", "address", "openTime", "closeTime", "avgPrice",
				"discount", "activityCaption", "isSuperimposition", "rebateHuibi", "mActivitys");
		JsonObject type = type(i(merchant, "typeId"), data.getAsJsonArray("merchantTypes"), 0);
		info.addProperty("typeName", type == null ? "" : s(type, "name"));
		info.addProperty("albumCount", merchant.getAsJsonArray("album").size());
		info.addProperty("pj", pj(merchant));
		return ok(info);
	}

	private static JsonObject evaluates(JsonObject merchant, int pageNo) {
		if (merchant == null) {
			return fail("商家不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject evaluate : objs(merchant.getAsJsonArray("evaluates"))) {
			list.add(0, copy(evaluate, "evId", "evContent", "avgPrice", "pj", "evLike", "AddTime", "photo", "name", "photos"));
		}
		return ok(pageData(list, pageNo, 10));
	}

	private static JsonObject like(int evalId, JsonObject member) {
		for (JsonObject merchant : merchants) {
			for (JsonObject evaluate : objs(merchant.getAsJsonArray("evaluates"))) {
				if (i(evaluate, "evId") == evalId && member != null) {
					if (list(evaluate, "likes").contains(member.get("userId"))) {
						return fail("您已经赞过了");
					}
					list(evaluate, "likes").add(member.get("userId"));
					evaluate.addProperty("evLike", i(evaluate, "evLike") + 1);
					return ok("");
				}
			}
		}
		return fail("评价不存在");
	}

	// ------------------------------------------------------------------ bills paid at a merchant

	/** The order of that number (and of that member, unless memberId is 0), or null. */
	private static JsonObject order(String orderNo, long memberId) {
		for (JsonObject order : orders) {
			if (s(order, "OrderNo").equals(orderNo) && (memberId == 0 || l(order, "memberId") == memberId)) {
				return order;
			}
		}
		return null;
	}

	private static double paid(JsonObject order) {
		return d(order, "AdvanceMoney") + d(order, "Huibi") + d(order, "OnLineMoney") + d(order, "OfflineMoney");
	}

	private static JsonObject createOrder(JsonObject r) {
		JsonObject merchant = merchant(s(r, "merchantId"));
		JsonObject m = Mall.byId(l(r, "memberId"));
		double total = money(d(r, "tatolPrice")), noDiscount = money(d(r, "noDiscountMoney"));
		if (merchant == null || m == null) {
			return fail(merchant == null ? "商家不存在" : "请先登录");
		}
		if (total <= 0 || noDiscount < 0 || noDiscount > total) {
			return fail("消费金额错误");
		}
		JsonObject order = obj("merchantId", s(merchant, "merchantId"), "MerchantName", s(merchant, "merchantName"),
				"MLogo", s(merchant, "mLogo"), "OrderNo", "M" + date(System.currentTimeMillis(), "yyyyMMdd") + String.format("%04d", next()),
				"OrderTime", now(), "TotalPrice", total, "NoDiscountMoney", noDiscount, "AdvanceMoney", 0.0, "OnLineMoney", 0.0,
				"OfflineMoney", 0.0, "Huibi", 0.0, "PayType", 0, "OrderStatues", 0, "OrderSource", 1, "IsEvaluate", 0,
				"discount", discount(merchant), "Remark", "", "rebateHuibi", d(merchant, "rebateHuibi"), "giveHuibi", 0.0,
				"memberId", i(m, "userId"));
		orders.add(order);
		return ok(order);
	}

	/** A trade number of the payment gateway for what is still to pay; the stand-in gateway never reports it paid. */
	private static JsonObject prepay(JsonObject order) {
		if (order == null || i(order, "OrderStatues") > 1 || d(order, "TotalPrice") - paid(order) <= 0) {
			return fail("订单不存在或无需支付");
		}
		String tradeNo = "P" + s(order, "OrderNo") + String.format("%04d", next());
		order.addProperty("tradeNo", tradeNo);
		return ok(tradeNo);
	}

	private static JsonObject offlinePay(JsonObject order) {
		if (order == null || i(order, "OrderStatues") > 1) {
			return fail("订单不存在或不能线下支付");
		}
		order.addProperty("OfflineMoney", money(d(order, "TotalPrice") - paid(order)));
		order.addProperty("OrderStatues", 2);
		return ok("");
	}

	static boolean confirmOffline(String orderNo, boolean confirmed) {
		JsonObject order = order(orderNo, 0);
		if (order == null || i(order, "OrderStatues") != 2) {
			return false;
		}
		if (confirmed) {
			order.addProperty("OrderStatues", 4);
			paidInFull(order);
		} else {
			order.addProperty("OrderStatues", 7);
			order.addProperty("OfflineMoney", 0.0);
		}
		return true;
	}

	/** The merchant's count and the recommender's commission once a bill is paid in full. */
	private static void paidInFull(JsonObject order) {
		JsonObject merchant = merchant(s(order, "merchantId"));
		merchant.addProperty("orderCount", i(merchant, "orderCount") + 1);
		Mall.rebate(Mall.byId(l(order, "memberId")), d(order, "TotalPrice") - d(order, "Huibi"), 6,
				"实体店消费返佣：" + s(order, "MerchantName"));
	}

	private static JsonObject balancePay(JsonObject r) {
		JsonObject order = order(s(r, "orderNo"), l(r, "memberId"));
		JsonObject m = Mall.byId(l(r, "memberId"));
		double balance = money(d(r, "balance")), huibi = money(d(r, "huibi"));
		if (order == null || i(order, "OrderStatues") > 1) {
			return fail("订单不存在或已支付");
		}
		if (s(m, "payPassword") == null) {
			return fail("未设置支付密码");
		}
		if (!same(s(r, "payPwd"), s(m, "payPassword"))) {
			return fail("支付密码错误");
		}
		double total = d(order, "TotalPrice");
		double maxHuibi = money((total - d(order, "NoDiscountMoney")) * (1 - d(order, "discount")));
		if (balance < 0 || huibi < 0 || balance > d(m, "cash") || huibi > d(m, "huibi")) {
			return fail("账户余额不足");
		}
		// the app rounds each part to cents on its own: together they may pass what is due by a cent
		if (huibi > maxHuibi - d(order, "Huibi") + 0.015 || balance + huibi > total - paid(order) + 0.015) {
			return fail("支付金额超出订单应付金额");
		}
		String desc = "实体店消费：" + s(order, "MerchantName");
		if (huibi > 0) {
			Mall.move(m, "huibi", -huibi, 11, desc);
		}
		if (balance > 0) {
			Mall.move(m, "cash", -balance, 11, desc);
		}
		order.addProperty("Huibi", money(d(order, "Huibi") + huibi));
		order.addProperty("AdvanceMoney", money(d(order, "AdvanceMoney") + balance));
		if (total - paid(order) <= 0.005) {
			order.addProperty("OrderStatues", 3);
			paidInFull(order);
		} else if (paid(order) > 0) {
			order.addProperty("OrderStatues", 1);
		}
		return ok("");
	}

	/** Keeps the evaluation (with the uploaded photos) and pays the bill's huibi rebate. */
	private static JsonObject addEvaluate(JsonObject r) {
		JsonObject order = order(s(r, "orderNo"), l(r, "memberId"));
		JsonObject m = Mall.byId(l(r, "memberId"));
		double score = d(r, "score");
		if (order == null || (i(order, "OrderStatues") != 3 && i(order, "OrderStatues") != 4)) {
			return fail("订单未完成支付，不能评价");
		}
		if (i(order, "IsEvaluate") == 1) {
			return fail("订单已评价");
		}
		if (score < 1 || score > 5) {
			return fail("请对商家评分");
		}
		JsonArray photos = new JsonArray();
		if (r.has("imgkeys") && r.get("imgkeys").isJsonArray()) {
			for (JsonElement key : r.getAsJsonArray("imgkeys")) {
				photos.add(photo(key.getAsString()));
			}
		}
		JsonObject merchant = merchant(s(order, "merchantId"));
		merchant.getAsJsonArray("evaluates").add(obj("evId", next(), "evContent", s(r, "content"), "avgPrice", d(r, "avgPrice"),
				"pj", score, "evLike", 0, "AddTime", now(), "photo", s(m, "photo"),
				"name", empty(s(m, "nickName")) ? s(m, "userName") : s(m, "nickName"), "photos", photos));
		double give = money((d(order, "TotalPrice") - d(order, "Huibi")) * d(order, "rebateHuibi"));
		order.addProperty("IsEvaluate", 1);
		order.addProperty("giveHuibi", give);
		if (give > 0) {
			Mall.move(m, "huibi", give, 6, "实体店消费返惠币：" + s(order, "MerchantName"));
		}
		return ok(order);
	}

	/** orderStatus 0 all, 1 waiting for payment, 2 waiting for evaluation; newest first, 10 a page. */
	private static JsonObject memberOrders(JsonObject r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			int status = i(order, "OrderStatues");
			boolean wanted = i(r, "orderStatus") == 1 ? status <= 1
					: i(r, "orderStatus") == 2 ? (status == 3 || status == 4) && i(order, "IsEvaluate") == 0 : true;
			if (l(order, "memberId") == l(r, "memberId") && wanted) {
				list.add(0, order);
			}
		}
		return ok(pageData(list, i(r, "page"), 10));
	}

	private static JsonObject cancel(JsonObject order) {
		if (order == null || i(order, "OrderStatues") > 1) {
			return fail("订单不存在或不能取消");
		}
		JsonObject m = Mall.byId(l(order, "memberId"));
		String desc = "取消实体店订单退款：" + s(order, "MerchantName");
		if (d(order, "Huibi") > 0) {
			Mall.move(m, "huibi", d(order, "Huibi"), 3, desc);
		}
		if (d(order, "AdvanceMoney") > 0) {
			Mall.move(m, "cash", d(order, "AdvanceMoney"), 3, desc);
		}
		order.addProperty("Huibi", 0.0);
		order.addProperty("AdvanceMoney", 0.0);
		order.addProperty("OrderStatues", 5);
		return ok(null);
	}

	/** Member.MerchantRecord: the member's bills paid at merchants (isMonth 1: this month's). */
	static JsonObject merchantRecords(JsonObject r) {
		String month = date(System.currentTimeMillis(), "yyyy-MM");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			if (l(order, "memberId") == l(r, "userid") && (i(order, "OrderStatues") == 3 || i(order, "OrderStatues") == 4)
					&& (i(r, "isMonth") != 1 || s(order, "OrderTime").startsWith(month))) {
				list.add(0, obj("merchantName", s(order, "MerchantName"), "shopAmount", d(order, "TotalPrice"),
						"voucher", d(order, "Huibi"), "cashPayment", money(d(order, "TotalPrice") - d(order, "Huibi")),
						"createDate", s(order, "OrderTime")));
			}
		}
		return obj("state", 0, "pageCount", pages(list.size(), i(r, "pageSize")), "arrayList", page(list, i(r, "pageNo"), i(r, "pageSize")));
	}
}

/*
 * Part of the stand-in for the shop's back end (see ShopServer): AppServer.ashx, the mall's JSON
 * service, dispatched on apiCode; members and everything they make live here, in memory.
 */
package com.hz.stubserver;

import static com.hz.stubserver.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the mall's whole state in static lists and maps and answers each request through call,
 * which picks a handler by the request's apiCode. Handlers read and change member objects in
 * place: cart, pending checkout, favorites, addresses, coupons, records and bags all live inside
 * the member's JsonObject. The back-office methods that are not private (publish,
 * scheduleFlashSales, addReview, ship, award, passDays, luckyDay, creditBill) change the same
 * objects from outside the app's requests. load must run before call, because products, categories
 * and pmts stay null until then.
 */
class Mall {

	/**
	 * The text form used for every stored time that is later read back with millis or cut to a day
	 * with startsWith or substring; changing it would break those comparisons.
	 */
	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * One day in milliseconds, as a long so that products such as days * DAY in passDays do not
	 * overflow int arithmetic.
	 */
	static final long DAY = 24L * 3600 * 1000;

	/**
	 * Registered members in sign-up order; register derives the next userId from this list's size.
	 */
	static final List<JsonObject> members = new ArrayList<JsonObject>();
	/**
	 * Every order placed, by goods checkout or by prize exchange, oldest first; list views reverse
	 * it for newest-first answers.
	 */
	static final List<JsonObject> orders = new ArrayList<JsonObject>();
	static final List<JsonObject> feedback = new ArrayList<JsonObject>();
	/**
	 * Filled by load from the seed data and then changed in place: publish adds products and
	 * scheduleFlashSales adds promotions.
	 */
	static List<JsonObject> products, categories, pmts;
	/** area id -> {id, name, parentId} */
	static final Map<Integer, JsonObject> areas = new HashMap<Integer, JsonObject>();
	/** mobile + "/" + purpose -> {code, time} */
	static final Map<String, JsonObject> codes = new HashMap<String, JsonObject>();

	/**
	 * Must run once before any call. Promotion times are stored as offsets in hours from load
	 * time, so the seed stays valid whenever the server starts; with beginHours -1 and endHours 2
	 * a promotion runs from an hour before start-up to two hours after.
	 */
	static void load() {
		products = objs(data.getAsJsonArray("products"));
		categories = objs(data.getAsJsonArray("categories"));
		pmts = objs(data.getAsJsonArray("pmts"));
		long start = System.currentTimeMillis();
		for (JsonObject pmt : pmts) {
			// beginHours is multiplied as a long, so an offset of many days cannot overflow.
			pmt.addProperty("beginTime", date(start + l(pmt, "beginHours") * 3600000, TIME));
			pmt.addProperty("endTime", date(start + l(pmt, "endHours") * 3600000, TIME));
		}
		addAreas(data.getAsJsonArray("areas"), 0);
	}

	/**
	 * Flattens the nested area tree into the areas map, keeping each area's parent id so that
	 * noDelivery and childAreas can walk it; top-level areas get parent 0.
	 */
	private static void addAreas(JsonArray list, int parentId) {
		for (JsonObject area : objs(list)) {
			areas.put(i(area, "id"), obj("id", i(area, "id"), "name", s(area, "name"), "parentId", parentId,
					"noDelivery", b(area, "noDelivery")));
			// Areas without a children array are leaves and end the recursion.
			if (area.has("children")) {
				addAreas(area.getAsJsonArray("children"), i(area, "id"));
			}
		}
	}

	/**
	 * Dispatches on apiCode. A missing apiCode falls into the default branch like any unknown name
	 * and is answered with state 9999. Handlers answer with their own state codes, several of them
	 * negative on success (for example -200 for login and -105 for register), as the app expects.
	 */
	static JsonObject call(JsonObject r) {
		String api = s(r, "apiCode");
		switch (api == null ? "" : api) {
		case "AppVersion": return appVersion(r);
		case "Index": return index();
		case "Product.search.type": return obj("categoryList", array(children(s(r, "parentCategoryId"))));
		case "Product.search.keyword": return search(r);
		case "Index.AdProduct.List": return productPage(r, tagged(i(r, "tag"), s(r, "categoryId")), "productList", true);
		case "Score.Product.List": return productPage(r, scoreProducts(s(r, "categoryId")), "productList", true);
		case "Product.LookAds": return productPage(r, lookAds(), "products", false);
		case "Topic.Product.List": return productPage(r, topicProducts(i(r, "tag")), "productList", false);
		case "Pmt.List": return pmtPage(r);
		case "Shop.Index": return shopIndex(l(r, "shopid"));
		case "Product.detail": return productDetail(product(s(r, "productNo")), byId(l(r, "memberId")));
		case "Product.barcode": return productDetail(byBarcode(s(r, "productNo")), null);
		case "ProductReview.List": return reviews(r);
		case "Add.Favorite": return addFavorite(r);
		case "Favorite.Product.List": return favorites(r);
		case "Del.Favorite": return delFavorites(r);
		case "Member.BrowseProducts": return browse(r);
		case "Member.Carts": return carts(member(s(r, "memberNo")));
		case "Add.Cart": return addCart(r);
		case "Del.Cart": return delCart(r);
		case "Order.init": return orderInit(r);
		// The district id is used when one is sent (above zero), else the city id, so the price of
		// shipping to a city is still known before a district is picked.
		case "Order.area.shiptype": return obj("state", 0, "shippingTypeList",
				shipTypes(i(r, "areaId") > 0 ? i(r, "areaId") : i(r, "cityId"), d(r, "orderPrice")));
		case "Order.coupon.use": return useCoupon(r);
		case "Order.payment": return advancePayment(r);
		case "Order.add": return orderAdd(r);
		case "OrderAction.Check": return orderAction(order(s(r, "orderNo")));
		case "Order.UnionPay": return unionPay(order(s(r, "orderNo")));
		case "Order.list": return orderList(r);
		case "Order.detail": return orderDetail(order(s(r, "orderNum")));
		case "Order.Cancel": return orderCancel(r);
		case "Order.received": return orderReceived(r);
		case "Order.WuLiu": return shipping(order(s(r, "orderNo")));
		case "Member.login": return login(r);
		case "Member.getcode": return registerCode(s(r, "username"));
		case "Member.register": return register(r);
		case "Member.GetResetCode": return resetCode(member(s(r, "userName")));
		case "Member.resetpassword": return resetPassword(r);
		case "Member.modifypassword": return modifyPassword(r);
		case "User.Center": return userCenter(r);
		case "Member.Info": return memberInfo(r);
		case "Member.Edit": return memberEdit(r);
		case "Send.Code": return sendCode(r);
		case "Check.Code": return checkCode(r);
		case "Update.BindMobile": return bindMobile(r);
		case "Update.PayPassword": return payPassword(r);
		case "Email.Verification": return emailVerification(r);
		case "Review": return review(r);
		case "Address.list": return addressList(r);
		case "Address.SetDefault": return setDefaultAddress(r);
		case "Address.childarea": return childAreas(s(r, "parentId"));
		case "Address.add": return saveAddress(member(s(r, "memberNo")), null, r, -500);
		case "Address.edit": return saveAddress(null, addressById(i(r, "shippingAddressId")), r, -502);
		case "Address.delete": return deleteAddress(s(r, "addressId"));
		case "Member.Coupons": return coupons(r);
		case "Member.TransactionRecord": return records(r);
		case "Member.MerchantRecord": return O2O.merchantRecords(r);
		case "Member.TransferAccounts": return transfer(r);
		case "Winning.Records": return winnings(r);
		case "Winning.Exchange.Init": return winningInit(r);
		case "Winning.Exchange": return winningExchange(r);
		case "Member.Brokerage": return brokerage(r);
		case "Member.Recommends": return recommends(r);
		case "Recommend.Config": return obj("state", 0, "recommendConfig", data.get("recommendConfig"));
		case "MemberSign.List": return signs(byId(l(r, "memberid")));
		case "Add.MemberSign": return sign(byId(l(r, "memberid")));
		case "Buy.WealthBag": return buyWealthBags(r);
		case "Merchant.Location": return O2O.locationMerchants(r);
		case "Credit.Get": return creditGet(member(s(r, "username")));
		case "Credit.Edit": return creditEdit(r);
		case "Member.CreditBillSurvey": return creditSurvey(byId(l(r, "userid")));
		case "Member.CreditHadBill": return creditPage(r, "creditBills");
		case "Member.CreditHavingBill": return creditPage(r, "creditRecords");
		case "LuckyDayFree.List": return luckyDayFree(r);
		default: return state(9999, "未知的接口：" + api);
		}
	}

	// ------------------------------------------------------------------ app, home, catalogue

	private static JsonObject appVersion(JsonObject r) {
		// The answer is a deep copy, so adding "state" never changes the stored version object.
		JsonObject version = data.getAsJsonObject("appVersion");
		// A package name other than the stored one gets state 1 and no version data.
		if (!s(version, "packageName").equals(s(r, "packageName"))) {
			return state(1, "没有这个应用");
		}
		JsonObject answer = version.deepCopy();
		answer.addProperty("state", 0);
		return answer;
	}

	/**
	 * The home page lists only the promotions running at this moment; pmtPage also lists those
	 * still to come.
	 */
	private static JsonObject index() {
		JsonArray pmtList = new JsonArray();
		for (JsonObject pmt : pmts) {
			if (running(pmt)) {
				pmtList.add(pmtProduct(pmt));
			}
		}
		return obj("state", 0, "recommendProductList", simple(tagged(3)), "hotProductList", simple(tagged(2)),
				"newProductList", simple(tagged(6)), "saleProductList", simple(tagged(1)), "adList", data.get("ads"),
				"homeShowAd", data.get("homeShowAd"), "headAds", data.get("headAds"), "pmtList", pmtList,
				"lookAdProductList", simple(lookAds()), "topics", data.get("topics"), "notices", data.get("notices"));
	}

	/**
	 * Numbers are matched ignoring case, so a scanned "n42" finds product "N42"; the first match
	 * in list order wins.
	 */
	static JsonObject product(String productNo) {
		for (JsonObject p : products) {
			if (s(p, "productNo").equalsIgnoreCase(productNo)) {
				return p;
			}
		}
		return null;
	}

	/** Back office (ShopServer.publish): copies of a product under new numbers and goods ids. */
	static String publish(String productNo, String name, int copies) {
		// Answers null for an unknown source product and otherwise the number of the first copy
		// made; copies n = 1..copies are named "name 1", "name 2" and so on.
		JsonObject p = product(productNo);
		if (p == null) {
			return null;
		}
		String first = null;
		for (int n = 1; n <= copies; n++) {
			JsonObject copy = p.deepCopy();
			// One next() value per copy feeds both the product number and the goods ids, so one
			// copy's numbers stay together.
			int id = next();
			copy.addProperty("productNo", "N" + id);
			copy.addProperty("productName", name + " " + n);
			copy.addProperty("title", name);
			copy.addProperty("barcode", "");
			copy.addProperty("consume", 0);
			copy.addProperty("huibi", 0);
			// Tags, reviews, barcode and ad fields are reset, so copies stay out of the home
			// lists, the ad list and barcode lookups until tagged again.
			copy.add("tags", new JsonArray());
			copy.add("reviews", new JsonArray());
			int k = 0;
			for (JsonObject sku : objs(copy.getAsJsonArray("skus"))) {
				// goodsId = 1000000 + id * 10 + k: with id 42 the first two styles get 1000420 and
				// 1000421. Past ten styles, k runs into the next id's range.
				sku.addProperty("goodsId", 1000000 + id * 10 + k++);
			}
			products.add(copy);
			first = first == null ? s(copy, "productNo") : first;
		}
		return first;
	}

	/** Back office (ShopServer.scheduleFlashSales): flash sales of a product that have not started yet. */
	static boolean scheduleFlashSales(String productNo, int count) {
		JsonObject p = product(productNo);
		if (p == null) {
			return false;
		}
		// Sales start a day from now and follow each other hour by hour: with count 3 they run
		// from 24 to 25, 25 to 26 and 26 to 27 hours ahead, each at 80 % of the product price with
		// 10 in stock and 1 per member.
		long begin = System.currentTimeMillis() + DAY;
		for (int n = 0; n < count; n++, begin += 3600000L) {
			pmts.add(obj("pmtId", 1000 + next(), "productNo", s(p, "productNo"), "pmtType", 1,
					"pmtPrice", money(d(p, "productPrice") * 0.8), "huibi", 0, "balance", 10, "limitedNumber", 1,
					"beginTime", date(begin, TIME), "endTime", date(begin + 3600000L, TIME),
					"pmtdesc", s(p, "productName") + "限时抢购"));
		}
		return true;
	}

	/**
	 * A code that matches no barcode is tried as a product number, so the scanner can also read
	 * product numbers.
	 */
	private static JsonObject byBarcode(String code) {
		for (JsonObject p : products) {
			if (s(p, "barcode").equals(code)) {
				return p;
			}
		}
		return product(code);
	}

	/** {product, sku} of a goods id, or null. */
	private static JsonObject[] goods(long goodsId) {
		for (JsonObject p : products) {
			for (JsonObject sku : objs(p.getAsJsonArray("skus"))) {
				if (l(sku, "goodsId") == goodsId) {
					return new JsonObject[] { p, sku };
				}
			}
		}
		return null;
	}

	/**
	 * The product's stock is the sum over its styles; it is only reported, never stored.
	 */
	private static int stock(JsonObject p) {
		int stock = 0;
		for (JsonObject sku : objs(p.getAsJsonArray("skus"))) {
			stock += i(sku, "stock");
		}
		return stock;
	}

	private static JsonObject supplier(long shopId) {
		for (JsonObject shop : objs(data.getAsJsonArray("suppliers"))) {
			if (l(shop, "shopId") == shopId) {
				return shop;
			}
		}
		return null;
	}

	private static List<JsonObject> tagged(int tag) {
		return tagged(tag, null);
	}

	/** The products with that tag, of that category or its sub-categories unless it is empty or "0". */
	private static List<JsonObject> tagged(int tag, String categoryId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products) {
			// contains compares Gson elements by value, so the tag must be stored as the same
			// number, not as text.
			if (p.getAsJsonArray("tags").contains(new JsonPrimitive(tag))
					&& (empty(categoryId) || "0".equals(categoryId) || inCategory(p, categoryId))) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * Products whose ad pays huibi for viewing are those with consume above zero; claimAd and
	 * productDetail use the same test.
	 */
	private static List<JsonObject> lookAds() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products) {
			if (d(p, "consume") > 0) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * Products that carry a huibi part of the price, optionally within a category tree.
	 */
	private static List<JsonObject> scoreProducts(String categoryId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products) {
			if (d(p, "huibi") > 0 && (empty(categoryId) || "0".equals(categoryId) || inCategory(p, categoryId))) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * Collects the product numbers of every topic whose value equals the requested tag, in the
	 * topic's order; a number that matches no product adds null.
	 */
	private static List<JsonObject> topicProducts(int value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject topic : objs(data.getAsJsonArray("topics"))) {
			if (i(topic, "value") == value) {
				for (JsonElement no : topic.getAsJsonArray("productNos")) {
					list.add(product(no.getAsString()));
				}
			}
		}
		return list;
	}

	/**
	 * Direct children only; "0" gives the top-level categories used by productPage.
	 */
	private static List<JsonObject> children(String parentId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : categories) {
			if (s(c, "parentCategoryId").equals(parentId)) {
				list.add(c);
			}
		}
		return list;
	}

	private static JsonObject category(String id) {
		for (JsonObject c : categories) {
			if (s(c, "categoryId").equals(id)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Walks up from the product's category through parentCategoryId until the lookup finds no
	 * category, so a product of a sub-sub-category also counts as in the top category.
	 */
	private static boolean inCategory(JsonObject p, String categoryId) {
		for (JsonObject c = category(s(p, "categoryId")); c != null; c = category(s(c, "parentCategoryId"))) {
			if (s(c, "categoryId").equals(categoryId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The list-item form of a product: selected fields, the first image, the summed stock and the
	 * supplier's name.
	 */
	static JsonObject simpleProduct(JsonObject p) {
		JsonObject o = copy(p, "productNo", "productName", "salesNum", "productPrice", "categoryId", "shopId",
				"marketPrice", "consume", "huibi");
		o.addProperty("productImg", p.getAsJsonArray("images").get(0).getAsString());
		o.addProperty("stocksNum", stock(p));
		o.addProperty("shopName", s(supplier(l(p, "shopId")), "suppliername"));
		return o;
	}

	private static JsonArray simple(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject p : list) {
			array.add(simpleProduct(p));
		}
		return array;
	}

	/** FavoriteProduct: the list item of favorites and browse lists. */
	private static JsonObject favoriteProduct(JsonObject p, int favoriteId) {
		// categoryId is sent as a number here, unlike the other product lists, which keep it as
		// stored; the text must parse as an int.
		JsonObject o = simpleProduct(p);
		o.addProperty("categoryId", Integer.parseInt(s(p, "categoryId")));
		o.addProperty("status", 1);
		o.addProperty("favoriteID", favoriteId);
		return o;
	}

	/**
	 * Pages the whole list; with withCategories the top-level categories are added for the
	 * screen's filter.
	 */
	private static JsonObject productPage(JsonObject r, List<JsonObject> list, String listName, boolean withCategories) {
		int size = i(r, "pageSize");
		JsonObject answer = obj("state", 0, listName, simple(objs(page(list, i(r, "pageNo"), size))),
				"totalPage", pages(list.size(), size));
		if (withCategories) {
			answer.add("categoryList", array(children("0")));
		}
		return answer;
	}

	private static JsonObject search(JsonObject r) {
		// The keyword is trimmed and lower-cased; an absent one becomes "" and so matches every
		// product.
		String keyword = s(r, "keyword") == null ? "" : s(r, "keyword").trim().toLowerCase();
		String categoryId = s(r, "categoryId");
		long shopId = l(r, "shopid");
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<JsonObject> categoriesFound = new ArrayList<JsonObject>();
		for (JsonObject p : products) {
			// Name and title are joined before the test, so a keyword may match across their
			// boundary.
			if ((s(p, "productName") + s(p, "title")).toLowerCase().contains(keyword)
					&& (empty(categoryId) || "0".equals(categoryId) || inCategory(p, categoryId))
					&& (shopId <= 0 || l(p, "shopId") == shopId)) {
				found.add(p);
				JsonObject c = category(s(p, "categoryId"));
				// Collects each matching category once, in the order first found.
				if (!categoriesFound.contains(c)) {
					categoriesFound.add(c);
				}
			}
		}
		// orderType 2 sorts by price, any other positive type by sales; orderRule 1 is ascending,
		// any other positive rule descending, and without both nothing is sorted.
		final String key = i(r, "orderType") == 2 ? "productPrice" : "salesNum";
		final int rule = i(r, "orderRule");
		if (i(r, "orderType") > 0 && rule > 0) {
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return rule == 1 ? Double.compare(d(a, key), d(b, key)) : Double.compare(d(b, key), d(a, key));
				}
			});
		}
		// a category list is answered with its siblings (the type filter), a keyword search with the categories found
		JsonObject c = empty(categoryId) ? null : category(categoryId);
		int pageNo = i(r, "pageNo"), size = i(r, "pageSize");
		JsonArray page = simple(objs(page(found, pageNo, size)));
		// A page past the first that turns out empty is sent as null rather than an empty array;
		// the first page is always an array.
		return obj("state", 0, "categoryList", array(c == null ? categoriesFound : children(s(c, "parentCategoryId"))),
				"productList", page.size() == 0 && pageNo > 1 ? null : page, "totalPage", pages(found.size(), size),
				"totalProduct", found.size());
	}

	/**
	 * Running means begin <= now < end, so a promotion is over at the very moment of its end time.
	 */
	private static boolean running(JsonObject pmt) {
		long now = System.currentTimeMillis();
		return millis(s(pmt, "beginTime")) <= now && now < millis(s(pmt, "endTime"));
	}

	/**
	 * A promotion shown as a product: promotion fields plus the product's name, price and first
	 * image.
	 */
	private static JsonObject pmtProduct(JsonObject pmt) {
		JsonObject p = product(s(pmt, "productNo"));
		JsonObject o = copy(pmt, "productNo", "pmtPrice", "huibi", "balance", "beginTime", "endTime", "pmtType",
				"limitedNumber", "pmtdesc");
		o.add("productName", p.get("productName"));
		o.add("productPrice", p.get("productPrice"));
		o.addProperty("productImg", p.getAsJsonArray("images").get(0).getAsString());
		return o;
	}

	/** The product's running promotion of type 1 (snap-buy) or 5 (special price) that still has stock, or null. */
	private static JsonObject pricePmt(JsonObject p) {
		// The first qualifying promotion in pmts order wins when several run at once.
		for (JsonObject pmt : pmts) {
			if (s(pmt, "productNo").equals(s(p, "productNo")) && running(pmt) && i(pmt, "balance") > 0
					&& (i(pmt, "pmtType") == 1 || i(pmt, "pmtType") == 5)) {
				return pmt;
			}
		}
		return null;
	}

	private static JsonObject pmtById(long pmtId) {
		for (JsonObject pmt : pmts) {
			if (l(pmt, "pmtId") == pmtId) {
				return pmt;
			}
		}
		return null;
	}

	private static JsonObject pmtPage(JsonObject r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject pmt : pmts) {
			// Lists promotions that have not ended, including those not yet begun, so the app can
			// show upcoming sales.
			if (millis(s(pmt, "endTime")) > System.currentTimeMillis()) {
				list.add(pmtProduct(pmt));
			}
		}
		return obj("state", 0, "pmtProducts", page(list, i(r, "pageNo"), i(r, "pageSize")),
				"totalPage", pages(list.size(), i(r, "pageSize")));
	}

	private static JsonObject shopIndex(long shopId) {
		JsonObject shop = supplier(shopId);
		if (shop == null) {
			return state(1, "店铺不存在");
		}
		List<JsonObject> own = new ArrayList<JsonObject>();
		for (JsonObject p : products) {
			if (l(p, "shopId") == shopId) {
				own.add(p);
			}
		}
		// Hot and recommended lists keep the shop's products that also carry tag 2 or tag 3, in
		// product order.
		List<JsonObject> hot = new ArrayList<JsonObject>(own), recommend = new ArrayList<JsonObject>(own);
		hot.retainAll(tagged(2));
		recommend.retainAll(tagged(3));
		List<JsonObject> newest = new ArrayList<JsonObject>(own);
		// Newest first by comparing publishDate as text, which orders correctly only while every
		// date has the same fixed-width form.
		Collections.sort(newest, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return s(b, "publishDate").compareTo(s(a, "publishDate"));
			}
		});
		return obj("state", 0, "shopinfo", copy(shop, "suppliername", "logo", "pj"), "hotProductList", simple(hot),
				"newProductList", simple(newest), "recommendProductList", simple(recommend), "adList", shop.get("ads"));
	}

	/**
	 * An unknown product is answered with only the image host and no state, as the app expects for
	 * a missing product.
	 */
	private static JsonObject productDetail(JsonObject p, JsonObject m) {
		String imageHost = s(data, "imageHost");
		if (p == null) {
			return obj("imagehost", imageHost);
		}
		JsonObject o = copy(p, "productNo", "productName", "salesNum", "publishDate", "productPrice", "categoryId",
				"description", "shopId", "marketPrice", "huibi", "miniBuynum", "givehb", "title");
		StringBuilder items = new StringBuilder();
		for (JsonObject sku : objs(p.getAsJsonArray("skus"))) {
			// Styles become one text, "styleName,styleSize,stock,memberPrice,goodsId" per style
			// joined by "|", for example "Red,XL,5,99.0,1000420|Blue,M,2,99.0,1000421".
			items.append(items.length() == 0 ? "" : "|").append(s(sku, "styleName")).append(',').append(s(sku, "styleSize"))
					.append(',').append(i(sku, "stock")).append(',').append(d(sku, "memberPrice")).append(',')
					.append(i(sku, "goodsId"));
		}
		o.addProperty("productItem", items.toString());
		StringBuilder images = new StringBuilder();
		for (JsonElement image : p.getAsJsonArray("images")) {
			images.append(images.length() == 0 ? "" : "|").append(image.getAsString());
		}
		o.addProperty("productImgs", images.toString());
		o.addProperty("stocksNum", stock(p));
		o.addProperty("shopName", s(supplier(l(p, "shopId")), "suppliername"));
		List<JsonObject> reviews = objs(p.getAsJsonArray("reviews"));
		double score = 0;
		for (JsonObject review : reviews) {
			score += d(review, "score");
		}
		o.addProperty("reviews", reviews.size());
		// The rating is the mean review score; with scores 4 and 5 it is 4.5, and with no reviews
		// 0.
		o.addProperty("pingfen", reviews.isEmpty() ? 0 : money(score / reviews.size()));
		JsonArray pmtList = new JsonArray();
		for (JsonObject pmt : pmts) {
			if (s(pmt, "productNo").equals(s(p, "productNo")) && millis(s(pmt, "endTime")) > System.currentTimeMillis()) {
				pmtList.add(pmtProduct(pmt));
			}
		}
		// Shows the first shipping type priced for this product alone with no area, so the data
		// must define at least one shipping type.
		JsonArray ship = shipTypes(0, d(p, "productPrice"));
		JsonObject answer = obj("product", o, "imagehost", imageHost, "shippType", ship.get(0), "pmtList", pmtList);
		// Only products whose ads pay huibi get adInfo; adStatus 1 tells the app this member has
		// already claimed it.
		if (d(p, "consume") > 0) {
			boolean claimed = m != null && list(m, "adsClaimed").contains(p.get("productId"));
			answer.add("adInfo", obj("adId", l(p, "productId"), "productId", l(p, "productId"), "consume", d(p, "consume"),
					"adTime", l(p, "adTime"), "adStatus", claimed ? 1 : 0));
		}
		return answer;
	}

	private static JsonObject reviews(JsonObject r) {
		JsonObject p = product(s(r, "productNo"));
		if (p == null) {
			return state(1, "商品不存在");
		}
		List<JsonObject> list = objs(p.getAsJsonArray("reviews"));
		return obj("state", 0, "previews", page(list, i(r, "pageNo"), i(r, "size")), "totalPage", pages(list.size(), i(r, "size")),
				"totalCount", list.size());
	}

	/** Back office: a review of the product, after those it has; false if there is no such product. */
	static boolean addReview(String productNo, String userName, int score, String content) {
		JsonObject p = product(productNo);
		if (p != null) {
			p.getAsJsonArray("reviews").add(obj("userName", userName, "content", content, "score", score, "addTime", now()));
		}
		return p != null;
	}

	/** The ad-huibi handler: credits a product ad's huibi once per member when the Mac checks. */
	static JsonObject claimAd(Map<String, String> q) {
		// A missing or non-numeric memberId becomes 0 through parseLong.
		JsonObject m = byId(parseLong(q.get("memberId")));
		JsonObject p = null;
		// The loop does not stop at a match, so when two ad products share a productId the last
		// one wins.
		for (JsonObject candidate : products) {
			if (String.valueOf(l(candidate, "productId")).equals(q.get("productId")) && d(candidate, "consume") > 0) {
				p = candidate;
			}
		}
		// The request is refused unless the act is AddSupplierAd and Mac equals the MD5 of
		// productId followed by memberId, both as sent.
		if (m == null || p == null || !"AddSupplierAd".equals(q.get("act"))
				|| !same(q.get("Mac"), md5(q.get("productId") + q.get("memberId")))) {
			return obj("IsError", true, "IsSuccess", false);
		}
		// The claimed productIds list on the member makes the credit happen once; a repeated claim
		// is answered IsSuccess false without error.
		boolean first = !list(m, "adsClaimed").contains(p.get("productId"));
		if (first) {
			list(m, "adsClaimed").add(p.get("productId"));
			move(m, "huibi", d(p, "consume"), 9, "浏览广告赠送惠币：" + s(p, "productName"));
		}
		return obj("IsError", false, "IsSuccess", first);
	}

	/**
	 * Any text that is not a long, null included, gives 0, which matches no member or address.
	 */
	private static long parseLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ favorites, browse list

	private static JsonObject addFavorite(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		JsonObject p = product(s(r, "productNo"));
		if (m == null || p == null) {
			return state(1, "商品或会员不存在");
		}
		// Adding a product already in favorites answers success and adds nothing.
		for (JsonObject f : objs(list(m, "favorites"))) {
			if (s(f, "productNo").equals(s(p, "productNo"))) {
				return state(0, null);
			}
		}
		// New favorites go to the end, each with its own id from next(); the list view reverses
		// them.
		list(m, "favorites").add(obj("favoriteID", next(), "productNo", s(p, "productNo")));
		return state(0, null);
	}

	private static JsonObject favorites(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : objs(list(m, "favorites"))) {
			// Inserting each at the front answers newest first.
			list.add(0, favoriteProduct(product(s(f, "productNo")), i(f, "favoriteID")));
		}
		return obj("state", 0, "productList", page(list, i(r, "pageNo"), i(r, "pageSize")),
				"totalPage", pages(list.size(), i(r, "pageSize")));
	}

	private static JsonObject delFavorites(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		// favorites is a comma-separated list of favorite ids; isDelAll 1 empties the list
		// whatever ids are sent.
		List<String> ids = Arrays.asList((s(r, "favorites") == null ? "" : s(r, "favorites")).split(","));
		JsonArray kept = new JsonArray();
		for (JsonObject f : objs(list(m, "favorites"))) {
			if (i(r, "isDelAll") != 1 && !ids.contains(String.valueOf(i(f, "favoriteID")))) {
				kept.add(f);
			}
		}
		m.add("favorites", kept);
		return state(0, null);
	}

	private static JsonObject browse(JsonObject r) {
		List<JsonObject> given = new ArrayList<JsonObject>();
		// productNos is comma-separated; numbers that match nothing are dropped, and the same
		// number twice is looked up twice.
		for (String no : (s(r, "productNos") == null ? "" : s(r, "productNos")).split(",")) {
			if (product(no.trim()) != null) {
				given.add(product(no.trim()));
			}
		}
		List<JsonObject> list = given;
		// With isLick 1 the answer is products, not among those given, whose category tree
		// contains the parent category of a browsed product; when nothing qualifies the hot
		// products (tag 2) are used.
		if (i(r, "isLick") == 1) {
			// "guess you like": other products of the categories browsed, else the hot ones
			list = new ArrayList<JsonObject>();
			for (JsonObject p : products) {
				for (JsonObject seen : given) {
					if (!given.contains(p) && !list.contains(p) && inCategory(p, s(category(s(seen, "categoryId")), "parentCategoryId"))) {
						list.add(p);
					}
				}
			}
			if (list.isEmpty()) {
				list = tagged(2);
			}
		}
		JsonArray answer = new JsonArray();
		for (JsonObject p : list) {
			answer.add(favoriteProduct(p, 0));
		}
		return obj("state", 0, "products", answer);
	}

	// ------------------------------------------------------------------ cart and ordering

	private static JsonObject carts(JsonObject m) {
		if (m == null) {
			return state(1, "请先登录");
		}
		JsonArray lines = new JsonArray();
		for (JsonObject line : objs(list(m, "cart"))) {
			lines.add(cartProduct(m, line));
		}
		return obj("state", 0, "cartProducts", lines);
	}

	/** A cart line as ShoppingCartProduct; a running snap-buy or special price makes it a promotion row (ruleid > 0). */
	private static JsonObject cartProduct(JsonObject m, JsonObject line) {
		JsonObject[] g = goods(l(line, "goodsId"));
		JsonObject p = g[0], sku = g[1];
		JsonObject pmt = pricePmt(p);
		int quantity = i(line, "quantity");
		if (pmt != null && i(pmt, "limitedNumber") > 0) {
			// allowed = limit minus what this member already bought of the promotion; with limit
			// 2, 1 bought, 5 left and 3 wanted, quantity becomes min(3, min(1, 5)) = 1, and 0 once
			// the limit is used up.
			int allowed = i(pmt, "limitedNumber") - i(bought(m), s(pmt, "pmtId"));
			quantity = Math.max(0, Math.min(quantity, Math.min(allowed, i(pmt, "balance"))));
		}
		JsonObject supplier = supplier(l(p, "shopId"));
		return obj("productNo", s(p, "productNo"), "ProductName", s(p, "productName"), "quantity", quantity,
				"memberprice", d(sku, "memberPrice"), "pmtprice", pmt == null ? 0 : d(pmt, "pmtPrice"),
				"lessmoney", pmt == null ? 0 : money(d(sku, "memberPrice") - d(pmt, "pmtPrice")),
				"huibi", pmt == null ? d(p, "huibi") : d(pmt, "huibi"),
				"propsDesc", s(sku, "styleName") + " " + s(sku, "styleSize"), "storage", i(sku, "stock"),
				"productImg", p.getAsJsonArray("images").get(0).getAsString(), "supplierID", l(p, "shopId"),
				"supplierName", s(supplier, "suppliername"), "isScore", d(p, "huibi") > 0 ? 1 : 0,
				"pmtname", pmt == null ? null : s(pmt, "pmtdesc"), "ruleid", pmt == null ? 0 : l(pmt, "pmtId"),
				"goodsID", l(sku, "goodsId"));
	}

	/** How many of each promotion (pmtId -> count) the member has bought. */
	private static JsonObject bought(JsonObject m) {
		// Created on first use, so every caller of bought can read and write counts without
		// checking.
		if (!m.has("pmtBought")) {
			m.add("pmtBought", new JsonObject());
		}
		return m.getAsJsonObject("pmtBought");
	}

	/**
	 * Checks run in order: member, goods, then a positive count.
	 */
	private static JsonObject addCart(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		JsonObject[] g = goods(l(r, "goodsId"));
		int count = i(r, "goodsNum");
		if (m == null) {
			return state(1, "请先登录");
		}
		if (g == null) {
			return state(1, "商品不存在或已下架");
		}
		if (count <= 0) {
			return state(1, "购买数量错误");
		}
		JsonObject line = null;
		// Adding goods already in the cart raises that line rather than adding a second one.
		for (JsonObject existing : objs(list(m, "cart"))) {
			if (l(existing, "goodsId") == l(g[1], "goodsId")) {
				line = existing;
			}
		}
		int quantity = count + (line == null ? 0 : i(line, "quantity"));
		// Stock is checked against the new total: with 3 in the cart, 3 more and a stock of 5 the
		// request is refused and the cart stays as it was.
		if (quantity > i(g[1], "stock")) {
			return state(1, "商品库存不足");
		}
		if (line == null) {
			line = obj("goodsId", l(g[1], "goodsId"));
			list(m, "cart").add(line);
		}
		line.addProperty("quantity", quantity);
		return state(0, null);
	}

	private static JsonObject delCart(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		if (m == null) {
			return state(1, "请先登录");
		}
		// goodsId is a comma-separated list; isClear empties the cart whatever ids are sent.
		List<String> ids = Arrays.asList((s(r, "goodsId") == null ? "" : s(r, "goodsId")).split(","));
		JsonArray kept = new JsonArray();
		for (JsonObject line : objs(list(m, "cart"))) {
			if (!b(r, "isClear") && !ids.contains(String.valueOf(l(line, "goodsId")))) {
				kept.add(line);
			}
		}
		m.add("cart", kept);
		return state(0, null);
	}

	/** Shipping types priced for an area (0 = any) and a goods amount; empty for an unknown area or one not delivered to. */
	static JsonArray shipTypes(int areaId, double orderPrice) {
		JsonArray list = new JsonArray();
		// Area 0 skips the area checks; an area missing from the map, or one under a region marked
		// noDelivery, gets no shipping types, which orderAdd then refuses.
		if (areaId != 0 && (!areas.containsKey(areaId) || noDelivery(areaId))) {
			return list;
		}
		for (JsonObject type : objs(data.getAsJsonArray("shippingTypes"))) {
			// A type is free only when it has a positive freeOver and the goods amount reaches it:
			// with freeOver 99 an order of 120 ships at 0, one of 98 at the type's price.
			boolean free = d(type, "freeOver") > 0 && orderPrice >= d(type, "freeOver");
			list.add(obj("shippingId", i(type, "shippingId"), "name", s(type, "name"), "price", free ? 0 : d(type, "price"),
					"description", s(type, "description")));
		}
		return list;
	}

	/** Whether the shop does not deliver to the area or to a region it lies in (data: "noDelivery"). */
	private static boolean noDelivery(int areaId) {
		// Walks from the area up through its parents until a parent id is missing from the map (0
		// for top level), so marking a province blocks all its cities and districts.
		for (JsonObject area = areas.get(areaId); area != null; area = areas.get(i(area, "parentId"))) {
			if (b(area, "noDelivery")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the type among those priced for this area and amount, so a type not delivered to the
	 * area is not found.
	 */
	private static JsonObject shipType(int shippingId, int areaId, double orderPrice) {
		for (JsonObject type : objs(shipTypes(areaId, orderPrice))) {
			if (i(type, "shippingId") == shippingId) {
				return type;
			}
		}
		return null;
	}

	/** Prices the chosen cart lines of one supplier and keeps them as the member's pending checkout. */
	private static JsonObject orderInit(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		if (m == null) {
			return state(1, "请先登录");
		}
		JsonArray lines = new JsonArray();
		double price = 0, huibi = 0, weight = 0;
		JsonArray goods = r.has("Goods") ? r.getAsJsonArray("Goods") : new JsonArray();
		// Any bad item (unknown goods, quantity not above zero, no stock, or goods of another
		// supplier) fails the whole request with state 2.
		for (JsonObject item : objs(goods)) {
			long goodsId = l(item, "goodsId");
			int quantity = i(item, "goodsNum");
			JsonObject[] g = goods(goodsId);
			if (g == null || quantity <= 0 || i(g[1], "stock") <= 0 || l(g[0], "shopId") != l(r, "supplierId")) {
				return state(2, "购物车中无商品或商品已下架");
			}
			JsonObject row = cartProduct(m, obj("goodsId", goodsId, "quantity", quantity));
			boolean promo = l(row, "ruleid") > 0;
			// A promotion row may have cut the quantity to the member's remaining limit, and that
			// cut quantity is what is priced.
			if (promo) {
				quantity = Math.min(quantity, i(row, "quantity"));
			}
			if (quantity <= 0) {
				return state(1, "您已达到本次活动数量");
			}
			// Promotion lines are priced at the promotion price, others at the style's member
			// price; the huibi part comes from the row.
			double unit = promo ? d(row, "pmtprice") : d(row, "memberprice");
			lines.add(obj("goodsId", goodsId, "quantity", quantity, "price", unit, "huibi", d(row, "huibi"),
					"ruleid", l(row, "ruleid")));
			price += unit * quantity;
			huibi += d(row, "huibi") * quantity;
			weight += d(g[0], "weight") * quantity;
		}
		if (lines.size() == 0) {
			return state(2, "购物车中无商品或商品已下架");
		}
		// Replaces any earlier pending checkout; its lines, price and huibi are what orderAdd
		// charges, so the cart can change afterwards without changing the order.
		m.add("pending", obj("supplierId", l(r, "supplierId"), "lines", lines, "price", money(price), "huibi", money(huibi),
				"advPay", false));
		List<JsonObject> addresses = addresses(m);
		JsonArray coupons = new JsonArray();
		for (JsonObject c : objs(list(m, "coupons"))) {
			// Offers only coupons that are unused, not expired and whose minimum spend is covered
			// by the goods amount.
			if (couponActive(c) && d(c, "minMoney") <= price) {
				coupons.add(obj("couponId", i(c, "couponId"), "couponName", s(c, "couponName"),
						"couponValue", d(c, "couponValue"), "couponMinMoney", d(c, "minMoney")));
			}
		}
		return obj("state", 0, "orderHuibi", money(huibi), "orderPrice", money(price), "balance", d(m, "cash"),
				"orderWeight", String.format("%.2f", weight), "shippingAddressList", array(addresses),
				"shippingPayTypeList", data.get("payTypes"), "shippingCouponList", coupons,
				"shippingTypeList", shipTypes(addresses.isEmpty() ? 0 : i(addresses.get(0), "areaId"), price));
	}

	private static JsonObject useCoupon(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		JsonObject pending = m == null ? null : m.getAsJsonObject("pending");
		if (pending == null) {
			return state(1, "没有待提交的订单");
		}
		for (JsonObject c : objs(list(m, "coupons"))) {
			// The coupon is only noted on the pending checkout and answered -1040; it is marked
			// used only when orderAdd makes the order.
			if (i(c, "couponId") == l(r, "couponId") && couponActive(c) && d(c, "minMoney") <= d(pending, "price")) {
				pending.addProperty("couponId", i(c, "couponId"));
				return state(-1040, null);
			}
		}
		return state(1, "优惠券不可用");
	}

	private static JsonObject advancePayment(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		JsonObject pending = m == null ? null : m.getAsJsonObject("pending");
		if (pending == null) {
			return state(1, "没有待提交的订单");
		}
		// Turning the balance off always succeeds; turning it on needs no promotion line, a set
		// pay password and that password, each failure with its own negative code.
		if (!b(r, "isUseAdvPay")) {
			pending.addProperty("advPay", false);
			return state(-1054, null);
		}
		for (JsonObject line : objs(pending.getAsJsonArray("lines"))) {
			if (l(line, "ruleid") > 0) {
				return state(-1051, "订单中有活动商品不能使用余额支付");
			}
		}
		if (s(m, "payPassword") == null) {
			return state(-1052, "未设置账户支付密码");
		}
		if (!same(s(r, "payPassword"), s(m, "payPassword"))) {
			return state(-1053, "支付密码错误");
		}
		pending.addProperty("advPay", true);
		return state(-1050, null);
	}

	/** Makes the order from the pending checkout: huibi, coupon and balance are taken, what is left is to be paid. */
	private static JsonObject orderAdd(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		// The member's password must come with the request; a mismatch is answered like an expired
		// login.
		if (m == null || !same(s(r, "password"), s(m, "password"))) {
			return state(1, "登录信息已失效，请重新登录");
		}
		JsonObject pending = m.getAsJsonObject("pending");
		JsonObject address = addressById(i(r, "shippingAddressId"));
		if (pending == null) {
			return state(1, "订单已提交或已过期，请重新下单");
		}
		// Addresses are looked up among all members, so this checks the address is the caller's
		// own.
		if (address == null || i(address, "memberId") != i(m, "userId")) {
			return state(1, "请选择收货地址");
		}
		double price = d(pending, "price");
		JsonObject ship = shipType(i(r, "shipTypeId"), i(address, "areaId"), price);
		JsonObject payType = null;
		for (JsonObject type : objs(data.getAsJsonArray("payTypes"))) {
			if (i(type, "payTypeId") == i(r, "payTypeId")) {
				payType = type;
			}
		}
		if (ship == null || payType == null) {
			return state(1, "请选择配送方式和支付方式");
		}
		List<JsonObject> lines = objs(pending.getAsJsonArray("lines"));
		// Stock is checked again because it may have fallen since Order.init priced the lines; all
		// lines are checked before anything changes.
		for (JsonObject line : lines) {
			JsonObject[] g = goods(l(line, "goodsId"));
			if (i(g[1], "stock") < i(line, "quantity")) {
				return state(1, s(g[0], "productName") + " 库存不足");
			}
		}
		double huibiDue = d(pending, "huibi");
		// huibiPaid = min(huibi due, payScore not below 0, the member's huibi): with 30 due,
		// payScore 50 and 20 held, 20 is paid and 10 is left over.
		double huibiPaid = Math.min(Math.min(huibiDue, Math.max(d(r, "payScore"), 0)), d(m, "huibi"));
		double huibiBought = money(huibiDue - huibiPaid);
		// The huibi not covered is bought with money only when isBuyHuib is 1; it is then added to
		// the total as money.
		if (huibiBought > 0 && i(r, "isBuyHuib") != 1) {
			return state(1, "惠币余额不足，无法提交订单");
		}
		JsonObject coupon = null;
		for (JsonObject c : objs(list(m, "coupons"))) {
			if (pending.has("couponId") && i(c, "couponId") == i(pending, "couponId") && couponActive(c)) {
				coupon = c;
			}
		}
		// The coupon takes at most the goods amount, so a coupon of 50 on goods of 30 takes 30.
		double less = coupon == null ? 0 : Math.min(d(coupon, "couponValue"), price);
		// Example: goods 100, shipping 10, coupon 20 and 10 huibi bought give a total of 100.
		double total = money(price + d(ship, "price") - less + huibiBought);
		// With the balance turned on, as much of the total as the cash balance covers is taken.
		double advance = b(pending, "advPay") ? Math.min(total, d(m, "cash")) : 0;
		String orderNo = date(System.currentTimeMillis(), "yyyyMMdd") + String.format("%04d", next());
		JsonArray details = new JsonArray();
		double give = 0;
		for (JsonObject line : lines) {
			JsonObject[] g = goods(l(line, "goodsId"));
			int quantity = i(line, "quantity");
			// From here on nothing is checked again: stock, sales, promotion balance and the
			// member's bought counts change line by line.
			g[1].addProperty("stock", i(g[1], "stock") - quantity);
			g[0].addProperty("salesNum", i(g[0], "salesNum") + quantity);
			if (l(line, "ruleid") > 0) {
				JsonObject pmt = pmtById(l(line, "ruleid"));
				pmt.addProperty("balance", i(pmt, "balance") - quantity);
				bought(m).addProperty(s(pmt, "pmtId"), i(bought(m), s(pmt, "pmtId")) + quantity);
			}
			give += d(g[0], "givehb") * quantity;
			details.add(obj("productId", l(g[0], "productId"), "productNo", s(g[0], "productNo"),
					"productName", s(g[0], "productName"), "GoodsName", s(g[1], "styleName") + " " + s(g[1], "styleSize"),
					"productNum", quantity, "productImg", g[0].getAsJsonArray("images").get(0).getAsString(),
					"productPrice", d(line, "price"), "itemPrice", String.format("%.2f", d(line, "price") * quantity),
					"goodsId", l(line, "goodsId"), "ruleid", l(line, "ruleid")));
			// The goods leave the cart as the order is made, whatever quantity the cart line held.
			removeFromCart(m, l(line, "goodsId"));
		}
		if (huibiPaid > 0) {
			move(m, "huibi", -huibiPaid, 1, "商城购物，订单" + orderNo);
		}
		if (advance > 0) {
			move(m, "cash", -advance, 1, "商城购物，订单" + orderNo);
		}
		if (coupon != null) {
			coupon.addProperty("isused", true);
			coupon.addProperty("status", 1);
			coupon.addProperty("usedtime", now());
			coupon.addProperty("orderno", orderNo);
		}
		double need = money(total - advance);
		// an order paid on delivery is confirmed at once; one paid online waits for its payment
		int status = need <= 0 ? 2 : i(payType, "payTypeId") != 1 ? 3 : advance > 0 ? 1 : 0;
		JsonObject order = obj("orderNum", orderNo, "memberId", i(m, "userId"), "orderStatusId", status,
				"orderDate", now(), "productPrice", price, "shippingPrice", d(ship, "price"), "totalPrice", total,
				"huibi", huibiPaid, "advancePayment", money(advance), "lessMoney", less, "needPayMoney", need,
				"giveHbActual", give, "shippingUser", s(address, "inceptMan"), "shippingAddress", s(address, "detailAddress"),
				"zipcode", s(address, "zipcode"), "shippingMobile", s(address, "mobile"), "shippingType", s(ship, "name"),
				"payType", s(payType, "payTypeName"), "payTypeId", i(payType, "payTypeId"), "productList", details,
				"couponId", coupon == null ? 0 : i(coupon, "couponId"), "log", new JsonArray());
		orders.add(order);
		// Removing the pending checkout means a second Order.add without a new Order.init is
		// refused.
		m.remove("pending");
		return obj("state", 0, "orderNo", orderNo, "orderPrice", total, "payedMoney", money(advance), "needPayMoney", need);
	}

	private static void removeFromCart(JsonObject m, long goodsId) {
		JsonArray kept = new JsonArray();
		for (JsonObject line : objs(list(m, "cart"))) {
			if (l(line, "goodsId") != goodsId) {
				kept.add(line);
			}
		}
		m.add("cart", kept);
	}

	static JsonObject order(String orderNo) {
		for (JsonObject order : orders) {
			if (s(order, "orderNum").equals(orderNo)) {
				return order;
			}
		}
		return null;
	}

	private static JsonObject orderAction(JsonObject order) {
		JsonObject action = data.getAsJsonObject("orderAction");
		// Only an order with status 2 and a total at least the activity's minPrice takes part.
		if (order == null || i(order, "orderStatusId") != 2 || d(order, "totalPrice") < d(action, "minPrice")) {
			return state(1, "没有参与活动");
		}
		return obj("state", 0, "actionTitle", s(action, "actionTitle"), "actionUrl", s(action, "actionUrl"));
	}

	/** A UnionPay trade number for what is still to pay; the stand-in gateway never reports it paid. */
	private static JsonObject unionPay(JsonObject order) {
		// Only orders with something still to pay and status 0 or 1 get a trade number; the number
		// is "TN", the order number and four digits from next().
		if (order == null || d(order, "needPayMoney") <= 0 || i(order, "orderStatusId") > 1) {
			return state(1, "订单不存在或无需支付");
		}
		return obj("state", 0, "orderTN", "TN" + s(order, "orderNum") + String.format("%04d", next()));
	}

	private static JsonObject orderList(JsonObject r) {
		// isMonth 2 lists orders older than 30 days; any other value lists those of the last 30
		// days.
		long monthAgo = System.currentTimeMillis() - 30 * DAY;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			boolean recent = millis(s(order, "orderDate")) >= monthAgo;
			if (String.valueOf(i(order, "memberId")).equals(s(r, "memberId")) && recent == (i(r, "isMonth") != 2)) {
				JsonObject item = copy(order, "orderNum", "totalPrice", "orderStatusId", "orderDate", "payTypeId", "giveHbActual");
				// payType is answered as the pay type's id, not its name, in the list.
				item.add("payType", order.get("payTypeId"));
				item.add("productImg", order.getAsJsonArray("productList").get(0).getAsJsonObject().get("productImg"));
				list.add(0, item);
			}
		}
		return obj("state", 0, "orderList", page(list, i(r, "pageNo"), i(r, "pageSize")), "totalPage", pages(list.size(), i(r, "pageSize")));
	}

	private static JsonObject orderDetail(JsonObject order) {
		if (order == null) {
			return state(1, "订单不存在");
		}
		// A deep copy with the date in the form the detail screen shows, so the stored date keeps
		// the TIME form that millis reads.
		JsonObject answer = order.deepCopy();
		answer.addProperty("orderDate", date(millis(s(order, "orderDate")), "yyyy/MM/dd HH:mm:ss"));
		answer.addProperty("state", 0);
		return answer;
	}

	private static JsonObject orderCancel(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		JsonObject order = order(s(r, "orderNo"));
		// A member other than the order's, or a wrong password, gets the same "no such order"
		// answer.
		if (m == null || order == null || i(order, "memberId") != i(m, "userId") || !same(s(r, "password"), s(m, "password"))) {
			return state(1, "订单不存在");
		}
		// Only status 0 or 1 can be cancelled; cancelling sets 10 and undoes orderAdd: huibi and
		// balance back, stock, sales, promotion balance and bought counts restored, coupon unused
		// again.
		if (i(order, "orderStatusId") > 1) {
			return state(1, "订单已付款，不能取消");
		}
		order.addProperty("orderStatusId", 10);
		String no = s(order, "orderNum");
		if (d(order, "huibi") > 0) {
			move(m, "huibi", d(order, "huibi"), 3, "取消订单退款，订单" + no);
		}
		if (d(order, "advancePayment") > 0) {
			move(m, "cash", d(order, "advancePayment"), 3, "取消订单退款，订单" + no);
		}
		for (JsonObject line : objs(order.getAsJsonArray("productList"))) {
			JsonObject[] g = goods(l(line, "goodsId"));
			g[1].addProperty("stock", i(g[1], "stock") + i(line, "productNum"));
			g[0].addProperty("salesNum", i(g[0], "salesNum") - i(line, "productNum"));
			if (l(line, "ruleid") > 0) {
				JsonObject pmt = pmtById(l(line, "ruleid"));
				pmt.addProperty("balance", i(pmt, "balance") + i(line, "productNum"));
				bought(m).addProperty(s(pmt, "pmtId"), i(bought(m), s(pmt, "pmtId")) - i(line, "productNum"));
			}
		}
		for (JsonObject c : objs(list(m, "coupons"))) {
			if (i(c, "couponId") == i(order, "couponId")) {
				c.addProperty("isused", false);
				c.addProperty("status", 0);
				c.remove("usedtime");
				c.remove("orderno");
			}
		}
		return state(0, null);
	}

	/**
	 * Back office: ships an order of status 2 to 4, setting 6 and a tracking number "SF" plus the
	 * order number.
	 */
	static boolean ship(String orderNo) {
		JsonObject order = order(orderNo);
		if (order == null || i(order, "orderStatusId") < 2 || i(order, "orderStatusId") > 4) {
			return false;
		}
		order.addProperty("orderStatusId", 6);
		order.addProperty("shippingNo", "SF" + orderNo);
		order.addProperty("expressName", "顺丰速运");
		order.addProperty("kdCode", "shunfeng");
		list(order, "log").add(obj("time", now(), "context", "卖家已发货，快件已由顺丰速运揽收"));
		return true;
	}

	private static JsonObject orderReceived(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		JsonObject order = order(s(r, "orderNo"));
		// Only the order's own member can sign for it, and only while it has status 6.
		if (m == null || order == null || i(order, "memberId") != i(m, "userId") || i(order, "orderStatusId") != 6) {
			return state(1, "订单不能签收");
		}
		order.addProperty("orderStatusId", 7);
		list(order, "log").add(obj("time", now(), "context", "已签收"));
		String no = s(order, "orderNum");
		// The huibi the goods give is credited only on receipt, and the recommender's commission
		// is reckoned on the total price.
		if (d(order, "giveHbActual") > 0) {
			move(m, "huibi", d(order, "giveHbActual"), 9, "购物赠送惠币，订单" + no);
		}
		rebate(m, d(order, "totalPrice"), 7, "商城消费返佣，订单" + no);
		return state(0, null);
	}

	private static JsonObject shipping(JsonObject order) {
		if (order == null || !order.has("shippingNo")) {
			return state(1, "订单无发货信息");
		}
		List<JsonObject> log = objs(order.getAsJsonArray("log"));
		// The log is kept oldest first and answered newest first; reversing after taking the list
		// leaves the stored order as it is, as long as objs makes a new list.
		Collections.reverse(log);
		return obj("state", 0, "shippingNo", s(order, "shippingNo"), "expressName", s(order, "expressName"),
				"kdCode", s(order, "kdCode"), "data", array(log));
	}

	// ------------------------------------------------------------------ members

	static JsonObject byId(long userId) {
		for (JsonObject m : members) {
			if (l(m, "userId") == userId) {
				return m;
			}
		}
		return null;
	}

	/** A member by user name or mobile, else by numeric id. */
	static JsonObject member(String text) {
		JsonObject m = byNameOrMobile(text);
		return m != null || text == null ? m : byId(parseLong(text));
	}

	private static JsonObject byNameOrMobile(String text) {
		for (JsonObject m : members) {
			// A null text matches only a member without a user name; the mobile test skips null.
			if (s(m, "userName").equals(text) || (text != null && text.equals(s(m, "mobile")))) {
				return m;
			}
		}
		return null;
	}

	/** Adds amount (negative: takes it) to the member's "cash" or "huibi" and writes the transaction record. */
	static void move(JsonObject m, String account, double amount, int tranType, String desc) {
		m.addProperty(account, money(d(m, account) + amount));
		list(m, "records").add(obj("tranNo", "T" + date(System.currentTimeMillis(), "yyyyMMdd") + String.format("%05d", next()),
				"tranType", tranType, "accountType", account.equals("cash") ? 1 : 2,
				"amountReceived", amount > 0 ? money(amount) : 0, "amountSpended", amount < 0 ? money(-amount) : 0,
				"createDate", now(), "status", 1, "tranDesc", desc));
	}

	/** Commission to the recommender of a member who spent amount. */
	static void rebate(JsonObject m, double amount, int tranType, String desc) {
		JsonObject recommender = byId(l(m, "recommendedID"));
		JsonObject rates = data.getAsJsonObject("commission");
		// Each part is the spent amount times its rate from the data: spending 200 at rates 0.02
		// and 0.05 pays 4 cash and 10 huibi.
		double cash = money(amount * d(rates, "cash")), huibi = money(amount * d(rates, "huibi"));
		// Nothing is paid or recorded without a recommender or when both parts come to nothing.
		if (recommender == null || cash + huibi <= 0) {
			return;
		}
		move(recommender, "cash", cash, tranType, desc);
		move(recommender, "huibi", huibi, tranType, desc);
		list(recommender, "brokerages").add(obj("username", s(m, "userName"), "memberId", i(m, "userId"), "createDate", now(),
				"businessId", desc, "rebateAmtCash", cash, "rebateAmtHuiBi", huibi));
	}

	private static JsonObject login(JsonObject r) {
		JsonObject m = byNameOrMobile(s(r, "username"));
		if (m == null) {
			return state(-201, "账号不存在");
		}
		if (!same(s(r, "password"), s(m, "password"))) {
			return state(-202, "密码错误");
		}
		// The device UUID sent at login is kept on the member.
		m.addProperty("uuid", s(r, "UUID"));
		// -200 is success; the user echoes the password the request sent.
		return obj("state", -200, "user", obj("userId", i(m, "userId"), "userName", s(m, "userName"),
				"password", s(r, "password"), "balance", d(m, "cash"), "nickName", s(m, "nickName")));
	}

	private static boolean isMobile(String text) {
		// Eleven digits, the first 1 and the second one of 3 to 8.
		return text != null && text.matches("^1[345678]\\d{9}$");
	}

	private static boolean mobileUsed(String mobile) {
		for (JsonObject m : members) {
			// A mobile counts as used when it is any member's mobile or user name, since members
			// register with their mobile as user name.
			if (s(m, "userName").equals(mobile) || mobile.equals(s(m, "mobile"))) {
				return true;
			}
		}
		return false;
	}

	/** Sends a code for a purpose (register, reset, 1000, 1001, 1002) to a mobile or email address. */
	private static void newCode(String to, String purpose) {
		String text = purpose.equals("register") ? "注册" : purpose.equals("reset") ? "找回密码" : "";
		// One code per address and purpose; a second send replaces the first, so only the newest
		// code works.
		codes.put(to + "/" + purpose, obj("code", ShopServer.sendCode(to, text), "time", System.currentTimeMillis()));
	}

	/** 0 right, 1 wrong (or never sent), 2 expired (after 10 minutes). */
	private static int codeState(String to, String purpose, String code) {
		JsonObject sent = codes.get(to + "/" + purpose);
		if (sent == null || !s(sent, "code").equals(code)) {
			return 1;
		}
		// A right code older than ten minutes is answered as expired rather than wrong.
		return System.currentTimeMillis() - l(sent, "time") > 10 * 60 * 1000 ? 2 : 0;
	}

	private static JsonObject registerCode(String mobile) {
		if (!isMobile(mobile)) {
			return state(-102, "手机号不正确");
		}
		if (mobileUsed(mobile)) {
			return state(-101, "手机号已注册");
		}
		newCode(mobile, "register");
		return state(-100, null);
	}

	private static JsonObject register(JsonObject r) {
		String mobile = s(r, "username");
		if (!isMobile(mobile)) {
			return state(-103, "手机号不正确");
		}
		if (mobileUsed(mobile)) {
			return state(-101, "手机号已注册");
		}
		// codeState 2 (expired) gives -106, any other failure -104.
		int code = codeState(mobile, "register", s(r, "code"));
		if (code != 0) {
			return state(code == 2 ? -106 : -104, code == 2 ? "验证码已过期" : "验证码错误");
		}
		// A recommender may be named by user name or mobile; a name given but not found refuses
		// the sign-up.
		JsonObject recommender = empty(s(r, "recommend")) ? null : byNameOrMobile(s(r, "recommend").trim());
		if (!empty(s(r, "recommend")) && recommender == null) {
			return state(-108, "推荐人不存在");
		}
		// The code is removed once used, so it cannot register a second account.
		codes.remove(mobile + "/register");
		// The id is 10000 plus the new member count, so the first member gets 10001.
		JsonObject m = obj("userId", 10000 + members.size() + 1, "userName", mobile, "password", s(r, "password"),
				"mobile", mobile, "sex", -1, "isValidateEmail", 0, "cash", 0, "huibi", 0, "createDate", now());
		members.add(m);
		if (recommender != null) {
			setRecommender(m, recommender);
		}
		JsonObject gift = data.getAsJsonObject("registerGift");
		if (d(gift, "huiCoin") > 0) {
			move(m, "huibi", d(gift, "huiCoin"), 9, "注册赠送惠币");
		}
		// Each coupon template id in the gift is given once through giveCoupon; an id with no
		// template gives nothing.
		for (JsonElement id : gift.getAsJsonArray("couponIds")) {
			giveCoupon(m, id.getAsInt(), "注册赠送");
		}
		return state(-105, null);
	}

	private static void setRecommender(JsonObject m, JsonObject recommender) {
		m.addProperty("recommendedID", i(recommender, "userId"));
		m.addProperty("recommendedName", s(recommender, "userName"));
		// The recommender gets introBonus huibi at once, and the running total of such bonuses is
		// kept on the recommender for the user centre.
		double bonus = d(data, "introBonus");
		if (bonus > 0) {
			move(recommender, "huibi", bonus, 20, "推荐会员" + s(m, "userName") + "注册奖励");
			recommender.addProperty("introBonus", d(recommender, "introBonus") + bonus);
		}
	}

	private static JsonObject resetCode(JsonObject m) {
		// A member without a mobile cannot get a reset code.
		if (m == null || s(m, "mobile") == null) {
			return state(1, "用户不存在");
		}
		newCode(s(m, "mobile"), "reset");
		return state(0, null);
	}

	private static JsonObject resetPassword(JsonObject r) {
		JsonObject m = member(s(r, "userName"));
		if (m == null || empty(s(r, "pwd"))) {
			return state(2, "用户不存在");
		}
		// The code must have been sent to the member's own mobile for purpose "reset".
		if (codeState(s(m, "mobile"), "reset", s(r, "code")) != 0) {
			return state(1, "验证码错误");
		}
		codes.remove(s(m, "mobile") + "/reset");
		m.addProperty("password", s(r, "pwd"));
		return state(0, null);
	}

	private static JsonObject modifyPassword(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		// An unknown user and a wrong old password get the same answer; -400 is success.
		if (m == null || !same(s(r, "oldPassword"), s(m, "password"))) {
			return state(-401, "原密码错误");
		}
		if (empty(s(r, "newPassword"))) {
			return state(1, "新密码不能为空");
		}
		m.addProperty("password", s(r, "newPassword"));
		return state(-400, null);
	}

	private static JsonObject userCenter(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		if (m == null) {
			return state(2, "游客");
		}
		if (!same(s(r, "password"), s(m, "password"))) {
			return state(3, "密码已更改");
		}
		// Pays any wealth-bag days due before the balances are read, so the figures shown include
		// them.
		settleWealthBags(m);
		int coupons = 0;
		for (JsonObject c : objs(list(m, "coupons"))) {
			coupons += couponActive(c) ? 1 : 0;
		}
		double sumCash = 0, sumHuibi = 0;
		for (JsonObject row : objs(list(m, "brokerages"))) {
			sumCash += d(row, "rebateAmtCash");
			sumHuibi += d(row, "rebateAmtHuiBi");
		}
		return obj("state", 0, "userCenter", obj("status", 0, "cashBalance", d(m, "cash"), "waitCashBalance", 0,
				"huiCoin", d(m, "huibi"), "waitHuiCoin", 0, "availableCreditLimit", 0, "couponNumber", coupons,
				"favoriteNumber", list(m, "favorites").size(), "cartNumber", list(m, "cart").size(),
				"introduceCount", recommended(m).size(), "directIntroBonus", d(m, "introBonus"),
				"sumReturnCash", money(sumCash), "sumReturnHuiBi", money(sumHuibi),
				"wealthBagPrice", d(data.getAsJsonObject("wealthBag"), "price"), "effectiveWealthBag", wealthBags(m, true)));
	}

	private static JsonObject userInfo(JsonObject m) {
		JsonObject o = copy(m, "userName", "nickName", "mobile", "email", "isValidateEmail", "birthday", "sex", "photo",
				"recommendedID", "recommendedName");
		o.addProperty("isUsedPayPassword", s(m, "payPassword") == null ? 0 : 1);
		return o;
	}

	private static JsonObject memberInfo(JsonObject r) {
		JsonObject m = member(s(r, "username"));
		if (m == null || !same(s(r, "password"), s(m, "password"))) {
			return state(3, "密码已更改");
		}
		return obj("state", 0, "user", userInfo(m));
	}

	/** Changes the one field sent; sex comes as 2 = 男, 1 = 女 and is kept as displayed (1 男, 0 女). */
	private static JsonObject memberEdit(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		if (m == null || !same(s(r, "password"), s(m, "password"))) {
			return state(1, "登录信息已失效，请重新登录");
		}
		String name = s(r, "userName"), nick = s(r, "nickName"), recommend = s(r, "recommend");
		if (name != null) {
			// The user name may change once; nameChanged records that.
			if (b(m, "nameChanged")) {
				return state(4, "用户名只能修改一次");
			}
			// The new name must not match any member's name, mobile or numeric id (see member),
			// nor a mobile in use.
			if (member(name) != null || mobileUsed(name)) {
				return state(1, "用户名已存在");
			}
			m.addProperty("userName", name);
			m.addProperty("nameChanged", true);
		}
		if (nick != null) {
			for (JsonObject other : members) {
				if (other != m && nick.equals(s(other, "nickName"))) {
					return state(2, "昵称已存在");
				}
			}
			m.addProperty("nickName", nick);
		}
		if (recommend != null) {
			JsonObject recommender = byNameOrMobile(recommend.trim());
			// A recommender can be set once: when one is already set the request is refused, even
			// if the name sent is unknown.
			if (l(m, "recommendedID") > 0) {
				return state(5, "已设置过推荐人");
			}
			if (recommender == null || recommender == m) {
				return state(1, "推荐人不存在");
			}
			setRecommender(m, recommender);
		}
		if (s(r, "headImage") != null) {
			m.addProperty("photo", s(r, "headImage"));
		}
		// Only 1 and 2 are taken: 2 is stored as 1 and 1 as 0; other values leave sex as it is.
		if (i(r, "sex") == 1 || i(r, "sex") == 2) {
			m.addProperty("sex", i(r, "sex") == 2 ? 1 : 0);
		}
		if (s(r, "birthday") != null) {
			try {
				// Strict parsing accepts days without leading zeros but rejects dates that do not
				// exist: "1990-1-5" is stored as "1990-01-05", while "1990-2-30" is refused.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
				format.setLenient(false);
				m.addProperty("birthday", date(format.parse(s(r, "birthday")).getTime(), "yyyy-MM-dd"));
			} catch (Exception e) {
				return state(1, "生日格式错误");
			}
		}
		return state(0, null);
	}

	private static JsonObject sendCode(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		String mobile = s(r, "mobile");
		int type = i(r, "type");
		if (m == null || !isMobile(mobile)) {
			return state(1, "手机号不正确");
		}
		// Type 1001 binds a new mobile, so it must be unused; every other type must go to the
		// member's bound mobile.
		if (type == 1001 ? mobileUsed(mobile) : !mobile.equals(s(m, "mobile"))) {
			return state(type == 1001 ? 2 : 1, type == 1001 ? "手机号已被使用" : "不是绑定的手机号");
		}
		newCode(mobile, String.valueOf(type));
		return state(0, null);
	}

	private static JsonObject checkCode(JsonObject r) {
		// Answers codeState as the state: 0 right, 1 wrong, 2 expired; the code is not removed
		// here, so the later call can still use it.
		int code = codeState(s(r, "mobile"), String.valueOf(i(r, "type")), s(r, "code"));
		return state(code, code == 0 ? null : code == 1 ? "验证码错误" : "验证码已过期");
	}

	private static JsonObject bindMobile(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		String mobile = s(r, "mobile");
		if (m == null || mobile == null) {
			return state(1, "参数错误");
		}
		if (mobileUsed(mobile)) {
			return state(4, "手机号已被绑定");
		}
		// The code must be the one sent with type 1001 to this same mobile.
		int code = codeState(mobile, "1001", s(r, "code"));
		if (code != 0) {
			return state(code == 2 ? 2 : 3, code == 2 ? "验证码已过期" : "验证码错误");
		}
		codes.remove(mobile + "/1001");
		m.addProperty("mobile", mobile);
		return state(0, null);
	}

	private static JsonObject payPassword(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		if (m == null || empty(s(r, "payPassword")) || !s(r, "mobile").equals(s(m, "mobile"))) {
			return state(2, "输入有误");
		}
		// Codes for the pay password use purpose "1000" on the member's bound mobile.
		int code = codeState(s(m, "mobile"), "1000", s(r, "code"));
		if (code != 0) {
			return state(code == 2 ? 4 : 3, code == 2 ? "验证码已过期" : "验证码错误");
		}
		codes.remove(s(m, "mobile") + "/1000");
		m.addProperty("payPassword", s(r, "payPassword"));
		return state(0, null);
	}

	private static JsonObject emailVerification(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		String email = s(r, "email");
		// Another member's address, in any letter case, is refused.
		if (m == null || email == null || !email.matches("^([\\w+-])+(\\.[\\w+-]+)*@([\\w-])+((\\.[\\w-]+)+)$")) {
			return state(1, "邮箱格式错误");
		}
		for (JsonObject other : members) {
			if (other != m && email.equalsIgnoreCase(s(other, "email"))) {
				return state(2, "邮箱已被使用");
			}
		}
		m.addProperty("email", email);
		// A new address is unverified until verifyEmail sees its code.
		m.addProperty("isValidateEmail", 0);
		newCode(email, "email");
		// The verification link, with the member id and the code, is printed to standard output,
		// where it stands for the sent mail.
		System.out.println("[outbox] " + email + ": http://www.shop.example/EmailVerify.aspx?uid=" + i(m, "userId")
				+ "&code=" + s(codes.get(email + "/email"), "code"));
		return state(0, null);
	}

	/** The link of the verification mail. */
	static String verifyEmail(Map<String, String> q) {
		JsonObject m = byId(parseLong(q.get("uid")));
		// The ten-minute rule of codeState applies to the link as well.
		if (m == null || s(m, "email") == null || codeState(s(m, "email"), "email", q.get("code")) != 0) {
			return "<html><body>链接无效或已过期</body></html>";
		}
		m.addProperty("isValidateEmail", 1);
		return "<html><body>邮箱验证成功</body></html>";
	}

	/**
	 * Keeps the app's feedback text; it is not a product review (see addReview).
	 */
	private static JsonObject review(JsonObject r) {
		if (empty(s(r, "content"))) {
			return state(-701, "请输入反馈内容");
		}
		feedback.add(obj("memberNo", s(r, "memberNo"), "type", s(r, "type"), "content", s(r, "content"), "time", now()));
		return state(-700, null);
	}

	// ------------------------------------------------------------------ addresses

	private static List<JsonObject> addresses(JsonObject m) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : objs(list(m, "addresses"))) {
			if (i(a, "isDefault") != 0) {
				list.add(0, a);
			} else {
				list.add(a);
			}
		}
		return list;
	}

	/**
	 * Searches every member's addresses; callers that need ownership compare memberId themselves.
	 */
	private static JsonObject addressById(int id) {
		for (JsonObject m : members) {
			for (JsonObject a : objs(list(m, "addresses"))) {
				if (i(a, "shippingAddressId") == id) {
					return a;
				}
			}
		}
		return null;
	}

	private static JsonObject addressList(JsonObject r) {
		JsonObject m = member(s(r, "memberNo"));
		if (m == null || !same(s(r, "password"), s(m, "password"))) {
			return state(3, "密码已更改");
		}
		return obj("state", 0, "shippingAddressList", array(addresses(m)));
	}

	private static JsonObject setDefaultAddress(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		if (m == null || addressById(i(r, "shippingAddressId")) == null) {
			return state(1, "地址不存在");
		}
		for (JsonObject a : objs(list(m, "addresses"))) {
			// Makes the chosen address the only default among this member's addresses.
			a.addProperty("isDefault", i(a, "shippingAddressId") == i(r, "shippingAddressId") ? 1 : 0);
		}
		return state(0, null);
	}

	private static JsonObject childAreas(String parentId) {
		JsonArray list = new JsonArray();
		for (JsonObject area : areas.values()) {
			// parentId is compared as text, so "0" lists the top-level areas.
			if (String.valueOf(i(area, "parentId")).equals(parentId)) {
				list.add(obj("shippingAreaId", i(area, "id"), "shippingAreaName", s(area, "name")));
			}
		}
		return obj("state", 0, "shippingAreaList", list);
	}

	/** Address.add (member given) or Address.edit (address given); answers the success code on success. */
	private static JsonObject saveAddress(JsonObject m, JsonObject a, JsonObject r, int saved) {
		JsonObject province = areas.get(i(r, "provinceId")), city = areas.get(i(r, "cityId")), area = areas.get(i(r, "areaId"));
		// Province, city and district must all be known areas, and a receiver, a detail address
		// and a mobile or phone are needed.
		if ((m == null && a == null) || province == null || city == null || area == null || empty(s(r, "inceptMan"))
				|| empty(s(r, "detailAddress")) || (empty(s(r, "mobile")) && empty(s(r, "phone")))) {
			return state(-501, "地址信息不完整");
		}
		if (a == null) {
			// A member's first address becomes the default.
			a = obj("shippingAddressId", next(), "memberId", i(m, "userId"), "isDefault", list(m, "addresses").size() == 0 ? 1 : 0);
			list(m, "addresses").add(a);
		}
		for (String key : new String[] { "provinceId", "cityId", "areaId", "phone", "mobile", "zipcode", "inceptMan", "detailAddress" }) {
			// Every key is written: one missing from the request is stored as JSON null, so an
			// edit clears fields it does not send.
			a.add(key, r.has(key) ? r.get(key) : null);
		}
		a.addProperty("provinceName", s(province, "name"));
		a.addProperty("cityName", s(city, "name"));
		a.addProperty("areaName", s(area, "name"));
		return state(saved, null);
	}

	private static JsonObject deleteAddress(String id) {
		JsonObject a = addressById((int) parseLong(id));
		if (a == null) {
			return state(-505, "地址不存在");
		}
		JsonObject m = byId(l(a, "memberId"));
		list(m, "addresses").remove(a);
		// Deleting the default address makes the first remaining one the default.
		if (i(a, "isDefault") != 0 && list(m, "addresses").size() > 0) {
			list(m, "addresses").get(0).getAsJsonObject().addProperty("isDefault", 1);
		}
		return state(-504, null);
	}

	// ------------------------------------------------------------------ wallet: coupons, records, transfer

	private static void giveCoupon(JsonObject m, int templateId, String reason) {
		// A template id matching several templates gives one coupon for each.
		for (JsonObject t : objs(data.getAsJsonArray("coupons"))) {
			if (i(t, "id") == templateId) {
				int id = next();
				list(m, "coupons").add(obj("couponId", id, "couponCode", "C" + String.format("%08d", id), "addtime", now(),
						"status", 0, "sendreason", reason, "uid", i(m, "userId"), "isused", false,
						"couponName", s(t, "couponName"), "couponValue", d(t, "couponValue"), "begintime", now(),
						"endtime", date(System.currentTimeMillis() + l(t, "days") * DAY, TIME), "minMoney", d(t, "minMoney"),
						"remark", s(t, "remark")));
			}
		}
	}

	private static boolean couponActive(JsonObject c) {
		// Active means not used and not past its end time; expired coupons are those neither used
		// nor active.
		return !b(c, "isused") && millis(s(c, "endtime")) > System.currentTimeMillis();
	}

	private static JsonObject coupons(JsonObject r) {
		JsonObject m = member(s(r, "memberno"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		String flag = s(r, "flag");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : objs(list(m, "coupons"))) {
			boolean used = b(c, "isused"), active = couponActive(c);
			// flag "used" lists used coupons, "active" usable ones, and any other value expired
			// ones.
			if ("used".equals(flag) ? used : "active".equals(flag) ? active : !used && !active) {
				list.add(c);
			}
		}
		return obj("state", 0, "couponsList", page(list, i(r, "pageNo"), i(r, "pageSize")),
				"totalPage", pages(list.size(), i(r, "pageSize")), "totalCount", list.size());
	}

	private static JsonObject records(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject record : objs(list(m, "records"))) {
			// tranType 0 and status -1 mean "any"; the rows come newest first.
			if ((i(r, "tranType") == 0 || i(record, "tranType") == i(r, "tranType"))
					&& (i(r, "status") == -1 || i(record, "status") == i(r, "status"))) {
				list.add(0, record);
			}
		}
		return obj("state", 0, "pageCount", pages(list.size(), i(r, "pageSize")), "arrayList", page(list, i(r, "pageNo"), i(r, "pageSize")));
	}

	/** Huibi to another member; the sender also pays the transfer fee in huibi. */
	private static JsonObject transfer(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		JsonObject receiver = s(r, "receiverMember") == null ? null : byNameOrMobile(s(r, "receiverMember"));
		// fee = amount times transferFee: sending 100 at 0.01 costs 101 huibi in all, 100 to the
		// receiver.
		double amount = d(r, "money"), fee = money(amount * d(data, "transferFee"));
		if (m == null) {
			return state(9999, "会员不存在");
		}
		if (s(m, "payPassword") == null) {
			return state(2, "未设置支付密码");
		}
		if (!same(s(r, "paypassword"), s(m, "payPassword"))) {
			return state(1, "支付密码错误");
		}
		// Sending to oneself, to an unknown member or a non-positive amount is refused.
		if (receiver == null || receiver == m || amount <= 0) {
			return state(3, "收款人不存在");
		}
		if (amount + fee > d(m, "huibi")) {
			return state(4, "余额不足");
		}
		// Three records: the amount and the fee out of the sender, the amount into the receiver.
		move(m, "huibi", -amount, 24, "转账给" + s(receiver, "userName") + (empty(s(r, "desc")) ? "" : "：" + s(r, "desc")));
		move(m, "huibi", -fee, 22, "转账手续费");
		move(receiver, "huibi", amount, 23, s(m, "userName") + "转入");
		return state(0, null);
	}

	// ------------------------------------------------------------------ prizes

	static boolean award(String userName) {
		// Back office: gives the member the first prize in the data, expiring validDays from now.
		JsonObject m = member(userName);
		if (m == null) {
			return false;
		}
		JsonObject prize = data.getAsJsonArray("prizes").get(0).getAsJsonObject();
		list(m, "winnings").add(obj("drawWinnerId", next(), "prizeName", s(prize, "prizeName"), "drawTime", now(),
				"isReward", 0, "expirationDate", date(System.currentTimeMillis() + l(prize, "validDays") * DAY, TIME),
				"prizeImageUrl", s(prize, "prizeImageUrl"), "freight", d(prize, "freight")));
		return true;
	}

	private static JsonObject winning(JsonObject m, int winnerId) {
		for (JsonObject w : objs(list(m, "winnings"))) {
			if (i(w, "drawWinnerId") == winnerId) {
				return w;
			}
		}
		return null;
	}

	/** type 0 all, 1 to claim, 2 claimed, 3 expired. */
	private static JsonObject winnings(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject w : objs(list(m, "winnings"))) {
			boolean claimed = i(w, "isReward") == 1, expired = !claimed && millis(s(w, "expirationDate")) < System.currentTimeMillis();
			// A claimed prize is type 2 whatever its date; an unclaimed one past its expiry is 3,
			// else 1.
			int type = claimed ? 2 : expired ? 3 : 1;
			if (i(r, "type") == 0 || i(r, "type") == type) {
				list.add(0, w);
			}
		}
		return obj("state", 0, "recordList", page(list, i(r, "page"), i(r, "pageSize")), "totalPage", pages(list.size(), i(r, "pageSize")));
	}

	private static JsonObject winningInit(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		JsonObject w = m == null ? null : winning(m, i(r, "winnerId"));
		if (w == null || i(w, "isReward") == 1) {
			return state(1, "奖品不存在或已兑换");
		}
		List<JsonObject> addresses = addresses(m);
		JsonArray ships = new JsonArray();
		// The shipping types with no area, each priced at the prize's freight instead of its own
		// price.
		for (JsonObject type : objs(shipTypes(0, 0))) {
			type.addProperty("price", d(w, "freight"));
			ships.add(type);
		}
		return obj("state", 0, "winning", w, "shipTypes", ships, "address", addresses.isEmpty() ? null : addresses.get(0));
	}

	/** Makes the prize's freight order; paid from the balance when a pay password is given. */
	private static JsonObject winningExchange(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		JsonObject w = m == null ? null : winning(m, i(r, "winnerId"));
		JsonObject address = addressById(i(r, "addressId"));
		// Shipping is looked up with no area and amount 0, so an area's noDelivery does not apply
		// to prizes.
		JsonObject ship = shipType(i(r, "shippingId"), 0, 0);
		if (w == null || i(w, "isReward") == 1 || millis(s(w, "expirationDate")) < System.currentTimeMillis()) {
			return state(1, "奖品不存在、已兑换或已过期");
		}
		if (address == null || i(address, "memberId") != i(m, "userId") || ship == null) {
			return state(1, "请选择收货地址和配送方式");
		}
		double freight = d(w, "freight");
		// Sending a pay password means paying the freight from the cash balance now; without one
		// the order waits with the freight to pay.
		boolean payNow = !empty(s(r, "payPassword"));
		if (payNow && !same(s(r, "payPassword"), s(m, "payPassword"))) {
			return state(1, "支付密码错误");
		}
		if (payNow && d(m, "cash") < freight) {
			return state(1, "余额不足");
		}
		String orderNo = date(System.currentTimeMillis(), "yyyyMMdd") + String.format("%04d", next());
		if (payNow && freight > 0) {
			move(m, "cash", -freight, 1, "奖品运费，订单" + orderNo);
		}
		double need = payNow ? 0 : freight;
		JsonArray lines = new JsonArray();
		lines.add(obj("productId", 0, "productNo", "", "productName", s(w, "prizeName"), "GoodsName", "奖品", "productNum", 1,
				"productImg", s(w, "prizeImageUrl"), "productPrice", 0, "itemPrice", "0.00", "goodsId", 0));
		// Status 2 when nothing is left to pay (paid now or no freight), else 0; advancePayment is
		// what the balance paid.
		orders.add(obj("orderNum", orderNo, "memberId", i(m, "userId"), "orderStatusId", need > 0 ? 0 : 2, "orderDate", now(),
				"productPrice", 0, "shippingPrice", freight, "totalPrice", freight, "huibi", 0, "advancePayment", freight - need,
				"lessMoney", 0, "needPayMoney", need, "giveHbActual", 0, "shippingUser", s(address, "inceptMan"),
				"shippingAddress", s(address, "detailAddress"), "zipcode", s(address, "zipcode"), "shippingMobile", s(address, "mobile"),
				"shippingType", s(ship, "name"), "payType", "在线支付", "payTypeId", 1, "log", new JsonArray(),
				"productList", lines, "couponId", 0));
		// The prize is marked claimed once the order exists, so a second exchange is refused.
		w.addProperty("isReward", 1);
		w.addProperty("rewardTime", now());
		return obj("state", 0, "orderNo", orderNo, "orderPrice", need);
	}

	// ------------------------------------------------------------------ recommendation, commission, wealth bags, sign-in

	private static List<JsonObject> recommended(JsonObject m) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject other : members) {
			if (l(other, "recommendedID") == l(m, "userId")) {
				list.add(other);
			}
		}
		return list;
	}

	/** MyRecommend rows: each recommended member with the huibi commission earned from them (the app shows it as 惠币). */
	private static List<JsonObject> recommendRows(JsonObject m) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject other : recommended(m)) {
			double amount = 0;
			for (JsonObject row : objs(list(m, "brokerages"))) {
				amount += l(row, "memberId") == l(other, "userId") ? d(row, "rebateAmtHuiBi") : 0;
			}
			rows.add(0, obj("name", s(other, "userName"), "createDate", s(other, "createDate"), "amount", money(amount)));
		}
		return rows;
	}

	private static JsonObject recommends(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		List<JsonObject> rows = recommendRows(m);
		return obj("state", 0, "rMembers", page(rows, i(r, "pageNo"), i(r, "pageSize")), "totalCount", rows.size(),
				"totalPage", pages(rows.size(), i(r, "pageSize")));
	}

	private static JsonObject brokerage(JsonObject r) {
		JsonObject m = byId(l(r, "userId"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		settleWealthBags(m);
		String month = date(System.currentTimeMillis(), "yyyy-MM"), today = date(System.currentTimeMillis(), "yyyy-MM-dd");
		String begin = s(r, "beginDate"), end = s(r, "endDate");
		double totalCash = 0, totalHuibi = 0, monthCash = 0, monthHuibi = 0, bagSum = 0, bagToday = 0;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : objs(list(m, "brokerages"))) {
			// createDate is compared as text with the current month and with beginDate and
			// endDate, so these must share its form.
			boolean thisMonth = s(row, "createDate").startsWith(month);
			totalCash += d(row, "rebateAmtCash");
			totalHuibi += d(row, "rebateAmtHuiBi");
			monthCash += thisMonth ? d(row, "rebateAmtCash") : 0;
			monthHuibi += thisMonth ? d(row, "rebateAmtHuiBi") : 0;
			// the rows listed are those from beginDate up to (not including) endDate, when given
			if ((empty(begin) || s(row, "createDate").compareTo(begin) >= 0) && (empty(end) || s(row, "createDate").compareTo(end) < 0)) {
				rows.add(0, row);
			}
		}
		List<JsonObject> earnings = new ArrayList<JsonObject>();
		for (JsonObject earning : objs(list(m, "bagEarnings"))) {
			// "amont" is the key the earnings are stored under in settleWealthBags, and it is read
			// back as such.
			bagSum += d(earning, "amont");
			bagToday += s(earning, "earningsDate").startsWith(today) ? d(earning, "amont") : 0;
			earnings.add(0, earning);
		}
		int pageNo = i(r, "pageNo"), size = i(r, "pageSize");
		return obj("state", 0, "currentHuiBi", d(m, "huibi"), "currentHuiCoin", d(m, "huibi"),
				"wealthBag", wealthBags(m, true) + wealthBags(m, false), "effectiveWealthBag", wealthBags(m, true),
				"settlementWealthBag", wealthBags(m, false), "wealthBagSum", money(bagSum), "wealthBagthis", money(bagToday),
				"wealthBagList", page(earnings, pageNo, size), "introduceCount", recommended(m).size(),
				"sumSppHuiBi", money(totalHuibi), "monthReturnCash", money(monthCash), "monthReturnHuibi", money(monthHuibi),
				"totalReturnAmt", money(totalCash), "totalReturnAmtHuiBi", money(totalHuibi),
				"pageCount", pages(Math.max(rows.size(), earnings.size()), size), "arrayList", page(rows, pageNo, size),
				"spplist", page(recommendRows(m), pageNo, size));
	}

	private static JsonObject buyWealthBags(JsonObject r) {
		JsonObject m = byId(l(r, "memberId"));
		double price = d(data.getAsJsonObject("wealthBag"), "price");
		int count = i(r, "buyCount");
		if (m == null || count <= 0) {
			return state(1, "请选择购买数量");
		}
		if (s(m, "payPassword") == null) {
			return state(1, "未设置支付密码");
		}
		if (!same(s(r, "paypassword"), s(m, "payPassword"))) {
			return state(1, "支付密码错误");
		}
		// count times price must be covered: 3 bags at 100 need 300 huibi.
		if (count * price > d(m, "huibi")) {
			return state(1, "惠币余额不足");
		}
		move(m, "huibi", -count * price, 29, "购买财富包" + count + "个");
		for (int k = 0; k < count; k++) {
			// Each bag records when it was bought and how many days have been paid.
			list(m, "bags").add(obj("buyTime", System.currentTimeMillis(), "paidDays", 0));
		}
		return state(0, null);
	}

	/** Effective bags (still earning) or settled ones. */
	private static int wealthBags(JsonObject m, boolean effective) {
		int days = i(data.getAsJsonObject("wealthBag"), "days"), count = 0;
		for (JsonObject bag : objs(list(m, "bags"))) {
			// A bag is effective while paidDays is below the term; with a 30-day term, one with 30
			// paid days counts as settled.
			count += (i(bag, "paidDays") < days) == effective ? 1 : 0;
		}
		return count;
	}

	/** Pays each bag its daily earning to the cash balance for every full day since it was bought, up to its term. */
	private static void settleWealthBags(JsonObject m) {
		JsonObject rule = data.getAsJsonObject("wealthBag");
		for (JsonObject bag : objs(list(m, "bags"))) {
			// Only whole days count, up to the term: a bag bought 3.5 days ago with a 2-day term
			// pays days 1 and 2, and none again once paidDays is 2.
			long days = Math.min((System.currentTimeMillis() - l(bag, "buyTime")) / DAY, l(rule, "days"));
			// Starting after paidDays means each day is paid once however often this runs.
			for (long day = l(bag, "paidDays") + 1; day <= days; day++) {
				String when = date(l(bag, "buyTime") + day * DAY, TIME);
				move(m, "cash", d(rule, "dailyEarning"), 30, "财富包收益");
				list(m, "bagEarnings").add(obj("earningsDate", when, "amont", d(rule, "dailyEarning"), "remark", "财富包收益"));
				bag.addProperty("paidDays", day);
			}
		}
	}

	/** Today's reward grows with the run of days signed in a row. */
	private static int signScore(int run) {
		JsonArray scores = data.getAsJsonArray("signScores");
		// The run picks the reward by index, capped at the last entry: with scores [1, 2, 3] a run
		// of 5 gives 3.
		return scores.get(Math.min(run, scores.size() - 1)).getAsInt();
	}

	/** Days signed in a row up to yesterday, and whether today is signed. */
	private static int[] signRun(JsonObject m) {
		// Counts back from yesterday while each day has a sign-in; signed today, yesterday and the
		// day before give {2, 1}, and a gap yesterday gives run 0.
		Calendar day = Calendar.getInstance();
		List<String> days = new ArrayList<String>();
		for (JsonObject sign : objs(list(m, "signs"))) {
			days.add(s(sign, "signTime").substring(0, 10));
		}
		boolean today = days.contains(date(day.getTimeInMillis(), "yyyy-MM-dd"));
		int run = 0;
		day.add(Calendar.DATE, -1);
		while (days.contains(date(day.getTimeInMillis(), "yyyy-MM-dd"))) {
			run++;
			day.add(Calendar.DATE, -1);
		}
		return new int[] { run, today ? 1 : 0 };
	}

	private static JsonObject signs(JsonObject m) {
		if (m == null) {
			return state(1, "会员不存在");
		}
		int[] run = signRun(m);
		String month = date(System.currentTimeMillis(), "yyyy-MM");
		// newest first: the app walks the list from its end to count the days signed in a row
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject sign : objs(list(m, "signs"))) {
			if (s(sign, "signTime").startsWith(month)) {
				list.add(0, sign);
			}
		}
		// signScore is today's reward, 0 once today is signed; nextScore is what the next day in a
		// row would give.
		return obj("state", 0, "arrayList", array(list), "signScore", run[1] == 1 ? 0 : signScore(run[0]),
				"nextScore", signScore(run[0] + 1));
	}

	private static JsonObject sign(JsonObject m) {
		if (m == null) {
			return state(1, "会员不存在");
		}
		int[] run = signRun(m);
		// A second sign-in on the same day is refused.
		if (run[1] == 1) {
			return state(1, "今天已签到");
		}
		list(m, "signs").add(obj("signTime", now()));
		// The reward uses the run up to yesterday, so the first day of a run gets the first score.
		move(m, "huibi", signScore(run[0]), 9, "签到赠送惠币");
		return signs(m);
	}

	/** Stands in for time passing: the member's sign-ins and wealth bags (with their earnings) move days into the past. */
	static boolean passDays(String userName, int days) {
		JsonObject m = member(userName);
		if (m == null) {
			return false;
		}
		for (JsonObject sign : objs(list(m, "signs"))) {
			// Sign-ins, earnings, bag purchase times and prizes move together, so runs, terms and
			// expiry stay consistent with one another.
			sign.addProperty("signTime", date(millis(s(sign, "signTime")) - days * DAY, TIME));
		}
		for (JsonObject earning : objs(list(m, "bagEarnings"))) {
			earning.addProperty("earningsDate", date(millis(s(earning, "earningsDate")) - days * DAY, TIME));
		}
		for (JsonObject bag : objs(list(m, "bags"))) {
			bag.addProperty("buyTime", l(bag, "buyTime") - days * DAY);
		}
		for (JsonObject w : objs(list(m, "winnings"))) {
			w.addProperty("drawTime", date(millis(s(w, "drawTime")) - days * DAY, TIME));
			w.addProperty("expirationDate", date(millis(s(w, "expirationDate")) - days * DAY, TIME));
		}
		return true;
	}

	// ------------------------------------------------------------------ lucky day (orphan screen)

	/** Back office: each bill paid in full at a merchant on the day (yyyy-MM-dd) is given back to its member once, cash and huibi. */
	static int luckyDay(String day) {
		int freed = 0;
		for (JsonObject order : O2O.orders) {
			int status = i(order, "OrderStatues");
			JsonObject m = byId(l(order, "memberId"));
			// Bills of status 3 or 4 whose OrderTime starts with the day qualify; the luckyMoney
			// mark set below keeps a bill from being refunded twice.
			if ((status == 3 || status == 4) && s(order, "OrderTime").startsWith(day) && !order.has("luckyMoney") && m != null) {
				// The refund is everything the bill was paid with in money, balance, online and
				// offline, plus its huibi, each credited only when positive.
				double money = money(d(order, "AdvanceMoney") + d(order, "OnLineMoney") + d(order, "OfflineMoney"));
				double huibi = d(order, "Huibi");
				String desc = "幸运日免单返款，订单" + s(order, "OrderNo");
				if (money > 0) {
					move(m, "cash", money, 17, desc);
				}
				if (huibi > 0) {
					move(m, "huibi", huibi, 17, desc);
				}
				order.addProperty("luckyMoney", money);
				order.addProperty("luckyHuibi", huibi);
				freed++;
			}
		}
		return freed;
	}

	/** The bills of the lucky date (its first 10 characters) that were given back. */
	private static JsonObject luckyDayFree(JsonObject r) {
		// Only the first ten characters of luckyDate are kept, so a full time still selects its
		// whole day; an absent date lists nothing.
		String day = s(r, "luckyDate") == null ? "" : s(r, "luckyDate").substring(0, Math.min(10, s(r, "luckyDate").length()));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : O2O.orders) {
			if (order.has("luckyMoney") && !day.isEmpty() && s(order, "OrderTime").startsWith(day)) {
				rows.add(obj("orderno", s(order, "OrderNo"), "money", d(order, "luckyMoney"), "huibi", d(order, "luckyHuibi")));
			}
		}
		return obj("state", 0, "pageCount", pages(rows.size(), i(r, "pageSize")),
				"arrayList", page(rows, i(r, "pageNo"), i(r, "pageSize")));
	}

	// ------------------------------------------------------------------ credit profile (orphan screens)

	private static JsonObject creditGet(JsonObject m) {
		if (m == null) {
			return state(1, "会员不存在");
		}
		return obj("state", 0, "info", m.get("credit"));
	}

	private static JsonObject creditEdit(JsonObject r) {
		JsonObject m = member(s(r, "username"));
		if (m == null || !r.has("info")) {
			return state(1, "资料不完整");
		}
		JsonObject info = r.getAsJsonObject("info");
		// Every edit sets the four review states back to 0, so the back office must review the
		// profile again.
		for (String key : new String[] { "BankCodeState", "IdentityState", "WorkUnitState", "CardScImgState" }) {
			info.addProperty(key, 0);
		}
		// an edit without a new photo keeps the stored one
		for (String key : new String[] { "IdentityScImg", "CardScImg" }) {
			// An empty photo field takes the photo already stored, if there is a stored profile.
			if (empty(s(info, key)) && m.has("credit")) {
				info.add(key, m.getAsJsonObject("credit").get(key));
			}
		}
		m.add("credit", info);
		return state(0, null);
	}

	// A member's credit account: the limit the back office grants ("creditLimit", see creditBill),
	// the monthly bills ("creditBills") and what was spent on credit since the last bill ("creditRecords").

	/** Grants a member a credit line and bills this month what was spent on it, a row each, due in 20 days. */
	static boolean creditBill(String userName, double creditLimit, double[] spent) {
		JsonObject m = member(userName);
		if (m == null) {
			return false;
		}
		m.addProperty("creditLimit", creditLimit);
		long now = System.currentTimeMillis();
		JsonArray rows = new JsonArray();
		double total = 0;
		for (double amount : spent) {
			rows.add(obj("tranNo", "C" + date(now, "yyyyMMdd") + String.format("%05d", next()), "amountReceived", 0,
					"amountSpended", money(amount), "createDate", now(), "tranDesc", "信用消费"));
			// The running total is rounded with money at each step, as the rows are.
			total = money(total + amount);
		}
		String amount = String.format("%.2f", total);
		list(m, "creditBills").add(obj("id", String.valueOf(next()), "biilMonth", date(now, "yyyy-MM"),
				"currentConsumeAmount", amount, "currentShouldAmount", amount, "currentBackAmount", "0.00", "status", 0,
				"payOffDate", date(now + 20 * DAY, TIME), "rows", rows));
		return true;
	}

	private static JsonObject creditSurvey(JsonObject m) {
		// Members without a positive limit get "no bill".
		if (m == null || d(m, "creditLimit") <= 0) {
			return state(1, "无本期账单");
		}
		double current = 0, coming = 0;
		for (JsonObject bill : objs(list(m, "creditBills"))) {
			// Assigning rather than adding means only the last bill counts as the current one.
			current = d(bill, "currentShouldAmount") - d(bill, "currentBackAmount");
		}
		for (JsonObject row : objs(list(m, "creditRecords"))) {
			coming += d(row, "amountSpended") - d(row, "amountReceived");
		}
		// available = limit - current bill - spending since: with 5000, a bill of 1200 with 200
		// paid back and 300 since, 3700 is left.
		return obj("state", 0, "totalCreditLimit", d(m, "creditLimit"), "currentBillAmt", money(current),
				"comingBillAmt", money(coming), "availableCreditLimit", money(d(m, "creditLimit") - current - coming));
	}

	/** Newest first, a page of the member's bills or credit records. */
	private static JsonObject creditPage(JsonObject r, String key) {
		JsonObject m = byId(l(r, "userid"));
		if (m == null) {
			return state(1, "会员不存在");
		}
		List<JsonObject> rows = objs(list(m, key));
		// Stored oldest first, so reversing answers newest first.
		Collections.reverse(rows);
		return obj("state", 0, "pageCount", pages(rows.size(), i(r, "pageSize")), "arrayList", page(rows, i(r, "pageNo"), i(r, "pageSize")));
	}
}

/*
 * Stands in for the shop's back end, which can't be had here: the JSON services AppServer.ashx
 * (Mall) and MerchantService.asmx (O2O) on api.shop.example, UploadHandler.ashx on
 * api.shop.example, api.shopapp.example and api.mall.example, the ad-huibi handler
 * ProductHandler.ashx on www.mall-service.example, the images its own data names and the
 * package download of the published app version. It also stands in for the SMS and mail
 * gateways: verification codes only go to an outbox (printed, and read by tests with lastCode).
 * Payment gateways are not replaced: what waits on them stays unpaid. A few static methods
 * (recharge, creditBill, ship, confirmOffline, award) stand in for the shop's back office.
 *
 * It listens on port 80 of the address the app's hosts resolve to (stubs/hosts: 127.0.0.1; another
 * hosts file given to the JVM moves it, so that two test runs can go side by side), keeps everything in
 * memory and starts from stubs/server/shop-data.json, read relative to the project folder.
 * Run it by itself with the README command; tests start it with ensureStarted().
 */
package com.hz.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {

	static final String DATA_FILE = "stubs/server/shop-data.json";
	static final Gson GSON = new Gson();
	/** Requests and back-office calls run one at a time. */
	static final Object LOCK = new Object();
	static JsonObject data;

	private static HttpServer server;
	private static final Map<String, String> outbox = new HashMap<String, String>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static final Random random = new Random();
	private static int counter;

	public static void main(String[] args) {
		ensureStarted();
		System.out.println("ShopServer: listening on port 80 (Ctrl-C stops it)");
	}

	/** Starts the server once per JVM; later calls, from any Robolectric sandbox, do nothing. */
	public static void ensureStarted() {
		if (home() != ShopServer.class) {
			viaHome("ensureStarted");
			return;
		}
		synchronized (LOCK) {
			if (server == null) {
				start();
			}
		}
	}

	/** The last verification code the SMS/mail gateway was given for a mobile or email address, or null. */
	public static String lastCode(String to) {
		if (home() != ShopServer.class) {
			return (String) viaHome("lastCode", to);
		}
		synchronized (LOCK) {
			return outbox.get(to);
		}
	}

	/** Back office: credits cash to a member's account, as a recharge; false if there is no such member. */
	public static boolean recharge(String userName, double cash) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("recharge", userName, cash);
		}
		synchronized (LOCK) {
			JsonObject m = Mall.member(userName);
			if (m != null) {
				Mall.move(m, "cash", cash, 4, "账户充值");
			}
			return m != null;
		}
	}

	/**
	 * Back office: grants a member a credit line and records this month's credit bill of the amounts spent on
	 * credit, a row each, due in 20 days; false if there is no such member.
	 */
	public static boolean creditBill(String userName, double creditLimit, double... spent) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("creditBill", userName, creditLimit, spent);
		}
		synchronized (LOCK) {
			return Mall.creditBill(userName, creditLimit, spent);
		}
	}

	/** Back office: ships a paid mall order (status 6) with an express log; false if it is not waiting for that. */
	public static boolean ship(String orderNo) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("ship", orderNo);
		}
		synchronized (LOCK) {
			return Mall.ship(orderNo);
		}
	}

	/** Back office: the merchant confirms (status 4) or refuses (status 7) a cash payment declared by OfflinePayOrder. */
	public static boolean confirmOffline(String orderNo, boolean confirmed) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("confirmOffline", orderNo, confirmed);
		}
		synchronized (LOCK) {
			return O2O.confirmOffline(orderNo, confirmed);
		}
	}

	/** Stands in for the web lottery: the member wins the data file's first prize; false if there is no such member. */
	public static boolean award(String userName) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("award", userName);
		}
		synchronized (LOCK) {
			return Mall.award(userName);
		}
	}

	/**
	 * Back office: lists copies of a product under new numbers, named name + " 1", " 2", ..., in its category
	 * and shop, without tags, ads or huibi; answers the first copy's number, null if there is no such product.
	 */
	public static String publish(String productNo, String name, int copies) {
		if (home() != ShopServer.class) {
			return (String) viaHome("publish", productNo, name, copies);
		}
		synchronized (LOCK) {
			return Mall.publish(productNo, name, copies);
		}
	}

	/**
	 * Back office: schedules count one-hour flash sales (snap-buy at 80% of the price) of a product, the first
	 * starting a day from now, each an hour after the last; false if there is no such product.
	 */
	public static boolean scheduleFlashSales(String productNo, int count) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("scheduleFlashSales", productNo, count);
		}
		synchronized (LOCK) {
			return Mall.scheduleFlashSales(productNo, count);
		}
	}

	/** Back office: files a member's review (score 0-5) of a product, as the shop's order system does; false if there is no such product. */
	public static boolean review(String productNo, String userName, int score, String content) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("review", productNo, userName, score, content);
		}
		synchronized (LOCK) {
			return Mall.addReview(productNo, userName, score, content);
		}
	}

	/** Back office: publishes a new release of the app (AppVersion answers it); answers the release it replaces, as JSON text for restoreVersion. */
	public static String publishVersion(int versionCode, String versionName, String info, boolean forceUpdate) {
		if (home() != ShopServer.class) {
			return (String) viaHome("publishVersion", versionCode, versionName, info, forceUpdate);
		}
		synchronized (LOCK) {
			JsonObject version = data.getAsJsonObject("appVersion");
			String before = version.toString();
			version.addProperty("versionCode", versionCode);
			version.addProperty("versionName", versionName);
			version.addProperty("apkUrl", s(data, "imageHost") + "/download/hzshop-" + versionName + ".apk");
			version.addProperty("info", info);
			version.addProperty("forceUpdate", forceUpdate);
			return before;
		}
	}

	/** Back office: puts back a release that publishVersion replaced. */
	public static void restoreVersion(String release) {
		if (home() != ShopServer.class) {
			viaHome("restoreVersion", release);
			return;
		}
		synchronized (LOCK) {
			data.add("appVersion", JsonParser.parseString(release));
		}
	}

	/** Back office: sets the wealth bags' price in huibi (0 pauses their sale); answers the price before. */
	public static double wealthBagPrice(double price) {
		if (home() != ShopServer.class) {
			return (Double) viaHome("wealthBagPrice", price);
		}
		synchronized (LOCK) {
			JsonObject rule = data.getAsJsonObject("wealthBag");
			double before = d(rule, "price");
			rule.addProperty("price", price);
			return before;
		}
	}

	/** Stands in for time passing: a member's sign-ins, wealth bags and prizes move days into the past; false if there is no such member. */
	public static boolean passDays(String userName, int days) {
		if (home() != ShopServer.class) {
			return (Boolean) viaHome("passDays", userName, days);
		}
		synchronized (LOCK) {
			return Mall.passDays(userName, days);
		}
	}

	/** Back office: makes a day (yyyy-MM-dd) lucky: each bill paid in full at a merchant that day is given back once and listed as a free order; answers how many. */
	public static int luckyDay(String day) {
		if (home() != ShopServer.class) {
			return (Integer) viaHome("luckyDay", day);
		}
		synchronized (LOCK) {
			return Mall.luckyDay(day);
		}
	}

	// Robolectric loads test classes again in each sandbox, this one too. The one server of the
	// JVM and its state live in the system class loader's copy; the other copies call into it.
	private static Class<?> home() {
		try {
			return Class.forName(ShopServer.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			// e.g. under exec:java, where the system class loader does not hold the test classes
			return ShopServer.class;
		}
	}

	private static Object viaHome(String name, Object... args) {
		try {
			for (Method method : home().getMethods()) {
				if (method.getName().equals(name)) {
					return method.invoke(null, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void start() {
		try {
			InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8);
			data = JsonParser.parseReader(reader).getAsJsonObject();
			reader.close();
			Mall.load();
			O2O.load();
			HttpServer s = bind();
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) {
					serve(exchange);
				}
			});
			s.start();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("ShopServer could not start", e);
		}
	}

	// The address the app's hosts resolve to (the hosts file given to the JVM), else 127.0.0.1.
	// Port 80 may be held for a while by another test run on this machine: wait for it.
	private static HttpServer bind() throws Exception {
		InetAddress address;
		try {
			address = InetAddress.getByName("api.shop.example");
		} catch (UnknownHostException e) {
			address = InetAddress.getByName("127.0.0.1");
		}
		for (int wait = 0; ; wait++) {
			try {
				return HttpServer.create(new InetSocketAddress(address, 80), 0);
			} catch (BindException e) {
				if (wait == 180) {
					throw e;
				}
				if (wait == 0) {
					System.out.println("ShopServer: " + address.getHostAddress() + ":80 is in use, waiting for it");
				}
				Thread.sleep(1000);
			}
		}
	}

	private static void serve(HttpExchange exchange) {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			String type = "application/json; charset=utf-8";
			byte[] out;
			synchronized (LOCK) {
				if (path.equals("/AppServer.ashx")) {
					out = json(Mall.call(parse(body)));
				} else if (path.startsWith("/MerchantService.asmx/")) {
					out = json(O2O.call(path.substring(path.lastIndexOf('/') + 1), parse(body)));
				} else if (path.equals("/UploadHandler.ashx")) {
					type = "text/plain; charset=utf-8";
					out = upload(host, exchange.getRequestHeaders().getFirst("Content-Type"), body)
							.getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/ProductHandler.ashx")) {
					out = json(Mall.claimAd(query(exchange.getRequestURI().getRawQuery())));
				} else if (path.equals("/EmailVerify.aspx")) {
					type = "text/html; charset=utf-8";
					out = Mall.verifyEmail(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
				} else if (("http://" + host + path).equals(s(data.getAsJsonObject("appVersion"), "apkUrl"))) {
					type = "application/vnd.android.package-archive";
					out = apk(data.getAsJsonObject("appVersion"));
				} else if (files.containsKey(host + path)) {
					type = "image/png";
					out = files.get(host + path);
				} else if (path.matches("(?i).*\\.(png|jpg|jpeg|gif)$") || path.equals("/GetWeichatQrcode.aspx")) {
					type = "image/png";
					// the recommendation QR image is the member's own (mid=userId)
					out = placeholder(path.equals("/GetWeichatQrcode.aspx") ? path + "?" + exchange.getRequestURI().getRawQuery() : path);
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			exchange.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static JsonObject parse(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	private static byte[] json(JsonObject answer) {
		return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** Keeps the first file of a multipart/form-data POST (or a raw body) and answers its URL; "" when there is none. */
	private static String upload(String host, String contentType, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (boundaryAt >= 0) {
			String boundary = "--" + contentType.substring(boundaryAt + 9).replace("\"", "").trim();
			int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
			int end = text.indexOf("\r\n" + boundary, start + 4);
			if (text.indexOf(boundary) < 0 || start < 0 || end < 0) {
				return "";
			}
			text = text.substring(start + 4, end);
		}
		if (text.isEmpty()) {
			return "";
		}
		String path = "/upload/" + next() + ".png";
		files.put(host + path, text.getBytes(StandardCharsets.ISO_8859_1));
		return "http://" + host + path;
	}

	/** The package of the published release: a zip that holds its version. */
	private static byte[] apk(JsonObject version) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write((s(version, "packageName") + " " + s(version, "versionName") + " (" + i(version, "versionCode") + ")\n"
				+ s(version, "info") + "\n").getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	/** A plain 48x48 image whose colour follows the path, so different images look different. */
	private static byte[] placeholder(String path) throws Exception {
		byte[] png = files.get(path);
		if (png == null) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
			for (int x = 0; x < 48; x++) {
				for (int y = 0; y < 48; y++) {
					image.setRGB(x, y, colour.getRGB());
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bytes);
			png = bytes.toByteArray();
			files.put(path, png);
		}
		return png;
	}

	// ------------------------------------------------------------------ shared helpers

	/** The SMS/mail gateway: a new 6-digit code for a mobile or email address, printed and kept in the outbox. */
	static String sendCode(String to, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		outbox.put(to, code);
		System.out.println("[outbox] " + to + ": " + purpose + "验证码 " + code);
		return code;
	}

	/** A number that is new in this run. */
	static int next() {
		return ++counter;
	}

	static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < keysAndValues.length; k += 2) {
			Object value = keysAndValues[k + 1];
			o.add((String) keysAndValues[k], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
		}
		return o;
	}

	static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys) {
			if (from.has(key)) {
				o.add(key, from.get(key).deepCopy());
			}
		}
		return o;
	}

	static JsonObject state(int state, String errorMsg) {
		return obj("state", state, "errorMsg", errorMsg);
	}

	static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	static int i(JsonObject o, String key) {
		return (int) d(o, key);
	}

	static long l(JsonObject o, String key) {
		return (long) d(o, key);
	}

	static double d(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
	}

	static boolean b(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
	}

	static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The array under key, made empty first if absent. */
	static JsonArray list(JsonObject o, String key) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	static List<JsonObject> objs(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static JsonArray array(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list) {
			array.add(o);
		}
		return array;
	}

	/** Page pageNo (from 1) of size items; empty past the end. */
	static JsonArray page(List<JsonObject> list, int pageNo, int size) {
		size = Math.max(size, 1);
		int from = Math.max(pageNo - 1, 0) * size;
		return array(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	static int pages(int count, int size) {
		size = Math.max(size, 1);
		return (count + size - 1) / size;
	}

	static String date(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	static String now() {
		return date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 strings are compared without regard to case. */
	static boolean same(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}
}

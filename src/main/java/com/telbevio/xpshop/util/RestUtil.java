/*
 * Sends HTTP requests to one endpoint URL, the default or one given to the constructor, and turns
 * response bodies into strings, bytes or Gson-parsed objects. Parameter calls collect pairs with
 * addParam, and request sends them through Apache HttpClient as a GET query string or a POST form
 * body. parse then reads the body and convertToObject maps it. JSON-body calls go through
 * requestJSON over HttpURLConnection instead and ignore the collected parameters. Most public
 * methods log failures and return null on errors, on non-200 status or on an empty body.
 */
package com.telbevio.xpshop.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Web服务通讯工具类
 */
public class RestUtil {

	public static String RESQUEST_GET = "GET";
	public static String RESQUEST_POST = "POST";
	public static String UserKey = "";

	/**
	 * Endpoint for every request; the String constructor replaces it.
	 */
	private String rquestUrl = "http://api.shop.example/AppServer.ashx";

	/**
	 * Pairs stay after a request and are removed only by clearParams, so reusing an instance
	 * resends earlier parameters.
	 */
	private ArrayList<NameValuePair> mParams;

	private HttpEntity entity = null;
	private HttpResponse response = null;
	private HttpClient client = null;

	public RestUtil() {
		mParams = new ArrayList<NameValuePair>();
	}

	public RestUtil(String URL) {
		this.rquestUrl = URL;
		mParams = new ArrayList<NameValuePair>();
	}

	public RestUtil addParam(String key, Object value) {

		String valueStr;
		// Null becomes an empty string because request passes each value to URLEncoder.encode.
		// Duplicate keys are all kept, and the method returns this so calls can be chained.
		if (value == null) {
			valueStr = "";
		} else {
			valueStr = value.toString();
		}

		BasicNameValuePair p = new BasicNameValuePair(key, valueStr);
		mParams.add(p);

		p.toString();
		p.toString();

		return this;
	}

	public void clearParams() {
		if (mParams != null) {
			mParams.clear();
		}
	}

	public <T> T post(Class<T> clazz) {
		return fetch(RESQUEST_POST, clazz);
	}

	/**
	 * Serializes obj with Gson and posts it as a JSON body; mParams is not sent.
	 */
	public <T> T post(Object obj, Class<T> responseType) {
		if (obj == null) {
			return null;
		}
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		return postJSON(json, responseType);

	}

	/**
	 * A TypeToken allows generic result types such as lists, which a Class cannot describe.
	 */
	public <T> T post(TypeToken typeToken) {
		return fetch(RESQUEST_POST, typeToken);
	}

	/**
	 * 通过http的get请求获取服务器端数据
	 */
	public <T> T getJSON(Object obj, Class<T> responseType) {
		if (obj == null) {
			return null;
		}
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		return getJSON(json, responseType);
	}

	/**
	 * 通过http的 get请求传递 json数据
	 */
	public <T> T getJSON(String json, Class<T> responseType) {
		T obj = null;
		if (json != null) {
			try {
				// requestJSON writes the json only for POST; for GET it is just logged, so the
				// request goes to the bare URL.
				String result = requestJSON(json, RESQUEST_GET);
				obj = convertToObject(result, responseType);
			} catch (Exception e) {
				DebugLog.d("postJSON", "请求 异常");
			}
		}
		return obj;
	}

	/**
	 * 通过http的post请求第一个参数传递一个json字符串
	 */
	public <T> T postJSON(Object obj, Class<T> responseType) {
		if (obj == null) {
			return null;
		}
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		return postJSON(json, responseType);
	}

	/**
	 * 通过http的post请求传递 json数据
	 */
	public <T> T postJSON(String json, Class<T> responseType) {
		// Null comes back if json is null, the request fails, the status is not 200, the body is
		// empty or Gson throws.
		T obj = null;
		if (json != null) {
			try {
				String result = requestJSON(json, RESQUEST_POST);
				obj = convertToObject(result, responseType);
			} catch (Exception e) {
				DebugLog.d("postJSON", "请求 异常");
			}
		}
		return obj;
	}

	/**
	 * 通过http的post请求传递 json数据
	 */
	public String postJSON(String json) {
		String result = null;
		if (json != null) {
			try {
				result = requestJSON(json, RESQUEST_POST);
			} catch (Exception e) {
				DebugLog.d("postJSON", "请求 异常");
			}
		}
		return result;
	}

	public <T> T get(Class<T> clazz) {
		return fetch(RESQUEST_GET, clazz);
	}

	/**
	 * Unlike get, exceptions from the request or from Gson reach the caller.
	 */
	public <T> T get1(Class<T> clazz) throws ClientProtocolException,
			IOException {
		HttpEntity entity = request(RESQUEST_GET);
		String result = parse(entity);
		return convertToObject(result, clazz);
	}

	public <T> T get(Object obj, Class<T> responseType) {
		if (obj == null) {
			return null;
		}
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		return getJSON(json, responseType);
	}

	public <T> T get(TypeToken typeToken) {
		return fetch(RESQUEST_GET, typeToken);
	}

	/**
	 * Runs request, parse and convertToObject in sequence; the last catch also covers Gson parse
	 * errors, and every failure yields null.
	 */
	private <T> T fetch(String resquestMethod, Class<T> clazz) {
		try {
			HttpEntity entity = request(resquestMethod);
			String result = parse(entity);
			return convertToObject(result, clazz);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		} catch (Exception e) {
			DebugLog.d("response", "Exception 异常");
		}
		return null;
	}

	private <T> T fetch(String resquestMethod, TypeToken typeToken) {
		try {
			HttpEntity entity = request(resquestMethod);
			String result = parse(entity);
			return convertToObject(result, typeToken);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		} catch (Exception e) {
			DebugLog.d("response", "Exception 异常");
		}
		return null;
	}

	/**
	 * Only the two I/O exception types are caught here; any other exception reaches the caller.
	 */
	public String postResponse() {
		try {
			HttpEntity entity = request(RESQUEST_POST);
			String result = parse(entity);
			DebugLog.d("response", result);
			return result;
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	public String getResponse() {
		try {
			HttpEntity entity = request(RESQUEST_GET);
			return parse(entity);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	/**
	 * Sends a POST with mParams as the form body and returns the raw text.
	 */
	public String getResponse2() {
		try {
			HttpEntity entity = request(RESQUEST_POST);
			return parse(entity);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;

	}

	/**
	 * 返回服务器解析的json对象
	 */
	public <T> T convertToObject(String result, Class<T> clazz) {
		DebugLog.d("response", result);
		// Null or empty text gives null without calling Gson; a malformed body makes Gson throw to
		// the caller.
		if (result != null && result.length() > 0) {
			Gson gson = new Gson();
			return gson.fromJson(result, clazz);
		} else {
			DebugLog.d("response", "服务器无响应内容");
			return null;
		}
	}

	/**
	 * 返回服务器解析的json对象
	 */
	public <T> T convertToObject(String result, TypeToken typeToken) {
		DebugLog.d("response", result);
		if (result != null && result.length() > 0) {
			Gson gson = new Gson();
			return gson.fromJson(result, typeToken.getType());
		} else {
			DebugLog.d("response", "服务器无响应内容");
			return null;
		}
	}

	/**
	 * Lines are joined with no separator, so "{\n\"a\":1\n}" becomes "{\"a\":1}"; the reader uses
	 * the platform default charset, and a null entity (non-200 status) yields null.
	 */
	private String parse(HttpEntity entity) {
		if (entity == null) {
			return null;
		}
		InputStreamReader is = null;
		StringBuffer sb = new StringBuffer();
		try {
			is = new InputStreamReader(entity.getContent());
			BufferedReader br = new BufferedReader(is);
			String temp;

			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
			return sb.toString();
		} catch (IllegalStateException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public byte[] convertToImageByte(Context ctx) {
		byte[] data = null;
		try {
			HttpEntity entity = request(RESQUEST_GET);
			if (entity != null) {
				InputStream is = entity.getContent();
				try {
					ByteArrayOutputStream bout = new ByteArrayOutputStream();

					// Copies the body in 2048-byte chunks into memory; a non-200 status or any
					// exception gives null.
					byte[] bs = new byte[2048];
					int length = 0;
					while ((length = is.read(bs)) != -1) {
						bout.write(bs, 0, length);
					}

					bout.close();
					data = bout.toByteArray();
					return data;
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 使用HttpURLConnection 请求 服务器
	 * 
	 * @param json
	 * @param resquestMethod
	 *            GET POST
	 */
	private String requestJSON(String json, String resquestMethod) {
		HttpURLConnection conn = null;
		InputStreamReader is = null;
		StringBuffer sb = null;
		try {
			URL url = null;
			try {
				url = new URL(rquestUrl);
			} catch (Exception e) {
				DebugLog.e("response", "网络请求异常");
				return null;
			}

			conn = (HttpURLConnection) url.openConnection();
			// Only a 3000 ms connect timeout is set; reads use the connection default.
			conn.setConnectTimeout(3000);

			Log.d("request", json);
			if (resquestMethod.equals(RESQUEST_POST)) {
				// 设置请求参数
				conn.setDoInput(true);
				conn.setDoOutput(true);

				// 设置post方式
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Charset", "utf-8");

				// 写入请求信息
				DataOutputStream out = new DataOutputStream(conn
						.getOutputStream());
				// The JSON is sent as UTF-8 bytes, matching the Charset header.
				byte[] content = json.getBytes("utf-8");
				out.write(content);
				out.flush();
				out.close();
			} else if (resquestMethod.equals(RESQUEST_GET)) {
				conn.setRequestMethod("GET");
			}

			// 连接:
			conn.connect();
			// 2.得到服务器响应的返回码:
			int response = conn.getResponseCode();
			Log.i("HttpUtil", response + "---响应码");
			// A non-200 code returns before reading the body; the finally block still closes the
			// reader and disconnects.
			if (response != HttpURLConnection.HTTP_OK) {
				DebugLog.d("response", "服务器响应：" + response + "错误");

				return null;
			}

			is = new InputStreamReader(conn.getInputStream());

			BufferedReader br = new BufferedReader(is);
			sb = new StringBuffer();
			String temp;

			while ((temp = br.readLine()) != null) {
				sb.append(temp);

			}
			return sb.toString();

		} catch (Exception e) {
			DebugLog.e("response", "网络请求异常");
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect(); // 关闭连接
			}
		}
	}

	/**
	 * 发送http请求
	 * 
	 * @param resquestMethod
	 *            GET POST
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity request(String resquestMethod)
			throws ClientProtocolException, IOException {
		// A new DefaultHttpClient is created and stored on every call, and the response and entity
		// fields are overwritten each time.
		String url = rquestUrl;
		HttpUriRequest request = null;
		// 创建HttpClient对象
		client = new DefaultHttpClient();

		StringBuffer sb = new StringBuffer();

		if (mParams != null) {
			for (NameValuePair param : mParams) {
				// Each pair is written as "&name=value" with the value URL-encoded: a=1 and b="x
				// y" give "&a=1&b=x+y".
				sb.append("&" + param.getName() + "=" + URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}

		DebugLog.i("HttpUtil", sb.toString());

		// 如果是GET请求，则请求参数在URL中
		if (resquestMethod.equals(RESQUEST_GET)) {
			if (mParams != null && sb.length() > 0) {
				// If the URL has no '?', the leading '&' becomes '?', giving "url?a=1&b=x+y"; if
				// it already has one, the text is appended as is.
				if (url.indexOf('?') < 0) {
					sb.setCharAt(0, '?');
				}
				url += sb.toString();
			}
			request = new HttpGet(url);
		} else if (resquestMethod.equals(RESQUEST_POST)) {
			HttpPost postRequest = new HttpPost(url);
			if (mParams != null && mParams.size() > 0) {
				// The form entity is built from the raw pairs, not the query text above, and it is
				// encoded as UTF-8.
				postRequest.setEntity(new UrlEncodedFormEntity(mParams, "UTF-8"));
			}
			request = postRequest;
		}
		DebugLog.i("HttpUtil", "request url=" + url);

		// 获取HttpResponse实例
		response = client.execute(request);
		int statusCode = response.getStatusLine().getStatusCode();
		DebugLog.i("response", "请求结果状态：" + statusCode);

		// 判断是否请求成功
		if (statusCode == HttpURLConnection.HTTP_OK) {
			entity = response.getEntity();
		} else {
			entity = null;
			client.getConnectionManager().shutdown();
		}
		return entity;
	}
}

/*
 * Sends requests to one fixed address over two HTTP stacks and turns the replies into Gson
 * objects. Form-style calls go through request(), which uses the Apache client to send the pairs
 * collected by addParam, as a query string for GET or a URL-encoded body for POST; parse() then
 * reads the reply body as text. JSON calls serialize an object if needed and go through
 * requestJSON(), which uses HttpURLConnection. Parameters build up in the instance across calls
 * until clearParams or initParams runs, and each request() call replaces the client, response and
 * entity fields. Most methods log failures and return null, while get1 lets I/O exceptions reach
 * the caller.
 */
package com.telbevio.xpshop.util;

import android.content.Context;
import android.text.TextUtils;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * @功能概要：进行http请求的类
 */

public class HttpUtil {

	/**
	 * request() and requestJSON() compare their method argument against these strings with equals
	 * to choose between GET and POST.
	 */
	public static String RESQUEST_GET = "GET";
	
	public static String RESQUEST_POST = "POST";

	public static String UserKey = "";

	/**
	 * Written only by request() and handed back as its return value; it stays null after a non-200
	 * reply.
	 */
	private HttpEntity entity = null;

	private HttpResponse response = null;

	/**
	 * A new DefaultHttpClient is stored here on every request() call.
	 */
	private HttpClient client = null;

	private String rquestUrl = null;
	
	/**
	 * Kept in insertion order with duplicates allowed, and sent in that order. The list survives
	 * between requests, so a reused instance resends earlier pairs unless it is cleared.
	 */
	private ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();//用于存放请求参数

	/**
	 * @param rquestUrl
	 *            请求的url
	 */
	public HttpUtil(String rquestUrl) {
		this.rquestUrl = rquestUrl;
	}
	
	/**
	 * 请求添加参数
	 * @param name
	 * 参数名
	 * @param value
	 * 参数值
	 * @return
	 * this，添加参数后，自身返回以便设置其它参数
	 */
	public HttpUtil addParam(String name, Object value){
		// A null value becomes an empty string, so addParam("q", null) sends "q=", and
		// addParam("page", 2) sends "page=2".
		String valueStr = value == null ? "" : value.toString();
		NameValuePair nvp = new BasicNameValuePair(name, valueStr);
		mParams.add(nvp);
		nvp.toString();
		nvp.toString();

		// Returning this allows chaining, e.g. new HttpUtil(u).addParam("a", 1).addParam("b",
		// 2).post(Foo.class).
		return this;
	}
	
	public void clearParams(){
		if(mParams != null){
			mParams.clear();
		}
	}

	/**
	 * 
	 * @功能概要：进行post请求
	 * 
	 */
	public <T> T post(Class<T> responseType) {
		// A non-200 status makes request() return a null entity, parse() turns that into null, and
		// convertToObject returns null. A caller therefore gets null for an error status, an empty
		// body and an exception alike.
		T object = null;
		try {
			HttpEntity entity = request(RESQUEST_POST);
			String result = parse(entity);
			object = convertToObject(result, responseType);
			return object;
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		} catch (Exception e) {
			// Gson parse failures are unchecked and land here too, so malformed JSON also yields
			// null.
			DebugLog.d("response", "Exception 异常");
		}
		return null;

	}

	/**
	 * A TypeToken can describe a generic result such as a list of beans, which a Class cannot; T
	 * is inferred at the call site without a check.
	 */
	public <T> T post(TypeToken typeToken) {
		T object = null;
		try {
			HttpEntity entity = request(RESQUEST_POST);
			String result = parse(entity);
			object = convertToObject(result, typeToken);
			return object;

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
	 * @param jsonEntity
	 * 				JSON对象
	 * @param responseType
	 * 				字节码对象
	 * @return
	 */
	public <T> T getJSON(Object jsonEntity, Class<T> responseType) {
		
		T object = null;
		
		if(jsonEntity == null){
			return null;
		}

		Gson gson = new Gson();
		String requestJson = gson.toJson(jsonEntity);
		
		
		// requestJson is a String, so Java picks the String overload here instead of calling this
		// method again.
		object = getJSON(requestJson, responseType);
		return object;
	}
	
	/**
	 * @param requestJson
	 * 				请求的JSON字符串
	 * @param responseType
	 * 				字节码对象
	 * @return
	 */
	public <T> T getJSON(String requestJson, Class<T> responseType) {
		
		T object = null;
		
		if(requestJson == null){
			return null;
		}
		
		try {
			// requestJSON writes a request body only for POST, so with GET this JSON string is
			// logged and the request goes to rquestUrl as it stands.
			String result = requestJSON(requestJson, RESQUEST_GET);
			object = convertToObject(result, responseType);
			return object;
		} catch (Exception e) {
			DebugLog.d("postJSON", "请求 异常");
		}

		return null;
	}
	

	/**
	 * @param jsonEntity
	 * @param responseType
	 * @return
	 */
	public <T> T postJSON(Object jsonEntity, Class<T> responseType) {
		T object = null;
		
		if(jsonEntity == null){
			return null;
		}

		Gson gson = new Gson();
		String requestJson = gson.toJson(jsonEntity);
		
		// Resolves to the String overload because requestJson is a String.
		object = postJSON(requestJson, responseType);// json解析
		return object;
	}
	
	/**
	 * @param jsonEntity
	 * @param typeToken
	 * @return
	 */
	public <T> T postJSON(Object jsonEntity, TypeToken typeToken) {
		
		T object = null;
		
		if(jsonEntity == null){
			return null;
		}

		Gson gson = new Gson();
		String requestJson = gson.toJson(jsonEntity);
		
		object = postJSON(requestJson, typeToken);// json解析
		
		return object;
	}
	
	/**
	 * @param requestJson
	 * @param typeToken
	 * @return
	 */
	public <T> T postJSON(String requestJson, TypeToken typeToken) {
		
		T object = null;
		
		if(requestJson == null){
			return null;
		}
		
		try {
			String result = requestJSON(requestJson, RESQUEST_POST);
			object = convertToObject(result, typeToken);
			return object;
		} catch (Exception e) {
			DebugLog.d("postJSON", "请求 异常");
		}

		return null;

	}

	/**
	 * @param requestJson
	 * @param responseType
	 * @return
	 */
	public <T> T postJSON(String requestJson, Class<T> responseType) {
		
		T object = null;
		
		if(requestJson == null){
			return null;
		}
		
		try {
			String result = requestJSON(requestJson, RESQUEST_POST);
			object = convertToObject(result, responseType);
			return object;
		} catch (Exception e) {
			DebugLog.d("postJSON", "请求 异常");
		}

		return null;

	}
	
	/**
	 * @param requestJson
	 * @return
	 */
	public String postJSON(String requestJson) {
		
		String object = null;
		
		if(requestJson == null){
			return null;
		}
		
		try {
			// Returns the raw reply text. requestJSON already turns a non-200 status or any
			// exception into null.
			object = requestJSON(requestJson, RESQUEST_POST);
			return object;
		} catch (Exception e) {
			DebugLog.d("postJSON", "请求 异常");
		}

		return null;

	}

	/**
	 * 
	 * @功能概要：get请求
	 * 
	 */
	public <T> T get(Class<T> responseType) {

		T object = null;
		try {
			HttpEntity entity = request(RESQUEST_GET);
			String result = parse(entity);

			object = convertToObject(result, responseType);

			return object;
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
	 * Unlike get, the two checked exceptions reach the caller, and Gson's unchecked parse errors
	 * do as well.
	 */
	public <T> T get1(Class<T> responseType) throws ClientProtocolException,
			IOException {

		T object = null;

		HttpEntity entity = request(RESQUEST_GET);
		String result = parse(entity);

		object = convertToObject(result, responseType);

		return object;

	}

	public <T> T get(TypeToken typeToken) {
		T object = null;
		try {
			HttpEntity entity = request(RESQUEST_GET);
			String result = parse(entity);
			object = convertToObject(result, typeToken);
			return object;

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
	 * 
	 * @功能概要：返回post请求的结果数据
	 * 
	 */
	public String postResponse() {

		try {
			// Only the two checked exceptions are caught here; a runtime exception from the Apache
			// client reaches the caller.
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
	 * 
	 * @功能概要：得到数据
	 * 
	 */
	public String getResponse2() {
		try {
			// Uses POST, and apart from not logging the text it behaves like postResponse.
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
	 * 
	 * @功能概要：把请求获得的数据转换成对象
	 * 
	 */
	public <T> T convertToObject(String result, Class<T> responseType) {

		DebugLog.d("response", result);
		T object = null;
		// Null or empty text gives null without calling Gson; otherwise a JSON mismatch throws out
		// of this method.
		if (result != null && result.length() > 0) {
			Gson gson = new Gson();
			object = gson.fromJson(result, responseType);
		} else {
			DebugLog.d("response", "服务器无响应内容");
		}
		return object;

	}

	public <T> T convertToObject(String result, TypeToken typeToken) {
		DebugLog.d("response", result);
		T object = null;
		if (result != null && result.length() > 0) {
			Gson gson = new Gson();
			// getType() keeps the full generic type, so a token for a list of Item gives Item
			// objects rather than plain maps.
			object = gson.fromJson(result, typeToken.getType());

		} else {
			DebugLog.d("response", "服务器无响应内容");

		}
		return object;
	}

	/*
	 * 
	 * @param 接收的网络数据是字节流形式的 @return 返回字符串形式
	 */
	private String parse(HttpEntity entity) {
		// A read error inside the loop yields null instead of the text read before the error.
		if (entity == null) {
			return null;
		}
		InputStreamReader in = null;
		StringBuffer strBuffer = new StringBuffer();
		try {
			in = new InputStreamReader(entity.getContent());
			BufferedReader buffer = new BufferedReader(in);
			String line = null;
			// readLine drops line breaks, so a body of "a\nb" comes back as "ab"; JSON parsing is
			// not affected.
			while ((line = buffer.readLine()) != null) {
				strBuffer.append(line);
			}

		} catch (IllegalStateException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// An empty body gives "" rather than null, which convertToObject also treats as no
		// content.
		return strBuffer.toString();
	}

	public byte[] convertToImageByte(Context context) {

		try {
			HttpEntity entity = request(RESQUEST_GET);
			if (entity != null) {
				// The body is copied in 2048-byte chunks until end of stream; a non-200 status
				// leaves entity null and the method returns null.
				InputStream in = entity.getContent();
				try {
					ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					byte[] b = new byte[2048];
					int len = 0;
					while ((len = in.read(b)) != -1) {
						arrayOutputStream.write(b, 0, len);
					}
					arrayOutputStream.close();
					return arrayOutputStream.toByteArray();
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/*
	 * 
	 * @return 返回HttpEntity
	 * 
	 * @throws ClientProtocolException
	 * 
	 * @throws IOException
	 */
	private HttpEntity request(String resquestMethod)
			throws ClientProtocolException, IOException {
		String url = rquestUrl;
		client = new DefaultHttpClient();
		HttpUriRequest request = null;
		//StringBuffer: 字符串拼接
		StringBuffer sb = new StringBuffer();
		// Each pair becomes "&name=value" with both parts UTF-8 URL-encoded, so name "k" with
		// value "a b" adds "&k=a+b".
		if(mParams != null){
			for(NameValuePair nvp : mParams){
				//拼装参数字符出，以&键=值方式
				sb.append("&" + URLEncoder.encode(nvp.getName(), HTTP.UTF_8) + "="
						+ URLEncoder.encode(nvp.getValue(), HTTP.UTF_8));
			}
		}
		DebugLog.i("HttpUtil", sb.toString());
		if (resquestMethod.equals(RESQUEST_GET)) {
			//拼装url : url+请求参数字符串
			if(mParams != null){
				String query = sb.toString();
				// The leading "&" becomes "?" only when the URL has no query yet: "base/list" with
				// a=1 and b=2 becomes "base/list?a=1&b=2", while "base/list?x=0" becomes
				// "base/list?x=0&a=1&b=2".
				if (query.length() > 0 && url.indexOf('?') < 0) {
					query = "?" + query.substring(1);
				}
				url += query;
			}
			request = new HttpGet(url);
		} else if (resquestMethod.equals(RESQUEST_POST)) {
			HttpPost post = new HttpPost(url);
			//判断请求参数是否为空
			if(mParams != null && mParams.size() > 0){
				//封装请求参数
				UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
				//post 请求设置实体内容
				post.setEntity(uefe);
			}
			request = post;
		}
		DebugLog.i("HttpUtil", "request url=" + url);
			// The field is cleared first, so a non-200 reply returns null and not the entity of an
			// earlier call on this instance.
			entity = null;
			response = client.execute(request);
			int stateCode = response.getStatusLine().getStatusCode();
			//调试输出的标签和 信息
			DebugLog.i("response", "请求结果状态：" + stateCode);
			if (stateCode == HttpStatus.SC_OK) {
				entity = response.getEntity();
			} else {
				// On an error status the connection manager is shut down here. On 200 the client
				// stays open, so the caller can still read the entity stream.
				client.getConnectionManager().shutdown();
			}
		return entity;
	}

	private String requestJSON(String requestJSON, String resquestMethod) {

		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			URL url = null;
			try {
				// A malformed rquestUrl is logged and gives null before any connection is opened.
				url = new URL(rquestUrl);
			} catch (Exception e1) {
				DebugLog.e("response", "网络请求异常");
				return null;
			}
			conn = (HttpURLConnection) url.openConnection();
			// url.openConnection()打开连接
			conn.setConnectTimeout(3000);
			// 设置超时

			Log.d("request", requestJSON);
			if (resquestMethod.equals(RESQUEST_POST)) {
				// 使用 URL 连接进行输入
				conn.setDoInput(true);
				// 使用 URL 连接进行输出
				conn.setDoOutput(true);
				// 设置请求POST方式
				conn.setRequestMethod("POST");

				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Charset", "utf-8");

				// getOutputStream starts the request, so the method, content type and charset must
				// be set before this line.
				DataOutputStream dop = new DataOutputStream(
						conn.getOutputStream());

				// An empty string sends a POST with an empty body.
				if (!TextUtils.isEmpty(requestJSON)) {
					byte[] data = requestJSON.getBytes("utf-8");
					dop.write(data);
					dop.flush();
				}
				dop.close();

			} else if (resquestMethod.equals(RESQUEST_GET)) {
				// 设置请求GET方式（默认）
				conn.setRequestMethod("GET");
			}
			// For POST the connection is already open from getOutputStream; for GET this call
			// opens it.
			conn.connect();
			int resultCode = conn.getResponseCode();
			Log.i("HttpUtil", resultCode + "---响应码");
			// Only a 200 reply is read, with line breaks dropped as in parse(); any other code is
			// logged and result stays null.
			if (resultCode == HttpURLConnection.HTTP_OK) {
				in = new InputStreamReader(conn.getInputStream());
				// 获取返回数据,将返回数据转化成字符串
				BufferedReader buffer = new BufferedReader(in);
				StringBuffer strBuffer = new StringBuffer();

				String line = null;
				while ((line = buffer.readLine()) != null) {
					strBuffer.append(line);
				}
				result = strBuffer.toString();
			} else {
				DebugLog.d("response", "服务器响应：" + resultCode + "错误");
			}

		} catch (Exception e) {
			DebugLog.e("response", "网络请求异常");
		} finally {
			// The finally block closes the reader and disconnects on every path, including
			// exceptions and non-200 replies.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}


	/**
	 * 初始化参数
	 * 
	 */
	public void initParams(){
		// Has the same effect as clearParams; call it before reusing an instance for a new request
		// so that earlier pairs are not sent again.
		this.clearParams();
	}
}

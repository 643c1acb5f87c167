/*
 * Maps a link from the shop's web hosts onto the matching screen of this app, or reports that it
 * cannot. checkUrlToActivity parses the URL and lets foreign hosts pass as handled. It reduces the
 * path to its last segment without extension, splits that on "-" and dispatches on the first
 * piece, starting an activity with the second piece or the query values as extras. A few branches
 * also finish the calling activity. Any exception while parsing or launching becomes a false
 * result.
 */
package com.telbevio.xpshop.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hz.hzshop.Activity.AddMerchantRecord;
import com.hz.hzshop.Activity.HelpContentActivity;
import com.hz.hzshop.Activity.LimitTimeProductAcitvity;
import com.hz.hzshop.Activity.ProductLookAdByHuibiActivity;
import com.hz.hzshop.Activity.ScoreProductAcitvity;
import com.hz.hzshop.Activity.TagProductAcitvity;
import com.hz.o2o.MerchantIndexActivity;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.ProducListActivity;
import com.telbevio.xpshop.user.RegisterActivity;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GohihiURLDecode
 {

	/**
 	 *@param context			用于启动相应页面的Activity
 	 *@param tagUrl     		网址
 	 *@param title     			网址标题   勿以网址为标题
 	 *@return 返回true 表示网址所代表的内容已在本程序中处理或不属于本商城站点
             返回false表示 要访问的内容不是本应用商城所该有内容   或解析出错
	 */
	public static boolean checkUrlToActivity(Activity context, String tagUrl, String title) {

		// A malformed tagUrl makes the URL constructor throw, and the final catch returns false;
		// the same catch covers a path with no "-" part, because dataStr[1] then throws an index
		// exception.
		try {
			URL url = new URL(tagUrl);
			// getHost gives an empty string for a URL without a host; such a URL skips the host
			// filter below and is dispatched by its path alone.
			String host = url.getHost().toLowerCase();
			// 非本商城站点的网址不在此处理
			if(!TextUtils.isEmpty(host) && host.indexOf("mallsite.example")==-1 && host.indexOf("devsite.example")==-1) return true;

			String path = url.getPath();
			// Only the three exact hosts listed treat an empty or "/" path as the home page and
			// close the caller; any other accepted host with such a path returns false.
			if (TextUtils.isEmpty(path) || path.equals("/")) {
				if (host.equals("www.mallsite.example") || host.equals("m.mallsite.example")||host.equals("m.devsite.example")) {
					context.finish();
					return true;
				}
	            return false;
			}

			// Lowercasing here also lowercases the ids taken from the path, so
			// "Product-PW001.aspx" yields the id "pw001".
			path = path.toLowerCase();
			// Keeps only the last segment: "/mall/productdetail-ua00040001.aspx" becomes
			// "/productdetail-ua00040001.aspx", and the replace then drops the leading slash.
			int index = path.lastIndexOf("/");
			if (index != -1) {
				path = path.substring(index);
				path = path.replace("/", "");
			}

			// Everything from the last dot on is removed; a segment without a dot is kept whole.
			index = path.lastIndexOf(".");
			if (index != -1) {
				path = path.substring(0, index);//如:Default.aspx ==default   productdetail-UA00040001.aspx==productdetail-UA00040001
			}

	        // For example, "tagproduct-6" gives ["tagproduct", "6"]. Only the first two pieces are
	        // read, so "product-a-b" passes "a" as the id.
	        String[] dataStr = path.split("-");// default  productdetail-UA00040001  MCA10001

	        String dataKey = dataStr[0].toLowerCase();// default    promo  limittime
			if (dataKey.equals("memberregister") || dataKey.equals("vshop_memberregister")) {
	            // 用户注册
				Intent intent = new Intent();
				intent.setClass(context, RegisterActivity.class);
				context.startActivity(intent);
				return true;

	        }else if (dataKey.equals("product")) {// 则是商品详情
				// String.split drops trailing empty pieces, so "product-" has no second element
				// and throws into the outer catch; the empty check only catches a case such as
				// "product--x", whose second piece is "".
				String productId = dataStr[1];//PW001
				if (TextUtils.isEmpty(productId)) {
					return false;
				}

				Intent intent = new Intent();
				intent.putExtra("productNo", productId);
				intent.setClass(context, ProducDetailActivity.class);
				context.startActivity(intent);
				return true;

			} else if (dataKey.equals("categorys")) {
				String categorysId = dataStr[1];//PW001
				if (TextUtils.isEmpty(categorysId)) {
					return false;
				}

				Intent intent = new Intent();
				intent.putExtra("typeid", categorysId);
				intent.setClass(context, ProducListActivity.class);
				context.startActivity(intent);
				return true;

			}
			else if(dataKey.equals("supplierhuibi")){
				Intent intent=new Intent();
				intent.setClass(context, ProductLookAdByHuibiActivity.class);
				context.startActivity(intent);
				return true;
			}
			else if(dataKey.toLowerCase().equals("tgadproduct")){
				// Only the value "1" opens the ad product screen; any other value returns false
				// without launching anything.
				String tagproduct=dataStr[1];
				if(TextUtils.isEmpty(tagproduct))return false;
				Intent intent=new Intent();
	            if(tagproduct.equals("1")){
					intent.setClass(context, ProductLookAdByHuibiActivity.class);
					context.startActivity(intent);
					return true;
				}
				return false;
			}
			else if(dataKey.equals("tagproduct")){
				String tagproduct=dataStr[1];
				if(TextUtils.isEmpty(tagproduct))return false;
				Intent intent=new Intent();
				// "8" opens the score product list, and "1", "2", "3" or "6" go to the tag list as
				// the integer extra TagProduct. parseInt cannot fail because only those four
				// strings reach it.
				if(tagproduct.equals("8")){
	                intent.setClass(context, ScoreProductAcitvity.class);
	            }
				else if(tagproduct.equals("1") || tagproduct.equals("2") || tagproduct.equals("3") || tagproduct.equals("6")){
					intent.putExtra("TagProduct", Integer.parseInt(tagproduct));
					intent.setClass(context, TagProductAcitvity.class);
				}
				else return false;
				context.startActivity(intent);
				return true;
			}
			else if (dataKey.equals("activity") ||  dataKey.equals("vshop_activity")) {
				Intent intent = new Intent();
				intent.setClass(context, HelpContentActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("tagUrl", tagUrl);
				context.startActivity(intent);
				return true;

			} else if (dataKey.equals("promo") ||  dataKey.equals("limittime")) {

				Intent intent = new Intent();
				intent.setClass(context, LimitTimeProductAcitvity.class);
				// The title extra is fixed here, so the caller's title is not used for this
				// screen.
				intent.putExtra("title", "限时秒杀");
				intent.putExtra("tagUrl", tagUrl);
				context.startActivity(intent);

	            return true;

			} else if (dataKey.equals("default") ||  dataKey.equals("vshop_default")) {

				// Default pages close the caller and report the link as handled.
				context.finish();

	            return true;
			}
			else if (dataKey.equals("o2o_detail")) {// 则是商户详情

	            try {
	                // Query keys stay case-sensitive because only the path was lowercased. A URL
	                // without a query gives null here, and the split then throws into the catch
	                // below, which returns false.
	                String params = url.getQuery();

	                String[] prams = params.split("&");

	                if (prams == null || prams.length == 0) {
	                    return false;
	                }
	                Map<String, String> keyValue = new HashMap<String, String>();
	                // Each pair is cut at its first "=", so "mercId=12=3" maps mercId to "12=3".
	                // Pieces without "=" are skipped, a repeated key keeps its last value, and
	                // values are not URL-decoded.
	                for (String s : prams) {
	                    if (TextUtils.isEmpty(s))
	                        continue;
	                    int i = s.indexOf("=");
	                    if (i == -1) {
	                        continue;
	                    }
	                    keyValue.put(s.substring(0, i), s.substring(i + 1, s.length()));
	                }
	                // A missing mercId still starts the merchant screen, with a null merchantid
	                // extra.
	                String merchantId = keyValue.get("mercId");

	                Intent intent = new Intent();
	                intent.setClass(context, MerchantIndexActivity.class);
	                intent.putExtra("merchantid", merchantId);
	                context.startActivity(intent);
	                context.finish();
	                return true;

	            } catch (Exception e) {
	                return false;
	            }
	        }
	        else if (dataKey.equals("o2o_orderbefore")) {// 则是订单详情

	            try {
	                String params = url.getQuery();

	                String[] prams = params.split("&");

	                if (prams == null || prams.length == 0) {
	                    return false;
	                }
	                Map<String, String> keyValue = new HashMap<String, String>();
	                for (String s : prams) {
	                    if (TextUtils.isEmpty(s))
	                        continue;
	                    int i = s.indexOf("=");
	                    if (i == -1) {
	                        continue;
	                    }
	                    keyValue.put(s.substring(0, i), s.substring(i + 1, s.length()));
	                }
	                String merchantId = keyValue.get("mercId");
	                String merchantName=keyValue.get("mercName");
	                String totalprice=keyValue.get("totalPrice");
	                String nodiscountmoney=keyValue.get("noDiscountMoney");
	                // If totalPrice or noDiscountMoney is absent, parseDouble gets null and
	                // throws, so the catch returns false and nothing starts; "12.50" becomes the
	                // double 12.5.
	                double total=Double.parseDouble(totalprice);
	                double nodiscount=Double.parseDouble(nodiscountmoney);


	                Intent intent = new Intent();
	                intent.setClass(context, AddMerchantRecord.class);
	                intent.putExtra("merchantId", merchantId);
					intent.putExtra("merchantName",merchantName);
					intent.putExtra("totalprice",total);
					intent.putExtra("nodiscountmoney",nodiscount);
	                context.startActivity(intent);
	                context.finish();
	                return true;

	            } catch (Exception e) {
	                return false;
	            }
	        }
			else {
				// When the caller is already the help screen, false is returned instead of opening
				// another help screen on top of it.
				if(context instanceof HelpContentActivity) return false;
				Intent intent = new Intent();
				intent.setClass(context, HelpContentActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("tagUrl", tagUrl);
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			return false;
		}

	}
}

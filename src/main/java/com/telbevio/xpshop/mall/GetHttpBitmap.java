/*
 * Downloads an image over HTTP and decodes it to a Bitmap in one blocking call, with ten-second
 * connect and read limits. The connection is disconnected in the finally block whenever one was
 * opened, whether or not the download succeeds.
 */
package com.telbevio.xpshop.mall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载网络图片，调用方需在后台线程中使用
 */
public class GetHttpBitmap {

	/**
	 * @return 图片，下载或解码失败时为 null
	 */
	public Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

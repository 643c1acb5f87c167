/*
 * Shares a web page link to a WeChat chat, Moments or Favorites through the WeChat Open SDK.
 * regWxApi creates and registers the IWXAPI and stores it in a static field that the share calls
 * use later, so it has to run before any share method. The three public methods differ only in the
 * scene constant they pass to share. share fills a WXMediaMessage, then on a new thread loads an
 * optional thumbnail through Universal Image Loader, JPEG-encodes it and sends the request.
 */
package com.hz.hzshop.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：把网页链接分享到微信好友、朋友圈或微信收藏。regWxApi 须先调用。
 */
public class WXShare {
	// 微信开放平台分配的应用ID
	public static final String APP_ID = "YOUR_WX_APP_ID";
	// 缩略图边长，微信要求缩略图不超过32K
	private static final int THUMB_SIZE = 150;

	/**
	 * Shared by all share calls and null until regWxApi runs; share reads it only on the
	 * background thread, when it calls sendReq.
	 */
	private static IWXAPI api;

	/**
	 * 注册到微信
	 */
	public static void regWxApi(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/**
	 * 分享给微信好友
	 */
	public static void shareToWXSession(Activity activity, String title, String summary, String targetUrl, String imageUrl, String imagePath) {
		share(title, summary, targetUrl, imageUrl, imagePath, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到朋友圈
	 */
	public static void shareToWXTimeline(Activity activity, String title, String summary, String targetUrl, String imageUrl, String imagePath) {
		share(title, summary, targetUrl, imageUrl, imagePath, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 添加到微信收藏
	 */
	public static void shareToWXFavorite(Activity activity, String title, String summary, String targetUrl, String imageUrl, String imagePath) {
		share(title, summary, targetUrl, imageUrl, imagePath, SendMessageToWX.Req.WXSceneFavorite);
	}

	private static void share(String title, String summary, String targetUrl, String imageUrl, String imagePath, final int scene) {
		WXWebpageObject webpage = new WXWebpageObject(targetUrl);
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = summary;
		// 缩略图优先取本地图片，没有时取网络图片
		final String thumbUri = !TextUtils.isEmpty(imagePath) ? "file://" + imagePath : imageUrl;
		// 网络图片要下载，所以在后台线程取缩略图后再发送
		new Thread() {
			@Override
			public void run() {
				// If both imagePath and imageUrl are empty, no image is loaded and the message
				// goes out without thumbData. A load that returns a null bitmap has the same
				// result.
				if (!TextUtils.isEmpty(thumbUri)) {
					// loadImageSync blocks, which is why it runs on this thread and not the
					// caller's. The target size of 150 by 150 keeps the encoded thumbnail small.
					Bitmap bmp = ImageLoader.getInstance().loadImageSync(thumbUri, new ImageSize(THUMB_SIZE, THUMB_SIZE));
					if (bmp != null) {
						msg.thumbData = bmpToByteArray(bmp);
					}
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Appending the current millisecond time makes each transaction string distinct,
				// for example "webpage" followed by a 13-digit number.
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				req.scene = scene;
				api.sendReq(req);
			}
		}.start();
	}

	private static byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// JPEG at quality 85 of 100 gives up some detail for a smaller byte array.
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
		return output.toByteArray();
	}
}

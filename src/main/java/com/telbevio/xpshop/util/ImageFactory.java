/*
 * Loads an image file scaled down by a power-of-two sample size, reading the file twice: first for
 * its dimensions only, then for the pixels.
 */
package com.telbevio.xpshop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class ImageFactory {

	/**
	 * 按比例缩小图片文件，使宽高都不超过给定的像素
	 * 
	 * @param imgPath 图片文件路径
	 * @param pixelW 最大宽度
	 * @param pixelH 最大高度
	 * @return 缩小后的图片，文件无法解码时为 null
	 */
	public Bitmap ratio(String imgPath, float pixelW, float pixelH) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读尺寸，不读像素
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int be = 1;
		int need = (int) Math.ceil(Math.max(w / pixelW, h / pixelH));
		if (need > 1) {
			// be becomes the smallest power of two not below need. A 4000x3000 file with an
			// 800x600 limit gives need 5, so be is 4<<1 = 8; a need of 4 gives 2<<1 = 4.
			be = Integer.highestOneBit(need - 1) << 1;
		}
		// A need above 2^30 makes the shift overflow to a negative number, which this resets to 1.
		if (be <= 0) {
			be = 1;
		}
		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(imgPath, newOpts);
	}
}

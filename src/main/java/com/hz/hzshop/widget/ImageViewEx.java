/*
 * Shows an image from a URL, falling back to a placeholder resource, and can overlay a small icon
 * in the bottom-right corner or be measured square. http and https addresses go to Universal Image
 * Loader, which shows the placeholder while loading, for an empty address and on failure. A loaded
 * bitmap is kept in mBitmap next to webImageUrl, so a repeated setImageURI call with the same
 * address reuses it instead of loading again.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.hz.hzshop.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageViewEx extends ImageView {
	private int defaultBG = R.drawable.noneimg;
	private String webImageUrl = null;
	private Bitmap mBitmap = null;
	/**
	 * Cleared by disableDef; after that, showDefaultImage only resets the scale type and no longer
	 * draws the placeholder.
	 */
	private boolean showDef = true;

	private Bitmap rightBitmap = null;
	private int rightBIco;
	/**
	 * Set by setWAndH; onMeasure then passes the width spec as the height spec too, so the view
	 * comes out square.
	 */
	private boolean widthAndHeight = false;
	/**
	 * Limits the fade-in animation to the first successful load of this view instance.
	 */
	private boolean isFirst = true;

	public ImageViewEx(Context context) {
		super(context);
		init(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void disableDef() {
		showDef = false;
		this.setImageResource(R.drawable.white);
	}

	/**
	 * Also changes the placeholder for later loads, because loadImage reads defaultBG when it
	 * builds its options.
	 */
	public void setDefaultBG(int rid) {
		defaultBG = rid;
		showDefaultImage();
	}

	private void init(Context context) {
		showDefaultImage();
	}

	public void showDefaultImage() {
		this.setScaleType(ScaleType.FIT_CENTER);
		if (showDef)
			this.setImageResource(defaultBG);
	}

	public void setImageURL(String url) {
		// Clearing the remembered address makes setImageURI miss its reuse check, so a web address
		// set through here always starts a fresh load.
		webImageUrl = "";
		if (url != null && !url.isEmpty()) {
			Uri uri = Uri.parse(url);
			setImageURI(uri);
		} else {
			showDefaultImage();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rightBitmap != null) {
			Rect rect = canvas.getClipBounds();
			// The icon is scaled into a 40 by 55 pixel box inset 5 pixels from the right and
			// bottom clip edges.
			canvas.drawBitmap(rightBitmap, null,
					new RectF(rect.right - 45, rect.bottom - 60, rect.right - 5, rect.bottom - 5), null);
		}
	}

	/**
	 * Passing 0 removes the icon; passing the id already shown skips decoding and redrawing.
	 */
	public void addResourceIco(int rid) {
		if (rid == 0 && rightBitmap != null) {
			rightBitmap = null;
			rightBIco = rid;
			invalidate();
		} else {
			if (rid != rightBIco) {
				rightBIco = rid;
				rightBitmap = BitmapFactory.decodeResource(getResources(), rid);
				invalidate();
			}
		}

	}

	@Override
	public void setImageURI(Uri uri) {
		if (uri != null) {
			String scheme = uri.getScheme();
			// The "http" and "https" schemes go through ImageLoader. Every other scheme falls back
			// to ImageView's own loading.
			if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
				if (webImageUrl != null && webImageUrl.equals(uri.toString()) && mBitmap != null) {
					setImageBitmap(mBitmap);
					showWebImage(mBitmap);
				} else {
					webImageUrl = uri.toString();
					mBitmap = null;
					loadImage(webImageUrl);
				}
			} else {
				super.setImageURI(uri);
			}
		}

	}

	private void loadImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				// Images are cached on disk but not in memory.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultBG)
						.showImageForEmptyUri(defaultBG).showImageOnFail(defaultBG).cacheInMemory(false)
						.cacheOnDisc(true).build();
				ImageLoader.getInstance().displayImage(url, this, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							if (isFirst)
								FadeInBitmapDisplayer.animate((ImageView) view, 500);
							isFirst = false;
							showWebImage(loadedImage);
						}
					}
				});
			} catch (Exception e) {
				// If displayImage throws, the placeholder is shown in place of the image.
				Log.w("ImageViewEx", "Image display failed for " + url, e);
				showDefaultImage();
			}
		}
	}

	public void setWAndH() {
		widthAndHeight = true;
	}

	private void showWebImage(Bitmap bitmap) {

		if (bitmap != null) {
			mBitmap = bitmap;
		} else {
			showDefaultImage();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (widthAndHeight) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}

package com.hz.hzshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Round image, as for a member's head portrait: the picture is clipped to the largest circle that
 * fits the view. setImageUrl loads a web picture; the picture the layout gives stays the default.
 */
public class RoundImageView extends ImageView {

	private Drawable defaultDrawable;
	private String webImageUrl = null;
	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		defaultDrawable = getDrawable();
	}

	/**
	 * Loads the picture at url. A null or empty url brings the default picture back.
	 */
	public void setImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			webImageUrl = null;
			setImageDrawable(defaultDrawable);
			return;
		}
		// The same address again keeps the picture already shown.
		if (url.equals(webImageUrl)) {
			return;
		}
		webImageUrl = url;
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawable)
					.showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).cacheInMemory(true)
					.cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(url, this, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (imageUri != null && imageUri.equals(webImageUrl)) {
						webImageUrl = null;
					}
				}
			});
		} catch (Exception e) {
			// The loader is not set up: the default picture stays.
			webImageUrl = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w > 0 && h > 0) {
			clipPath.reset();
			clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}

/*
 * An ImageView that accepts either a local or a web address: setImageURL turns a string into a
 * Uri, and setImageURI sends http and https addresses to Universal Image Loader with disk caching,
 * and anything else to the stock ImageView loader. The last web address and its decoded bitmap are
 * kept in webImageUrl and mBitmap, so asking again for the same address redraws the stored bitmap
 * instead of starting a new load. Empty addresses and null bitmaps fall back to defaultBG through
 * showDefaultImage, which disableDef switches off; the loader's own placeholder for loading and
 * failure is defaultBG as well. onMeasure works out a height that keeps the drawable's aspect
 * ratio when the scale type is FIT_XY.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hz.hzshop.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 本地和网络图片控件，网络图片缓存，加载网络图片时，遇到缓存则使用缓存内容，否则下载图片，并缓存。
 * 如遇到Bitmap不能显示的情况，检查下getScaleType()
 *
 */
public class AdImageView extends ImageView{

	/**
	 * Drawable resource shown when no image is available and also given to the loader as its
	 * placeholder; setDefaultBG replaces it.
	 */
	private  int defaultBG = R.drawable.noneimg1;
	/**
	 * Address of the last web image requested; it is cleared when that load fails, so the next
	 * request for it loads again.
	 */
	private  String webImageUrl = null;
	private  Bitmap mBitmap = null;
	private  boolean showDef = true;

	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs, defStyle);
		init(context);
	}

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 关闭显示默认图片
	 */
	public void disableDef(){
		showDef = false;
	}

	/**
	 * 更换默认图片
	 * @param rid 图片ID
	 */
	public void setDefaultBG(int rid){
		defaultBG = rid;
		showDefaultImage();
	}
	
	private void init(Context context) {
		getDrawable();
	}

	/**
	 * 显示默认图片
	 */
	public void showDefaultImage() {
		// The scale type is reset to FIT_CENTER even when showDef is false, which also stops
		// onMeasure from resizing.
		setScaleType(ScaleType.FIT_CENTER);
		if(showDef)
			setImageResource(defaultBG);
	}

	/**
	 * 加载本地或网络图片地址
	 * @param url 图片地址，本地地址或网络地址
	 */
	public void setImageURL(String url){
		// A null or empty string shows the default image instead of clearing the view.
		if(url != null && !url.isEmpty()){
			Uri uri = Uri.parse(url);
			this.setImageURI(uri);
		}else{
			showDefaultImage();
		}
	}
	
	@Override
	public void setImageURI(Uri uri) {
		if(uri != null){
			String scheme = uri.getScheme();		
			// Both branches switch to FIT_XY with adjusted bounds, which is the case onMeasure
			// resizes for.
			setAdjustViewBounds(true);
			setScaleType(ScaleType.FIT_XY);
			// The schemes "http" and "https" are loaded through the image loader. Every other scheme
			// goes to ImageView.setImageURI.
			if(scheme != null && (scheme.equals("http") || scheme.equals("https"))){
				// Same address as last time: the stored bitmap is redrawn, or the default image is
				// shown if mBitmap is still null because the load has not completed.
				if(webImageUrl != null && webImageUrl.equals(uri.toString())){
					showWebImage(mBitmap);
				}else{
					webImageUrl = uri.toString();
					// The old bitmap is dropped before loading, so a repeat request during the
					// download cannot show the previous picture.
					mBitmap = null;
					loadImage(webImageUrl);
				}
			}else{
				super.setImageURI(uri);
			}
		}
	}
	
	private void loadImage(String imageUrl){  
        if (!TextUtils.isEmpty(imageUrl)) {  
        	try{
        		DisplayImageOptions options = new DisplayImageOptions.Builder()  
                .showImageOnFail(defaultBG) // 设置图片下载失败的时候显示的图片  
                .showImageForEmptyUri(defaultBG) // 若Uri为空或是错误的时候显示的图片  
                .showImageOnLoading(defaultBG) // 设置图片加载的时候显示的图片  
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中  	
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中  
                .build(); // 创建配置过得DisplayImageOption对象  
            ImageLoader.getInstance().displayImage(imageUrl, this, options,   
                    new SimpleImageLoadingListener() {  
  
                @Override  
                public void onLoadingComplete(String imageUri, View view,  
                        Bitmap loadedImage) {
                	// Stores the bitmap in mBitmap and fades it in, which makes later requests for
                	// the same address reuse it.
                	showWebImage(loadedImage);
                }  

                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                	// Clears the remembered address only if it is still the current one, so a late
                	// failure for an older address does not erase a newer request.
                	if(imageUri != null && imageUri.equals(webImageUrl)){
                		webImageUrl = null;
                	}
                }
            });  
        	} catch(Exception e){
        		// Any exception from building the options or calling the loader logs a warning and
        		// falls back to the default image.
        		Log.w("AdImageView", "Image display failed for " + imageUrl, e);
        		showDefaultImage();
        	}
        }    
	}
	
	private void showWebImage(Bitmap bitmap){
		if(bitmap != null){
			mBitmap = bitmap;
			setImageBitmap(mBitmap);
			FadeInBitmapDisplayer.animate(this, 500);
		}else{
			showDefaultImage();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	    Drawable d = getDrawable();
	    // The height follows the width times the drawable's aspect ratio: an intrinsic 600x300
	    // drawable measured 1080 wide gives scale 1.8 and showH 540.
	    if(d != null && getScaleType() == ScaleType.FIT_XY){
		    int odlW = d.getIntrinsicWidth();  
		    int odlH = d.getIntrinsicHeight();  
		    int showW = getMeasuredWidth();
		    int showH;  
		    float scale = (float)showW/odlW;  
		    showH = (int) (odlH*scale);  
		    ViewGroup.LayoutParams layoutParams = getLayoutParams();  
		    if(layoutParams == null){
		          layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,showH);
		      }else{
		          layoutParams.height = showH;   
		    }
	    }
	}
}

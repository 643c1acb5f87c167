/*
 * Shows one product's detail page and lets the user add it to the cart, rush-buy it, favourite it
 * or claim an ad reward. init binds the views and starts ProductRequestTask, whose result
 * showProduct renders. showProduct also reads the first promotion to cap stock, set rush-buy mode
 * and start the showTimeDesc countdown, which calls showProduct again when it reaches zero. The
 * buy button posts through ShoppingCarRequest; in rush-buy mode showResult then chains
 * UpdateCartRequest to open order confirmation. Fields such as product, pmtList, imgs,
 * selectProductStyle and isBuying are shared by the tasks, handlers and click code.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Activity.AppraiseActivity;
import com.hz.hzshop.Activity.ShopIndexActivity;
import com.hz.hzshop.Adapter.MGalleryAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.FlowRadioGroup;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.MemoryManager;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.OperaterBrowseProduct;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoProduct;
import com.telbevio.xpshop.entity_new.MoShippingType;
import com.telbevio.xpshop.entity_new.PmtProduct;
import com.telbevio.xpshop.entity_new.ProductAdInfo;
import com.telbevio.xpshop.entity_new.ProductItems;
import com.telbevio.xpshop.entity_new.ProductStyle;
import com.telbevio.xpshop.entity_new.ShoppingCar;
import com.telbevio.xpshop.entity_new.ShoppingCartProduct;
import com.telbevio.xpshop.entity_new.request.AddFavoriteProductRequest;
import com.telbevio.xpshop.entity_new.request.BarcodeProductRequest;
import com.telbevio.xpshop.entity_new.request.MyCartProductsRequest;
import com.telbevio.xpshop.entity_new.request.ShoppingCartRequest;
import com.telbevio.xpshop.entity_new.request.SingleProductDetailRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.MyCartProductsResponse;
import com.telbevio.xpshop.entity_new.response.ProductADHuibiResponse;
import com.telbevio.xpshop.entity_new.response.SingleProductDetailResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.DateUility;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;
import com.telbevio.xpshop.widget.MGallery;
import com.telbevio.xpshop.widget.ProductStyleView;
import com.zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详细页面
 */
public class ProducDetailActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	/**
	 * Style picked in the style view, or read from it when buy is pressed; it stays null until
	 * then and is reset when onNewIntent loads a different product. Its storage caps the add
	 * button when there is no promotion, and its goods id is what the cart request sends.
	 */
	private ProductStyle selectProductStyle;
	/**
	 * Adapter that reads the imgs field directly, so imgs must be assigned before
	 * notifyDataSetChanged is called on it.
	 */
	GalleryAdapterThis galleryAdapter;
	public Context mContext;
	/**
	 * Product from the last detail response, null until the first ProductRequestTask finishes. The
	 * reduce, add, buy and shop handlers read it without a null check, so they rely on the page
	 * having loaded.
	 */
	private MoProduct product;

	private TextView tv_productDesc;
	private String productNo;
	/**
	 * Prefix for relative image paths in the description HTML; showProduct replaces it with the
	 * response's image host.
	 */
	private String IMAGE_HOST = "";
	private TextView tv_title;
	TextView tv_title1;
	private TextView tv_count;
	private TextView tv_pro_state;
	private TextView tv_pro_price;
	private TextView tv_pro_price1;
	private Button btn_buy;
	private ImageView img_pro_reduce;
	private ImageView img_pro_add;
	private MGallery gallery_img;

	private RatingBar pro_ratingBar;
	private TextView pro_pinfen;
	/**
	 * Rating copied from the product and passed to AppraiseActivity as the "score" extra.
	 */
	private Float score;
	/**
	 * Image paths split from the product's '|' separated string. When the product has no images
	 * this is a one-element array holding an empty string, so the gallery still has one page.
	 */
	private String[] imgs;

	private View appraise;// 评分
	
	/**
	 * True when the page was opened from a barcode scan; the detail load then uses
	 * BarcodeProductRequest and the scan-again button is shown.
	 */
	private boolean isQRCode = false;
	/**
	 * Set by showProduct only when the first promotion is type 1, has begun and has balance left.
	 * It changes the progress text and makes a successful cart add continue to order confirmation
	 * instead of offering the cart dialog.
	 */
	private boolean isBuying = false;
	/**
	 * Cart line built by ShoppingCarRequest; UpdateCartRequest matches cart entries against its
	 * goods id.
	 */
	ProductItems items;

	private ProductStyleView pStyleView;

	private Button btu_toShop;
	private Button but_rescode;
	TextView tv_pro_shippType;
	/**
	 * Kept so that the countdown can pass the same shipping method back into showProduct when it
	 * re-renders.
	 */
	private MoShippingType shippType;
	private View pmtPriceView;
	private TextView tv_pmt_price;// 促销价
	private TextView tv_pro_rhuibi;
	private View line_m_rhuibi;
    private View pmtInfoView;
    private FlowRadioGroup pmt_info_tag;
    /**
     * Promotions from the response. Only the first entry decides the stock cap, rush-buy mode, the
     * add limit and the countdown, while every entry contributes a description to the promotion
     * tags.
     */
    private ArrayList<PmtProduct> pmtList;

	View adView;
	TextView adTimeView;//返奖时间
	TextView adHuibiView;//返惠币
	Button adButView;//广告领取惠币
	/**
	 * Ad data from showProductAd; ProductAdHuibiRequestTask reads it in its constructor, and the
	 * claim button is enabled only after showProductAd has set it and its countdown has ended.
	 */
	ProductAdInfo mProductAdInfo;
	
	
	/**
	 * Shows the promotion countdown, a sold-out note or an ended note; written by showProduct and
	 * showTimeDesc.
	 */
	TextView tv_LimtView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.product_detail);
		XpShopApplication.getInstance().addActivity(this);
		// init looks views up by id and starts the network load, so it has to run after
		// setContentView.
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// This number is sent by the detail, barcode and favourite requests.
		productNo = intent.getStringExtra("productNo");// 获取交互参数
		isQRCode = intent.getBooleanExtra("isQRCode", false); 
		appraise = findViewById(R.id.evaluate);
		tv_title = (TextView) findViewById(R.id.tv_pro_title);
		tv_title1 = (TextView) findViewById(R.id.tv_title);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_pro_state = (TextView) findViewById(R.id.tv_pro_state);
		tv_pro_price = (TextView) findViewById(R.id.tv_pro_price);
		tv_pro_price1 = (TextView) findViewById(R.id.tv_pro_price1);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		img_pro_reduce = (ImageView) findViewById(R.id.img_pro_reduce);
		img_pro_add = (ImageView) findViewById(R.id.img_pro_add);
		gallery_img = (MGallery) findViewById(R.id.gallery_pro_img);
		galleryAdapter = new GalleryAdapterThis();
		gallery_img.setAdapter(galleryAdapter);
		ScrollView view = (ScrollView) findViewById(R.id.scroll_view1);

		this.gallery_img.setScrollView(view);
		DisplayMetrics display = getResources().getDisplayMetrics();// 获取屏幕大小
		// The gallery takes half the screen height; for example, a 1920 px tall display gives a
		// 960 px gallery.
		int h = display.heightPixels / 2;// 获取屏幕高度
		gallery_img.setLayoutParams(new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, h));// 设置高度

		tv_productDesc = (TextView) findViewById(R.id.txtView_productDesc);// 商品描述
		pro_ratingBar = (RatingBar) findViewById(R.id.pro_ratingBar);
		pro_pinfen = (TextView) findViewById(R.id.pro_pinfen);
		pStyleView = (ProductStyleView) findViewById(R.id.pStyleView);
		btu_toShop = (Button) findViewById(R.id.btn_topshop);
		// Hidden until showProduct sees a positive shop id.
		btu_toShop.setVisibility(View.GONE);
		but_rescode = (Button) findViewById(R.id.but_rescode);
		but_rescode.setVisibility(isQRCode ? View.VISIBLE : View.GONE);
		//促销
		pmtPriceView = findViewById(R.id.pmt_price_view);
		// The promotion and ad blocks start hidden and are shown only when the response carries
		// that data.
		pmtPriceView.setVisibility(View.GONE);
		tv_pmt_price = (TextView) findViewById(R.id.tv_pmt_price);
		pmtInfoView = findViewById(R.id.pmt_info_view);
        pmtInfoView.setVisibility(View.GONE);
        pmt_info_tag = (FlowRadioGroup) findViewById(R.id.pmt_info_tag);
		tv_LimtView = (TextView)findViewById(R.id.tv_pmt_limittime);
		//广告
		adView = findViewById(R.id.line_product_ad);
		adView.setVisibility(View.GONE);
		adTimeView = (TextView)findViewById(R.id.txt_product_adtime);
		adHuibiView = (TextView)findViewById(R.id.txt_product_adhuibi);
		adButView = (Button)findViewById(R.id.but_product_ad);
		// The claim button stays disabled until the ad countdown in showProductAd reaches zero.
		adButView.setEnabled(false);
		adButView.setOnClickListener(this);
		
		
		tv_pro_shippType = (TextView) findViewById(R.id.tv_pro_shippType);
		tv_pro_rhuibi = (TextView) findViewById(R.id.tv_pro_rhuibi);
		line_m_rhuibi  = findViewById(R.id.line_m_rhuibi);
		findViewById(R.id.txt_favorite_p).setOnClickListener(this);// 收藏
		initListener();

		wbProductDesc = (WebView) findViewById(R.id.wb_product_desc);
		wbProductDesc.setWebChromeClient(new WebChromeClient());
		// Returning true marks every link URL as handled, so tapping a link inside the description
		// loads nothing.
		wbProductDesc.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			};
		});

		WebSettings setting = wbProductDesc.getSettings();
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true); // 设定支持viewport
		setting.setLoadWithOverviewMode(true); // 内容缩放以适应屏幕
		setting.setDefaultTextEncodingName("UTF-8"); // 设置编码类型
		setting.setSupportZoom(true); // 设定是否支持缩放
		setting.setBuiltInZoomControls(true); // 设定是否支持缩放按钮
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设定排版的方式
		
		// Starts the detail load; its onPreExecute shows the loading dialog and showProduct fills
		// in the rest of the page.
		new ProductRequestTask().execute();
	}

	
	/**
	 * Runs when this activity is reused for a new intent. It reloads only if the product number
	 * differs, clearing the chosen style, rush-buy flag and images so that the previous product's
	 * state does not carry over.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// equals is called on this value, so a reused intent is expected to carry "productNo".
		String tPNo = intent.getStringExtra("productNo");
		if(!tPNo.equals(productNo)){
			productNo = tPNo;
			selectProductStyle = null;
			isBuying = false;
			imgs = null;
			new ProductRequestTask().execute();
		}
	};
	
	@Override
	public void onClick(View v) {
		// Purchase count parsed from tv_count, the only place that holds the current quantity.
		long temp;
		switch (v.getId()) {
		case R.id.evaluate:
			// 评论 如果有评论 可评分
			if ((product != null) && product.getPingfen() > 0.0f) {
				Intent intent2 = new Intent(this, AppraiseActivity.class);
				intent2.putExtra("ProductName", product.getProductName());
				intent2.putExtra("productNo", product.getProductNo());
				intent2.putExtra("score", score);
				startActivity(intent2);
			}
			break;
		case R.id.txt_favorite_p:
			// Favouriting requires login; otherwise the login screen opens and the favourite is
			// not retried afterwards.
			if (LoginManage.isLogin()) {
				// 收藏
				new FavoriteProductTask().execute();
			} else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.but_rescode://扫描返回
			// Scan again replaces this page with the scanner.
			startActivity(new Intent(this,CaptureActivity.class));
			finish();
			break;
		case R.id.img_pro_reduce:
			temp = Integer.valueOf(tv_count.getText().toString());
			// A decrement is applied only above 1 and is then raised back to the minimum purchase
			// count with a toast. For example, with count 3 and minimum 3, the value 2 becomes 3
			// again.
			if (temp > 1) {
				temp--;
				if (temp < product.getMiniBuynum()) {
					temp = product.getMiniBuynum();
					Toast.makeText(
							this,
							String.format("本商品最少购买的数量为： %s",product.getMiniBuynum()),
							Toast.LENGTH_SHORT).show();
				}
				tv_count.setText(String.format("%s", temp));
			}
			break;
		case R.id.img_pro_add:
			temp = Integer.valueOf(tv_count.getText().toString());
			// With promotions present, the first promotion's per-person limit caps the count, but
			// only when that limit is positive and balance remains. At the cap the break skips
			// setText, so the shown count stays as it was; for example, with limit 2 and count 2
			// nothing changes.
			if(pmtList !=null && pmtList.size() >0){
				PmtProduct ppr = pmtList.get(0);
				int limitedNumber = ppr.getLimitedNumber();//每人限购数量
				if(temp >= limitedNumber && limitedNumber > 0&& ppr.getBalance() > 0){
					temp = product.getMiniBuynum();
					Toast.makeText(
							this,
							String.format("本商品最大购买数量为： %s",limitedNumber),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}else if(selectProductStyle != null){
				if(temp >= selectProductStyle.getStyleStorage()){
					temp = selectProductStyle.getStyleStorage();
					Toast.makeText(
							this,
							String.format("本商品最大购买数量为： %s",temp),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			temp += 1;
			tv_count.setText(String.format("%s", temp));

			break;
		case R.id.btn_buy:
			//购买
			temp = Integer.parseInt(tv_count.getText().toString());
			// Buying checks in order the minimum count, login, a chosen style and that style's
			// storage.
			if(temp < product.getMiniBuynum()){
				Toast.makeText(
						this,
						String.format("本商品最少购买的数量为： %s ,请修改购买数量!",product.getMiniBuynum()),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(LoginManage.isLogin()){
				// If the user never touched the style picker, its current selection is taken.
				if(selectProductStyle == null ){
					selectProductStyle = pStyleView.GetSelectedItem();
				}
				
				if(selectProductStyle == null){
					AlertDialogEx dialog = new AlertDialogEx(ProducDetailActivity.this);
					dialog.setTitle(getResources().getString(R.string.app_name));
					dialog.setMessage("商品信息错误，无法进行购买！");
					dialog.setConfirmButton("确定", null);
					dialog.show();
					break;
				}
				// The cart add starts only for positive storage with the count within it;
				// otherwise a dialog explains. For example, storage 5 and count 6 report that the
				// count exceeds stock.
				if(selectProductStyle.getStyleStorage() > 0 && temp <= selectProductStyle.getStyleStorage()){
					new ShoppingCarRequest().execute();
				}else{
					if(selectProductStyle.getStyleStorage() < temp){
						AlertDialogEx dialog = new AlertDialogEx(ProducDetailActivity.this);
						dialog.setTitle(getResources().getString(R.string.app_name));
						dialog.setMessage("购买数量超出商品库存数！");
						dialog.setConfirmButton("确定", null);
						dialog.show();
					}else{
						AlertDialogEx dialog = new AlertDialogEx(ProducDetailActivity.this);
						dialog.setTitle(getResources().getString(R.string.app_name));
						dialog.setMessage("所选商品已售完！");
						dialog.setConfirmButton("确定", null);
						dialog.show();
					}
				}
			}else{
				
				Intent intent2 = new Intent(this, LoginActivity.class);
				// Without login, the login screen opens and the buy is not resumed automatically.
				startActivityForResult(intent2, 0);
			}
		
			break;
		case R.id.btn_topshop://前往店铺
			Intent intent = new Intent(this, ShopIndexActivity.class);
			// REORDER_TO_FRONT brings an existing shop page forward instead of stacking a new one,
			// and this page then finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("shopid", product.getShopId());// 店铺ID
			startActivity(intent);
			finish();
			break;
		case R.id.but_product_ad://广告领取
			if(LoginManage.isLogin()){
				new ProductAdHuibiRequestTask().execute();
			}else{			
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	private void initListener() {
		btn_buy.setOnClickListener(this);
		img_pro_add.setOnClickListener(this);
		img_pro_reduce.setOnClickListener(this);
		appraise.setOnClickListener(this);
		btu_toShop.setOnClickListener(this);
		but_rescode.setOnClickListener(this);
		
		// Choosing a style switches the price and stock lines to that style's member price and
		// storage, adding the product's huibi part when it is positive. For example, price 12.5
		// with huibi 3 shows "￥12.50 + 3.00惠币".
		pStyleView.setOnChangeListener(new ProductStyleView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(ProductStyle productStyle) {
				if( productStyle != null ){
					selectProductStyle = productStyle;
					if(product.getHuibi() > 0){
						tv_pro_price.setText(String.format("￥%.2f + %.2f惠币",productStyle.getMemberPrice(),product.getHuibi()));
					}else{
						tv_pro_price.setText(String.format("￥%.2f",productStyle.getMemberPrice()));
					}
					tv_pro_state.setText(productStyle.getStyleStorage() > 0 ? "现在有货" : "缺货");
				}
			}
		});
	}

	/** 增加购物车http请求 */
	public class ShoppingCarRequest extends
			AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {

			try {
				items = new ProductItems();
				items.setCount(Integer
						.parseInt(tv_count.getText().toString()));// 购买数量
				items.setProduct(product);

				if (selectProductStyle != null) {
					items.setGoodsId(selectProductStyle.getGoodsId());
					return new RestUtil().post(new ShoppingCartRequest(LoginManage.getName(), items.getGoodsId(), items.getCount()),
							BaseResponse.class);		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// The progress text depends on whether rush-buy mode is on.
			showProgressDialog(isBuying ? "正在抢购.." : "正在加入购物车..");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showResult(result);
		}
	}

	/** 购物车rsp */
	public void showResult(BaseResponse result) {
		// Handles the cart-add response. State 0 either chains UpdateCartRequest in rush-buy mode
		// or offers a choice between continuing and opening the cart. Any other state shows the
		// server's message, and a null response shows the generic failure text.
		dismissProgressDialog();

		if (result != null && result.getState() == 0) {
			if(isBuying&&(items!=null)){
				// In rush-buy mode the cart is fetched so that the order can be built directly
				// from the new line.
				new UpdateCartRequest().execute();
			}else{
				AlertDialogEx dialog = new AlertDialogEx(ProducDetailActivity.this);
				dialog.setTitle(getResources().getString(R.string.app_name));
				dialog.setMessage(getResources().getString(R.string.buy_success));
				dialog.setCancelButton("继续购物", null);
				dialog.setConfirmButton("去购物车", new AlertDialogEx.OnClickListener() {

					@Override
					public void onClick(AlertDialogEx dialog, int button) {
						Intent intent = new Intent();
						intent.setClass(ProducDetailActivity.this,
								CarActivity.class);// 跳转购物车
						startActivity(intent);
						// Opening the cart also finishes this page.
						ProducDetailActivity.this.finish();
					}
				});
				dialog.show();
			}
		} else {
			if (result != null) {
				Toast.makeText(this, result.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, R.string.buy_fail, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/** 商品详细信息 http 请求 */
	private class ProductRequestTask extends
			AsyncTask<Void, Void, SingleProductDetailResponse> {

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected SingleProductDetailResponse doInBackground(Void... params) {
			// Barcode lookups send only the code; normal lookups also send the logged-in member
			// id.
			return isQRCode ?  new RestUtil().post(
					new BarcodeProductRequest(productNo),
					SingleProductDetailResponse.class) : new RestUtil().post(
					new SingleProductDetailRequest(productNo, LoginManage
							.getId()), SingleProductDetailResponse.class);
		}

		@Override
		protected void onPostExecute(SingleProductDetailResponse result) {

			dismissProgressDialog();

			showProduct(result);
		}
	}

	/**
	 * Renders a detail response and is also called by the countdown with a response rebuilt from
	 * saved fields. It therefore re-sets every text and rebuilds the promotion tags, and because
	 * the rebuilt response has no ad info, the ad block is left as it was. A null response or a
	 * missing product shows a toast and finishes the page.
	 */
	public void showProduct(SingleProductDetailResponse result) {
		
		
		if(result != null){
			product = result.getProduct();
			
			if(product == null){
				Toast.makeText(
						this,
						"获取商品信息失败",
						Toast.LENGTH_SHORT).show();
				finish();
				
				return;
			}
			// Records the product number in the local browse history.
			OperaterBrowseProduct operater = new OperaterBrowseProduct(this);
			operater.addProduct(product.getProductNo());
			
			showProductAd(result.getAdInfo());//广告
			
			if(product.getShopId() > 0 ){
				btu_toShop.setVisibility(View.VISIBLE);
			}
			line_m_rhuibi.setVisibility(View.GONE);
			
	
			// The purchase count starts at the product's minimum purchase count.
			tv_count.setText(Integer.toString(product.getMiniBuynum()));
			IMAGE_HOST = result.getImagehost();
	
			String title = product.getProductName();
			tv_title.setText(product.getProductName());
			tv_title1.setText(product.getTitle());
			
			if(product.getHuibi() > 0){
				tv_pro_price.setText(String.format("￥%.2f + %.2f惠币",product.getProductPrice(),product.getHuibi()));
			}else{
				tv_pro_price.setText(String.format("￥%.2f",product.getProductPrice()));
			}
			// The stock line is set here from raw stock and set again below, after a promotion may
			// have lowered the stock to its balance.
			tv_pro_state.setText(product.getStocksNum() > 0 ? "现在有货" : "缺货");
	
			tv_pro_price1.setText(String.format("￥%.2f",product.getMarketPrice()));
			/** 对市场价划中间线 */
			tv_pro_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			score = product.getPingfen();
			// The rating bar is shown only when reviews exist; otherwise a no-rating text is
			// shown.
			if (product.getReviews() > 0) {
				pro_ratingBar.setVisibility(View.VISIBLE);
				pro_ratingBar.setRating(product.getPingfen());
				pro_pinfen.setText(Float.toString(product.getPingfen()));
			} else {
				pro_ratingBar.setVisibility(View.GONE);
				pro_pinfen.setText(R.string.pro_gradenone);
			}
	
			String pDesc = product.getDescription();
			// The HTML description is parsed off the UI thread, because its image getter may
			// download images.
			if (pDesc != null && !pDesc.isEmpty()) {
				// 使用异步
				new SetProductDescAsyncTask().execute(product.getDescription());
			}else{
				tv_productDesc.setText("暂无介绍。");
			}
			
			shippType = result.getShippType();
			// A positive shipping price shows the method name and price, for example "name 8.0元";
			// a null method or a zero price shows free shipping.
			if(shippType != null && shippType.getPrice().doubleValue() > 0){
				tv_pro_shippType.setText(shippType.getName()+" "+shippType.getPrice().doubleValue()+"元");
			}else{
				tv_pro_shippType.setText("包邮");
			}
			String imgsString = product.getProductImgs();
			// For example, "a.jpg|b.jpg" gives two gallery pages.
			if(!TextUtils.isEmpty(imgsString)){
				imgs = imgsString.split("\\|");
			}
			if(imgs == null){
				imgs = new String[]{""};
			}
			galleryAdapter.notifyDataSetChanged();
			pStyleView.setProductStyles(product.getProductStyles());
			pmtList = result.getPmtList();
			
			// With no promotions, the promotion section is hidden and rendering stops here, so the
			// stock line and buy button keep the values set above.
			if(pmtList == null || pmtList.size() == 0){
				findViewById(R.id.pmt_show_info).setVisibility(View.GONE);
				return;
			}
			
			if(pmtList !=null && pmtList.size() > 0){
				PmtProduct pmtProduct = pmtList.get(0);
				int be = pmtProduct.getBalance();
				int type = pmtProduct.getPmtType();
				// Types 1 and 5 are price promotions. Once such a promotion has begun with balance
				// left, the shown stock is capped at the balance (for example, stock 50 and
				// balance 10 give 10), and only type 1 turns on rush-buy mode. Before the
				// promotion begins nothing changes here; with no balance the sold-out note is
				// shown.
				if(type == 1 || type == 5){
					
					boolean isB = DateUility.afterToNow(pmtProduct.getBeginTime());//未开始
					if(!isB){
						if(be > 0){
							if(product.getStocksNum() > be){
								product.setStocksNum(be);
							}
							isBuying = type == 1;
							btn_buy.setText(isBuying ? "立即抢购":"加入购物车");
						}else{
							tv_LimtView.setText("(已抢完)");
						}
					}					
				}
			}
			
			tv_pro_state.setText(product.getStocksNum() > 0 ? "现在有货" : "缺货");
			// Buying is disabled whenever the shown stock is zero, including when a promotion's
			// balance has lowered it.
			btn_buy.setEnabled(product.getStocksNum() > 0);
			
	        //促销信息
			pmtInfoView.setVisibility(View.VISIBLE);
			
			// Labels indexed by promotion type; types past the end of the array fall back to index
			// 0.
			String[] tags = new String[]{"其他","抢购","秒杀","团","返券","特价","赠品","满立减","包邮"};
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			LayoutInflater infla = getLayoutInflater();
			int pmtOld = 0;
			// Clearing first keeps a re-render from duplicating the tags.
			pmt_info_tag.removeAllViews();
			// A type label is added only when the type differs from the previous entry's, and then
			// the entry's description follows. For example, types 5, 5, 7 give the labels 特价 and
			// 满立减 with three descriptions. Because pmtOld starts at 0, a leading type-0 entry gets
			// no label.
			for(PmtProduct pmt : pmtList ) {
				int pmtType = pmt.getPmtType();
				// 促销价
				if (pmtType == 1 || pmtType == 5) {
					// The promotional price block is shown, and the regular price is struck
					// through only once the promotion has begun and still has balance.
					pmtPriceView.setVisibility(View.VISIBLE);
					if(!DateUility.afterToNow(pmt.getBeginTime()) && pmt.getBalance() > 0){
						tv_pro_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					
					if (pmt.getHuibi() > 0) {
						tv_pmt_price.setText(String.format("￥%.2f + %.2f惠币",
								pmt.getPmtPrice(), pmt.getHuibi()));
					} else {
						tv_pmt_price.setText(String.format("￥%.2f",
								pmt.getPmtPrice()));
					}

					if (pmt.getBalance() <= 0) {
						tv_LimtView.setText("(已抢完)");
					}
				}

				if (pmtType >= tags.length) {// 数组下标越界
					pmtType = 0;
				}

				if (pmtType != pmtOld) {
					TextView tagview = (TextView) infla
							.inflate(R.layout.pmt_tag_item, null);
					tagview.setText(tags[pmtType]);
					pmt_info_tag.addView(tagview, layoutParams);
				}
				TextView view = new TextView(getBaseContext());
				view.setText(pmt.getPmtdesc());
				view.setMinWidth(30);
				view.setSingleLine();
				view.setPadding(5, 0, 5, 0);
				view.setTextColor(Color.GRAY);
				pmt_info_tag.addView(view, layoutParams);
				pmtOld = pmtType;
			}
			// Starts or clears the promotion countdown to match the current first promotion.
			showTimeDesc();
			

		}else{
				Toast.makeText(
						this,
						"网络异常无法获取商品信息",
						Toast.LENGTH_SHORT).show();
				finish();
		}
		
	}

	/** 商品详情内容 */
	private WebView wbProductDesc;

	/**
	 * Wraps an HTML fragment in a page with a device-width viewport and loads it into the
	 * description web view; null input loads nothing.
	 */
	public void loadContent(String htmlStr) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		html.append("<head>");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=2.0, user-scalable=yes\">");
		html.append("</head>");
		html.append("<body>");
		html.append(htmlStr);
		html.append("</body>");
		html.append("</html>");
		if (htmlStr != null)
			wbProductDesc.loadDataWithBaseURL(null, html.toString(),
					"text/html", "UTF-8", null);
	}

	@Override
	protected void onDestroy() {
		// Both countdowns are stopped so that no tick touches views after the activity is
		// destroyed.
		if (limitHandler != null) {
			limitHandler.removeCallbacks(runnable);
			limitHandler.removeMessages(100);
			limitHandler = null;
			runnable = null;
		}
		if (productAdHandler != null) {
			productAdHandler.removeMessages(AD_TIME_MESSAGE_CODE);
			productAdHandler = null;
		}
		super.onDestroy();
	}

	private class SetProductDescAsyncTask extends
			AsyncTask<String, Void, CharSequence> {
		@Override
		protected CharSequence doInBackground(String... params) {
			String desc = params[0];
			// 处理内容
			CharSequence sequence = Html.fromHtml(desc, new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.des_normal);
					String webImageUrl = source;
					String scheme = null;
					try {
						Uri uri = Uri.parse(source);
						scheme = uri.getScheme();
					} catch (Exception e) {
					}
					// Sources without an http or https scheme, including ones that fail to parse,
					// get IMAGE_HOST prefixed; for example, "/p/1.jpg" becomes the host followed
					// by "/p/1.jpg".
					if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
						webImageUrl = IMAGE_HOST + source;
					}

					// The bitmap is looked up in the MemoryManager cache under MEMORY_ID and
					// downloaded and cached only on a miss. A failed download returns the
					// des_normal placeholder.
					Bitmap bitmap = MemoryManager.getBitmap(MEMORY_ID,
							webImageUrl);
					if (bitmap == null) {
						GetHttpBitmap httpBitmap = new GetHttpBitmap();
						bitmap = httpBitmap.getHttpBitmap(webImageUrl);
						if (bitmap == null){
							return drawable;
						}

						MemoryManager.AddActivityBitmap(MEMORY_ID, webImageUrl,
								bitmap);
					}
					drawable = new BitmapDrawable(getResources(), bitmap);

					// Images wider than the description view are scaled to its measured width with
					// the aspect ratio kept, for example 1200x800 into 600 becomes 600x400;
					// narrower images keep their natural size.
					int odlW = drawable.getIntrinsicWidth();
					int odlH = drawable.getIntrinsicHeight();
					int showW = tv_productDesc.getMeasuredWidth();
					int showH = odlH;
					if (odlW > showW) {
						float scale = (float) showW / (float) odlW;
						showH = (int) (odlH * scale);
					} else {
						showW = odlW;
					}
					drawable.setBounds(0, 0, showW, showH);
					return drawable;
				}
			}, null);
			return sequence;
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			tv_productDesc.setText(result);
		}
	}

	/**
	 * Gallery pages are ImageViewEx views kept per position in imagList and reused when a position
	 * is shown again, with the URL refreshed each time.
	 */
	public class GalleryAdapterThis extends MGalleryAdapter {

		@Override
		public int getCount() {
			return imgs != null ? imgs.length : 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public String[] getData() {
			return imgs;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null)
				container.removeView((View) object);
		}

		List<ImageViewEx> imagList = new ArrayList<ImageViewEx>();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = "";
			// Positions beyond imgs get an empty URL.
			if (imgs != null && imgs.length > position)
				url = imgs[position];
			ImageViewEx view;
			// A view cached for this position is reused; otherwise a new one is created and
			// appended, which assumes positions are first created in increasing order.
			if (imagList.size() > position) {
				view = imagList.get(position);
				view.setImageURL(url);
			} else {
				view = new ImageViewEx(ProducDetailActivity.this);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// Tapping any image opens the gallery's popup.
				view.setOnClickListener(imageClickListener);
				view.setImageURL(url);
				imagList.add(view);
			}
			container.addView(view);
			return view;
		}
	}

	/**
	 * 收藏此商品http 请求
	 * 
	 * */

	private class FavoriteProductTask extends
			AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在收藏商品..");
			super.onPreExecute();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {

			// Sends the member id and the product number.
			return new RestUtil().post(new AddFavoriteProductRequest(LoginManage
					.getId(), productNo), BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {

			dismissProgressDialog();

			if (result != null) {
				String mesString = "收藏商品失败！";
				// State 0 means success and 9999 means a system error; any other state keeps the
				// generic failure text.
				switch (result.getState()) {
				case 0:
					mesString = "收藏商品成功！";
					break;
				case 9999:
					mesString = "系统错误，请稍后在试！";
					break;
				}
				Toast.makeText(ProducDetailActivity.this, mesString,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ProducDetailActivity.this, "收藏商品失败，网络异常！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			gallery_img.showPop();
		}
	};

    /**
     * Handler and runnable of the promotion countdown; showTimeDesc and onDestroy cancel them and
     * set both to null.
     */
    Handler limitHandler = null;
    Runnable runnable = null;
	String showTimeStr = "";
	/**
	 * Seconds left in the promotion countdown, decremented once per tick.
	 */
	long totalTime = 0 ;
	DecimalFormat timeFormatter ;


		/**
		 * Cancels any previous countdown so that only one ticks, then counts down only for a type
		 * 1 first promotion with balance left. Before the start it counts to the begin time,
		 * afterwards to the end time; once the end has passed it shows the ended text. DateToNow
		 * gives milliseconds, which are divided down to whole seconds.
		 */
		private void showTimeDesc(){
			timeFormatter = new DecimalFormat("00");
			showTimeStr = "";
			if(limitHandler != null){
				limitHandler.removeCallbacks(runnable);
				limitHandler.removeMessages(100);
				limitHandler = null;
				runnable = null;
			}
			//抢购
			if(pmtList !=null && pmtList.size() > 0){
				PmtProduct pmtProduct = pmtList.get(0);
				int ktype = pmtProduct.getPmtType();
				// Other promotion types return before the label is cleared at the end, so they
				// keep the text set by showProduct.
				if(ktype != 1)//仅仅针对抢购 
					return;
				
				int be = pmtProduct.getBalance();
				if(be <= 0){
					tv_LimtView.setText("(已抢完)");
					return;
				}
				String dateStr = pmtProduct.getBeginTime();
				boolean isB = DateUility.afterToNow(dateStr);//未开始
				if(isB){
					showTimeStr = "离开始：";
				}else{//判断结束时间
					dateStr = pmtProduct.getEndTime();
					showTimeStr = "离结束：";
				}
				
				// The target time, begin or end, must still lie ahead; otherwise the promotion is
				// shown as ended.
				if(!DateUility.afterToNow(dateStr)){
					showTimeStr = "已结束";
					tv_LimtView.setText(showTimeStr);
					return;
				}
				long time = DateUility.DateToNow(dateStr);
				
				totalTime = time/1000;
								

				limitHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						// Each tick decrements, then splits the remainder into hours, minutes and
						// seconds. For example, 3725 becomes 3724, which shows "(离结束：01:02:04)".
						totalTime -- ;
						long hour = totalTime/3600;
						long minute = (totalTime%3600)/60;
						long second = ((totalTime%3600)%60) ;
						String showString = String.format("(%s%s:%s:%s)", showTimeStr, timeFormatter.format(hour),timeFormatter.format(minute),timeFormatter.format(second));
								
						tv_LimtView.setText(showString);
						
						// At zero the page is re-rendered from the saved fields; that calls
						// showTimeDesc again, which switches from the begin countdown to the end
						// countdown or to the ended text.
						if(totalTime <= 0 ){
							SingleProductDetailResponse response = new SingleProductDetailResponse();
							response.setImagehost(IMAGE_HOST);
							response.setProduct(product);
							response.setPmtList(pmtList);
							response.setShippType(shippType);
							showProduct(response);
						}else{
							// Each tick schedules the next one a second later through the
							// runnable, which posts message 100 back to this handler.
							limitHandler.postDelayed(runnable, 1000);
						}
					}
					
				};
				
				runnable = new Runnable(){
					
					@Override
					public void run()
					{
						Message message = new Message();
						message.what = 100;
						limitHandler.sendMessage(message);
					}
				};
				
                //上面是Hanlder的定义，之后再去执行它们
				limitHandler.postDelayed(runnable, 1000);				
			}
			
			// Reached when there is no promotion or after a countdown has been scheduled; the
			// label stays empty until the first tick a second later.
			tv_LimtView.setText("");
		}
	
//--------------------广告相关   START-------------------------------
		
		private class ProductAdHuibiRequestTask extends
		AsyncTask<Void, Void, ProductADHuibiResponse> {

			private String productADHuibiURL = "";
			/**
			 * Reads mProductAdInfo, so the task can only be created after showProductAd has stored
			 * the ad.
			 */
			public ProductAdHuibiRequestTask() {
				// 校验码：商品ID + 会员ID 的 MD5
				StringBuffer sb = new StringBuffer();
				sb.append(Long.toString(mProductAdInfo.getProductId()));
				sb.append(LoginManage.getId());
				// The check value is the MD5 of the product id followed by the member id; for
				// example, product 15 and member 7 hash "157".
				String MAC = MD5Util.MD5(sb.toString());
				
				// The consume amount is rounded to a whole number by adHuibiFormat before it goes
				// into the query.
				productADHuibiURL = String.format("http://www.mall-service.example/Template/xpshop_currents/AshxHandle/ProductHandler.ashx?ajax=1&act=AddSupplierAd&productId=%s&memberId=%s&resouce=2&Consume=%s&Mac=%s",Long.toString(mProductAdInfo.getProductId()),Integer.toString(LoginManage.getId()),adHuibiFormat.format(mProductAdInfo.getConsume()),MAC);
			}
			
			@Override
			protected void onPreExecute() {
				showProgressDialog("正在领取..");
				super.onPreExecute();
			}
			
			@Override
			protected ProductADHuibiResponse doInBackground(
					Void... params) {			
				// Plain GET on the prepared URL, parsed into ProductADHuibiResponse.
				return new RestUtil(productADHuibiURL).get(ProductADHuibiResponse.class);
			}
			
			@Override
			protected void onPostExecute(ProductADHuibiResponse result) {
				dismissProgressDialog();
				if (result != null) {
					// An error flag shows the system-error toast. Otherwise success or failure is
					// reported, and a success locks the button in the claimed state.
					if (result.isIsError()) {
						Toast.makeText(ProducDetailActivity.this,
								"系统错误，请稍后在试！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ProducDetailActivity.this, 
								result.isIsSuccess() ? "领取成功！" : "领取失败！",
								Toast.LENGTH_SHORT).show();
						if(result.isIsSuccess()){
							adButView.setText("已领取");
							adButView.setEnabled(false);
						}
					}
				} else {
					Toast.makeText(ProducDetailActivity.this,
							"领取失败，网络异常！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		final int AD_TIME_MESSAGE_CODE = 1004;
		/**
		 * Seconds left before the ad reward can be claimed.
		 */
		long ad_Time = 0;
		/**
		 * Set between onStop and onResume; ticks still arrive while it is true but do not
		 * decrement, so the countdown resumes where it paused.
		 */
		boolean isStop = false;
		//显示广告
		private void showProductAd(ProductAdInfo adInfo){
			// With no ad, the ad block keeps the hidden state set in init. Otherwise it shows the
			// reward and remaining time, marks an already claimed ad (non-zero status) as done, or
			// starts a one-second countdown that enables the button at zero.
			if(adInfo == null)
				return;
			
			mProductAdInfo = adInfo;
			adView.setVisibility(View.VISIBLE);
			adHuibiView.setText(adHuibiFormat.format(adInfo.getConsume()));
			ad_Time = adInfo.getAdTime();
			adTimeView.setText(timeFormat.format(ad_Time));
			if(ad_Time > 0){
				if(adInfo.getAdStatus() !=0){
					adButView.setText("已领取");
					adButView.setEnabled(false);
				}else{
					productAdHandler = new Handler(){

						@Override
						public void handleMessage(Message msg) {
							switch(msg.what){
								case AD_TIME_MESSAGE_CODE :
									if(!isStop){
										ad_Time -- ;
										adTimeView.setText(timeFormat.format(ad_Time));
									}
									// Ticks keep rescheduling while time is left, including while
									// stopped, since a paused tick does not decrement.
									if(ad_Time > 0){
										productAdHandler.sendEmptyMessageDelayed( AD_TIME_MESSAGE_CODE, 1000 );
									}else{
										adButView.setEnabled(true);
										// Clearing the handler at zero leaves onDestroy with
										// nothing to cancel.
										productAdHandler = null;
									}
									break;
							}
						}
						
					};
					productAdHandler.sendEmptyMessageDelayed( AD_TIME_MESSAGE_CODE, 1000 );
				}
			}
		}

		@Override
		protected void onStop() {
			super.onStop();
			isStop = true;
		}

		@Override
		protected void onResume() {
			super.onResume();
			isStop = false;
		}
		
		/**
		 * Whole-number format; for example, 12.6 shows as "13".
		 */
		DecimalFormat adHuibiFormat = new DecimalFormat("0");
		/**
		 * At least two digits; for example, 7 shows as "07", and values above 99 show all their
		 * digits.
		 */
		DecimalFormat timeFormat = new DecimalFormat("00");
		Handler productAdHandler = null;
		
//--------------------广告相关   END-------------------------------
	public class UpdateCartRequest extends AsyncTask<Void, Void, MyCartProductsResponse> {
		
		@Override
		protected MyCartProductsResponse doInBackground(Void... params) {		
			// Returns null without a network call when the user is no longer logged in, which
			// updateResult then ignores.
			return LoginManage.isLogin() ? new RestUtil().post(new MyCartProductsRequest(LoginManage.getName()), MyCartProductsResponse.class) : null;
		}

		/**
		 * No progress dialog of its own; onPostExecute dismisses whatever dialog is showing.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(MyCartProductsResponse result) {
			updateResult( result );
			dismissProgressDialog();
		}
		
		public void updateResult( MyCartProductsResponse result ) {

			// Only a logged-in user and a state-0 response are processed; anything else does
			// nothing.
			if ( LoginManage.isLogin() && result != null && result.getState() == 0 ) {
				List<ShoppingCartProduct> list = new ArrayList<ShoppingCartProduct>();
				List<ShoppingCartProduct> pmtlist = new ArrayList<ShoppingCartProduct>();
				if ( result.getCartProducts() != null ) {
					list.addAll(result.getCartProducts());

					for (ShoppingCartProduct shopping : list) {

						// A matching line with a rule id of 0 or less means the promotion sold
						// out, and a quantity of 0 or less means the activity limit is reached.
						// Either case stops with a toast.
						if (shopping.getGoodsID() == items.getGoodsId()) {

							pmtlist.add(shopping);
							if ( shopping.getRuleid() <= 0 ) {
								Toast.makeText( ProducDetailActivity.this, "抢购商品已售完！", Toast.LENGTH_SHORT ).show();
								return;
							}

							if ( shopping.getQuantity() <= 0 ) {
								Toast.makeText( ProducDetailActivity.this, "您已达到本次活动数量！", Toast.LENGTH_SHORT ).show();
								return;
							}
						}
					}
					
					// No matching line in the cart is also reported as the activity limit being
					// reached.
					if (pmtlist.size() == 0) {
						Toast.makeText(ProducDetailActivity.this, "您已达到本次活动数量！", Toast.LENGTH_SHORT).show();
						return;
					}
					ShoppingCar selectCar = new ShoppingCar();
					selectCar.setProductItems(pmtlist);
					Intent iniIntent = new Intent(ProducDetailActivity.this, ConfirmOrderActivity.class);
					// Only the matching lines are wrapped in a ShoppingCar and passed under the
					// "prodects" extra.
					iniIntent.putExtra("prodects", selectCar);
					startActivity(iniIntent);
				} 
			} 
		}
	}
	

}

/*
 * Shows one merchant's detail page. onCreate reads the merchant id and the caller's coordinates
 * from the intent, binds the views and starts MerchantRequestTask, which posts a
 * MerchantInfoRequest off the main thread behind a progress dialog. showResult fills the views
 * from the response, stores the merchant and image host in fields, then starts
 * SetMerchantDescAsyncTask to render the HTML description with its images. The click handler reads
 * the merchant field that showResult set to open the map, dialer, shop page or record form.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.MemoryManager;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.request.MerchantInfoRequest;
import com.telbevio.xpshop.entity_new.response.MerchantInfoResponse;
import com.telbevio.xpshop.mall.GetHttpBitmap;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MapUtility;
import com.telbevio.xpshop.util.RestUtil;

public class MerchantIndexActivity extends AbstractAsyncActivity implements View.OnClickListener {

	private TextView m_txt_address;
	private TextView m_txt_phone;
	private TextView m_txt_opentime;
	private TextView m_txt_pingjia;
	private TextView m_txt_Desc;
	private TextView m_txt_coupon;

	private TextView m_txt_avgprice;
	private TextView m_txt_pjdes;

	private RatingBar m_ratingBar;
	private TextView txt_distance;
	private TextView txt_shopname;
	private TextView m_txt_shop;
	private Button btn_ok;

	private ImageViewEx adViewEx;
	private Merchant merchant;
	/**
	 * A default of 0 stands for a missing extra; the id is checked in onCreate, while the
	 * coordinates are used as they are for the distance.
	 */
	private long merchantid = 0;
	private double nowLat = 0;
	private double nowLng = 0;
	/**
	 * Prefix joined to each relative image source in the description; it stays empty until
	 * showResult copies it from the response.
	 */
	private String IMAGE_HOST = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_index_layout);

		Intent intent = getIntent();
		merchantid = intent.getLongExtra("merchantid", 0);
		nowLat = intent.getDoubleExtra("nowLat", 0);
		nowLng = intent.getDoubleExtra("nowLng", 0);
		// Any id below 1, including the default 0 when the extra is absent, is rejected with a
		// toast and the activity is finished.
		if (merchantid < 1) {
			Toast.makeText(this, "编号错误！", Toast.LENGTH_SHORT).show();
			finish();
		}

		adViewEx = (ImageViewEx) findViewById(R.id.m_image_Ad1);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_shopname = (TextView) findViewById(R.id.txt_shopname);

		m_txt_avgprice = (TextView) findViewById(R.id.m_txt_avgprice);
		m_txt_pjdes = (TextView) findViewById(R.id.m_txt_pjdes);

		m_txt_opentime = (TextView) findViewById(R.id.m_txt_opentime);

		m_txt_address = (TextView) findViewById(R.id.m_txt_address);
		m_txt_address.setOnClickListener(this);
		m_txt_phone = (TextView) findViewById(R.id.m_txt_phone);
		m_txt_phone.setOnClickListener(this);
		m_txt_pingjia = (TextView) findViewById(R.id.m_txt_pingjia);
		m_txt_Desc = (TextView) findViewById(R.id.m_txt_Desc);
		m_ratingBar = (RatingBar) findViewById(R.id.m_ratingBar);
		m_txt_shop = (TextView) findViewById(R.id.m_txt_shop);
		m_txt_shop.setOnClickListener(this);
		
		m_txt_coupon = (TextView) findViewById(R.id.m_txt_coupon);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// The record button stays hidden until showResult sees a merchant type that allows it.
		btn_ok.setVisibility(View.GONE);
		btn_ok.setOnClickListener(this);
		
		// The views are bound before the task starts because its onPostExecute writes to them on
		// the main thread.
		new MerchantRequestTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_txt_address:

			Intent intent = new Intent();
			intent.setClass(MerchantIndexActivity.this, ShopsMapActivity.class);
			intent.putExtra("lng", merchant.getLongpoint());
			intent.putExtra("lat", merchant.getLatpoint());
			intent.putExtra("merchantName", merchant.getMerchantname());
			intent.putExtra("mPhone", merchant.getTelephone());
			startActivity(intent);

			break;
		case R.id.m_txt_phone:

			String tel = merchant.getTelephone();
			// A missing or blank number opens nothing; otherwise the dialer opens pre-filled with
			// a tel: URI, and the user still places the call.
			if (tel != null && tel.trim().length() > 0) {
				Uri uri = Uri.parse("tel:" + merchant.getTelephone());
				Intent intentphone = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intentphone);
			}
			break;
		case R.id.m_txt_shop:
			Intent intentShop = new Intent();
			intentShop.setClass(MerchantIndexActivity.this, ShopIndexActivity.class);

			intentShop.putExtra("shopid", merchant.getSupplierId());
			startActivity(intentShop);

			break;
		case R.id.btn_ok:
			Intent i=new Intent();
		    // A guest is sent to the login screen and leaves the switch before the record form's
		    // extras are added.
		    if (!LoginManage.isLogin()) {
		    	Toast.makeText(this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
		    	i.setClass(MerchantIndexActivity.this, LoginActivity.class);
		    	startActivity(i);
		    	break;
		    }
			i.setClass(MerchantIndexActivity.this, AddMerchantRecord.class);
			i.putExtra("merchantName", merchant.getMerchantname());
			i.putExtra("merchantId", merchant.getMerchantid());
			i.putExtra("discount", merchant.getDiscount());
			startActivity(i);
			break;
		default:
			break;
		}
	}

	private class MerchantRequestTask extends
			AsyncTask<Void, Void, MerchantInfoResponse> {

		@Override
		protected void onPostExecute(MerchantInfoResponse result) {
			// showResult runs before the dialog is dismissed; on a failed response it shows a
			// toast and finishes the activity.
			showResult(result);
			dismissProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected MerchantInfoResponse doInBackground(Void... arg0) {
			// Runs on the worker thread; the response may be null, and showResult treats that as a
			// network error.
			MerchantInfoResponse merchantInfoResponse = new RestUtil().post(
					new MerchantInfoRequest(merchantid),
					MerchantInfoResponse.class);
			return merchantInfoResponse;
		}

	}

	private void showResult(MerchantInfoResponse result) {
		// A null response, or one without merchant info, falls through to the network-error toast
		// and finish; the return after a successful fill skips that path.
		if (result != null) {
			merchant = result.getmInfo();
			IMAGE_HOST= result.getImagehost();
			if (merchant != null) {
				// Distance runs from the intent's coordinates to the merchant's, so missing extras
				// measure from latitude 0, longitude 0.
				long distance = MapUtility.GetDistance(nowLat, nowLng,
						merchant.getLatpoint(), merchant.getLongpoint());

				adViewEx.setImageURL(merchant.getMlogo());

				txt_distance.setText(MapUtility.distanceFormat(distance));
				txt_shopname.setText(merchant.getMerchantname());
				// A missing type or the type "准商户" hides the icon and the record button; any other
				// type shows both.
				if(merchant.getMerType()!=null&&!merchant.getMerType().equals("准商户")){
				   findViewById(R.id.imge_merchantico).setVisibility(View.VISIBLE);
				   btn_ok.setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.imge_merchantico).setVisibility(View.GONE);
					btn_ok.setVisibility(View.GONE);
				}

				// The three scores are averaged and halved for the rating bar, e.g. 8, 9 and 10
				// average 9 and show as 4.5 stars.
				float rating = (merchant.getPj1() + merchant.getPj2() + merchant
						.getPj3()) / 3.0f;
				m_ratingBar.setRating(rating / 2);
				m_txt_address.setText(merchant.getAddress());

				m_txt_avgprice.setText("￥" + merchant.getAvgprice());
				m_txt_pjdes.setText(String.format("口味：%s 环境：%s 服务：%s",
						merchant.getPj1(), merchant.getPj2(), merchant.getPj3()));

				m_txt_phone.setText(merchant.getTelephone());
				m_txt_pingjia.setText("");
				m_txt_opentime.setText("营业时间：" + merchant.getOpentime());

				// Discount 1 shows 免费 and 0 shows 无折扣; any other value d shows (1 - d) × 10, e.g.
				// 0.2 gives "8.0 折".
				if (merchant.getDiscount() == 1 || merchant.getDiscount() == 0)// 免费，无折扣
					m_txt_coupon.setText("优惠价："
							+ (merchant.getDiscount() == 1 ? "免费" : "无折扣"));
				else
					m_txt_coupon.setText(String.format("优惠价：%.1f 折",
							(1 - merchant.getDiscount()) * 10));

				// The shop link is shown only for a supplier id above 0, since the click passes
				// that id to ShopIndexActivity.
				if (merchant.getSupplierId() > 0)
					m_txt_shop.setVisibility(View.VISIBLE);
				else
					m_txt_shop.setVisibility(View.GONE);

				// Placeholder text until the description task delivers the rendered HTML.
				m_txt_Desc.setText("正在加载..");

				new SetMerchantDescAsyncTask().execute(merchant
						.getDescription());							
				
				return;
			}
		}
		Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		finish();
	}

	private class SetMerchantDescAsyncTask extends
			AsyncTask<String, Void, CharSequence> {

		@Override
		protected CharSequence doInBackground(String... params) {
			// params[0] is the merchant's description; a null or empty one renders as an empty
			// string.
			String desc = params[0];
			if (desc != null && !desc.isEmpty()) {
				// Html.fromHtml calls the ImageGetter for each img tag while parsing, so the image
				// downloads happen on this worker thread; no tag handler is given.
				return Html.fromHtml(desc, new Html.ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {
						// The des_normal drawable is kept whenever neither the cache nor the
						// download yields a bitmap.
						Drawable drawable = getResources().getDrawable(R.drawable.des_normal);
						
						String webImageUrl=IMAGE_HOST+source;
						// Looks up the cache under MEMORY_ID and the full URL first; only on a
						// miss is the image fetched over HTTP and stored under the same key.
						Bitmap bitmap = MemoryManager.getBitmap(MEMORY_ID,webImageUrl);						
						if (bitmap != null)
							drawable = new BitmapDrawable(getResources(),bitmap);
						if(bitmap==null){
							GetHttpBitmap httpBitmap=new GetHttpBitmap();
							bitmap=httpBitmap.getHttpBitmap(webImageUrl);
							if (bitmap != null) {
								MemoryManager.AddActivityBitmap(MEMORY_ID,webImageUrl, bitmap);
								drawable = new BitmapDrawable(getResources(),bitmap);
							}
						}						
						
						// scale down to the text view's width, keeping the aspect ratio
						int odlW = drawable.getIntrinsicWidth();
						int odlH = drawable.getIntrinsicHeight();
						// The target width is the description view's measured width, e.g. an
						// 800×600 image in a 400-wide view gets scale 0.5 and bounds 400×300,
						// while a narrower image keeps its own size.
						int showW = m_txt_Desc.getMeasuredWidth();
						int showH = odlH;
						if (odlW > showW) {
							float scale = (float) showW / odlW;
							showH = (int) (odlH * scale);
						} else {
							showW = odlW;
						}
						drawable.setBounds(0, 0, showW, showH);

						return drawable;
					}
				}, null);
			} else
				return "";
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			// Runs on the main thread, so the spanned text and its drawables are applied to the
			// view here.
			m_txt_Desc.setText(result);
		}

	}
}

/*
 * Shows one merchant's detail page: the merchant id arrives in the launching Intent, and a
 * background request fetches the merchant record. Once that record arrives, the page fills in
 * name, rating, address, hours, distance and the discount for the current time, then starts two
 * more requests: one for the first page of reviews and one for the first page of photos. Photos go
 * into a shared list that the gallery adapter reads. Taps on the page's sections open related
 * screens, a map or the dialer. Those taps read the loaded merchant record.
 */
package com.hz.o2o;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Activity.AddMerchantRecord;
import com.hz.hzshop.Activity.ShopsMapActivity;
import com.hz.hzshop.Adapter.MGalleryAdapter;
import com.hz.hzshop.Adapter.MPhotoGridAdapter;
import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.hz.hzshop.widget.MPhotoGridView;
import com.hz.hzshop.widget.RoundImageView;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MerchantActivity;
import com.telbevio.xpshop.entity_new.MerchantEvaluate;
import com.telbevio.xpshop.entity_new.MerchantInfo;
import com.telbevio.xpshop.entity_new.MerchantPhoto;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.PageDataResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MapUtility;
import com.telbevio.xpshop.widget.MGallery;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Fields hold the bound views plus state shared between the request tasks and the click handlers:
 * the loaded merchant, its id and the photo list.
 */
public class MerchantIndexActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	private LayoutInflater mInfilater;
	private MerchantInfo merchant;
	/**
	 * Read from the launching Intent under the key "merchantid" and used as the key of all three
	 * background requests.
	 */
	private String merchantid = "";
	private TextView m_title;
	private MGallery gallery_img;
	private GalleryAdapterThis galleryAdapter;
	private TextView txt_distance;
	private TextView txt_shopname;
	private TextView m_txt_avgprice;
	private TextView m_txt_pjdes;
	private TextView m_txt_opentime;
	private TextView m_txt_address;
	private View m_txt_phone;
	private TextView m_txt_pingjia;
	private RatingBar m_ratingBar, m_ratingBar1;
	private TextView m_txt_discount;
	private TextView tv_returnHuibi;
	private View line_m_re;
	private TextView m_txt_typeName;
	private Button btn_ok;
	/**
	 * Copied from Constant in onCreate and used only as the origin of the distance shown for the
	 * merchant.
	 */
	private double nowLat = 0;
	private double nowLng = 0;
	private LinearLayout line_evaluate;
	private TextView m_txt_evaluate_num;
	private TextView txt_zhekodesc;
	/**
	 * Starts empty and is only appended to, by the photo request; the gallery adapter counts and
	 * loads pages from it.
	 */
	private List<MerchantPhoto> mPhotos = new ArrayList<MerchantPhoto>();
	private DecimalFormat dFormat = new DecimalFormat("#0.00");
	private DecimalFormat dFormat1 = new DecimalFormat("#0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_index_layout);
		// A missing or empty id ends the screen before any view is bound, and the return keeps the
		// detail request from starting.
		merchantid = getIntent().getStringExtra("merchantid");
		nowLat = Constant.LOCATION_LATPOINT;
		nowLng = Constant.LOCATION_LNGPOINT;
		if (TextUtils.isEmpty(merchantid)) {
			Toast.makeText(this, "编号错误！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mInfilater = getLayoutInflater();
		m_title = (TextView) findViewById(R.id.m_title);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_shopname = (TextView) findViewById(R.id.txt_shopname);
		m_txt_avgprice = (TextView) findViewById(R.id.m_txt_avgprice);
		m_txt_pjdes = (TextView) findViewById(R.id.m_txt_pingjia);
		m_txt_opentime = (TextView) findViewById(R.id.m_txt_opentime);
		m_txt_address = (TextView) findViewById(R.id.m_txt_address);
		m_txt_address.setOnClickListener(this);
		m_txt_phone = findViewById(R.id.m_txt_phone);
		m_txt_phone.setOnClickListener(this);
		m_txt_pingjia = (TextView) findViewById(R.id.vi_txtView_pj);
		m_ratingBar = (RatingBar) findViewById(R.id.m_ratingBar);
		m_txt_discount = (TextView) findViewById(R.id.m_txt_discount);
		tv_returnHuibi = (TextView) findViewById(R.id.tv_returnHuibi);
		line_m_re = findViewById(R.id.line_m_re);
		m_txt_typeName = (TextView) findViewById(R.id.m_txt_typeName);
		m_ratingBar1 = (RatingBar) findViewById(R.id.m_ratingBar1);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		m_txt_evaluate_num = (TextView) findViewById(R.id.m_txt_evaluate_num);
		txt_zhekodesc = (TextView) findViewById(R.id.txt_zhekodesc);
		line_evaluate = (LinearLayout) findViewById(R.id.line_evaluate);
		gallery_img = (MGallery) findViewById(R.id.gallery_merchant_img);
		gallery_img.setPageNav(MGallery.PAGE_NAV_ALL);
		galleryAdapter = new GalleryAdapterThis();
		gallery_img.setAdapter(galleryAdapter);
		/* 按屏幕宽度设置图库高度 */
		DisplayMetrics display = getResources().getDisplayMetrics();
		// The gallery height follows a 16:9 ratio of screen width; for a 1080 px wide screen,
		// scale is 1080/16 = 67.5 and maxH is (int)(9 × 67.5) = 607, truncated from 607.5.
		float h = 9.0f, w = 16.0f;// 横向与纵向的比
		int sW = display.widthPixels;// 获取屏幕实际宽度
		float scale = sW / w;
		int maxH = (int) (h * scale);
		gallery_img.setLayoutParams(new RadioGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, maxH));

		ScrollView sllv_m_index = (ScrollView) findViewById(R.id.sllv_m_index);
		gallery_img.setScrollView(sllv_m_index);
		findViewById(R.id.line_discount).setOnClickListener(this);
		findViewById(R.id.line_m_info).setOnClickListener(this);
		findViewById(R.id.line_evaluate_to).setOnClickListener(this);

		// Only the detail request starts here; the review and photo requests are started from
		// showResult after the merchant loads.
		new MerchantRequestTask().execute();

	}

	/**
	 * Loads the merchant record off the UI thread, showing the progress dialog before the request
	 * and dismissing it once the result has been applied.
	 */
	private class MerchantRequestTask
			extends
				AsyncTask<Void, Void, DataResponse<MerchantInfo>> {

		@Override
		protected DataResponse<MerchantInfo> doInBackground(Void... arg0) {
			return DataInterface.GetMerchantDetail(merchantid);
		}

		@Override
		protected void onPostExecute(DataResponse<MerchantInfo> result) {
			// showResult may call finish() on a null or empty response, but the dialog is still
			// dismissed afterwards in both cases.
			showResult(result);
			dismissProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

	}

	@Override
	public void onClick(View v) {
		// Every branch except the login prompt reads fields of merchant, which is set only after
		// the detail request has returned data.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.line_discount :
				intent.setClass(this, MerchantDiscountActivity.class);
				// The whole merchant object travels as an Intent extra, so MerchantInfo has to be
				// a type that putExtra accepts, such as Serializable or Parcelable.
				intent.putExtra("merchant", merchant);
				startActivity(intent);
				break;
			case R.id.line_m_info :
				intent.setClass(this, MerchantDescribeActivity.class);
				intent.putExtra("merchantdesc", merchant.getDescription());
				startActivity(intent);
				break;
			case R.id.btn_ok :
				Intent intent2 = new Intent();
				// A user who is not logged in is only sent to the login screen; nothing here
				// reopens the record screen afterwards, so they must tap again.
				if (!LoginManage.isLogin()) {
					Toast.makeText(this, "您还未登录，请先登录！", Toast.LENGTH_SHORT)
							.show();
					intent2.setClass(this, LoginActivity.class);
					this.startActivity(intent2);
				} else {
					intent2.setClass(this, AddMerchantRecord.class);
					intent2.putExtra("merchantName", merchant.getMerchantName());
					intent2.putExtra("merchantId", merchant.getMerchantId());
					intent2.putExtra("discount", merchant.getDiscount());
					startActivity(intent2);
				}
				break;
			case R.id.line_evaluate_to :
				intent.setClass(this, MerchantEvaluateActivity.class);
				intent.putExtra("merchant", merchant);
				startActivity(intent);
				break;
			case R.id.m_txt_address :
				intent.setClass(this, ShopsMapActivity.class);
				intent.putExtra("lng", merchant.getLongPoint());
				intent.putExtra("lat", merchant.getLatPoint());
				intent.putExtra("pj", merchant.getPj());
				intent.putExtra("address", merchant.getAddress());
				intent.putExtra("merchantName", merchant.getMerchantName());
				intent.putExtra("mPhone", merchant.getTelePhone());
				startActivity(intent);
				break;
			case R.id.m_txt_phone :
				String tel = merchant.getTelePhone();
				// A null or blank phone number makes the tap do nothing; ACTION_DIAL only opens
				// the dialer with the number filled in and does not place the call.
				if (tel != null && tel.trim().length() > 0) {
					Uri uri = Uri.parse("tel:" + merchant.getTelePhone());
					Intent intent1 = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent1);
				}
				break;

		}
	}

	/**
	 * Attached to every gallery image; it opens the gallery popup only once at least one photo has
	 * loaded.
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPhotos != null && mPhotos.size() > 0)
				gallery_img.showPop();
		}
	};

	/**
	 * Pager-style adapter over mPhotos that caches one ImageViewEx per position in imagList. A
	 * view returned for a position is reused on later calls for that position.
	 */
	public class GalleryAdapterThis extends MGalleryAdapter {
		List<ImageViewEx> imagList = new ArrayList<ImageViewEx>();

		@Override
		public int getCount() {
			// The count is zero until the photo request appends to mPhotos and calls
			// notifyDataSetChanged.
			return mPhotos != null ? mPhotos.size() : 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough here.
			return view == object;
		}

		@Override
		public String[] getData() {
			List<String> list = new ArrayList<String>();
			for (MerchantPhoto photo : mPhotos) {
				list.add(photo.getOriginalPath());
			}
			return list.toArray(new String[list.size()]);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Only detaches the view; the cached copy in imagList stays and is added back when the
			// position is instantiated again.
			if (object != null)
				container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The URL stays empty if the position is past the loaded photos, and a cached view
			// keeps the URL it was created with.
			String url = "";
			ImageViewEx view = null;
			try {
				if (mPhotos != null && mPhotos.size() > position)
					url = mPhotos.get(position).getOriginalPath();
				// imagList grows one view per call in order of first use, so the index lookup
				// lines up with positions when pages are first instantiated in increasing order.
				if (imagList.size() > position) {
					view = imagList.get(position);
				} else {
					view = new ImageViewEx(MerchantIndexActivity.this);
					view.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					view.setOnClickListener(imageClickListener);
					view.setImageURL(url);
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imagList.add(view);
				}
				container.addView(view);
			} catch (Exception e) {
			}
			// Any exception above is swallowed, and a fresh, unattached view is returned so the
			// caller never receives null.
			if (view == null)
				view = new ImageViewEx(MerchantIndexActivity.this);
			return view;
		}
	}

	/**
	 * Fills the page from the detail response; a null response or a null data payload shows the
	 * network error toast and closes the screen.
	 */
	private void showResult(DataResponse<MerchantInfo> result) {
		if (result != null) {
			merchant = result.getData();
			if (merchant != null) {
				// Distance runs from the stored current location to the merchant's coordinates,
				// and MapUtility formats it for display.
				long distance = MapUtility.GetDistance(nowLat, nowLng,
						merchant.getLatPoint(), merchant.getLongPoint());
				txt_distance.setText(MapUtility.distanceFormat(distance));
				txt_shopname.setText(merchant.getMerchantName());
				m_title.setText(merchant.getMerchantName());
				float rating = merchant.getPj();
				m_ratingBar.setRating(rating);// 商户评价 本商户评分
				m_ratingBar1.setRating(rating);
				m_txt_pjdes.setText(rating + "分");
				m_txt_pingjia.setText(rating + "分");
				m_txt_typeName.setText(merchant.getTypeName());
				m_txt_address.setText(merchant.getProvinceName()
						+ merchant.getCityName() + merchant.getCountyName()
						+ merchant.getAddress());
				m_txt_avgprice.setText("￥" + merchant.getAvgPrice());// 人均价格
				// The times are cut to their first five characters, e.g. "09:30:00" becomes
				// "09:30", so any non-empty value must have at least five characters. When only
				// one time is present, just that one is shown.
				if (!TextUtils.isEmpty(merchant.getOpenTime())
						&& !TextUtils.isEmpty(merchant.getCloseTime()))
					m_txt_opentime.setText(merchant.getOpenTime().substring(0,
							5)
							+ "~"
							+ merchant.getCloseTime().substring(0, 5));
				else if (!TextUtils.isEmpty(merchant.getOpenTime()))
					m_txt_opentime.setText(merchant.getOpenTime().substring(0,
							5));
				else if (!TextUtils.isEmpty(merchant.getCloseTime()))
					m_txt_opentime.setText(merchant.getCloseTime().substring(0,
							5));
				// 当前时段的折扣活动优先于商户默认折扣
				MerchantActivity nowMDiscount = getNowDiscount();
				// Example: a merchant default of 0.9 and an active activity at 0.85 shows "8.5";
				// exactly 1 shows the full-price label and exactly 0 shows the free label.
				double discount = merchant.getDiscount();
				if (nowMDiscount != null) {
					discount = nowMDiscount.getDiscount();
				}
				if (discount != 1 && discount != 0)
					m_txt_discount.setText(String.format("%.1f", discount * 10));
				else
					m_txt_discount.setText(discount == 1 ? "全价" : "免费");
				/* 低折扣文字描述 */
				String aDesc = merchant.getActivityCaption();
				if (!TextUtils.isEmpty(aDesc))
					txt_zhekodesc.setText(Html.fromHtml(aDesc));
				// The review and photo requests start only after the merchant loaded successfully,
				// and the return skips the error path below.
				new MerchantEvaluatesRequestTask().execute();
				new MerchantPhotosRequestTask().execute();
				return;
			}
		}
		Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Picks the merchant activity whose daily time window contains the current hour and minute, or
	 * null if none does or the merchant is not loaded. Activities with missing or unparseable
	 * times are skipped.
	 */
	private MerchantActivity getNowDiscount() {
		MerchantActivity nowMDiscount = null;
		if (merchant != null) {
			// Only the hour and minute fields of the parsed dates are read, so the date part that
			// parsing produces does not affect the comparison.
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
			List<MerchantActivity> list = merchant.getmActivitys();
			if (list != null && list.size() > 0) {
				Calendar nowTime = Calendar.getInstance();
				int hoer = nowTime.get(Calendar.HOUR_OF_DAY);
				int minute = nowTime.get(Calendar.MINUTE);
				for (MerchantActivity ma : list) {
					Date sTime = null, eTime = null;
					try {
						sTime = dateFormat1.parse(ma.getStartTime());
						eTime = dateFormat1.parse(ma.getEndTime());
					} catch (Exception e) {
					}
					if (sTime != null && eTime != null) {
						Calendar stime = Calendar.getInstance();
						stime.setTime(sTime);
						Calendar etime = Calendar.getInstance();
						etime.setTime(eTime);
						int sh = stime.get(Calendar.HOUR_OF_DAY);
						int sm = stime.get(Calendar.MINUTE);
						int eh = etime.get(Calendar.HOUR_OF_DAY);
						int em = etime.get(Calendar.MINUTE);
						// An end time on the hour is moved back one minute, so "14:00" becomes
						// 13:59 and the window ends inclusively just before 14:00; "00:00" becomes
						// -1:59, i.e. -1 minutes, so that window never matches.
						if (em == 0) {
							eh--;
							em = 59;
						}
						// 按当天分钟数比较是否处于活动时段内
						int nowMinutes = hoer * 60 + minute;
						// Example: window 10:30–14:00 is 630 to 839 minutes; at 13:59 (839) it
						// matches and at 14:00 (840) it does not. A window whose start is later
						// than its end never matches.
						if (nowMinutes >= sh * 60 + sm
								&& nowMinutes <= eh * 60 + em) {
							// The first matching activity is kept unless a later match has
							// dateType 1, which replaces it; among several dateType 1 matches, the
							// last one wins.
							if (nowMDiscount == null)
								nowMDiscount = ma;
							else {
								if (ma.getDateType() == 1)
									nowMDiscount = ma;
							}
						}
					}
				}
			}
		}
		return nowMDiscount;
	}

	/**
	 * Fetches only page 1 of the merchant's photos and feeds the gallery. There is no progress
	 * dialog and no message on failure.
	 */
	private class MerchantPhotosRequestTask
			extends
				AsyncTask<Void, Void, DataResponse<PageDataResponse<MerchantPhoto>>> {

		@Override
		protected DataResponse<PageDataResponse<MerchantPhoto>> doInBackground(
				Void... arg0) {
			return DataInterface.GetMerchantPhotos(merchantid, 1);
		}

		@Override
		protected void onPostExecute(
				DataResponse<PageDataResponse<MerchantPhoto>> result) {
			// A status of 0 is the only response treated as success; anything else leaves the
			// gallery empty.
			if (result != null && result.getStatus() == 0) {
				PageDataResponse<MerchantPhoto> pageData = result.getData();
				if (pageData != null) {
					List<MerchantPhoto> list = pageData.getDatas();
					if (list != null && list.size() > 0) {
						// Photos are appended, not replaced, and the adapter is told to recount
						// only when at least one arrived.
						mPhotos.addAll(list);
						galleryAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * Fetches page 1 of reviews, shows the total count and renders only the first review into
	 * line_evaluate.
	 */
	private class MerchantEvaluatesRequestTask
			extends
				AsyncTask<Void, Void, DataResponse<PageDataResponse<MerchantEvaluate>>> {

		/**
		 * Matches 11-digit strings beginning 13, 14, 15, 17 or 18; reviewer names that match are
		 * masked before display.
		 */
		final Pattern IS_PHONE = Pattern.compile("^(1(3|4|5|7|8))\\d{9}$");

		@Override
		protected DataResponse<PageDataResponse<MerchantEvaluate>> doInBackground(
				Void... arg0) {
			return DataInterface.GetMerchantEvaluates(merchantid, 1);
		}

		@Override
		protected void onPostExecute(
				DataResponse<PageDataResponse<MerchantEvaluate>> result) {
			try {

				if (result != null && result.getStatus() == 0) {
					PageDataResponse<MerchantEvaluate> pageData = result
							.getData();
					if (pageData != null) {
						List<MerchantEvaluate> list = pageData.getDatas();
						m_txt_evaluate_num.setText(pageData.getTotalCount()
								+ "条评论");
						if (list != null && list.size() > 0) {
							final MerchantEvaluate eval = list.get(0);
							// inflate with a root attaches the row to line_evaluate and returns
							// that root, so old rows are cleared first and the finds below search
							// inside the container.
							line_evaluate.removeAllViews();
							View view = mInfilater.inflate(
									R.layout.o2o_evaluate_lv_item,
									line_evaluate);

							RoundImageView imgV = (RoundImageView) view
									.findViewById(R.id.rimg_head);

							imgV.setImageUrl(eval.getPhoto());
							TextView nameView = (TextView) view
									.findViewById(R.id.txt_nickname);
							// Example: a reviewer name of "13800001111" matches and is shown as
							// "138****1111"; any other name is shown unchanged.
							if (!IS_PHONE.matcher(eval.getName()).matches())
								nameView.setText(eval.getName());
							else
								nameView.setText(formatMobile(eval.getName()));
							TextView txt_e_content = (TextView) view
									.findViewById(R.id.txt_e_content);
							txt_e_content.setText(eval.getEvContent());
							TextView txt_time = (TextView) view
									.findViewById(R.id.txt_time);
							// Only the first ten characters of the review time are shown, so a
							// non-empty value must be at least that long.
							if (!TextUtils.isEmpty(eval.getAddTime()))
								txt_time.setText(eval.getAddTime().substring(0,
										10));
							else
								txt_time.setText("");
							final RadioButton rdo_praise_num = (RadioButton) view
									.findViewById(R.id.rdo_praise_num);
							rdo_praise_num.setText(" " + eval.getEvLike());
							// The button appears checked whenever the review has any likes at all,
							// not according to whether this user liked it.
							rdo_praise_num.setChecked(eval.getEvLike() > 0);
							rdo_praise_num
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Liking requires login; otherwise the login screen
											// opens and the like is not sent.
											if (LoginManage.isLogin())
												new MerchantEvaluateLikeTask(
														rdo_praise_num, eval,
														LoginManage.getId())
														.execute();
											else {
												Intent intent = new Intent(
														MerchantIndexActivity.this,
														LoginActivity.class);
												startActivity(intent);
											}
										}
									});

							RatingBar e_ratingBar = (RatingBar) view
									.findViewById(R.id.e_ratingBar);
							e_ratingBar.setRating(eval.getPj());

							/* 设置图片列表 */
							MPhotoGridView gv = (MPhotoGridView) view
									.findViewById(R.id.gv_mphoto_img);
							List<MerchantPhoto> photos = eval.getPhotos();
							if (photos != null && photos.size() > 0) {
								gv.setVisibility(View.VISIBLE);
								MPhotoGridAdapter adapter = new MPhotoGridAdapter(
										MerchantIndexActivity.this, photos);
								gv.setMPhotoGridAdapter(adapter);
							} else {
								gv.setVisibility(View.GONE);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
		}

	}

	/**
	 * Sends one like for a review on behalf of a member id and, on success, updates the shown
	 * count locally without reloading the review.
	 */
	private class MerchantEvaluateLikeTask
			extends
				AsyncTask<Void, Void, DataResponse<String>> {

		private RadioButton rdo_praise_num;
		MerchantEvaluate eval;
		int memberId;

		public MerchantEvaluateLikeTask(RadioButton rdo_praise_num,
				MerchantEvaluate eval, int memberId) {
			this.eval = eval;
			this.memberId = memberId;
			this.rdo_praise_num = rdo_praise_num;
		}

		@Override
		protected DataResponse<String> doInBackground(Void... arg0) {
			return DataInterface.GetEvaluateLike(eval.getEvId(), memberId);
		}

		@Override
		protected void onPostExecute(DataResponse<String> result) {
			if (result != null) {
				if (rdo_praise_num != null && eval != null
						&& result.getStatus() == 0) {
					// The count is raised by one from the value held in the review object, which
					// is also updated so a later like counts from the new value.
					int like = eval.getEvLike() + 1;
					eval.setEvLike(like);
					rdo_praise_num.setChecked(true);
					rdo_praise_num.setText(" " + like);
				} else {
					Toast.makeText(MerchantIndexActivity.this,
							result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			} else
				Toast.makeText(MerchantIndexActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * Masks the characters at indices 3 through 6 with '*', e.g. "13800001111" becomes
	 * "138****1111". A null or empty input is returned as is, and a string shorter than four
	 * characters comes back unchanged.
	 */
	private String formatMobile(String mobile) {
		String fMobile = "";
		if (mobile != null && !mobile.isEmpty()) {
			char chars[] = mobile.toCharArray();
			for (int i = 0; i < chars.length; i++)
				fMobile += (i > 2 && i < 7) ? "*" : chars[i];
			return fMobile;
		}
		return mobile;
	}
}

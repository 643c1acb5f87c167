/*
 * Shows the shop's member centre screen. On each resume it either zeroes every counter for a
 * visitor or, for a logged-in member, starts two background requests whose results fill in the
 * balances, counters, avatar and nickname. init routes every tappable view to this activity's
 * single onClick, which sends anyone not logged in to the login screen before any other routing.
 * The AccountInfo from the centre request is kept in mInfo so the sign-in and wallet screens can
 * receive it. Logging out needs a confirmation, then clears the stored user row and login state
 * and redraws the visitor view.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Activity.BrowseProductListAcitvity;
import com.hz.hzshop.Activity.FavoriteProductAcitvity;
import com.hz.hzshop.Activity.MemberCommissionActivity;
import com.hz.hzshop.Activity.MemberSignActivity;
import com.hz.hzshop.Activity.RecommendActivity;
import com.hz.hzshop.MyAccountActivity;
import com.hz.hzshop.MyWalletActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.RoundImageView;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.request.UserInfoRequest;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.entity_new.response.UserInfoResponse;
import com.telbevio.xpshop.user.AddressActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.tencent.android.tpush.XGPushManager;

import java.text.DecimalFormat;

public class MyCenterActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	/**
	 * Created in init; it backs operateUser, which the logout confirmation uses to delete the
	 * stored user row.
	 */
	private DataBaseHelper helper = null;
	private OperateUser operateUser;
	/**
	 * Request code used when opening the login screen; onActivityResult ignores it, so refreshing
	 * after login relies on onResume.
	 */
	private final int LOGIN_RES = 100;
	private View loginOutbut;
	private TextView login_name, huibi_balance, cash_balance, txt_coupon_num,
			txt_sign, txt_me_favorite, txt_me_cart, txt_me_browses;

	/**
	 * 分销商码代
	 */
	private TextView txt_recommend_memberNum, txt_recommend_money,
			txt_recommend_brokerage;

	/**
	 * 账户信息
	 */
	private AccountInfo mInfo = null;

	/**
	 * init must run after setContentView because every lookup in it uses findViewById on that
	 * layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center_activity_layoutzz);
		XpShopApplication.getInstance().addActivity(this);
		init();
	}

	/**
	 * Assigned in init; UserInfoRequestTask later loads it from a URL, and showAccount puts the
	 * default drawable back for visitors.
	 */
	private RoundImageView headImage;

	private void init() {
		helper = new DataBaseHelper(this);
		operateUser = new OperateUser(helper);
		// Every listener registered here is this activity, so onClick is the only dispatch point
		// for taps.
		loginOutbut = findViewById(R.id.btn_logout);
		loginOutbut.setOnClickListener(this);
		headImage = (RoundImageView) findViewById(R.id.my_center_myhead_img);
		headImage.setOnClickListener(this);
		findViewById(R.id.txt_my_manager).setOnClickListener(this);
		findViewById(R.id.my_order).setOnClickListener(this);
		findViewById(R.id.my_cupon).setOnClickListener(this);
		findViewById(R.id.my_mes).setOnClickListener(this);
		findViewById(R.id.my_wx).setOnClickListener(this);
		findViewById(R.id.text_feed_order).setOnClickListener(this);
		findViewById(R.id.but_nologin).setOnClickListener(this);
		findViewById(R.id.txt_my_favorite).setOnClickListener(this);
		findViewById(R.id.txt_my_cart).setOnClickListener(this);
		findViewById(R.id.txt_my_browse).setOnClickListener(this);

		login_name = (TextView) findViewById(R.id.tv_name);
		login_name.setOnClickListener(this);
		huibi_balance = (TextView) findViewById(R.id.txt_huibi_balance);
		cash_balance = (TextView) findViewById(R.id.txt_cash_balance);
		txt_coupon_num = (TextView) findViewById(R.id.txt_coupon_num);
		txt_sign = (TextView) findViewById(R.id.txt_sign);
		// The sign-in entry starts hidden; showAccount makes it visible only for a logged-in user.
		txt_sign.setVisibility(View.GONE);
		txt_sign.setOnClickListener(this);

		txt_me_favorite = (TextView) findViewById(R.id.txt_me_favorite);
		txt_me_cart = (TextView) findViewById(R.id.txt_me_cart);
		txt_me_browses = (TextView) findViewById(R.id.txt_me_browses);

		txt_recommend_memberNum = (TextView) findViewById(R.id.txt_recommend_memberNum);
		txt_recommend_money = (TextView) findViewById(R.id.txt_recommend_money);
		txt_recommend_brokerage = (TextView) findViewById(R.id.txt_recommend_brokerage);
		// The version label shows the installed package's versionName; if the lookup fails, the
		// stack trace is printed and the label keeps its layout text.
		try {
			String pName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(pName,
					0).versionName;
			TextView versions = (TextView) findViewById(R.id.tv_versions);
			versions.setText("版本：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// This check runs before the switch, so for a visitor every tap, including sign-in and
		// wallet, opens login for a result; the not-logged-in button always does.
		if (!LoginManage.isLogin() || v.getId() == R.id.but_nologin) {
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN_RES);
			return;
		}
		switch (v.getId()) {
		case R.id.txt_sign: // 签到有礼
			// mInfo stays null until a centre response arrives, so a fresh AccountInfo is
			// substituted and its coin value is what gets passed along.
			if (mInfo == null) {
				mInfo = new AccountInfo();
			}
			intent.putExtra("Huibi", mInfo.getHuiCoin());
			intent.setClass(this, MemberSignActivity.class);
			startActivity(intent);

			break;
		case R.id.text_my_address:
			intent.setClass(this, AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.text_my_account:
			intent.setClass(this, AccountManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.text_feed_order: // 订单反馈
			Intent feedIntent = new Intent(this, FeedBackActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.btn_logout: // 退出
			LoginOut();
			break;
		case R.id.my_order: // 我的订单
			Intent orderIntent = new Intent(this, OrderListActivity.class);
			startActivity(orderIntent);
			break;
		// The account link, the avatar and the name all open the same account screen.
		case R.id.txt_my_manager: // 我的帐户
		case R.id.my_center_myhead_img:// 头像
		case R.id.tv_name: // 我的帐户
			intent.setClass(this, MyAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.txt_my_favorite:
			intent.setClass(this, FavoriteProductAcitvity.class);
			startActivity(intent);
			break;
		case R.id.txt_my_cart:
			// The cart is not its own screen here: the main activity held by the application
			// switches to its cart, and nothing happens if none is registered.
			XpShopApplication mApp = (XpShopApplication) getApplication();
			if (mApp != null && mApp.getMainActivity() != null) {
				mApp.getMainActivity().toCar();
			}
			break;
		case R.id.txt_my_browse:
			intent.setClass(this, BrowseProductListAcitvity.class);
			startActivity(intent);
			break;
		case R.id.my_cupon: // 我的钱包
			if (mInfo == null) {
				mInfo = new AccountInfo();
			}
			intent.setClass(this, MyWalletActivity.class);
			// putExtra only accepts this object because AccountInfo is Serializable or Parcelable,
			// so the wallet screen gets a copy of mInfo.
			intent.putExtra("Account_Info", mInfo);
			startActivity(intent);
			break;

		case R.id.my_wx: // 推荐有礼
			Intent intent2 = new Intent(this, RecommendActivity.class);
			startActivity(intent2);
			break;
		case R.id.my_mes: // 我的佣金
			intent.setClass(this, MemberCommissionActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the user-centre summary off the main thread with the stored login name and password,
	 * then passes the response, or null, to showAccountInfo on the UI thread.
	 */
	private class MyInfoRequestTask extends
			AsyncTask<Void, Void, UserCenterResponse> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected UserCenterResponse doInBackground(Void... params) {
			return new RestUtil().post(new UserCenterRequest(LoginManage
					.getName(), LoginManage.getPassword()),
					UserCenterResponse.class);
		}

		@Override
		protected void onPostExecute(UserCenterResponse result) {
			showAccountInfo(result);
		}
	}

	/**
	 * Called on every resume and after logout. A visitor gets zeroed counters and the default
	 * avatar. A member gets the nickname, falling back to the login name, and both tasks are
	 * started; they may finish in either order.
	 */
	private void showAccount() {
		if (!LoginManage.isLogin()) {
			// 游客登录
			findViewById(R.id.txt_my_manager).setVisibility(View.GONE);
			loginOutbut.setVisibility(View.GONE);
			findViewById(R.id.but_nologin).setVisibility(View.VISIBLE);
			txt_sign.setVisibility(View.GONE);
			login_name.setText("");
			cash_balance.setText("￥0");
			huibi_balance.setText("0");
			txt_coupon_num.setText("0");
			txt_me_favorite.setText("0");
			txt_me_cart.setText("0");
			txt_me_browses.setText("0");
			txt_recommend_memberNum.setText("0");
			txt_recommend_money.setText("0");
			txt_recommend_brokerage.setText("￥0");
			headImage.setImageResource(R.drawable.my_center_myhead_img);
		} else {
			// 登录用户登录显示登录用户名
			loginOutbut.setVisibility(View.VISIBLE);
			huibi_balance.setVisibility(View.VISIBLE);
			findViewById(R.id.txt_my_manager).setVisibility(View.VISIBLE);
			findViewById(R.id.but_nologin).setVisibility(View.GONE);
			String nickName = LoginManage.getNickName();
			if (TextUtils.isEmpty(nickName))
				nickName = LoginManage.getName();
			login_name.setText(nickName + "\n" + " 普通会员");
			txt_sign.setVisibility(View.VISIBLE);
			// 并请求网络，更新相关账户信息
			new MyInfoRequestTask().execute();
			new UserInfoRequestTask().execute();
		}
	}

	/**
	 * Because the refresh happens here, returning from the login screen or any sub-screen redraws
	 * the account state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录返回后由 onResume 刷新界面
	}

	/**
	 * Checks run in order: null shows a network error; state 3 logs out and opens login; state 2
	 * leaves the screen unchanged. Any other state takes the user centre, storing it in mInfo even
	 * when it is null.
	 */
	private void showAccountInfo(UserCenterResponse result) {
		// 1.请求网络异常或后台逻辑异常，增加响应提示
		if (result != null) {
			// 2.重新登录[如：密码被修改的情况]
			if (result.getState() == 3) {
				Toast.makeText(this, "您的帐户密码更变，请重新登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class); // 跳转到登录
				LoginManage.logout();
				startActivity(intent); // 跳转到登录
				return;
			}
			// 3.访客登录，不更新账户信息
			if (result.getState() == 2) {
				return;
			}
			AccountInfo info = result.getUserCenter();
			mInfo = info;
			if (info == null) {
				Toast.makeText(this, "更新帐户信息失败", Toast.LENGTH_SHORT).show();
			} else {
				// The "0.00" pattern always gives two decimals, e.g. a cash balance of 12.5 shows
				// "12.50" and 3 shows "3.00"; no currency sign is added here, unlike the visitor
				// "￥0".
				DecimalFormat dFormat = new DecimalFormat("0.00");
				txt_coupon_num.setText(Integer.toString(info.getCouponNumber()));
				cash_balance.setText(dFormat.format(info.getCashBalance()));
				huibi_balance.setText(dFormat.format(info.getHuiCoin()));
				txt_me_favorite.setText(Integer.toString(info
						.getFavoriteNumber()));
				txt_me_cart.setText(Integer.toString(info.getCartNumber()));
				// The browse counter is set to zero for members as well, since no value from the
				// response is used for it.
				txt_me_browses.setText("0");
				txt_recommend_memberNum.setText(Integer.toString(info
						.getIntroduceCount()));
				txt_recommend_money.setText(dFormat.format(info
						.getDirectIntroBonus()));
				// Cash and coin returns share one label, e.g. 1.5 and 20 produce "￥1.50 &
				// 20.00惠币".
				txt_recommend_brokerage.setText("￥"
						+ dFormat.format(info.getSumReturnCash()) + " & "
						+ dFormat.format(info.getSumReturnHuiBi()) + "惠币");
			}
		} else {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	// 退出登录
	protected void LoginOut() {
		// Nothing changes until the confirm button is pressed; cancel has no listener, so it only
		// closes the dialog.
		new AlertDialogEx(this)
				.setMessage("是否退出帐号!")
				.setCancelButton(R.string.cancel, null)
				.setConfirmButton(R.string.sure,
						new AlertDialogEx.OnClickListener() {

							@Override
							public void onClick(AlertDialogEx dialog, int button) {
								// Push is re-registered with the fixed account string before the
								// user row and login state are cleared; the showAccount that
								// follows draws the visitor layout and starts no requests.
								XGPushManager.registerPush(getBaseContext(),
										"*");
								operateUser.deleteUser();
								LoginManage.logout();
								showAccount();
							}
						}).show();
	}

	/**
	 * Fetches profile details with the same stored credentials; a null response or missing user
	 * info leaves the avatar and name as they are.
	 */
	public class UserInfoRequestTask extends
			AsyncTask<Void, Void, UserInfoResponse> {

		@Override
		protected UserInfoResponse doInBackground(Void... params) {
			return new RestUtil().post(new UserInfoRequest(LoginManage
					.getName(), LoginManage.getPassword()),
					UserInfoResponse.class);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(UserInfoResponse result) {
			if (result == null || result.getUserInfo() == null) {
				return;
			}

			String phontString = result.getUserInfo().getPhoto();
			if (!TextUtils.isEmpty(phontString)) {
				// The avatar is replaced only when a photo URL is present; otherwise the current
				// image stays.
				headImage.setImageUrl(phontString);
			}
			String nickName = result.getUserInfo().getNickName();
			if (TextUtils.isEmpty(nickName))
				nickName = LoginManage.getName();
			// Overwrites the name set by showAccount with the server's nickname, falling back to
			// the login name when it is empty.
			login_name.setText(nickName + "\n" + " 普通会员");
		}

	}

}

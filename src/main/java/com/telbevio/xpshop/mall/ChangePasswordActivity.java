/*
 * Runs a two-step password change for the signed-in member. First, an SMS code is sent to the
 * mobile passed in the "Bind_Mobile" extra and checked, and a successful check flips the
 * ViewFlipper to the password form. Submitting that form validates both fields locally, then posts
 * the stored password, the MD5 of the new one and the member id. Each request runs in an AsyncTask
 * that shows the loading dialog in onPreExecute and handles the reply on the UI thread. A sent
 * code starts a Handler countdown that keeps the resend button disabled, and onDestroy clears it.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.CheckMobileCodeRequest;
import com.telbevio.xpshop.entity_new.request.ModifyPasswordRequest;
import com.telbevio.xpshop.entity_new.request.SendCodeRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.LoginResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

public class ChangePasswordActivity extends AbstractAsyncActivity implements View.OnClickListener{
	protected static final String TAG = ChangePasswordActivity.class.getSimpleName();
	private EditText newPsw;
	private EditText confPsw;
	private EditText edit_check_code;
	private Button submitButton;
	private Button but_send_code;
	private CheckBox showInput;
	private CheckBox showSure;
	private TextView txt_nowbind_mobile,txt_sendcode_msg;
	// 数据库操作对象
	public DataBaseHelper helper=null;
	public OperateUser operate = null;
	/**
	 * Used both for display and as the mobile in the send and check requests.
	 */
	private String nowMobile = "";//记录当前帐户绑定的手机号
	private ViewFlipper viewFlipper1 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity_layoutaaa);
		XpShopApplication.getInstance().addActivity(this);
		
		helper = new DataBaseHelper(this);
		operate = new OperateUser(helper);
		
		// If the extra is absent this replaces the "" default with null, and that null is passed
		// on to formatMobile and to both requests.
		nowMobile = getIntent().getStringExtra("Bind_Mobile");
		
		but_send_code = (Button) findViewById(R.id.but_send_code);
		but_send_code.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.change_password_submit_btn);
		newPsw = (EditText) findViewById(R.id.change_password_new_psw);
		confPsw = (EditText) findViewById(R.id.change_password_conf_psw);
		edit_check_code = (EditText) findViewById(R.id.edit_check_code);
		showInput = (CheckBox) findViewById(R.id.show_input_pw);
		showSure = (CheckBox) findViewById(R.id.show_sure_pw);
		txt_nowbind_mobile = (TextView)findViewById(R.id.txt_nowbind_mobile);
		txt_nowbind_mobile.setText(formatMobile(nowMobile));
		txt_sendcode_msg = (TextView)findViewById(R.id.txt_sendcode_msg);
		showInput.setOnClickListener(this);
		showSure.setOnClickListener(this);
		findViewById(R.id.btn_check_code_next).setOnClickListener(this);
		viewFlipper1 = (ViewFlipper) findViewById(R.id.viewFlipper1);
		// Submit has its own listener instead of a case in the activity's onClick switch, so a
		// press only starts the reset task after Checkpsw passes.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(Checkpsw()){
					new ResetPasswordTask().execute();
				}
				
			}
		});


	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.show_input_pw:
			if(showInput.isChecked()){
				// HideReturnsTransformationMethod shows the typed characters, and
				// PasswordTransformationMethod masks them again when unchecked.
				newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.show_sure_pw:
			if(showSure.isChecked()){
				confPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				confPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.but_send_code:
			new SendCodeTask(nowMobile, LoginManage.getId()).execute();
			break;
		case R.id.btn_check_code_next:
			String codeString = null;
			// Only an empty code is rejected here; whether the code is right or expired is decided
			// by the server reply in CheckMobileCodeTask.
			if(edit_check_code != null)
				codeString = edit_check_code.getText().toString();
			if(codeString != null && codeString.length() >0){
				new CheckMobileCodeTask(nowMobile,codeString,LoginManage.getId()).execute();
			}else{
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 密码验证
	 */
	public boolean Checkpsw() {
		boolean res = false;

		// Checks run in order and stop at the first failure, so with both fields empty only the
		// new-password prompt is shown.
		if (newPsw.getText().toString().length() == 0) {
			Toast.makeText(ChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT)
					.show();
		} else if (confPsw.getText().toString().length() == 0) {
			Toast.makeText(ChangePasswordActivity.this, "请输入确认密码", Toast.LENGTH_SHORT)
					.show();
		} else if (!newPsw.getText().toString()
				.equals(confPsw.getText().toString())) {
			Toast.makeText(ChangePasswordActivity.this, "两次密码不相同", Toast.LENGTH_SHORT)
					.show();
		} else if (!LoginManage.checkPassword(newPsw.getText().toString())) {
			Toast.makeText(ChangePasswordActivity.this, "请输入8~16位必须包含字母、数字组成的密码",
					Toast.LENGTH_SHORT).show();
		} else {
			res = true;
		}
		return res;
	}



	/**
	 * A null result means the request produced no response and shows system_error, while -400 is
	 * treated as success and -401 shows the old-password error.
	 */
	private void showResult(BaseResponse result) {
		if (result != null) {

			if (result.getState() == -400) {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.modify_psw_success, Toast.LENGTH_SHORT)
						.show();
				// The local user row and login state are cleared before opening the login screen,
				// so the member must sign in again with the new password.
				operate.deleteUser();
				LoginManage.logout();
				Intent intent = new Intent();
				intent.setClass(ChangePasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				setResult(RESULT_OK, intent);
				finish();

			} else if (result.getState() == -401) {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.modify_odlpsw_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.modify_psw_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ChangePasswordActivity.this, R.string.system_error,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A null result does nothing; any non-null one opens MyCenterActivity and closes this screen.
	 */
	public void showLogin(LoginResponse result) {
		if (result != null) {
			Intent intent = new Intent();
			intent.setClass(ChangePasswordActivity.this,
					MyCenterActivity.class);
			startActivity(intent);
			finish();

		}
	}

	private class ResetPasswordTask extends
			AsyncTask<Void, Void, BaseResponse> {

		private String originalPswText;
		private String newPswText;

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// The current password is sent exactly as LoginManage holds it, and only the new one
			// is hashed with MD5Util here.
			originalPswText = LoginManage.getPassword();
			newPswText = MD5Util.MD5(newPsw.getText().toString());
			
			RestUtil restUtil = new RestUtil();
			return restUtil.post(new ModifyPasswordRequest(originalPswText, newPswText, LoginManage.getId()),
					BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// showResult may already have called finish() before the dialog is dismissed.
			showResult(result);
			dismissProgressDialog();
		}
	}


	public class SendCodeTask extends AsyncTask<String, Void, BaseResponse> {

		private String mobile;
		private int type;
		private long memberId;
		/**
		 * 
		 * @param mobile: 需要发送的手机号码
		 */
		public SendCodeTask(String mobile, long memberId) {
			this.mobile = mobile;
			// The same type constant is sent with the code check in CheckMobileCodeTask, so both
			// requests refer to the same kind of code.
			this.type = SendCodeRequest.SEND_TYPE_CHECK_BINDMOBILE;
			this.memberId = memberId;
		}

		@Override
		protected BaseResponse doInBackground(String... arg0) {
			RestUtil util = new RestUtil();
			return util.post(
					new SendCodeRequest(mobile, type,memberId),//请求数据
					BaseResponse.class);//响应类型
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// This text stays only when result is null; any reply state replaces it.
			String mesString="发送失败";
			if (result != null) {
				switch (result.getState()) {

				case 0:
					mesString = "验证码发送成功";
					but_send_code.setEnabled(false);
					but_send_code.setText("已发送");
					txt_sendcode_msg.setText("验证码已发送到您绑定的手机");
					// sendCodeTimeOut resets time to 120 itself, so the next line sets the same
					// value again.
					sendCodeTimeOut();
					time = 120;
					break;
				case 2:
					mesString = "手机号已被使用，不能重复使用！";
					break;
				default:
					mesString = "验证码发送失败";
				    break;
				}

			}
			Toast.makeText(ChangePasswordActivity.this, mesString, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

	}

	
	public class CheckMobileCodeTask extends AsyncTask<String, Void, BaseResponse> {

		private String mobile;
		private long memberId;
		private String code;
		
		public CheckMobileCodeTask(String mobile, String code,long memberId) {
			this.mobile = mobile;
			this.code = code;
			this.memberId = memberId;
		}

		@Override
		protected BaseResponse doInBackground(String... arg0) {
			RestUtil util = new RestUtil();
			return util.post(
					new CheckMobileCodeRequest(mobile,code,memberId,SendCodeRequest.SEND_TYPE_CHECK_BINDMOBILE),//请求数据
					BaseResponse.class);//响应类型
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// Kept only for a null result; each reply state replaces it in the switch below.
			String mesString = "验证码错误";
			if (result != null) {
				switch (result.getState()) {

				case 0:
					mesString = "验证成功！";
					// Only state 0 advances to the password form; every other state leaves the
					// user on the code step.
					viewFlipper1.showNext();
					break;
				case 1:
					mesString = "验证码错误！";
					break;
				case 2:
					mesString = "验证码已过期！";
					break;
				default:
					mesString = "验证失败，系统错误！";
				    break;
				}

			}
			Toast.makeText(ChangePasswordActivity.this, mesString, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

	}




	/**
	 * Seconds left before the code can be resent; each handled message subtracts one.
	 */
	private int time = 120;
	Handler limitHandler = null;

	private void sendCodeTimeOut() {
		time = 120;
		// Built from onPostExecute on the UI thread, so handleMessage runs there and may touch the
		// button. Trace: after 1 s time is 119 and the label reads "119秒后重发"; on the tick that
		// reaches 0 the label is set and then replaced by the resend text, and the button is
		// enabled again.
		limitHandler = new Handler() {
			public void handleMessage(Message msg) {
				time--;
				if (msg.what == 100) {
					but_send_code.setText(time + "秒后重发");
					if (time <= 0) {
						// Nulled here so onDestroy finds no countdown to cancel.
						limitHandler = null;
						but_send_code.setEnabled(true);
						but_send_code.setText("重新发送验证码");
					} else {
						// Each tick posts the next one a second later, which keeps the countdown
						// running.
						limitHandler.sendEmptyMessageDelayed(100, 1000);
					}

				}
			}

		};
		limitHandler.sendEmptyMessageDelayed(100, 1000);
	}


	@Override
	protected void onDestroy() {
		if(limitHandler != null){
			// Dropping pending message 100 stops further ticks from updating the button after the
			// screen is gone.
			limitHandler.removeMessages(100);
			limitHandler = null;
		}
		super.onDestroy();
	}

	
	/**
	 * Masks indices 3 to 6 with asterisks, so "01234567890" becomes "012****7890". Null or empty
	 * input is returned as is, and strings of three characters or fewer come back unchanged.
	 */
	private String formatMobile(String mobile) {
		String fMobile = "";
		if(mobile == null||mobile.isEmpty()) return mobile;
		char[] chars  = mobile.toCharArray();
		for(int i = 0;i<chars.length;i++){
			fMobile += (i>2&& i<7)?"*":chars[i];
		}
		return fMobile;
	}
}

/*
 * Drives a two-step change of the account's bound mobile number on one screen split by a
 * ViewFlipper. Step one sends an SMS code to the current number passed in the "Bind_Mobile" extra
 * and checks it with CheckMobileCodeTask; on success the flipper advances and the shared
 * Send_Code_Type switches so later sends target the new number. Step two validates the entered new
 * number, sends it a code, and submits both through ChangBindMobileTask, which returns the new
 * number to the caller and finishes. The three AsyncTasks post their requests through RestUtil off
 * the main thread and share the activity's progress dialog, while limitHandler and time run a
 * 120-second resend countdown on the send button of the current step.
 */
package com.hz.hzshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.ChangBindMobileRequest;
import com.telbevio.xpshop.entity_new.request.CheckMobileCodeRequest;
import com.telbevio.xpshop.entity_new.request.SendCodeRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.regex.Pattern;

/**
 * 原绑定手机号校验输入绑定新手机的activity
 * */
public class AccountBindingMobileChangedActivity extends AbstractAsyncActivity implements View.OnClickListener {

	private TextView txt_nowbind_mobile, txt_sendcode_msg;
	private Button but_send_code, but_send_new_code;
	private EditText edit_check_code, txt_new_mobile, edit_new_modile_code;
	/**
	 * Accepts exactly 11 digits: a leading 1, a second digit of 3, 4, 5, 7 or 8, then nine more;
	 * for example 13812345678 matches, while 12812345678 or a 10-digit number does not.
	 */
	public static final Pattern IS_PHONE = Pattern
			.compile("^(1(3|4|5|7|8))\\d{9}$");

	private String nowMobile = "";
	private ViewFlipper viewFlipper1 = null;
	/**
	 * Selects which flow SMS sends and code checks belong to; it starts at the
	 * check-current-number type and is switched only after the current number's code is accepted.
	 */
	private int Send_Code_Type = SendCodeRequest.SEND_TYPE_CHECK_BINDMOBILE;
	private String newMobile = null;
	/**
	 * Seconds left in the resend countdown, decremented by limitHandler once per tick.
	 */
	private int time = 120;
	/**
	 * Non-null only while a countdown is running; it is cleared when the count reaches zero, when
	 * step one succeeds and in onDestroy.
	 */
	Handler limitHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_bindmobile_activity_layout);

		// 首先需向原绑定手机发送一条短信验证码
		Send_Code_Type = SendCodeRequest.SEND_TYPE_CHECK_BINDMOBILE;
		// If the extra is absent this is null, and formatMobile hands null back unchanged.
		nowMobile = getIntent().getStringExtra("Bind_Mobile");

		viewFlipper1 = (ViewFlipper) findViewById(R.id.viewFlipper1);

		but_send_code = (Button) findViewById(R.id.but_send_code);
		but_send_code.setOnClickListener(this);
		edit_check_code = (EditText) findViewById(R.id.edit_check_code);
		txt_nowbind_mobile = (TextView) findViewById(R.id.txt_nowbind_mobile);
		txt_nowbind_mobile.setText(formatMobile(nowMobile));
		txt_sendcode_msg = (TextView) findViewById(R.id.txt_sendcode_msg);

		findViewById(R.id.btn_check_code_next).setOnClickListener(this);

		// 2.发送短信验证码到新绑定手机号并提交
		txt_new_mobile = (EditText) findViewById(R.id.txt_new_mobile);
		edit_new_modile_code = (EditText) findViewById(R.id.edit_new_modile_code);
		but_send_new_code = (Button) findViewById(R.id.but_send_new_code);
		but_send_new_code.setOnClickListener(this);
		findViewById(R.id.change_mobile_submit_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.but_send_new_code:
				// The new number is validated before sending, so no code goes out for an empty or
				// malformed number.
				if (ChangMobileSubmit()) {
					new SendCodeTask(newMobile, LoginManage.getId()).execute();
				}
				break;
			case R.id.change_mobile_submit_btn:
				// Validation runs again on submit because the field may have been edited after the
				// code was sent; the number submitted is whatever the field holds now.
				if (ChangMobileSubmit()) {
					String code = edit_new_modile_code.getText().toString();
					if (TextUtils.isEmpty(code)) {
						Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
						return;
					}
					new ChangBindMobileTask(newMobile, LoginManage.getId(), code).execute();
				}
				break;
			case R.id.but_send_code:
				new SendCodeTask(nowMobile, LoginManage.getId()).execute();
				break;
			case R.id.btn_check_code_next:
				String codeString = null;
				if (edit_check_code != null)
					codeString = edit_check_code.getText().toString();
				if (codeString != null && codeString.length() > 0) {
					new CheckMobileCodeTask(nowMobile, codeString, LoginManage.getId()).execute();
				} else
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	// 校验输入的新手机号是否有效
	private boolean ChangMobileSubmit() {
		// Stores the field's text into newMobile as a side effect, and the callers pass that field
		// to their tasks.
		if (txt_new_mobile != null)
			newMobile = txt_new_mobile.getText().toString();
		if (TextUtils.isEmpty(newMobile)) {
			Toast.makeText(AccountBindingMobileChangedActivity.this, "请输入新手机号！", Toast.LENGTH_SHORT).show();
		} else if (!IS_PHONE.matcher(newMobile).matches()) {
			Toast.makeText(AccountBindingMobileChangedActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Posts a send-code request for one number on a background thread and reports the outcome with
	 * a toast.
	 */
	public class SendCodeTask extends AsyncTask<String, Void, BaseResponse> {
		private String mobile;
		private long memberId;
		private int type;

		public SendCodeTask(String mobile, long memberId) {
			this.mobile = mobile;
			// The type is captured when the task is built, so a task created before verification
			// succeeds still sends with SEND_TYPE_CHECK_BINDMOBILE.
			this.type = Send_Code_Type;
			this.memberId = memberId;
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			RestUtil rest = new RestUtil();
			return rest.post(new SendCodeRequest(mobile, type, memberId), BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// Every outcome, including a null response, dismisses the dialog opened in
			// onPreExecute and ends with a toast; null keeps the default failure message.
			dismissProgressDialog();
			String mesString = "发送失败";
			if (result != null)
				switch (result.getState()) {
					case 0:
						mesString = "验证码发送成功";
						// The button for the current step is disabled here and only the countdown
						// re-enables it.
						Button bt = Send_Code_Type == SendCodeRequest.SEND_TYPE_CHECK_BINDMOBILE ? but_send_code : but_send_new_code;
						bt.setEnabled(false);
						bt.setText("已发送");
						txt_sendcode_msg.setText("验证码已发送到您绑定的手机");
						sendCodeTimeOut();
						time = 120;
						break;
					// State codes differ per request: here 2 reports the number as already used,
					// while for ChangBindMobileTask 2 means an expired code.
					case 2:
						mesString = "手机号已被使用，不能重复使用！";
						break;
					default:
						mesString = "验证码发送失败";
						break;
				}
			Toast.makeText(AccountBindingMobileChangedActivity.this, mesString, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在发送验证码...");
		}
	}

	// 检验手机验证码任务

	public class CheckMobileCodeTask extends AsyncTask<String, Void, BaseResponse> {

		private String mobile;
		private String code;
		private long memberId;

		public CheckMobileCodeTask(String mobile, String code, long memberId) {
			this.mobile = mobile;
			this.code = code;
			this.memberId = memberId;
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			RestUtil rest = new RestUtil();
			// Unlike SendCodeTask, the type is read when the request runs rather than captured at
			// construction.
			return rest.post(new CheckMobileCodeRequest(mobile, code, memberId, Send_Code_Type), BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			String mesString = "验证码错误";
			if (result != null) {
				switch (result.getState()) {
					case 0:
						mesString = "验证成功！";
						// The step-1 countdown must be stopped before the type changes to SEND_TYPE_UPDTE_MOBILE,
						// otherwise its remaining ticks would start writing onto the new-number
						// button.
						if (limitHandler != null) {
							// 停止倒计时
							limitHandler.removeMessages(100);
							limitHandler = null;
						}
						viewFlipper1.showNext();
						Send_Code_Type = SendCodeRequest.SEND_TYPE_UPDTE_MOBILE;// 更改短信验证码类型为1001，向新绑定的手机发送验证码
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
			Toast.makeText(AccountBindingMobileChangedActivity.this, mesString, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在校验验证码..");
		}
	}

	// 设置为新的手机号
	public class ChangBindMobileTask extends AsyncTask<String, Void, BaseResponse> {
		private String mobile;
		private long memberId;
		private String code;

		public ChangBindMobileTask(String mobile, long memberId, String code) {
			this.mobile = mobile;
			this.code = code;
			this.memberId = memberId;
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			RestUtil rest = new RestUtil();
			return rest.post(new ChangBindMobileRequest(mobile, code, memberId), BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			String mesString = "手机号绑定失败";
			if (result != null)
				switch (result.getState()) {
					case 0:
						mesString = "手机号绑定成功";
						// The caller receives the new number under the "Bind_Mobile_Chended" extra
						// with RESULT_OK; on any other state no result is set and the screen stays
						// open for another try.
						Intent intent = new Intent();
						intent.putExtra("Bind_Mobile_Chended", mobile);
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 3:
						mesString = "验证码错误！";
						break;
					case 2:
						mesString = "验证码已过期！";
						break;
					case 4:
						mesString = "手机号已被使用，不能再次绑定！";
						break;
					default:
						mesString = "手机号绑定失败";
						break;
				}
			Toast.makeText(AccountBindingMobileChangedActivity.this, mesString, Toast.LENGTH_SHORT).show();

		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在绑定新手机号...");
		}
	}

	private void sendCodeTimeOut() {
		time = 120;
		// Each tick decrements time, relabels the button of the current step and reposts itself
		// one second later until time reaches zero, so starting from 120 the button reads 119
		// after the first second and is re-enabled after 120 ticks.
		limitHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				time--;
				if (msg.what == 100) {

					Button bt = but_send_code;
					if (Send_Code_Type != SendCodeRequest.SEND_TYPE_CHECK_BINDMOBILE)
						// 当已经向新手机发送验证码时
						bt = but_send_new_code;
					bt.setText(time + "秒后重发");
					if (time <= 0) {
						// Dropping the reference lets onDestroy and the step-one success path see
						// that no tick is pending.
						limitHandler = null;
						bt.setEnabled(true);
						bt.setText("重新发送验证码");
					} else
						limitHandler.sendEmptyMessageDelayed(100, 1000);
				}
			}

		};
		limitHandler.sendEmptyMessageDelayed(100, 1000);
	}

	protected void onDestroy() {
		// Pending tick messages are removed so the handler cannot touch this activity's views
		// after it is destroyed.
		if (limitHandler != null) {
			limitHandler.removeMessages(100);
			limitHandler = null;
		}
		super.onDestroy();
	}

	// 隐藏手机号的第4到第7位
	private String formatMobile(String mobile) {
		if (mobile == null || mobile.isEmpty()) {
			return mobile;
		} else {
			String fMobile = "";
			char[] chars = mobile.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Characters at indexes 3 to 6 become stars, so 13812345678 turns into
				// 138****5678; a shorter input only masks the positions it has, so 12345 turns
				// into 123**.
				fMobile += (i > 2 && i < 7) ? "*" : chars[i];
			}
			return fMobile;
		}
	}

}

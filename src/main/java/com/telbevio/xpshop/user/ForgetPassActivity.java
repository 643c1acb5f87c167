/*
 * A two-step password reset screen. The first panel takes a username and posts a
 * ResetPasswordCodeRequest. A response state of 0 hides that panel and shows the second one, which
 * holds the code and new-password fields. Submitting the second panel checks the fields, hashes
 * the new password with MD5Util and posts a ResetPasswordRequest; state 0 closes the screen. Both
 * requests run in AsyncTasks that show a progress dialog, and their results are handled back in
 * this activity by refreshStatesCode and refreshStates.
 */
package com.telbevio.xpshop.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.ResetPasswordCodeRequest;
import com.telbevio.xpshop.entity_new.request.ResetPasswordRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

//忘记密码
public class ForgetPassActivity extends AbstractAsyncActivity implements View.OnClickListener {

	private Button btnResetPassword = null;
	private EditText edtUsername = null;
	private EditText edtCode = null;
	private EditText edtnewPass = null;
	
	/**
	 * The code-request panel and the code-check panel take turns on screen: onCreate shows the
	 * first, and refreshStatesCode swaps them on success.
	 */
	private View view_get_code;
	private View view_check_code;
	private Button butSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpass);
		XpShopApplication.getInstance().addActivity(this);
		edtUsername = (EditText)findViewById(R.id.edtUsername);
		edtCode=(EditText)findViewById(R.id.et_rest_code);
		edtnewPass=(EditText)findViewById(R.id.edt_nwePass);
		
		view_get_code = findViewById(R.id.linerlayout_get_code);
		view_get_code.setVisibility(View.VISIBLE);
		view_check_code = findViewById(R.id.linerlayout_check_code);
		view_check_code.setVisibility(View.GONE);
		
		btnResetPassword = (Button)findViewById(R.id.btn_reset_password);
		btnResetPassword.setOnClickListener(this);
		
		butSubmit=(Button)findViewById(R.id.btn_reset_submit);
		butSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_password:
			// Only emptiness is checked here, so a blank username shows a toast and sends no
			// request.
			if (TextUtils.isEmpty(edtUsername.getText()))
				Toast.makeText(this, getString(R.string.rest_password_username_blank), Toast.LENGTH_SHORT).show();
			else{
				new GetCodeResponseTask().execute();
			}
			break;
			case R.id.btn_reset_submit:
				// editUserPwd does its own checks and starts the submit task only if they all
				// pass.
				editUserPwd();
				break;

		default:
			break;
		}
	}
	
	private class GetCodeResponseTask  extends AsyncTask<Void, Void, BaseResponse> {
		
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ResetPasswordCodeRequest request = new ResetPasswordCodeRequest(edtUsername.getText().toString());
		
			RestUtil rest = new RestUtil();

			return rest.post(request,BaseResponse.class);
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// A null result is passed through as well, so refreshStatesCode can report it as a
			// network error.
			refreshStatesCode(result);
		}
	}
	
	/**
	 * 修改密码
	 */
	private void editUserPwd() {
		// The checks run in order and return at the first failure, so each tap shows at most one
		// message.
		if(TextUtils.isEmpty(edtUsername.getText())){
			Toast.makeText(this, getString(R.string.rest_password_username_blank), Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(edtCode.getText())){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(edtnewPass.getText().toString())){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The toast describes the expected form (8 to 16 characters, letters and digits), but the
		// actual test is LoginManage.checkPassword.
		if(!LoginManage.checkPassword(edtnewPass.getText().toString())){
			Toast.makeText(this, "请输入8~16位必须包含字母、数字组成的密码", Toast.LENGTH_SHORT).show();
			return;
		}
		new CheckCodeResponseTask().execute();
	}

	/**
	 * Null shows net_error. State 0 shows the code-sent message and switches to the code-check
	 * panel. Any other state, for example 1, shows user-not-found and leaves the first panel
	 * visible.
	 */
	private void refreshStatesCode(BaseResponse status) {
		if (status != null) {
			String outputMsg = null;
			if (status.getState() == 0) {
				outputMsg = getString(R.string.reset_password_email_in_sms_out);
				view_get_code.setVisibility(View.GONE);
				view_check_code.setVisibility(View.VISIBLE);
			} else{
				outputMsg = getString(R.string.reset_password_not_find_user);
			}
			Toast.makeText(this, outputMsg, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this,R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * State 0 shows reset_password_ok and closes the screen. State 1 means a wrong code, and 2 or
	 * 3 a system error. Any other non-zero state, for example 5, gets the generic failure text.
	 * Null shows net_error.
	 */
	private void refreshStates(BaseResponse status) {
		if (status != null) {
			if (status.getState() == 0) {
				Toast.makeText(this, R.string.reset_password_ok, Toast.LENGTH_SHORT).show();
				finish();
			} else{
				String outputMsg = null;
				if (status.getState() == 1) {
					outputMsg = "验证码错误";
				}else if (status.getState() == 2 || status.getState() == 3) {
					outputMsg = "修改失败，系统错误！";
				}else{
					outputMsg = "修改失败";
				}
				Toast.makeText(this, outputMsg, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this,R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private class CheckCodeResponseTask  extends AsyncTask<Void, Void, BaseResponse> {
		
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			
			String uName=edtUsername.getText().toString();
			String rest_code=edtCode.getText().toString();
			String password = edtnewPass.getText().toString();
			// Only the MD5Util digest goes into the request, never the typed text. The constructor
			// takes name, password, code in that order.
			password = MD5Util.MD5(password);
			
			ResetPasswordRequest request = new ResetPasswordRequest(uName,password,rest_code);
		
			RestUtil rest = new RestUtil();

			return rest.post(request,BaseResponse.class);
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			refreshStates(result);
		}
	}

}

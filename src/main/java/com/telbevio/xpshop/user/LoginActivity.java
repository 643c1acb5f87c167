/*
 * A login screen that fills the username and password from the local user database. It also offers
 * a drop-down of earlier login names, and a self-reposting Handler keeps the arrow icon matched to
 * whether that list is open. Logging in posts the name, an MD5 of the password and a device UUID.
 * State -200 stores the user in LoginManage and the local database, registers a push alias and
 * returns RESULT_OK. Registering returns credentials that trigger the same login, and onResume
 * closes the screen at once if LoginManage already reports a logged-in user.
 */
package com.telbevio.xpshop.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoUser;
import com.telbevio.xpshop.entity_new.XGCustomContent;
import com.telbevio.xpshop.entity_new.request.LoginRequest;
import com.telbevio.xpshop.entity_new.response.LoginResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AbstractAsyncActivity {

	private Button btnRegister;
	private Button btnLogin;
	private Button btnForget;
	
	private CheckBox cbShow;
	
	private EditText etPass;
	private AutoCompleteTextView etUserName;
	
	/**
	 * Request code for RegisterActivity, matched in onActivityResult.
	 */
	private static final int registerCode = 100;
	private DataBaseHelper helper = null;
	private OperateUser operate = null;
	
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Backs arrayAdapter. It is filled once in init from the login log.
	 */
	private List<String> histroysList = new ArrayList<String>();
	
	ImageView downView;
	
	/**
	 * Each message re-posts itself with what 1000 after 500 ms, so after the first post this polls
	 * twice a second until onDestroy clears the queue. handleMessage ignores what.
	 */
	Handler histroy = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//动画
			if(etUserName != null){
				// While the popup shows, the arrow is disabled and points up. The first poll after
				// the popup closes re-enables it and restores the down arrow.
				downView.setEnabled(!etUserName.isPopupShowing());
				downView.setImageResource(!etUserName.isPopupShowing()?R.drawable.login_histroy:R.drawable.login_histroy_up);
			}
			histroy.sendEmptyMessageDelayed(1000, 500);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		XpShopApplication.getInstance().addActivity(this);
		init();
		
		//处理信鸽自定义消息
		XGCustomContent xgCustom = (XGCustomContent)getIntent().getSerializableExtra("xgContent");
		// Only type 100 shows the account-safety dialog, titled 帐号安全, with the pushed text as its
		// body.
		if(xgCustom != null && xgCustom.getType() == 100){
			AlertDialogEx alertDialogEx = new AlertDialogEx(LoginActivity.this);
			alertDialogEx.show("帐号安全", xgCustom.getContent());
			alertDialogEx.setCancelButton("确定", null);
		}
	}

	private void init(){
		
		helper = new DataBaseHelper(this);
		operate = new OperateUser(helper);
		
		etUserName = (AutoCompleteTextView)findViewById(R.id.edtUsernameLogin);
		etPass = (EditText) findViewById(R.id.edtPass);
		cbShow = (CheckBox)findViewById(R.id.login_check_show);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnForget = (Button) findViewById(R.id.btn_forgetpass);
		
		// The remembered user fills both fields.
		MoUser remember_user = operate.selectUserByName();
		if (remember_user != null) {
			etUserName.setText(remember_user.getUserName());
			etPass.setText(remember_user.getPassword());
		}
		
		List<String> list = operate.getLoginLogUsers();
		if(list != null && list.size() > 0){
			histroysList.addAll(list);
			// A non-empty history replaces the name with its first entry. The password set just
			// above stays.
			etUserName.setText(list.get(0));
		}
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, R.id.l_text1, histroysList);
		etUserName.setAdapter(arrayAdapter);
		initListener();
	}
	
	private void initListener() {
		final View line_un=findViewById(R.id.line_un);
		downView = (ImageView)findViewById(R.id.imgv_histroy);
		findViewById(R.id.imgv_histroy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etUserName.isPopupShowing()){
					etUserName.dismissDropDown();
					downView.setImageResource(R.drawable.login_histroy);
					downView.setEnabled(true);
				}else{
					// The drop-down is sized to line_un before showing, so the list matches that
					// view's width.
					etUserName.setWidth(line_un.getWidth());
					etUserName.showDropDown();
					downView.setImageResource(R.drawable.login_histroy_up);
					downView.setEnabled(false);
				}
			}
		});
		// Starts the polling loop.
		histroy.sendEmptyMessageDelayed(1000, 500);
		
		//登陆
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = etUserName.getText().toString();
				String pass = etPass.getText().toString();
				
				// Trimming is only used for this check; the request sends the text as typed.
				if(TextUtils.isEmpty(name.trim()) || TextUtils.isEmpty(pass.trim())){
					Toast.makeText(LoginActivity.this, R.string.is_empty, Toast.LENGTH_SHORT).show();
				}else{
					new GetResponseTask().execute(); // 登录
				}
				
			}
		});
		
		//注册
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(intent, registerCode);
			}
		});
		
		//忘记密码
		btnForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPassActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (registerCode == requestCode) {
			if(resultCode == RESULT_OK){
				// RegisterActivity returns the new credentials as the username and password
				// extras. They are written into the fields because GetResponseTask reads its input
				// from the fields.
				String name = data.getStringExtra("username");
				String pass = data.getStringExtra("password");
				
				etUserName.setText(name);
				etPass.setText(pass);
				
				new GetResponseTask().execute(); // 登录
			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both checks must hold: a login flag and a positive id.
		if(LoginManage.isLogin() && LoginManage.getId() > 0){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removing every pending message stops the self-reposting loop, so it never touches views
		// after destroy.
		histroy.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public class GetResponseTask  extends AsyncTask<Void, Void, LoginResponse> {
		
		/**
		 * Set in doInBackground. pass is kept so show can save the typed password locally.
		 */
		String name;
		String pass;
		
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在登录..");
		}

		@Override
		protected LoginResponse doInBackground(Void... arg0) {
			name = etUserName.getText().toString();
			pass = etPass.getText().toString();
			// The server gets the MD5 digest of the password plus the UUID from LoginManage.
			LoginRequest request = new LoginRequest(name,MD5Util.MD5(pass),LoginManage.getUUID(getApplicationContext()));
			
			RestUtil rest = new RestUtil();
			return rest.post(request, LoginResponse.class);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			dismissProgressDialog();
			show(result);
		}

		public void show(LoginResponse result) {
			if (result != null) {
				// -200 is success, -201 an unknown account and -202 a wrong password. Any other
				// state shows nothing and leaves the screen open. A null result shows login_fail.
				switch (result.getState()) {
				case -200:
					LoginManage.setLogin(result.getUser());
					// setLogin runs first, and the name stored here and the push alias below are
					// then read back from LoginManage. insertUser gets the typed password, not its
					// digest.
					operate.insertUser(result.getUser().getUserId(), LoginManage.getName(),pass);
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					//注册信鸽
					XGPushManager.registerPush(getBaseContext(), Integer.toString(LoginManage.getId()));
					setResult(RESULT_OK);
					finish();
					break;
				case -201:
					Toast.makeText(LoginActivity.this, R.string.login_no_account, Toast.LENGTH_SHORT).show();
					break;
				case -202:
					Toast.makeText(LoginActivity.this, R.string.login_psw_error, Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
}

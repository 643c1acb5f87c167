/*
 * Handles sign-up with a phone number, password, SMS verification code and an optional
 * recommender, checking the input on the UI thread and posting it to the server in background
 * tasks. The send-code button runs SendCodeTask; on state -100 it disables itself and starts a
 * 120-second countdown driven by limitHandler. The register button copies the form into the name,
 * pass, code and recommend fields and then runs RegTask, whose doInBackground reads those fields,
 * so they must be set before execute(). RegTask passes the response to showMessage, which maps
 * server states to toasts and, on success, returns the credentials to the caller and finishes. A
 * scanner activity started with request code 100 can fill the recommender field.
 */
package com.telbevio.xpshop.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.RegisterCodeRequest;
import com.telbevio.xpshop.entity_new.request.RegisterRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;
import com.zxing.activity.CaptureActivity;

import java.util.regex.Pattern;

/**
 *@file RegisterActivity.java
 *
 *@brief 注册界面
 *
 */
public class RegisterActivity extends AbstractAsyncActivity {
    /**
     * Accepts exactly 11 digits: a leading 1, then 3, 4, 5, 7 or 8, then nine more digits. For
     * example, 13812345678 matches, while 12812345678 and the 10-digit 1381234567 do not.
     */
    public static final Pattern IS_PHONE = Pattern.compile("^(1(3|4|5|7|8))\\d{9}$");
	///数据库
	public DataBaseHelper helper = null;
	///操作表--用于执行sql
	public OperateUser operate = null;
	private EditText edt_username;
	private EditText edt_pass;
	private EditText edt_remd;
	private EditText et_Verification_code;
	private Button btn_register;
	private Button btn_Verification_code;
	/**
	 * Copy of the form taken on a valid register click. RegTask's background thread reads these
	 * fields rather than the views, and pass holds the MD5Util.MD5 output rather than the typed
	 * text.
	 */
	private String name ="";
	private String pass="";
	private String code="";
	private String recommend = "";
	/**
	 * Seconds left on the resend countdown. It is decremented before each label update, so the
	 * first tick shows 119, and it is reset to 120 whenever a code is sent successfully.
	 */
	private int time=120;
	/**
	 * Created only in sendCodeTimeOut and set back to null when the countdown ends, which is why
	 * onDestroy checks it before removing messages.
	 */
	Handler limitHandler = null;// 重新获取验证码的倒计时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		XpShopApplication.getInstance().addActivity(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		edt_username = (EditText) findViewById(R.id.edtUsername);
		edt_pass = (EditText) findViewById(R.id.edtPass);
		et_Verification_code=(EditText) findViewById(R.id.et_Verification_code);
		edt_remd =  (EditText) findViewById(R.id.et_recommend);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_Verification_code = (Button) findViewById(R.id.btn_Verification_code);


		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order: empty name, phone pattern, empty password,
				// LoginManage.checkPassword, empty code. Only the first failing rule shows a
				// toast, and RegTask starts only when all of them pass.
				if (TextUtils.isEmpty(edt_username.getText())) {
					Toast.makeText(RegisterActivity.this, R.string.register_account_name, Toast.LENGTH_SHORT)
							.show();
				}else {
                    name = edt_username.getText().toString();
                    if (!IS_PHONE.matcher(name).matches()){
                        Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return ;
					}
					else {
                        // pass is re-read from the view on every click, so a retry after a failed
                        // request hashes the typed password again instead of hashing the earlier
                        // hash.
                        pass = edt_pass.getText().toString();
                        if (TextUtils.isEmpty(pass)) {
                            Toast.makeText(RegisterActivity.this, R.string.register_account_pass, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (!LoginManage.checkPassword(pass)) {
                            Toast.makeText(RegisterActivity.this, "请输入8~16位必须包含字母、数字组成的密码", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.isEmpty(et_Verification_code.getText())) {
                            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // The recommender is optional and is sent as typed, even when empty.
                            recommend = edt_remd.getText().toString();
                            code = et_Verification_code.getText().toString();
                            // Only the MD5Util.MD5 result goes into the request. This must happen
                            // before execute() because RegTask reads the field off the UI thread.
                            pass = MD5Util.MD5(pass);
                            new RegTask().execute();
                        }
                    }
				}
			}
		});

		//获取验证码
		btn_Verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same phone rule as registration, so no code is requested for a number
                // the register button would reject.
                if (TextUtils.isEmpty(edt_username.getText())
                        || !IS_PHONE.matcher(edt_username.getText()).matches()){
                    Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else {
                    String name = edt_username.getText().toString();
                    new SendCodeTask().execute(name);
                }
            }
		});

        findViewById(R.id.btn_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, CaptureActivity.class);
                // isRegister is passed to the scanner; request code 100 is what onActivityResult
                // matches to accept the result.
                intent.putExtra("isRegister", true);
                startActivityForResult(intent, 100);
            }
        });

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 100 is used. A null or empty mname leaves
        // whatever is already in the recommender field.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String str = data.getStringExtra("mname");
            if (str!=null && str.length()>0) {
                edt_remd.setText(str);
            }
        }
    }

    /**
	 * 显示信息
	 * @param result
	 */
	public void showMessage(BaseResponse result) {
		helper = new DataBaseHelper(this);
		operate = new OperateUser(helper);

		if (result!=null) {
		    // -105 is the only success state. -104 and -106 share the code-error message, and any
		    // state not listed falls through to the generic busy message.
		    int state = result.getState();
			// 判断注册结果
			if (state == -105) {// 注册成功
			    // 删除本地缓存
				operate.deleteUser();

				Toast.makeText(RegisterActivity.this, R.string.register_sucess, Toast.LENGTH_SHORT).show();

				// The result carries the plain text from the password box, not the hashed pass
				// field, so the caller receives what the user typed.
				String username = edt_username.getText().toString();
				String pwd = edt_pass.getText().toString();
                Intent data = new Intent();
                data.putExtra("username", username);
                data.putExtra("password", pwd);
                setResult(RESULT_OK, data);

                // 结束
				finish();
			} else if (state == -101) {
				Toast.makeText(RegisterActivity.this, R.string.register_account_error, Toast.LENGTH_SHORT).show();
			} else if (state == -103) {
				Toast.makeText(RegisterActivity.this, "不是有效的手机号", Toast.LENGTH_SHORT).show();
			} else if (state == -104 || state == -106) {
				Toast.makeText(RegisterActivity.this, R.string.register_account_code_error, Toast.LENGTH_SHORT).show();
			}  else if (state == -108) {
                Toast.makeText(RegisterActivity.this, "推荐人帐号不可用！", Toast.LENGTH_SHORT).show();
            } else {
				Toast.makeText(RegisterActivity.this, "系统繁忙，注册失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Reached when RegTask's doInBackground returned null.
			Toast.makeText(RegisterActivity.this, R.string.register_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册的异步任务
	 *
	 *
	 */
	public class RegTask extends AsyncTask<String, Void, BaseResponse> {
		@Override
		protected void onPostExecute(BaseResponse result) {
			// Runs on the UI thread after doInBackground, so showMessage may touch views and
			// finish the activity.
			dismissProgressDialog();

			showMessage(result);
		}
		@Override
		protected void onPreExecute() {
			// SendCodeTask uses the same show and dismiss pair, so each task closes the dialog it
			// opened.
			showLoadingProgressDialog();
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			RestUtil restUtil = new RestUtil();
			// The request is built from the fields copied on click; any String params passed to
			// execute() are ignored.
			return (BaseResponse) restUtil.post(new RegisterRequest(name,pass,code,recommend), BaseResponse.class);
		}
	}

    /**
     * Counts down on the button once per second. Each message decrements time, relabels the button
     * and reposts itself until time reaches 0; then the button is re-enabled and the handler
     * dropped. Starting from 120, the button comes back after about 120 seconds.
     */
    private void sendCodeTimeOut() {
        // A Handler built with no arguments binds to the calling thread's Looper. This method is
        // called from onPostExecute, so messages run on the UI thread.
        limitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                time--;
                if (msg.what == 100) {
                    // The label is set before the zero check, so at 0 it is replaced immediately
                    // by the resend text.
                    btn_Verification_code.setText(time + "秒后重新获取");
                    if (time <= 0) {
                        limitHandler = null;
                        btn_Verification_code.setEnabled(true);
                        btn_Verification_code.setText("重新获取验证码");
                        return;
                    }
                    limitHandler.sendEmptyMessageDelayed(100, 1000);// 1秒后发送
                }
            }
        };
        limitHandler.sendEmptyMessageDelayed(100, 1000);// 1秒后发送
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message 100 stops the countdown from touching the button after the
        // activity is destroyed.
        if (limitHandler != null)
            limitHandler.removeMessages(100);
        super.onDestroy();
    }

    /**
     * 发送验证码
     */
    public class SendCodeTask extends AsyncTask<String, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(String... params) {
            RestUtil restUtil = new RestUtil();
            // params[0] is the phone number passed in by the send-code click.
            return (BaseResponse) restUtil.post(new RegisterCodeRequest(params[0]), BaseResponse.class);
        }

        @Override
        protected void onPostExecute(BaseResponse baseResponse) {
            dismissProgressDialog();

            // Stays as the message shown when baseResponse is null.
            String mesString = "发送失败";

            if (baseResponse != null) {
                switch (baseResponse.getState()) {
                    case -100://发送成功
                        mesString = "验证码发送成功";
                        btn_Verification_code.setEnabled(false);
                        btn_Verification_code.setText("已发送");
                        // time is reset after the first message is queued. This still works
                        // because that message is delayed one second and handled on this same
                        // thread, after this method returns.
                        sendCodeTimeOut();
                        time = 120;
                        break;
                    case -101:
                        mesString = "手机号已注册";
                        break;
                    default:
                        mesString = "验证码发送失败";
                        break;
                }
            }

            Toast.makeText(RegisterActivity.this, mesString, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }
    }

}

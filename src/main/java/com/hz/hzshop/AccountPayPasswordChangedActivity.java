/*
 * Runs the three-step pay-password change for the logged-in member. It asks the server to text a
 * code to the bound mobile from the "Bind_Mobile" extra, verifies the typed code, then submits a
 * new password. The ViewFlipper holds the steps: a verified code advances it with showNext, and a
 * server reply of 3 or 4 on submit steps it back with showPrevious. Each network call runs in its
 * own AsyncTask, which shows a progress dialog first and then handles the BaseResponse state on
 * the UI thread. A Handler counts down 120 seconds before the send button is re-enabled, and a
 * successful change returns RESULT_OK to the caller and finishes.
 */
package com.hz.hzshop;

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

import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.ChangPayPassworddRequest;
import com.telbevio.xpshop.entity_new.request.CheckMobileCodeRequest;
import com.telbevio.xpshop.entity_new.request.SendCodeRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.LoginResponse;
import com.telbevio.xpshop.mall.ChangePasswordActivity;
import com.telbevio.xpshop.mall.MyCenterActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

/**
 * 支付密码修改
 */
public class AccountPayPasswordChangedActivity extends AbstractAsyncActivity implements View.OnClickListener {

    protected static final String TAG = ChangePasswordActivity.class.getSimpleName();

    public DataBaseHelper helper = null;

    public OperateUser operate = null;

    private EditText newPsw, confPsw;

    private Button submitButton;

    private CheckBox showInput, showSure;

    private EditText edit_check_code;

    private TextView txt_nowbind_mobile,txt_sendcode_msg;

    private Button but_send_code;

    /**
     * Bound mobile number from the launching intent. It is sent unmasked with every request, while
     * the screen shows only the masked form from formatMobile.
     */
    private String nowMobile = "";

    private ViewFlipper viewFlipper1 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_paypassword_activity_layout);
        XpShopApplication.getInstance().addActivity(this);

        helper = new DataBaseHelper(AccountPayPasswordChangedActivity.this);
        operate = new OperateUser(helper);

        // Null when the extra is absent; formatMobile then returns null, and the requests carry
        // null as the mobile.
        nowMobile = getIntent().getStringExtra("Bind_Mobile");

        but_send_code = (Button) findViewById(R.id.but_send_code);
        but_send_code.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.change_paypwd_submit_btn);
        newPsw = (EditText) findViewById(R.id.change_password_new_psw);
        confPsw = (EditText) findViewById(R.id.change_password_conf_psw);

        edit_check_code = (EditText) findViewById(R.id.edit_check_code);

        showInput = (CheckBox) findViewById(R.id.show_input_pw);
        showSure = (CheckBox) findViewById(R.id.show_sure_pw);
        txt_nowbind_mobile=(TextView)findViewById(R.id.txt_nowbind_mobile);
        txt_nowbind_mobile.setText(formatMobile(nowMobile));
        txt_sendcode_msg=(TextView)findViewById(R.id.txt_sendcode_msg);

        showInput.setOnClickListener(this);
        showSure.setOnClickListener(this);

        findViewById(R.id.btn_check_code_next).setOnClickListener(this);

        viewFlipper1 = (ViewFlipper) findViewById(R.id.viewFlipper1);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Local validation comes first, so the change task starts only when both fields
                // are filled, match, and pass the format check.
                if (Checkpsw()) {

                    new ChangPayPasswordTask().execute();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Shared handler for the two show-password checkboxes, the send-code button and the next
        // button; the submit button has its own listener set in onCreate.
        switch (v.getId()) {
            case R.id.show_input_pw:
                if (showInput.isChecked()) {
                    // A checked box shows the text in plain form and an unchecked box masks it
                    // again. Each box acts only on its own field.
                    newPsw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    newPsw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.show_sure_pw:
                if (showSure.isChecked()) {
                    confPsw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    confPsw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;

            case R.id.but_send_code:
                // Each tap starts a new SendCodeTask; the button is disabled only after the server
                // reports success.
                new SendCodeTask(nowMobile, LoginManage.getId()).execute();
                break;
            case R.id.btn_check_code_next:

                // An empty or missing code is rejected here with a toast, so no verification
                // request is made for it.
                String codeString = null;
                if (edit_check_code != null) {
                    codeString = edit_check_code.getText().toString();
                }
                if (codeString != null && codeString.length() > 0) {
                    new CheckMobileCodeTask(nowMobile, codeString, LoginManage.getId()).execute();
                } else {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * The checks run in a fixed order and stop at the first failure, each showing one toast: new
     * password empty, confirm empty, mismatch, then LoginManage.checkPassword. For example, "abc"
     * and "abd" fail at the mismatch step and never reach the format check. Returns true only when
     * every check passes.
     */
    public boolean Checkpsw() {
        boolean b = false;
        if (newPsw.getText().toString().length() == 0) {
            Toast.makeText(AccountPayPasswordChangedActivity.this, "请输入新密码", Toast.LENGTH_SHORT)
                    .show();
        } else if (confPsw.getText().toString().length() == 0) {
            Toast.makeText(AccountPayPasswordChangedActivity.this, "请输入确认密码",
                    Toast.LENGTH_SHORT).show();
        } else if (!newPsw.getText().toString()
                .equals(confPsw.getText().toString())) {
            Toast.makeText(AccountPayPasswordChangedActivity.this, "两次密码不相同",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!LoginManage.checkPassword(newPsw.getText().toString())) {
                Toast.makeText(AccountPayPasswordChangedActivity.this, "请输入8~16位必须包含字母、数字组成的密码",
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                b = true;
            }

        }
        return b;
    }

    /**
     * Maps the change request's state to a toast. State 0 sets RESULT_OK and finishes; 1 and 2
     * stay on the password page; 3 and 4 return the flipper to the code page so a new code can be
     * fetched. Other states keep the default failure text, and a null reply shows the system error
     * string.
     */
    private void showResult(BaseResponse result) {
        if (result != null) {
            String msg = "支付密码修改失败！";
            switch (result.getState()) {
                case 0:
                    msg = "支付密码修改成功！";
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    msg = "支付密码修改失败！";
                    break;
                case 2:
                    msg = "支付密码修改失败，输入内容错误！";
                    break;
                case 3:
                case 4:
                    msg = "支付密码修改失败，请重新获取验证码！";
                    viewFlipper1.showPrevious();
                default:
            }

            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.system_error, Toast.LENGTH_SHORT).show();
        }
    }


    public void showLogin(LoginResponse result) {
        if (result != null) {
            Intent intent = new Intent();
            intent.setClass(this, MyCenterActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Seconds left before a code can be requested again; reset to 120 whenever the countdown
     * starts.
     */
    private int time = 120;

    Handler limitHandler = null;

    /**
     * Starts a one-second tick loop. Each message with what 100 decrements time, shows the
     * remaining seconds on the button, and posts the next tick until time reaches 0; the button is
     * then re-enabled with a resend label. For example, the first tick after one second shows 119,
     * and the 120th tick unlocks the button. Setting limitHandler to null ends the chain.
     */
    private void sendCodeTimeOut() {
        time = 120;
        limitHandler = new Handler() {
            public void handleMessage(Message msg) {
                time--;
                if (msg.what == 100) {
                    but_send_code.setText(String.valueOf(time) + "秒后重发");
                    if (time <= 0) {
                        limitHandler = null;
                        but_send_code.setEnabled(true);
                        but_send_code.setText("重新发送验证码");
                    } else {
                        limitHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                }
            }
        };
        limitHandler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the handler stops updating the button once the activity is
        // destroyed.
        if (limitHandler!=null){
            limitHandler.removeMessages(100);
            limitHandler=null;
        }
        super.onDestroy();
    }

    /**
     * 格式化手机号码
     */
    private String formatMobile(String mobile) {
        String fMobile = "";
        // Null or empty input is returned as is.
        if(mobile == null || mobile.isEmpty()) return mobile;

        // Masks indices 3 through 6 with asterisks and keeps every other character, so
        // "12345678901" becomes "123****8901". A string of three characters or fewer comes back
        // unchanged.
        char [] chars = mobile.toCharArray();
        for(int i=0; i<chars.length; i++){
            fMobile += (i >2 && i < 7)?"*":chars[i];
        }
        return fMobile;
    }

    /**
     * Verifies the typed code on the server for the pay-password code type, the same type constant
     * that SendCodeTask requests.
     */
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
        protected BaseResponse doInBackground(String... arg0) {

            // 1000: pay password code type
            return new RestUtil().post(
                    new CheckMobileCodeRequest(mobile, code, memberId, SendCodeRequest.SEND_TYPE_SET_PAYPWD),
                    BaseResponse.class);
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();

            String mesString = "验证码错误";

            if (result != null) {

                // State 0 moves the flipper on to the password page; 1 means a wrong code, 2 an
                // expired one, and any other state a system error. A null reply keeps the
                // wrong-code message.
                switch (result.getState()) {
                    case 0:
                        mesString = "验证成功！";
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

            Toast.makeText(AccountPayPasswordChangedActivity.this, mesString, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在校验验证码..");
        }

    }

    /**
     * Asks the server to send a pay-password type code to the given mobile for this member id.
     */
    public class SendCodeTask extends AsyncTask<String, Void, BaseResponse> {

        private String mobile;

        private int type;

        private long memberId;

        public SendCodeTask(String mobile, long memberId) {
            this.mobile = mobile;
            this.type = SendCodeRequest.SEND_TYPE_SET_PAYPWD;
            this.memberId = memberId;
        }

        @Override
        protected BaseResponse doInBackground(String... arg0) {
            return new RestUtil().post(new SendCodeRequest(mobile, type, memberId), BaseResponse.class);
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();

            String mesString = "发送失败";

            if (result != null) {

                // On state 0 the button is disabled and the countdown starts, which later
                // re-enables it. On any other state the button stays enabled for another try.
                switch (result.getState()) {
                    case 0:
                        mesString = "验证码发送成功";
                        but_send_code.setEnabled(false);
                        but_send_code.setText("已发送");
                        txt_sendcode_msg.setText("验证码已发送到您绑定的手机");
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

            Toast.makeText(AccountPayPasswordChangedActivity.this, mesString, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在发送验证码..");
        }

    }

    /**
     * Submits the new password together with the code typed earlier, so the server receives the
     * code again alongside the change.
     */
    private class ChangPayPasswordTask extends AsyncTask<Void, Void, BaseResponse> {

        private String newPswText;

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在修改支付密码...");
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            // Only the MD5 hash of the new password goes into the request, not the plain text.
            newPswText = MD5Util.MD5(newPsw.getText().toString());

            String codeString = null;
            if (edit_check_code != null) {
                codeString = edit_check_code.getText().toString();
            }

            return new RestUtil().post(new ChangPayPassworddRequest(nowMobile, codeString, LoginManage.getId(), newPswText),
                    BaseResponse.class);
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            // On success showResult finishes the activity; the dialog is dismissed after that
            // call.
            showResult(result);
            dismissProgressDialog();
        }

    }

}

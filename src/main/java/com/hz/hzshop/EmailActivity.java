/*
 * An email-change screen checks the typed address, sends a verification request in the background,
 * and returns the address to the calling screen on success. A submit click runs checkEmail, which
 * rejects empty or malformed input with a toast and otherwise starts the task. The task shows a
 * progress dialog, posts the request built from the login name and id, then dismisses the dialog
 * and maps the response state to a message.
 */
package com.hz.hzshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.SendEmailVerificationRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.regex.Pattern;

/**
 * Title:EmailActivity
 * </p>
 * <p>
 * Description:邮箱修改
 * </p>
 */
public class EmailActivity extends AbstractAsyncActivity implements View.OnClickListener {
    public static final Pattern IS_EMAIL = Pattern.compile("^([\\w+-])+(\\.[\\w+-]+)*@([\\w-])+((\\.[\\w-]+)+)$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_email_layout);
        findViewById(R.id.change_emailaddress_submit_btn).setOnClickListener(this);
        findViewById(R.id.but_back).setOnClickListener(this);
    }

    /**
     * Description:校验邮箱格式
     */
    public void checkEmail() {
        String email = ((EditText) findViewById(R.id.change_email_address)).getText().toString();

        if (email == null || email.isEmpty()) {
            Toast.makeText(EmailActivity.this, "请输入您的电子邮箱", Toast.LENGTH_SHORT).show();
        } else {
            // The string read at this moment goes to the task, so later edits to the field do not
            // change what is sent.
            if (!IS_EMAIL.matcher(email).matches())
                Toast.makeText(EmailActivity.this, "请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
            else
                new SendEmailVerificationTask(email).execute();

        }

    }

    /**
     * @Title: SendEmailVerificationTask
     * @Description: 发送邮箱验证码
     */
    public class SendEmailVerificationTask extends AsyncTask<String, Void, BaseResponse> {
        /**
         * Kept in a field because execute() passes no parameters; onPostExecute also needs it for
         * the result extra.
         */
        private String email;

        public SendEmailVerificationTask(String email) {
            this.email = email;
        }

        @Override
        protected BaseResponse doInBackground(String... params) {
            // Runs off the UI thread; a null response falls through to the generic failure
            // message.
            return new RestUtil().post(
                    new SendEmailVerificationRequest(LoginManage.getName(), email, LoginManage.getId()),
                    BaseResponse.class);
        }

        @Override
        protected void onPostExecute(BaseResponse baseResponse) {
            // Dismissed first so the dialog closes whatever the outcome.
            dismissProgressDialog();

            String mesString = "发送失败！";
            if (baseResponse != null) {
                switch (baseResponse.getState()) {
                    // State 0 returns the email under "email_Chended" with RESULT_OK and closes
                    // the screen; the success toast still shows afterward.
                    case 0:
                        mesString = "验证邮件发送成功！";
                        Intent i = new Intent();
                        i.putExtra("email_Chended", email);
                        setResult(RESULT_OK, i);
                        finish();
                        break;
                    case 1:
                        mesString = "发送失败，电子邮箱错误！";
                        break;
                    case 2:
                        mesString = "电子邮箱已被使用，请更换其它邮箱！";
                        break;
                    // Any state other than 0, 1 or 2 reports a system error.
                    default:
                        mesString = "发送失败，系统错误！";
                }
            }
            Toast.makeText(EmailActivity.this, mesString, Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在发送验证邮件..");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.change_emailaddress_submit_btn:
                checkEmail();
                break;
            case R.id.but_back:
                finish();
                break;
            default:
                break;
        }
    }

}

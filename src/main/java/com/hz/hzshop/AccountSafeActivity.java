/*
 * Shows the account security summary for the UserInfo passed in the "User_Info" extra: the masked
 * mobile, whether a pay password is set, and the email state. Each row opens an editor for a
 * result. onActivityResult patches the local UserInfo from the returned data and redraws with
 * showInfo. The screen closes when no user info arrives, or when the member is found logged out on
 * resume.
 */
package com.hz.hzshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.xpshop.entity_new.UserInfo;
import com.telbevio.xpshop.mall.ChangePasswordActivity;
import com.telbevio.xpshop.util.LoginManage;

/**
 * 账户安全
 */
public class AccountSafeActivity extends Activity implements View.OnClickListener {

    /**
     * One Intent is reused for every launch, so extras put for one screen remain on it for later
     * launches.
     */
    private Intent intent;

    private UserInfo userInfo = null;

    /**
     * Request codes that tell onActivityResult which editor returned.
     */
    private final int CHENG_PWD = 100;
    private final int CHENG_BIND_MOBILE = 101;
    private final int CHENG_PAY_PWD = 102;
    private final int CHENG_EMAIL = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_layout);
        userInfo = (UserInfo) getIntent().getSerializableExtra("User_Info");
        // showInfo tolerates a null userInfo, so it can run before the null check that closes the
        // screen.
        showInfo();

        if (userInfo == null) {
            Toast.makeText(AccountSafeActivity.this, "用户最新信息更新失败，不能进行安全操作！", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            intent = new Intent();
            findViewById(R.id.nick_name_back).setOnClickListener(this);
            findViewById(R.id.login_pw).setOnClickListener(this);
            findViewById(R.id.email).setOnClickListener(this);
            findViewById(R.id.liner_changed_bind_mobile).setOnClickListener(this);
            findViewById(R.id.liner_set_pay_pwd).setOnClickListener(this);
        }

    }

    private void showInfo() {

        if (userInfo != null) {
            TextView phonView = (TextView) findViewById(R.id.txt_phone_account);
            if (userInfo.getMobile() != null) {
                phonView.setText(formatMobile(userInfo.getMobile()));
            }

            TextView pwdView = (TextView) findViewById(R.id.txt_pwd_account);
            // Only the value 1 counts as set; any other value shows not set.
            if (userInfo.getIsUsedPayPassword() == 1) {
                pwdView.setText("已设置");
            } else {
                pwdView.setText("未设置");
            }


            TextView emailView = (TextView) findViewById(R.id.txt_email_account);

            // Validation takes priority over presence: a validated email shows verified, a
            // non-empty unvalidated one shows unverified, and anything else shows unbound.
            if (userInfo.getIsValidateEmail() == 1) {
                emailView.setText("已验证");
            } else if (userInfo.getEmail() != null && !userInfo.getEmail().isEmpty()) {
                emailView.setText("未验证");
            } else {
                emailView.setText("未绑定");
            }

        }
    }

    /**
     * 格式化手机号码
     */
    private String formatMobile(String mobile) {
        String fMobile = "";
        if (mobile == null || mobile.isEmpty()) return mobile;

        char[] chars = mobile.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            fMobile += (i > 2 && i < 7) ? "*" : chars[i];
        }
        return fMobile;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nick_name_back:
                finish();
                break;

            case R.id.login_pw:

                // Every editor except email receives the current mobile as "Bind_Mobile", which
                // AccountPayPasswordChangedActivity masks for display and sends with its requests.
                intent.putExtra("Bind_Mobile", userInfo.getMobile());
                intent.setClass(this, ChangePasswordActivity.class);
                startActivityForResult(intent, CHENG_PWD);

                break;
            case R.id.liner_changed_bind_mobile:

                intent.putExtra("Bind_Mobile", userInfo.getMobile());
                intent.setClass(this, AccountBindingMobileChangedActivity.class);
                startActivityForResult(intent, CHENG_BIND_MOBILE);

                break;
            case R.id.liner_set_pay_pwd:

                intent.putExtra("Bind_Mobile", userInfo.getMobile());
                intent.setClass(this, AccountPayPasswordChangedActivity.class);
                startActivityForResult(intent, CHENG_PAY_PWD);

                break;

            case R.id.email:
                intent.setClass(this, EmailActivity.class);
                startActivityForResult(intent, CHENG_EMAIL);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode ==RESULT_OK){
            switch (requestCode) {
                case CHENG_PWD:
                    // Returns before showInfo because a login-password change alters nothing shown
                    // on this screen.
                    return;
                case CHENG_BIND_MOBILE:

                    if (data != null) {
                        String newMobile=data.getStringExtra("Bind_Mobile_Chended");
                        userInfo.setMobile(newMobile);
                    }

                    break;
                case CHENG_PAY_PWD:

                    // A successful pay-password change means one is now set, so the flag is
                    // updated locally without reloading the user.
                    userInfo.setIsUsedPayPassword(1);

                    break;

                case CHENG_EMAIL:
                    if (data != null) {
                        String email = data.getStringExtra("email_Chended");
                        userInfo.setEmail(email);
                    }
                    break;
                default:
                    break;
            }
        }
        // Also runs for cancelled results, redrawing from the unchanged data.
        showInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever it comes to the front and the member is no longer logged in.
        if (!LoginManage.isLogin()) {
            finish();
        }
    }

}

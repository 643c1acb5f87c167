/*
 * Lets the member pick a gender and saves it. The radio group records the chosen button's label.
 * Confirm sends an edit request with 2 for a label containing 男 or 1 for one containing 女, then
 * returns the label to the caller.
 */
package com.hz.hzshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telbevio.xpshop.util.LoginManage;

/**
 * 性别选择
 */
public class AccountSexActivity extends Activity implements View.OnClickListener{

    private Intent intent;
    private Bundle bundle;
    /**
     * Label of the checked radio button; null until the member picks one.
     */
    private String radioContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_sex_layout);

        intent = new Intent();
        bundle = new Bundle();
        findViewById(R.id.sex_back).setOnClickListener(this);
        findViewById(R.id.sex_sure).setOnClickListener(this);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioId = group.getCheckedRadioButtonId();
                // Stores the label rather than the id, because the confirm step matches on that
                // text.
                radioContent = ((RadioButton) findViewById(radioId)).getText().toString();
                Toast.makeText(AccountSexActivity.this, radioContent, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_back:
                finish();
                break;
            case R.id.sex_sure:

                // With no choice made, the screen closes without calling setResult, so the caller
                // gets no OK result.
                if(radioContent != null && radioContent.contains("男")){
                    Log.i("arg", "here is men");
                    // The request runs asynchronously and continues while the activity finishes.
                    // The label goes back under "sex" inside the "sexBundle" extra.
                    new UserInfoEditRequestTask(this, LoginManage.getId(), LoginManage.getPassword(),
                            null, null, null, 2, null).execute();
                    bundle.putString("sex", radioContent);
                    intent.putExtra("sexBundle", bundle);
                    setResult(RESULT_OK,intent);
                }else if(radioContent != null && radioContent.contains("女")){
                    Log.i("arg", "here is femen");
                    new UserInfoEditRequestTask(this, LoginManage.getId(), LoginManage.getPassword(),
                            null, null, null, 1, null).execute();
                    bundle.putString("sex", radioContent);
                    intent.putExtra("sexBundle", bundle);
                    setResult(RESULT_OK,intent);
                }
                finish();
                break;
            default:
                break;
        }

    }

}

/*
 * Lets the user enter a referrer's user name or phone number and saves it through
 * UserInfoEditRequestTask with the stored id and password, leaving every other profile field null
 * or zero. On success the name returns to the caller as the recommendedName extra with RESULT_OK
 * and the page closes; an empty entry only shows a prompt.
 */
package com.hz.hzshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telbevio.xpshop.util.LoginManage;

public class SetRecommendedActivity extends Activity implements
		View.OnClickListener {

	private EditText redEdt;

	private String recommendedName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setrecommended_layout);
		findViewById(R.id.but_back).setOnClickListener(this);
		findViewById(R.id.save_but).setOnClickListener(this);
		redEdt = (EditText) findViewById(R.id.ed_setrecommended);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_back:
			finish();
			break;
		case R.id.save_but:
			
			recommendedName = redEdt.getText().toString();
			if (TextUtils.isEmpty(recommendedName)) {
				Toast.makeText(getApplicationContext(), "请输入推荐人的用户名或手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// resulted runs only when a response arrived; on failure the task has already shown
			// its own toast and this page stays open for another try.
			UserInfoEditRequestTask userTask = new UserInfoEditRequestTask(this,LoginManage.getId(), LoginManage.getPassword(),null,null,null,0,null,recommendedName) {
				@Override
				protected void resulted(boolean isSucceed) {
					// 设置成功后把推荐人返回给上一页面
					if (isSucceed) {
						Intent intent = new Intent();
						intent.putExtra("recommendedName", recommendedName);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			};
			

		
			userTask.execute();
	   break;
		default:
			break;
		}

	}
	
}

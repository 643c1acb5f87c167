/*
 * Lets the user change their user name. The entry must match CHECK_USERNAME, then
 * UserInfoEditRequestTask sends it with the stored id and password, and on success the new name
 * returns to the caller inside a Bundle under the userNameBundle extra with RESULT_OK.
 */
package com.hz.hzshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telbevio.xpshop.util.LoginManage;

import java.util.regex.Pattern;

/*
 * 修改用户名
 */
public class UserNameActivity extends Activity implements View.OnClickListener{

	
	
	private EditText userNameEdt;
	
	/**
	 * Accepts 6 to 20 characters, each a Latin letter, digit, underscore or character in the range
	 * u4e00 to u9fa5; user_01 passes, abc fails as too short.
	 */
	public static final Pattern CHECK_USERNAME = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{6,20}$");
	
	private String modifiUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_username_layout);

		findViewById(R.id.account_name_back).setOnClickListener(this);
		findViewById(R.id.account_name_sure).setOnClickListener(this);
		
		userNameEdt =(EditText)findViewById(R.id.account_name_edittext);
	
		}


	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		  case R.id.account_name_back:
			
			  	finish();
			break;
		  
		  case R.id.account_name_sure :
			  
			  // Kept in a field so the anonymous task can return it from resulted.
			  modifiUserName = userNameEdt.getText().toString();
			  
			 if(! CHECK_USERNAME.matcher(userNameEdt.getText().toString()).matches()){//判断是不是用户名是不是合法
				
				 Toast.makeText(this, " 用户名不符合规范 ", Toast.LENGTH_SHORT).show();
				 return;
				 
			  }
			// 修改用户名
			 UserInfoEditRequestTask userTask = new UserInfoEditRequestTask(this,LoginManage.getId(), LoginManage.getPassword(),modifiUserName,null,null,0,null) {
				@Override
				protected void resulted(boolean isSucceed) {
					// The caller gets the new name only once the server has saved it. On failure
					// the page stays open for another try.
					if (isSucceed) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("userName", modifiUserName);
						mIntent.putExtra("userNameBundle", mBundle);
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}
			 };
			 userTask.execute();
			
	    	break;
		
		}
		
	}
	
}

/*
 * Lets the user type a new nickname and checks it locally. It then sends the nickname through
 * UserInfoEditRequestTask with the stored login id and password. On success it returns the name to
 * the calling activity as RESULT_OK. The back button finishes without setting a result.
 */
package com.hz.hzshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telbevio.xpshop.util.LoginManage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 用來設定用戶暱稱
 */
public class NickNameActivity extends Activity implements View.OnClickListener{
	
	private  EditText nickNameEdt;
	private String modifiNickName;
	//判斷是否位英文 中文漢字
	public static final Pattern CHECK_NICKNAME=Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{1,10}$");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_nickname_layout);
		findViewById(R.id.nick_name_back).setOnClickListener(this);
		findViewById(R.id.nick_name_sure).setOnClickListener(this);
		nickNameEdt=(EditText) findViewById(R.id.account_name_edittext);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nick_name_back:
			finish();
			break;
		case R.id.nick_name_sure:
			modifiNickName=nickNameEdt.getText().toString();
			Matcher matcher=CHECK_NICKNAME.matcher(nickNameEdt.getText().toString());
			// The pattern admits 1 to 10 characters from ASCII letters, digits, underscore and the
			// CJK range U+4E00 to U+9FA5. "小明_01" passes, while an empty field or "ab c" with its
			// space fails here, and then no request is sent.
			if(!matcher.matches()){
				Toast.makeText(getApplicationContext(), " 昵称不符合规范 ", Toast.LENGTH_SHORT).show();
				break;
			}
			new UserInfoEditRequestTask(NickNameActivity.this, LoginManage.getId(), 
					LoginManage.getPassword(), null, modifiNickName, null, 0, null){
				@Override
				protected void resulted(boolean isSucceed) {
					if (isSucceed) {
						Intent intent = new Intent();
						Bundle bundle=new Bundle();
						// The caller reads the name from the "nickNameBundle" Bundle under key
						// "nickName"; it is the text captured when the button was pressed.
						bundle.putString("nickName", modifiNickName);
						intent.putExtra("nickNameBundle", bundle);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				};
			}.execute();
		}
	};

}

/*
 * Collects free-text feedback, rejects blank input and posts it in the background through
 * PostMessageTask, sending the logged-in user's name or an empty string. The screen also registers
 * itself with the application on creation. The reply is read in showResult: state -700 shows
 * success and closes, -701 shows an error, any other state shows nothing, and a null reply shows a
 * system error.
 */
package com.telbevio.xpshop.mall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.ReviewRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

public class FeedBackActivity extends AbstractAsyncActivity {

    protected static final String TAG = FeedBackActivity.class.getSimpleName();
    private EditText editText;
    private Button submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity_layout);
        XpShopApplication.getInstance().addActivity(this);
        editText = (EditText) findViewById(R.id.feed_back_content);
        submitBtn = (Button) findViewById(R.id.feed_back_submit_btn);
        
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交留言
                if(editText.getText().toString().trim().length() == 0) {
                    Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.input_advise),
                            Toast.LENGTH_SHORT).show();
                } else {
                    new PostMessageTask().execute();
                }
            }
        });
    }

    private void showResult(BaseResponse result) {
        if (result != null) {
            // Any state other than -700 or -701 shows nothing and leaves the screen open.
            if (result.getState() == -700) {
                Toast.makeText(this, getResources().getString(R.string.feed_back_success),
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if(result.getState() == -701) {
                Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.feed_back_error),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.system_error),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    private class PostMessageTask extends AsyncTask<Void, Void, BaseResponse> {
        private String text;
        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
            // Read in onPreExecute on the UI thread so doInBackground never touches the EditText.
            text = editText.getText().toString();
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            // A user who is not logged in is sent as an empty name; the second request argument is
            // always "0".
            String user = "";
            if(LoginManage.isLogin()) {
                user = LoginManage.getName();
            }
            return new RestUtil().post(new ReviewRequest(user, "0", text), BaseResponse.class);
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            dismissProgressDialog();
            showResult(result);
        }
        
    }

}

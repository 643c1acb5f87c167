/*
 * Posts a profile edit for one user and reports the outcome. The constructors store the fields and
 * build a non-cancelable progress dialog, onPreExecute shows it, doInBackground sends a
 * UserInfoEditRequest through RestUtil, and onPostExecute toasts a message for the server state,
 * calls resulted, then closes the dialog. Callers subclass it and override resulted to react;
 * fields left null or zero go into the request as they are.
 */
package com.hz.hzshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.xpshop.entity_new.request.UserInfoEditRequest;
import com.telbevio.xpshop.entity_new.response.UserInfoEditRespone;
import com.telbevio.xpshop.util.RestUtil;

/**
 *  基本信息修改请求 
 */
public  class UserInfoEditRequestTask extends AsyncTask<Void, Void, UserInfoEditRespone> {
	
	/*************** 加载数据 And dialog start  **********************/
	
		private ProgressDialog progressDialog;
		private TextView progressMessage;
		private View progressView;
		/**
		 * Set by onCancelled; once true, dismissProgressDialog leaves the dialog open.
		 */
		private boolean change = false;
		
		/**
		 * This activity's context.
		 */
		private Context ctx;
		
		/*************** 加载数据 And dialog end **********************/
		
		private long userId;
		private String password;
		private String userName;
		private String headImage;
		private String nickName;
		private int sex;
		private String birthday;
		private  String recommend;
		
		
		/**
		 * Same as the other constructor with recommend passed as null.
		 */
		public UserInfoEditRequestTask(Context ctx,long userId,String password,String userName,String nickName,String headImage,int sex,String birthday) {
			init(ctx, userId, password, userName, nickName, headImage, sex, birthday, null);
		}
		public UserInfoEditRequestTask(Context ctx,long userId,String password,String userName,String nickName,String headImage,int sex,String birthday,String recommend) {
			init(ctx, userId, password, userName, nickName, headImage, sex, birthday, recommend);
		}
		
		private void init(Context ctx,
				long userId,
				String password,
				String userName,
				String nickName,
				String headImage,
				int sex,
				String birthday,
				String recommend) {
			this.ctx = ctx;
			this.userId = userId;
			this.password = password;
			this.userName = userName;
			this.nickName = nickName;
			this.headImage = headImage;
			this.sex = sex;
			this.birthday = birthday;
			this.recommend=recommend;
			
			// init runs only from a constructor, so progressDialog is null here and the dialog and
			// its custom view are built once per task.
			if(progressDialog == null) {
				progressDialog = new ProgressDialog(ctx);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				
				progressView = LayoutInflater.from(ctx).inflate(R.layout.custom_load_dialog,null);
				progressMessage = (TextView) progressView.findViewById(R.id.tv_loading);
			}
		}
	
		
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			
		}
		
		public void showLoadingProgressDialog() {
			showProgressDialog(ctx.getString(R.string.alert_change));
		}
		
		public void showProgressDialog(CharSequence message) {
			if(progressMessage != null){
				progressMessage.setText(message);
			}
			// The dialog is shown first, then progressView replaces its content.
			progressDialog.show();
			progressDialog.setContentView(progressView);
		}
		
		public void dismissProgressDialog() {
			if(progressDialog != null && !change && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		
		@Override
		protected UserInfoEditRespone doInBackground(Void... params) {
			
			RestUtil request = new RestUtil();
			
			return request.post(new UserInfoEditRequest(userId, password, userName, nickName, headImage, sex, birthday,recommend),
					UserInfoEditRespone.class);
		}
		
		@Override
		protected void onCancelled() {
			change = true;
		}
		
		@Override
		protected void onPostExecute(UserInfoEditRespone result) {
			super.onPostExecute(result);
			Log.i("arg","here is post");
			boolean isSucceed = false;
			if (result != null) {
				// State 0 is the only success: it sets Constant.isModifiUserName and isSucceed.
				// States 1 to 5 and 9999 show their messages; 9999 then falls into default, which
				// does nothing more.
				switch (result.getState()) {
					case 0:// 更新成功
						
						//已修改用户名
						Constant.isModifiUserName = true;
						isSucceed = true;
						Toast.makeText(ctx, "修改成功", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(ctx, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						break;
					case 2:// 昵称已存在
						Toast.makeText(ctx, "昵称已存在，修改失败", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(ctx, "昵称已存在，修改失败", Toast.LENGTH_SHORT).show();
						break;
						
					case 4:// 不能修改用户名
						Toast.makeText(ctx, "用户不能修改用户名", Toast.LENGTH_SHORT).show();
						break;
						
			        case 5:// 已设置过推荐人
					Toast.makeText(ctx, "已设置过推荐人不能修改", Toast.LENGTH_SHORT).show();
					break;
					
					case 9999:  //服务器异常
						  Toast.makeText(ctx, "服务器异常", Toast.LENGTH_SHORT).show();
					default:
						break;
				}

				// Called only when a response arrived, with false for every non-zero state; a null
				// response skips it and shows no message.
				resulted(isSucceed);
			}
			dismissProgressDialog();
		}
		
		/**
		 * Empty hook for subclasses, run on the main thread before the dialog is dismissed.
		 */
		protected void resulted(boolean isSucceed) {
			
		}


}

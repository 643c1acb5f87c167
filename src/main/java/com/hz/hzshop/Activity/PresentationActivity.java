/*
 * Loads the logged-in user's credit info and shows it read-only, with a review status for each
 * part. If the server returns no info, the user is sent to PersonalActivity to fill it in; if the
 * request fails, the screen closes with a toast. The edit button is shown unless the identity part
 * is approved, and it opens PersonalActivity with the current info for editing.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.CreditInfo;
import com.telbevio.xpshop.entity_new.request.GetCreditInfoRequest;
import com.telbevio.xpshop.entity_new.response.GetCreditInfoResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

public class PresentationActivity<MyTask> extends AbstractAsyncActivity {

	private TextView but_compile, edText_name, six, edText_birthday,
			edText_work, edText_phone, edtext_bankname, edtext_bank,
			edText_cardid; // 编辑按钮，姓名，性别，生日，工作单位，联系，银行名，号
	private ImageViewEx CardScImg, img_cardimg; // 图片，身份证
	private TextView IdentityState, BankCodeState, WorkUnitState,
			CardScImgState; // 认证状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);

		but_compile = (TextView) findViewById(R.id.but_compile);
		edText_name = (TextView) findViewById(R.id.edText_name);
		six = (TextView) findViewById(R.id.edText_six);
		edText_birthday = (TextView) findViewById(R.id.edText_birthday);
		edText_work = (TextView) findViewById(R.id.edText_work);
		edText_phone = (TextView) findViewById(R.id.edText_phone);
		edtext_bankname = (TextView) findViewById(R.id.edtext_bankname);
		edtext_bank = (TextView) findViewById(R.id.edtext_bank);
		edText_cardid = (TextView) findViewById(R.id.edText_cardid);
		CardScImg = (ImageViewEx) findViewById(R.id.img_infocard);
		img_cardimg = (ImageViewEx) findViewById(R.id.img_cardimg);
		IdentityState = (TextView) findViewById(R.id.Identit);
		BankCodeState = (TextView) findViewById(R.id.code);
		WorkUnitState = (TextView) findViewById(R.id.work);
		CardScImgState = (TextView) findViewById(R.id.CardScImg);
		EditAddressTask task = new EditAddressTask();
		task.execute();

	}

	/**
	 * Fetches the credit info for LoginManage's current user name and fills the views; onCreate
	 * starts it once.
	 */
	private class EditAddressTask extends
			AsyncTask<Void, Void, GetCreditInfoResponse> {

		@Override
		protected GetCreditInfoResponse doInBackground(Void... voids) {
			RestUtil util = new RestUtil();
			return util.post(new GetCreditInfoRequest(LoginManage.getName()),
					GetCreditInfoResponse.class);
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(GetCreditInfoResponse result) {
			dismissProgressDialog();
			if (result != null) {
				final CreditInfo info = result.getInfo();

				// With no record yet, this screen is replaced by the blank entry form.
				if (info == null) {
					Intent intent = new Intent();
					intent.setClass(PresentationActivity.this,
							PersonalActivity.class);
					startActivity(intent);
					PresentationActivity.this.finish();
				} else {
					if (info != null) {
						edText_name.setText(info.getTrueName());
						// Code 1 is shown as male and any other value as female, matching
						// PersonalActivity, which stores 1 for the man radio button.
						six.setText(info.getSix() == 1 ? "男" : "女");
						edText_birthday.setText(info.getBirthday().replace(
								"00:00:00", ""));
						edText_cardid.setText(info.getIdentityCode());
						edText_work.setText(info.getWorkUnit());
						edText_phone.setText(info.getWorkTall());
						edtext_bank.setText(info.getBankCode());
						edtext_bankname.setText(info.getBankName());
						CardScImg.setImageURL(info.getCardScImg());
						img_cardimg.setImageURL(info.getIdentityScImg());
						// Once identity review is approved (state 1) the edit button is hidden;
						// every other state leaves it visible.
						but_compile
								.setVisibility(info.getIdentityState() == 1 ? View.GONE
										: View.VISIBLE);

						// Each state maps 0 to pending, 1 to approved and any other value to
						// failed.
						IdentityState
								.setText(info.getIdentityState() == 0 ? "待审核"
										: info.getIdentityState() == 1 ? "审核通过"
												: "审核失败");
						BankCodeState
								.setText(info.getBankCodeState() == 0 ? "待审核"
										: info.getBankCodeState() == 1 ? "审核通过"
												: "审核失败");
						WorkUnitState
								.setText(info.getWorkUnitState() == 0 ? "待审核"
										: info.getWorkUnitState() == 1 ? "审核通过"
												: "审核失败");
						CardScImgState
								.setText(info.getCardScImgState() == 0 ? "待审核"
										: info.getCardScImgState() == 1 ? "审核通过"
												: "审核失败");

						but_compile
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(
												PresentationActivity.this,
												PersonalActivity.class);
										// The whole record is passed so PersonalActivity starts in
										// edit mode with its fields filled, and the user name is
										// passed so it need not look up the login again.
										intent.putExtra("CreditInfo", info);
										intent.putExtra("USERNAME", LoginManage
												.getName());
										PresentationActivity.this
												.startActivityForResult(intent,
														R.id.but_compile);
										// This screen closes right after launching the editor, so
										// it is not left on the back stack behind it.
										PresentationActivity.this.finish();

									}
								});
					}
				}

			} else {
				Toast.makeText(PresentationActivity.this, "个人信用信息获取失败！",
						Toast.LENGTH_SHORT).show();
				PresentationActivity.this.finish();
			}
		}
	}

}

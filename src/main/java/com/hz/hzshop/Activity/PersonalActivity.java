/*
 * Collects a user's real name, sex, birthday, ID number, ID photo and agreement consent, then
 * submits them as credit info for a user name taken from the intent or, failing that, from the
 * logged-in user. When a CreditInfo extra is passed, the screen starts in edit mode with its
 * values filled in; otherwise it starts blank. Pressing Next runs the checks in checkInfo, which
 * on success calls UploadUtil. A newly picked ID photo is uploaded first and its returned URL is
 * stored on credInfo, then CreditInfoRequestTask posts the record. The upload dialog, the upload
 * task and credInfo are shared by these steps.
 */
package com.hz.hzshop.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.hz.hzshop.widget.UploadProgressDialog;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.CreditInfo;
import com.telbevio.xpshop.entity_new.request.CreditInfoRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.DebugLog;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.telbevio.xpshop.util.UploadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	boolean flag = false;
	/**
	 * Record that is filled from the form and posted; in edit mode it is replaced by the
	 * CreditInfo passed in.
	 */
	CreditInfo credInfo = null;

	private TextView edText_birthday;
	private RadioGroup group;
	private CheckBox checked;
	private Button camcel;
	/**
	 * Set to today in onCreate and used as the date the birthday picker opens on.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private EditText showDate = null;
	private Button pickDate = null;
	private EditText edit_name; // 名字
	private EditText edText_cardid; // 身份证
	private String strSex = null;

	private ImageViewEx image; // 身份证照片

	/**
	 * Photo picked from the gallery and not yet uploaded; it is cleared after a successful upload
	 * so a later submit does not send it again.
	 */
	private File idCradFile;// 身份证的文件
	private boolean isCancel = false;
	UploadProgressDialog prossDialog;
	private boolean isUploadCardFile = false;
	UploadUtil loadFile;
	private String usernameString = null;

	/**
	 * True when an existing CreditInfo was passed in, in which case a new ID photo is optional.
	 */
	boolean isEdit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_layout);
		usernameString = getIntent().getStringExtra("USERNAME");
		if (usernameString == null || usernameString.isEmpty()) {
			if (LoginManage.isLogin()) {
				usernameString = LoginManage.getName();
			} else {
				Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		// Cancelling the upload dialog cancels the running upload task, if one has been started.
		prossDialog = new UploadProgressDialog(this) {

			@Override
			public void cancelUpload() {
				if (loadFile != null) {
					loadFile.cancel(true);
				}
			}
		};
		credInfo = new CreditInfo();
		Serializable ser = getIntent().getSerializableExtra("CreditInfo");
		if (ser != null) {
			isEdit = true;
			credInfo = (CreditInfo) ser;
		}

		image = (ImageViewEx) findViewById(R.id.img_cardimg);
		edit_name = (EditText) findViewById(R.id.edText_name);
		edText_cardid = (EditText) findViewById(R.id.edText_cardid);					
		edText_birthday = (EditText) findViewById(R.id.edText_birthday);
		group = (RadioGroup) findViewById(R.id.rgroup_sex);
		// Sex code 0 selects radio_mis and any other value selects radio_man; checkInfo writes
		// back 1 for radio_man and 0 otherwise.
		group.check(credInfo.getSix()==0?R.id.radio_mis:R.id.radio_man);
		
		checked = (CheckBox) findViewById(R.id.checkbox2);
		
		edit_name.setText(credInfo.getTrueName());
		
		String birthday = credInfo.getBirthday();
		if (birthday != null && !birthday.isEmpty()) {
			// Strips a midnight time part, so "1990-01-02 00:00:00" shows as "1990-01-02 " with a
			// trailing space.
			edText_birthday.setText(birthday.replace("00:00:00", ""));
		}
		edText_cardid.setText(credInfo.getIdentityCode());
		image.setImageURL(credInfo.getIdentityScImg());
		initializeViews();
		// The picker listener reads these fields only when clicked, so setting them after
		// initializeViews is enough.
		Calendar c = Calendar.getInstance();

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.Next).setOnClickListener(this);
		// Both image fields are cleared after the existing photo URL has been shown. A submit that
		// uploads no new ID photo therefore sends empty strings for them, while an upload fills in
		// the identity image URL.
		credInfo.setCardScImg("");
		credInfo.setIdentityScImg("");
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			selectImage(v.getId());
			break;
		case R.id.button2:
			selectImage(v.getId());
			break;
		case R.id.Next:
			checkInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the form in order and stops at the first failure with a toast; each passing field is
	 * copied into credInfo as it goes, so a failed check can leave earlier fields already updated.
	 */
	private void checkInfo() { 
		// 性别     用于判断从而设定
		if (group.getCheckedRadioButtonId() == R.id.radio_man) {
			credInfo.setSix(1);
		} else {
			credInfo.setSix(0);
		}
		// 姓名    判断从而设定
		if (edit_name.getText().toString().isEmpty()) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (edit_name.length() > 20) {	
			Toast.makeText(this, "姓名不能超过20个字符", Toast.LENGTH_LONG).show();
			return;
		} else {
			credInfo.setTrueName(edit_name.getText().toString());
			
		}
		// 生日    用于判断从而设定
		if (edText_birthday.getText().toString().isEmpty()) {
			Toast.makeText(this, "生日不能为空", Toast.LENGTH_LONG).show();
			return;
		} else {
			credInfo.setBirthday(edText_birthday.getText().toString());
			
		}
		
		// 身份证   用于判断从而设定 

		String idCard = edText_cardid.getText().toString();
		if (edText_cardid.getText().toString().isEmpty()) {
			Toast.makeText(this, "身份证不能为空", Toast.LENGTH_LONG).show();
			return;
		} else {
			// Accepts 15 or 18 characters, all digits except the last, which may be a digit or a
			// letter: 17 digits followed by X passes, while 16 characters fail.
			String regex = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher =pattern.matcher(idCard);
					if (!matcher.matches()) {
						Toast.makeText(this, "身份证输入不合法",
								Toast.LENGTH_SHORT).show();
						return;
					}else {
						credInfo.setIdentityCode(edText_cardid.getText().toString());
					}	
		}
		// 照片   用于判断从而设定
		if (idCradFile == null && !isEdit) {
			Toast.makeText(this, "身份证照片必须上传", Toast.LENGTH_LONG).show();
			return;
		}		
		// 同意协议
		if (checked.isChecked() == false) {
			Toast.makeText(this, "请勾选同意协议", Toast.LENGTH_SHORT).show();
			return;
		}
		
		UploadUtil();

	}

	/**
	 * 从图库选择图片
	 */
	private void selectImage(final int rid) {

		// The clicked button's view id is used as the request code, so onActivityResult can tell
		// which button started the pick.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("从图库里选择照片")

				.setMessage("从图库上传照片")

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, rid);
					}
				})

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				}).create();

		dialog.show();

	}

	/**
	 * Resolves the picked content URI to a file path through the DATA column and decodes the file
	 * to check its size. For the button1 request it keeps the file for upload and shows the
	 * bitmap.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			FileInputStream input;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				CursorLoader cuLoader = new CursorLoader(this);
				cuLoader.setUri(uri);
				cuLoader.setProjection(proj);
				Cursor actualimagecursor = cuLoader.loadInBackground();
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				actualimagecursor.close();

				File file = new File(img_path);
				input = new FileInputStream(file);
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				input.close();

				// Images wider or taller than 4096 pixels are refused, and any previously picked
				// file stays in place.
				if (bitmap.getWidth() > 4096 || bitmap.getHeight() > 4096) {
					Toast.makeText(this, "图片太大(限制4096*4096)，无法上传",
							Toast.LENGTH_SHORT).show();
				} else {
					if (requestCode == R.id.button1) {
						idCradFile = file;
						image.setImageBitmap(bitmap);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file only logs a stack trace. Any other failure, such as a file that
				// does not decode to a bitmap, shows a retry toast.
				e.printStackTrace();
			} catch (Exception e) {
				Toast.makeText(this, "图片不可用,请重新选择！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/*
	 * 上传用户需要的照片（身份证、名片）
	 */
	private void UploadUtil() {
		// Uploads the pending ID photo first when there is one and starts the submit from the
		// upload's result; with no pending photo it submits credInfo directly.
		isCancel = false;
		loadFile = new UploadUtil() {

			@Override
			protected void onProgressUpdate(Double... values) {
				// The progress value is scaled by 100 before display, so 0.35 shows as 35.0.
				DebugLog.i("UploadUtil", "上传文件进度" + values[0] * 100);
				prossDialog.setProgerss(values[0] * 100);
			}

			@Override
			protected void onPreExecute() {
				prossDialog.setProgerss(0.0);
				prossDialog.show(isUploadCardFile ? "正在上传名片图片.." : "正在上传身份图片..");
			}

			@Override
			protected void onPostExecute(String result) {

				// A null result closes the dialog and submits nothing; idCradFile stays set, so
				// pressing Next again retries the upload.
				if (result == null) {
					prossDialog.dismiss();
					Toast.makeText(PersonalActivity.this, R.string.net_error,
							Toast.LENGTH_SHORT).show();
				} else if (!isUploadCardFile) {
					idCradFile = null;
					// The returned string is stored as the identity image before the submit task
					// starts, so the posted record carries it.
					credInfo.setIdentityScImg(result);
					new CreditInfoRequestTask().execute();
				}
			}
		};
		if (!isUploadCardFile && idCradFile != null) {
			loadFile.start(idCradFile,
					"http://api.mall.example/UploadHandler.ashx");
		} else {
			new CreditInfoRequestTask().execute();
		}

	}

	/*
	 * 生日日历选择器
	 */

	private void initializeViews() {
		showDate = (EditText) findViewById(R.id.edText_birthday);
		pickDate = (Button) findViewById(R.id.pickdate);

		pickDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DatePickerDialog datePickerDialog = new DatePickerDialog(
						PersonalActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							// 将选择的日期填入生日输入框
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1, and nothing is
								// zero-padded, so 5 January 2000 becomes "2000-1-5".
								String strChooseTime = new StringBuilder()
										.append(year)
										.append("-")
										.append(monthOfYear + 1)
										.append("-")
										.append(dayOfMonth).toString();
								showDate.setText(strChooseTime.toString());

							}

						}, mYear, mMonth, mDay);

				// Limits the choice to dates from 1900-01-01 up to now.
				datePickerDialog.getDatePicker().setMaxDate(
						System.currentTimeMillis());// 最大日期（今天）
				Calendar c = Calendar.getInstance();
				c.set(1900, 0, 1);// 最小日期（1900-1-1）
				datePickerDialog.getDatePicker().setMinDate(
						c.getTimeInMillis());// 设置最小日期
				datePickerDialog.show();

			}
		});

	}

	/*
	 * 提交个人信用信息
	 */

	private class CreditInfoRequestTask extends
			AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			RestUtil util = new RestUtil();

			// Posts with the usernameString resolved in onCreate rather than a fresh login lookup.
			return util.post(new CreditInfoRequest(usernameString, credInfo),
					BaseResponse.class);
		
		}

		@Override
		protected void onPreExecute() {
			// Closes the upload dialog, which may still be showing after the photo upload, before
			// the generic loading dialog appears.
			prossDialog.dismiss();
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();

			if (result != null) {
				// State 0 is success and closes the screen; any other state keeps the form open
				// for another try, and a null response is reported as a network error.
				boolean success = (result.getState() == 0);
				if (success) {
					Toast.makeText(PersonalActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
					PersonalActivity.this.finish();
				} else {
					Toast.makeText(PersonalActivity.this, "提交失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PersonalActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();

			}
		}

	}

}

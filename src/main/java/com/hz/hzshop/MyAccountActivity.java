/*
 * Shows and edits the signed-in user's profile. On create it looks up the views, wires the click
 * handlers and starts a request whose response fills the labels and sets mUserInfo. Some rows open
 * other screens for a result, and onActivityResult writes the returned values into the labels.
 * Others open dialogs whose confirmed choice is sent through UserInfoEditRequestTask, with the
 * label updated only on success. The avatar goes from a popup to the camera or gallery, then
 * through a crop step and saveImage, then to an upload whose returned value is sent as the new
 * photo.
 */
package com.hz.hzshop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.RoundImageView;
import com.hz.hzshop.widget.UploadProgressDialog;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.UserInfo;
import com.telbevio.xpshop.entity_new.request.UserInfoRequest;
import com.telbevio.xpshop.entity_new.response.UserInfoResponse;
import com.telbevio.xpshop.mall.MyAccountPopupWindows;
import com.telbevio.xpshop.user.AddressActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.telbevio.xpshop.util.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyAccountActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	private RoundImageView imageView;

	private boolean isTakePhoto = false;
	/**
	 * Set by the crop result to the PNG that saveImage wrote, and cleared once the upload returns
	 * a non-empty result; UploadUtil starts an upload only while it is non-null.
	 */
	private File avatarFile;
	private TextView nickNameContent, userNameContent, sexContent,
			birthDateContent, tv_recommended;
	/**
	 * One Intent is reused by every row that opens another screen; each case sets its target with
	 * setClass before starting it.
	 */
	private Intent intent;

	private String hintContent;
	/**
	 * Taken once in init, so the date picker always opens at the date the screen was created, not
	 * at the stored birthday.
	 */
	private Calendar calendar;
	/**
	 * Kept as a field so the positive-button listener can read the picker's date from the dialog
	 * itself.
	 */
	DatePickerDialog setDateDialog;
	private int mYear;
	private int mMonth;
	private int mDay;

	private MyAccountPopupWindows mPopup;
	/**
	 * Camera captures are written into this folder by setSaveFile.
	 */
	public static final String CAMERA_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "DCIM"
			+ File.separator + "Camera";

	/**
	 * Request codes for the avatar steps; onActivityResult also handles 2000, 1999 and 3000 for
	 * the user name, nickname and referrer screens.
	 */
	public static final int TAKE_PHOTO = 8888;
	public static final int LOCAL_PHOTO = 9999;
	public static final int SET_ACCOUNT_IMG = 7777;
	private Bitmap bitmap;
	/**
	 * Target file of the camera capture; it stays null while external storage has never been
	 * mounted at capture time.
	 */
	private File saveFile;
	private String mobile;
	private UploadUtil loadFile;
	private UploadProgressDialog prossDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_layoutzz2);
		init();
		// The profile request starts after init because its onPostExecute writes into the views
		// that init looks up.
		new UserInfoRequestTask().execute();
	}
	private void init() {

		intent = new Intent();
		// 头像
		imageView = (RoundImageView) this.findViewById(R.id.account_image);
		this.findViewById(R.id.user_img).setOnClickListener(this);
		// 昵称
		nickNameContent = (TextView) this.findViewById(R.id.nick_name_content);
		// 用户名
		userNameContent = (TextView) this.findViewById(R.id.user_name_content);
		// 性别
		sexContent = (TextView) this.findViewById(R.id.sex_content);
		// 出生日期
		birthDateContent = (TextView) this
				.findViewById(R.id.birth_date_content);

		// 是否推荐人
		tv_recommended = (TextView) this.findViewById(R.id.tv_recommended);
		findViewById(R.id.user_name).setOnClickListener(this);
		findViewById(R.id.nick_name).setOnClickListener(this);
		findViewById(R.id.birth_date).setOnClickListener(this);// 生日
		findViewById(R.id.account_safe).setOnClickListener(this);
		findViewById(R.id.address_manager).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.account_recommended).setOnClickListener(this);
		findViewById(R.id.sex).setOnClickListener(this);
		calendar = Calendar.getInstance();
	}

	/**
	 * Points saveFile at CAMERA_PATH/filename only when external storage is mounted; otherwise it
	 * returns whatever saveFile already held.
	 */
	private File setSaveFile(String filename) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveFile = new File(CAMERA_PATH, filename);
		}
		return saveFile;
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names follow IMG_yyyyMMdd_HHmmss.jpg, and two shots
		// within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Sex code picked in the dialog, where -1 means nothing picked; the confirm button resets it
	 * to -1 so the next dialog starts empty.
	 */
	public int flg = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_img:

			Log.i("order", "anybody here?");
			// The popup gets the click listener defined below, which dismisses it and branches on
			// the tapped button's id.
			mPopup = new MyAccountPopupWindows(MyAccountActivity.this, click);
			mPopup.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.user_name:// 用户名
			/*
			 * 在从后台获取数据到客户端时，需要一个判断
			 * 用户名在第一次注册的时候只有手机号码，当第一次完善个人信息的时候可以进行一次修改
			 * 一旦修改过一次后，再次弹出修改用户名选项时提示不能再次修改
			 * */

			if (mUserInfo == null) {
				break;
			}
			// The rename screen opens only while the mobile or user name is empty, or while the
			// user name still equals the mobile number; any other name counts as already changed.
			if (TextUtils.isEmpty(mUserInfo.getMobile())
					|| TextUtils.isEmpty(mUserInfo.getUserName())
					|| mUserInfo.getMobile().equals(mUserInfo.getUserName())
					) {

			
				intent.setClass(this, UserNameActivity.class);
				startActivityForResult(intent, 2000);
			}else{
				Toast.makeText(MyAccountActivity.this,  "用户名已修改过", Toast.LENGTH_SHORT).show();
			

			}
			break;
		case R.id.nick_name:// 昵称
			intent.setClass(this, NickNameActivity.class);
			startActivityForResult(intent, 1999);
			break;
		case R.id.sex:// 性别

			AlertDialog.Builder build = new AlertDialog.Builder(
					MyAccountActivity.this, R.style.AppTheme_Dialog);
			build.setTitle("请选择性别");
			build.setPositiveButton("确定", new Listener());
			build.setNegativeButton("取消", new Listener());
			// No item is preselected (-1), so confirming without a tap leaves flg at -1 and only
			// shows the prompt toast.
			build.setSingleChoiceItems(items, -1, new Listener());
			build.show();
			break;

		case R.id.birth_date:// 出生日期
			// The date-set callback is null; the positive button set below reads the date straight
			// from the picker instead.
			setDateDialog = new DatePickerDialog(MyAccountActivity.this,
					R.style.AppTheme_Dialog, null,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			// Days after the current moment cannot be picked.
			setDateDialog.getDatePicker().setMaxDate(
					System.currentTimeMillis());

			setDateDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatePicker dp = setDateDialog.getDatePicker();
							// DatePicker months are zero-based, hence the +1, and nothing is
							// zero-padded, so month index 2, day 5 gives year-3-5.
							String str = dp.getYear() + "-"
									+ (dp.getMonth() + 1) + "-"
									+ dp.getDayOfMonth();
							// Only the birthday argument is set. The label shows it once the
							// server has saved it.
							new UserInfoEditRequestTask(MyAccountActivity.this,
									LoginManage.getId(),
									LoginManage.getPassword(), null, null,
									null, 0, str) {
								@Override
								protected void resulted(boolean isSucceed) {
									if (isSucceed) {
										birthDateContent.setText(str);
									}
								}
							}.execute();

						}
					});

			setDateDialog.show();
			break;
		case R.id.address_manager:// 地址管理
			intent.setClass(this, AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.account_safe:// 账户安全
			// The safety screen gets mUserInfo, which is null until the profile request has
			// returned.
			intent.putExtra("User_Info", mUserInfo);
			intent.setClass(this, AccountSafeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.account_recommended:// 设置推荐人
			// The referrer can be chosen only while no referrer id above 0 is known; the result
			// comes back as 3000.
			if (mUserInfo != null && mUserInfo.getRecommendedID() > 0) {
				Toast.makeText(MyAccountActivity.this, "已设置推荐人不能修改",
						Toast.LENGTH_SHORT).show();
			} else {

				intent.setClass(MyAccountActivity.this,
						SetRecommendedActivity.class);
				startActivityForResult(intent, 3000);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 底部弹出的头像信息Popop
	 */

	private android.view.View.OnClickListener click = new View.OnClickListener() {

		public void onClick(View v) {
			if (mPopup != null && mPopup.isShowing()) {
				mPopup.dismiss();
			}
			switch (v.getId()) {
			// 拍照上传
			case R.id.btn_photo_upload:

				Toast.makeText(MyAccountActivity.this, "拍照上传",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The file is picked before launching so that EXTRA_OUTPUT points at it and the
				// TAKE_PHOTO result can find the image in saveFile.
				setSaveFile(getPhotoFileName());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
				startActivityForResult(intent, TAKE_PHOTO);
				break;
			// 本地上传
			case R.id.btn_photo_pick: // 本地上传
				Toast.makeText(MyAccountActivity.this, "本地上传",
						Toast.LENGTH_SHORT).show();
				Intent localIntent = new Intent();
				localIntent.setAction(Intent.ACTION_PICK);
				localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(localIntent, LOCAL_PHOTO);
				break;

			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 拍照上传
		case TAKE_PHOTO:
			// The captured image is read from saveFile rather than from data, and cropping starts
			// only if that file exists.
			if (resultCode == RESULT_OK) {
				if (saveFile != null && saveFile.exists()) {
					Uri uri = Uri.fromFile(saveFile);
					CutPhoto(uri);
				}
			}

			break;
		// 本地上传
		case LOCAL_PHOTO:
			if (data != null) {
				Uri uri = data.getData();
				CutPhoto(uri);
			}

			break;
		// 剪裁照片
		case SET_ACCOUNT_IMG:
			// The crop asked for return-data, so the cropped bitmap arrives in the "data" extra;
			// it is shown at once, saved as a PNG, then uploaded.
			if (data != null) {
				Bundle extras = data.getExtras();
				bitmap = extras.getParcelable("data");
				imageView.setImageBitmap(bitmap);
				// 保存图片
				avatarFile = saveImage(bitmap);
				// 先保存图片，然后上传图片到服务器。

				if (avatarFile != null) {
					UploadUtil();

				}

			}

			break;

		case 2000:// 用户名
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle nickNameBundle = data
							.getBundleExtra("userNameBundle");
					hintContent = nickNameBundle.getString("userName");
					userNameContent.setText(hintContent);
				}
			}
			break;
		case 1999:// 昵称

			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle nickNameBundle = data
							.getBundleExtra("nickNameBundle");
					hintContent = nickNameBundle.getString("nickName");
					nickNameContent.setText(hintContent);
				}
			}
			break;
		case 3000: {// 推荐人
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String recommendedName = data
							.getStringExtra("recommendedName");
					tv_recommended.setText(recommendedName);
					// Reloads the profile so mUserInfo gets the new referrer id and the check in
					// onClick blocks a second change.
					new UserInfoRequestTask().execute();
				}
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Asks the system crop activity for a square 150x150 crop returned inline as a bitmap; the
	 * result comes back under SET_ACCOUNT_IMG.
	 */
	private void CutPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		// 输出图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SET_ACCOUNT_IMG);
	}

	/**
	 * 上传头像图片
	 * */
	private void UploadUtil() {

		prossDialog = new UploadProgressDialog(this) {

			@Override
			public void cancelUpload() {
				// The dialog's cancel action stops the running upload through loadFile.
				if (loadFile != null) {
					loadFile.cancel(true);
				}

			}

		};
		loadFile = new UploadUtil() {

			@Override
			protected void onProgressUpdate(Double... values) {
				// values[0] is a fraction, so 0.42 is logged and shown as 42.
				Log.i("UploadUtil", "上传文件进度" + values[0] * 100);
				prossDialog.setProgerss(values[0] * 100);
			}

			@Override
			protected void onPreExecute() {
				prossDialog.show("正在上传头像图片..");
				prossDialog.setProgerss(1);
			}

			@Override
			protected void onPostExecute(String result) {
				prossDialog.dismiss();

				// A non-empty result is taken as the uploaded photo's reference and sent as the
				// photo argument of the edit request.
				if (result != null && !TextUtils.isEmpty(result)) {// 上传成功
					avatarFile = null;
					new UserInfoEditRequestTask(MyAccountActivity.this,
							LoginManage.getId(), LoginManage.getPassword(),
							null, null, result, 0, null).execute();

				} else {

					AlertDialogEx dialogEx = new AlertDialogEx(MyAccountActivity.this);
					dialogEx.setCancelButton("确定", null);
					dialogEx.show("头像上传失败！");

				}

			}

		};

		// The upload starts only when saveImage produced a file.
		if (avatarFile != null) {
			loadFile.start(avatarFile, "http://api.shopapp.example/UploadHandler.ashx");
		}

	}

	/**
	 * Null until the first profile response arrives; the user name and referrer cases in onClick
	 * read it.
	 */
	private UserInfo mUserInfo = null;

	public class UserInfoRequestTask extends
			AsyncTask<Void, Void, UserInfoResponse> {

		@Override
		protected UserInfoResponse doInBackground(Void... params) {
			return new RestUtil().post(new UserInfoRequest(LoginManage
					.getName(), LoginManage.getPassword()),
					UserInfoResponse.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(UserInfoResponse result) {
			dismissProgressDialog();
			// A null response leaves both mUserInfo and the labels as they were.
			if (result != null) {
				mUserInfo = result.getUserInfo();
				accountInfoInit(result, null);
			}
		}

		private void accountInfoInit(UserInfoResponse result, String s) {
			if (result.getUserInfo() != null) {

				// 电话号码
				mobile = result.getUserInfo().getMobile();
				// 昵称
				if (result.getUserInfo().getNickName() == null) {
					nickNameContent.setText("未命名");
				} else
					nickNameContent.setText(result.getUserInfo().getNickName());

				// 用户名
				userNameContent.setText(result.getUserInfo().getUserName());

				// 出生日期
				try {
					// The birthday is parsed as yyyy-MM-dd and formatted back, so a month of 3
					// shows as 03 and text after the date part is dropped; an unparsable value
					// goes to the catch and leaves the label unchanged.
					String dateString = result.getUserInfo().getBirthday();// 时间

					if (dateString != null && !dateString.isEmpty()) {

						String strData = "yyyy-MM-dd";
						// 将给定的字符串中的日期提取出来
						SimpleDateFormat sdf = new SimpleDateFormat(strData);
						// 方法的参数为要格式化的字符串（日期）,此方法必须捕获异常
						Date mDate = sdf.parse(dateString);
						// 会员生日
						// 格式化一个日期
						String s2 = sdf.format(mDate);
						birthDateContent.setText(s2);

					}

				} catch (Exception pe) {
					pe.printStackTrace();
				}

				// Server value 0 shows 女 and 1 shows 男; any other value leaves the label
				// untouched.
				if (result.getUserInfo().getSex() == 0) {
					sexContent.setText("女");
				} else if (result.getUserInfo().getSex() == 1) {
					sexContent.setText("男");
				}

				// 显示用户头像

				String phontString = result.getUserInfo().getPhoto();
				if (!TextUtils.isEmpty(phontString)) {

					imageView.setImageUrl(phontString);
				}
				String recommendedName = result.getUserInfo()
						.getRecommendedName();

				int recommendedId = result.getUserInfo().getRecommendedID();
				// The referrer name is shown only when the id is above 0 and the name is
				// non-empty.
				if (recommendedId > 0 && !TextUtils.isEmpty(recommendedName))
					tv_recommended.setText(recommendedName);
			}
		}
	}

	/**
	 * 根据bitmap对象生成图片
	 * */
	private File saveImage(Bitmap bitmap) {
		// Writes the bitmap as a PNG to shopapp/shopapp_head.png under external storage, replacing
		// any earlier file, and returns null for a null bitmap or on IOException.
		if (bitmap == null) {
			return null;
		}
		String fname = getSDCaredPath() + "/shopapp/shopapp_head.png";
		FileOutputStream fos = null;

		File fpath = new File(getSDCaredPath() + "/shopapp");
		if (!fpath.exists()) {
			// mkdir creates only this last folder, below the storage root.
			fpath.mkdir();
		}

		File imgFile = new File(fname);
		try {

			if (imgFile.isFile() && imgFile.exists()) {
				imgFile.delete();
			}
			imgFile.createNewFile();
			fos = new FileOutputStream(imgFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return imgFile;
		} catch (IOException e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {

				}
			}
		}
	}

	private String getSDCaredPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// dialog弹出框 提示选已提性别
	String[] items = { "男", "女" };// 声明一个单选列表
	/**
	 * Text of the last tapped list item; it is shown only after the server confirms the change.
	 */
	String mk = null;

	/**
	 * One listener serves both buttons and list taps; the button constants are negative, so a
	 * which of 0 or 1 is a list position.
	 */
	class Listener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// 点击确定按钮
				UserInfoEditRequestTask usertask = null;
				// 点击确定按钮
				if (flg != -1) {// 如果没有选择性别就不向服务器发送请求
					usertask = new UserInfoEditRequestTask(
							MyAccountActivity.this, LoginManage.getId(),
							LoginManage.getPassword(), null, null, null, flg,
							null) {
						@Override
						protected void resulted(boolean isSucceed) {
							// The label shows the choice once the server has saved it.
							if (isSucceed && mk != null) {

								sexContent.setText(mk);

							}
						}
					};
					usertask.execute();

				} else {
					Toast.makeText(MyAccountActivity.this, "请选择性别",
							Toast.LENGTH_SHORT).show();
				}
				// Reset after every confirm, whether or not a request was sent; mk keeps its
				// value.
				flg = -1;

				break;
			case AlertDialog.BUTTON_NEGATIVE:// 点击取消按钮

				break;
			case 0:
				// List index 0 sends sex value 2 and index 1 sends 1. The text is kept in mk and
				// shown once a confirmed choice is saved.
				mk = items[which];
				flg = 2;
				break;
			case 1:
				mk = items[which];
				flg = 1;
				break;

			default:
				break;
			}
		}
	}

}

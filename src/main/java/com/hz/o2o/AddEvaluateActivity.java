/*
 * Collects a star rating, review text, an optional per-person price and photos for the order
 * passed in the "O2O_Order" extra, then posts them as an evaluation. Photos come from the gallery
 * or the camera through onActivityResult. LoadImageTask rewrites each one into a cache folder and
 * appends it to upLoadList, which GAdapter shows followed by an add tile. On save,
 * saveEvaluateInfo checks the inputs; if a photo has no key yet, it starts UploadFile and returns.
 * The upload's completeAll then calls saveEvaluateInfo again, and that second pass runs
 * AddEvaluateTask. On success the screen opens AddEvaluateResultActivity with the order and
 * finishes with RESULT_OK.
 */
package com.hz.o2o;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.ImageViewEx;
import com.hz.hzshop.widget.UploadProgressDialog;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.mall.MyAccountPopupWindows;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.ImageFactory;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布评价
 * 
 */
public class AddEvaluateActivity extends AbstractAsyncActivity {

	/**
	 * Request codes for the gallery pick and the camera capture; onActivityResult switches on
	 * these values.
	 */
	public static final int LOCAL_PHOTO = 9999;
	public static final int TAKE_PHOTO = 8888; // 拍照
	public static final int CUT_PHOTO = 7777;

	/**
	 * Folder the camera is told to write its capture into; it is resolved once, from the external
	 * storage root, when the class loads.
	 */
	private static final String CAMERA_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "DCIM"
			+ File.separator + "Camera";// 拍照

	private MyAccountPopupWindows mPopup;
	private GridView gv_uploadimage;
	private GAdapter gAdapter;
	private EditText edt_avgPrice, edit_eval;// 评价，人均
	private RatingBar ratingbar_add;
	private TextView tv_evalcount_num;

	O2OOrderInfo orderInfo;
	/**
	 * Set in onCreate to the sum of the order's advance, online and offline amounts.
	 */
	double orderHuibi = 0;
	String orderNO = "";

	DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_add_evalute_layout);
		orderInfo = (O2OOrderInfo) getIntent().getSerializableExtra("O2O_Order");
		// finish() does not end onCreate, so all view setup sits in the else branch and is skipped
		// when the extra is missing.
		if (orderInfo == null) {
			Toast.makeText(this, "订单信息错误,请确认订单信息！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			orderNO = orderInfo.getOrderNo();
			// 成功消费 ，获得惠币数额
			orderHuibi = orderInfo.getAdvanceMoney() + orderInfo.getOnLineMoney() + orderInfo.getOfflineMoney();
			TextView txt_rhuibi = (TextView) findViewById(R.id.txt_rhuibi);
			gv_uploadimage = (GridView) findViewById(R.id.gv_uploadimage);
			// The adapter holds the same list instance that LoadImageTask appends to and the
			// delete button removes from, so notifyDataSetChanged is enough to refresh the grid.
			gAdapter = new GAdapter(this, upLoadList);
			gv_uploadimage.setAdapter(gAdapter);

			ratingbar_add = (RatingBar) findViewById(R.id.ratingbar_add);
			edit_eval = (EditText) findViewById(R.id.edit_eval);
			edt_avgPrice = (EditText) findViewById(R.id.edt_avgPrice);
			tv_evalcount_num = (TextView) findViewById(R.id.tv_evalcount_num);

			edit_eval.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					// Shows the current length against 300; for example, 42 typed characters give
					// "42/300".
					tv_evalcount_num.setText(new StringBuilder().append(s.toString().length()).append("/300").toString());
				}
			});

			gv_uploadimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the trailing cell, whose position equals the photo count, is the add
					// tile and opens the camera/gallery popup; tapping a photo does nothing here.
					if (upLoadList.size() == position) {
						mPopup = new MyAccountPopupWindows(AddEvaluateActivity.this, click);
						mPopup.showAtLocation(gv_uploadimage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			});

			findViewById(R.id.but_eavlu_save).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveEvaluateInfo();
				}
			});
		}
	}

	/**
	 * Holds the inputs captured at save time; doInBackground sends them with the order number and
	 * the logged-in user id.
	 */
	private class AddEvaluateTask extends AsyncTask<Void, Void, DataResponse<O2OOrderInfo>> {

		String content;
		double score;
		double avgPrice;
		List<String> imgkeys;

		public AddEvaluateTask(String content, double score, double avgPrice, List<String> imgkeys) {
			this.content = content;
			this.score = score;
			this.avgPrice = avgPrice;
			this.imgkeys = imgkeys;
		}

		@Override
		protected void onPostExecute(DataResponse<O2OOrderInfo> result) {
			dismissProgressDialog();
			// A null response means the request failed; status 0 is success; any other status
			// shows the server's error text.
			if (result == null)
				Toast.makeText(AddEvaluateActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			else if (result.getStatus() == 0) {
				Intent toIntent = new Intent(AddEvaluateActivity.this, AddEvaluateResultActivity.class);
				O2OOrderInfo oInfo = result.getData();
				// Prefers the order returned by the server and falls back to the one passed in;
				// either way it is marked evaluated before being forwarded.
				if (oInfo != null) {
					orderInfo = oInfo;
				}
				orderInfo.setIsEvaluate(1);
				toIntent.putExtra("O2O_Order", orderInfo);
				AddEvaluateActivity.this.startActivity(toIntent);
				Toast.makeText(AddEvaluateActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
				// The result is set before finish so the calling screen receives RESULT_OK.
				AddEvaluateActivity.this.setResult(RESULT_OK);
				AddEvaluateActivity.this.finish();
			} else
				Toast.makeText(AddEvaluateActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在发布评价..");
		}

		@Override
		protected DataResponse<O2OOrderInfo> doInBackground(Void... arg0) {
			return DataInterface.AddEvaluateOrder(orderNO, LoginManage.getId(), content, score, avgPrice, imgkeys);
		}
	}

	/**
	 * Builds the name from the time to the second, so two calls within one second give the same
	 * name; saveImage deletes an existing file first.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return "IMG_" + dateFormat.format(date) + ".jpg";
	}

	private String getSDCaredPath() {

		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 保存图片
	 */
	private String saveImage(String imagepath) {
		// Passes the source through ImageFactory.ratio with 1000×1000 bounds, writes it as a
		// quality-100 JPEG under gohihi/elaluatcache on external storage, and returns that path; a
		// null input or an IOException yields null.
		if (imagepath == null)
			return null;
		FileOutputStream fos = null;
		try {
			ImageFactory factory = new ImageFactory();
			Bitmap bitmap = factory.ratio(imagepath, 1000.0f, 1000.0f);
			String fullPath = getSDCaredPath() + "/gohihi/elaluatcache/" + getPhotoFileName();
			// mkdir creates one level only, so the parent folder is made before the cache folder.
			File file = new File(getSDCaredPath() + "/gohihi");
			if (!file.exists())
				file.mkdir();
			file = new File(getSDCaredPath() + "/gohihi/elaluatcache");
			if (!file.exists())
				file.mkdir();
			file = new File(fullPath);
			// Removes a same-named leftover so createNewFile and the stream start from an empty
			// file.
			if (file.isFile() && file.exists()) {
				file.delete();
			}
			file.createNewFile();

			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return fullPath;
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Runs on a background thread; the camera path passes a file path, while the gallery path
	 * passes null and supplies a content Uri to execute.
	 */
	private class LoadImageTask extends AsyncTask<Uri, Void, String> {

		private String filePath;

		public LoadImageTask(String filePath) {
			this.filePath = filePath;
		}

		@Override
		protected String doInBackground(Uri... params) {
			String path = null;
			try {
				// With no path given, it looks up the file path in the MediaStore DATA column of
				// the picked Uri; any exception leaves path null, which onPostExecute reports as a
				// failure.
				if (TextUtils.isEmpty(filePath)) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(params[0], proj, null, null, null);
					try {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						filePath = cursor.getString(column_index);
					} finally {
						if (cursor != null)
							cursor.close();
					}
				}
				path = saveImage(filePath);
			} catch (Exception e) {
			}
			return path;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在处理图片..");
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(AddEvaluateActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
			} else {
				// A new entry starts with no key and isUpload false, so the next save uploads it.
				UpLoadPhoto upPhoto = new UpLoadPhoto();
				upPhoto.setUpLoadPath(result);
				upLoadList.add(upPhoto);
				if (gAdapter != null) {
					gAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// 如果是直接从相册获取
		case LOCAL_PHOTO:
			// Gallery results are used whenever an Intent with data comes back; resultCode is not
			// checked here.
			if (data != null) {
				Uri originalUri = data.getData(); // 获得图片的uri
				// 开启一个异步进程，使用ContentResolver返回图像
				LoadImageTask task = new LoadImageTask(null);
				task.execute(originalUri);
			}
			break;
		// 如果是调用相机拍照时
		case TAKE_PHOTO:
			// Camera results need RESULT_OK and the capture file written at the EXTRA_OUTPUT
			// location set in the click handler.
			if (resultCode == RESULT_OK && saveFile != null && saveFile.exists()) {
				Uri originalUri = Uri.fromFile(saveFile); // 获得图片的uri
				LoadImageTask task = new LoadImageTask(originalUri.getPath());
				task.execute();
			}
			break;
		}
	}

	private File saveFile = null;

	/**
	 * Builds the target file only when storage is mounted; the click handler treats a null return
	 * as no storage card.
	 */
	private File setSaveFile(String tmpName) {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			saveFile = new File(CAMERA_PATH, tmpName);
		}
		return saveFile;
	}

	/**
	 * Handles the popup's two buttons and dismisses the popup before launching either picker.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			if (null != mPopup && mPopup.isShowing()) {
				mPopup.dismiss();
			}
			switch (v.getId()) {
			// 拍照上传
				case R.id.btn_photo_upload:

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (setSaveFile(getPhotoFileName()) == null) {
						Toast.makeText(AddEvaluateActivity.this, "未检测到存储卡", Toast.LENGTH_SHORT).show();
						break;
					}
					// The camera writes the full image to saveFile, which the TAKE_PHOTO branch
					// then reads back by path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
					startActivityForResult(intent, TAKE_PHOTO);

					break;
				// 照片图片上传
				case R.id.btn_photo_pick:

					Intent localIntent = new Intent();
					localIntent.setAction(Intent.ACTION_PICK);
					localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

					startActivityForResult(localIntent, LOCAL_PHOTO);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Backs the photo grid: one cell per picked photo, then an add tile while room remains.
	 */
	class GAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<UpLoadPhoto> list;
		private UpLoadPhoto uPhoto;

		public GAdapter(Context context, List<UpLoadPhoto> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			uPhoto = new UpLoadPhoto();
			uPhoto.addImage = R.drawable.add_phot_ico;
		}

		@Override
		public int getCount() {
			// For example, 3 photos give 4 cells, the last being the add tile; at 9 photos the
			// count stays 9 and the add tile disappears.
			return list.size() < 9 ? list.size() + 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// The position just past the photos maps to the placeholder holding the add icon.
			if (position == list.size())
				return uPhoto;
			else
				return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.add_eval_upload_item, null);
				holder.imgUpload = (ImageViewEx) convertView.findViewById(R.id.img_upload);
				holder.imgUpload.setWAndH();
				holder.imgClose = (ImageView) convertView.findViewById(R.id.img_close);// 删除层
				holder.tv_pbar_num = (TextView) convertView.findViewById(R.id.tv_pbar_num);// 进度条

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				// A recycled cell may have been either kind, so each branch resets the close
				// button's visibility and the scale type.
				if (position == list.size()) {
					holder.imgClose.setVisibility(View.GONE);
					holder.imgUpload.setScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.imgUpload.setImageResource(uPhoto.addImage);
				} else {
					holder.imgUpload.setScaleType(ImageView.ScaleType.CENTER_CROP);
					final UpLoadPhoto photo = list.get(position);
					// Binds the cell's progress label to the photo so upload progress messages
					// update the visible cell; rebinding on each getView follows view recycling.
					photo.setUpLoadView(holder.tv_pbar_num);
					String icoUrl = photo.getUpLoadPath();
					holder.imgClose.setVisibility(View.VISIBLE);
					holder.imgClose.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The cached file is removed from disk before the photo leaves
							// the list.
							photo.delImageFile();
							// Removing from the shared list also drops the photo from the next
							// upload and from imgkeys.
							list.remove(photo);
							notifyDataSetChanged();
						}
					});
					if (!TextUtils.isEmpty(icoUrl))
						holder.imgUpload.setImageURI(Uri.parse(icoUrl));
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageViewEx imgUpload;
			ImageView imgClose;
			TextView tv_pbar_num;
		}

	}

	/**
	 * Grid order, upload order and the order of keys sent to the server all follow this list.
	 */
	private List<UpLoadPhoto> upLoadList = new ArrayList<UpLoadPhoto>();

	/**
	 * 保存评价信息
	 */
	private void saveEvaluateInfo() {
		// Reached from the save button and again from completeAll after uploads finish; by the
		// second pass every photo carries a key, so the task runs.
		List<String> imgkeys = new ArrayList<String>();
		float score = ratingbar_add.getRating();
		String content = edit_eval.getText().toString();
		// A zero rating blocks submission; nothing is sent.
		if (score <= 0) {
			Toast.makeText(this, "请对商家评分！", Toast.LENGTH_SHORT).show();
		} else {
			double avgPrice = 0;
			String avgStr = edt_avgPrice.getText().toString();
			// An empty price is sent as 0; text that does not parse stops the save with a toast.
			if (!TextUtils.isEmpty(avgStr)) {
				try {
					avgPrice = Double.parseDouble(avgStr);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的人均价格！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (upLoadList != null && upLoadList.size() > 0) {
				for (UpLoadPhoto uPhoto : upLoadList) {
					// The first photo without a key starts the upload; a true return means it is
					// running and completeAll will call this method again, so this pass stops.
					if (!uPhoto.isUpload) {
						if (UploadFile(this))
							return;
					}
					imgkeys.add(uPhoto.getKey());
				}
			}
			// The float rating widens to double for the task.
			AddEvaluateTask task = new AddEvaluateTask(content, score, avgPrice, imgkeys);
			task.execute();
		}
	}

	/**
	 * One picked photo. Its key is filled from the upload response. isUpload becomes true only
	 * once a key came back.
	 */
	protected class UpLoadPhoto {
		/**
		 * Set only on the adapter's placeholder entry, where it holds the add icon's drawable.
		 */
		public int addImage;// 添加按钮的图片资源
		private String upLoadPath;// 本地临时地址
		public TextView tv_num;// 进度条

		public void setUpLoadView(TextView tv_num) {
			this.tv_num = tv_num;
		}

		/**
		 * 删除目录文件
		 */
		public void delImageFile() {
			// Deletes the cached copy written by saveImage; any error is ignored, and the list
			// removal goes ahead regardless.
			if (!TextUtils.isEmpty(upLoadPath)) {
				try {
					File file = new File(upLoadPath);
					file.delete();
				} catch (Exception e) {
				}
			}
		}

		private String key;

		public String getUpLoadPath() {
			return upLoadPath;
		}

		public void setUpLoadPath(String upLoadPath) {
			this.upLoadPath = upLoadPath;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		private boolean isUpload;

		public boolean isUpload() {
			return isUpload;
		}

		public void setUpload(boolean isUpload) {
			this.isUpload = isUpload;
		}

	}

	private UploadProgressDialog upDialog = null;
	private UploadUtil uploadUtil;

	/**
	 * Creates the progress dialog and an upload task bound to upLoadList, then returns true only
	 * when start() found a pending photo and executed the task.
	 */
	public boolean UploadFile(Context context) {

		boolean isProcessing = false;
		if (upLoadList == null || upLoadList.size() == 0)
			return isProcessing;
		// Cancelling the dialog cancels the running upload task.
		upDialog = new UploadProgressDialog(this) {
			public void cancelUpload() {// 取消上传图片
				if (uploadUtil != null)
					uploadUtil.cancel(true);
			}
		};

		uploadUtil = new UploadUtil() {

			// Written on the background thread before each upload and read on the UI thread in
			// onProgressUpdate, so progress messages name the photo in transfer.
			volatile UpLoadPhoto photo = null;

			// Created while UploadFile runs on the UI thread, so messages reach the photo's
			// progress label on that thread.
			Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					UpLoadPhoto target = (UpLoadPhoto) msg.obj;
					if (target != null) {
						String s;
						double progers = msg.arg1;
						// arg1 100 shows the success text; otherwise, for example, 37 shows "37%".
						if (progers == 100)
							s = "上传成功";
						else
							s = new StringBuilder().append(dFormat.format(progers)).append("%").toString();
						if (target.tv_num != null) // 进度条开启
							target.tv_num.setText(s);
					}
				};
			};

			@Override
			public boolean start() {
				boolean isProcessing = false;
				this.requestURL = "http://api.shop.example/UploadHandler.ashx";
				if (upLoadList != null && upLoadList.size() > 0) {
					// The total counts every listed photo; already uploaded ones are skipped by
					// the loop but still count.
					tatol = upLoadList.size();
					for (UpLoadPhoto uPhoto : upLoadList) {
						if (!uPhoto.isUpload) {
							upIndex = 0;
							execute();
							isProcessing = true;
							return isProcessing;
						}
					}
				}
				return isProcessing;
			}

			@Override
			protected void onProgressUpdate(Double... values) {
				Log.i("UploadUtil", "上传文件进度" + values[0] * 100);
				double progers = values[0] * 100;
				if (upDialog != null) {
					// Spreads each file's share over the total; with 3 photos, upIndex 1 and the
					// current file at 50%, the dialog shows 50/3 + 1×33.33 = 50.
					double tprogers = progers / tatol + upIndex * (100.0f / tatol);
					upDialog.setProgerss(tprogers);
				}
				Message msg = new Message();
				// values[0] is a fraction; 0.374 becomes 37.4, and the message carries 37.
				msg.arg1 = (int) progers;
				msg.obj = photo;
				myHandler.sendMessage(msg);
			}

			@Override
			protected void onPreExecute() {
				upDialog.show("正在上传图片..");
			}

			int tatol = 0;
			int upIndex = 0;
			DecimalFormat dFormat = new DecimalFormat("#0");

			@Override
			protected String doInBackground(Void... params) {
				if (upLoadList != null && upLoadList.size() > 0) {
					tatol = upLoadList.size();
					// Uploads each pending photo in turn on the background thread. A photo is
					// flagged uploaded and keeps its key only for a non-empty result.
					for (UpLoadPhoto uPhoto : upLoadList) {
						if (!uPhoto.isUpload) {
							photo = uPhoto;
							// The inherited doInBackground uploads the file set here to
							// requestURL, and its non-empty text is kept as the photo's key.
							file = new File(uPhoto.getUpLoadPath());
							String result = super.doInBackground(params);
							// An empty result stops the loop and returns null; photos already
							// keyed stay marked, so a retry uploads only the rest.
							if (TextUtils.isEmpty(result))
								return null;
							Message msg = new Message();
							msg.arg1 = 100;
							msg.obj = uPhoto;
							myHandler.sendMessage(msg);
							uPhoto.setKey(result);
							uPhoto.setUpload(true);
							// Counts the finished files, which moves the progress base on to the
							// next file's share.
							upIndex++;
						}
					}
					// Once every pending photo has a key, the non-empty text sends onPostExecute
					// on to completeAll.
					return "上传完成";
				}
				return "上传完成";
			}

			@Override
			protected void onPostExecute(String result) {

				// A null or empty result closes the dialog and shows a failure alert; the
				// evaluation is not posted.
				if (result == null || TextUtils.isEmpty(result)) {
					if (upDialog != null) {
						upDialog.dismiss();
					}

					final AlertDialogEx dialogEx = new AlertDialogEx(context);
					dialogEx.setCancelButton("确定", null);
					dialogEx.show("图片上传失败！");
				} else {
					this.completeAll();
				}
			}

			@Override
			public void completeAll() {
				if (upDialog != null) {
					upDialog.dismiss();
				}
				// Re-enters the save step, which now finds every photo keyed and posts the
				// evaluation.
				saveEvaluateInfo(); // 评价信息
			}

		};

		// The dialog is shown only when start() actually launched the task.
		if (uploadUtil != null && uploadUtil.start()) {
			upDialog.show("正在上传图片..");
			isProcessing = true;
		}

		return isProcessing;
	}
}

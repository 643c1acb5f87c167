/*
 * Runs the in-app update flow. checkUpdateInfo shows a prompt, and its confirm button opens a
 * progress dialog that can't be cancelled. That dialog starts a worker thread, which downloads the
 * APK to shopapp/update.apk on external storage. The worker reports progress, completion and
 * failure to mHandler using the three message codes. mHandler then updates the bar, dismisses the
 * dialog, and either starts the package installer or shows a toast. apkUrl, savePath, mProgress
 * and downloadDialog are fields shared between the main thread and the worker; each is set before
 * the thread starts.
 */
package com.telbevio.xpshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hz.hzshop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示新版本，下载安装包并安装
 */
public class UpdateManager {

	/**
	 * Message codes passed from downloadApk to mHandler; each value must stay distinct for the
	 * switch to work.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private String savePath;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private int progress;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * UpdateManager. Messages sent from the download thread are handled there, which lets the UI
	 * be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 提示有新版本
	 * 
	 * @param apkUrl 安装包地址
	 * @param info 更新内容
	 * @param forceUpdate 强制更新时不能取消
	 */
	public void checkUpdateInfo(String apkUrl, String info, boolean forceUpdate) {
		this.apkUrl = apkUrl;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(info);
		// With forceUpdate, back presses and outside taps can't dismiss the dialog, and no
		// negative button is added, so updating is the only choice.
		builder.setCancelable(!forceUpdate);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		if (!forceUpdate) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.product_update, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		builder.setView(v);
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// Fixed before the thread starts, so downloadApk and installApk both use the same file
		// path.
		savePath = new File(Environment.getExternalStorageDirectory(), "shopapp/update.apk").getPath();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// getContentLength returns -1 when the server sends no length. The loop then skips
			// progress updates but still saves the whole file.
			int length = conn.getContentLength();
			is = conn.getInputStream();
			File apkFile = new File(savePath);
			// Creates the shopapp folder if it is missing, so FileOutputStream can open the file.
			apkFile.getParentFile().mkdirs();
			fos = new FileOutputStream(apkFile);
			int count = 0;
			byte[] buf = new byte[4096];
			int numread;
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				if (length > 0) {
					// Percentage done. For example, 2,048,000 of 4,096,000 bytes gives 50, and the
					// float cast keeps the division from truncating to 0.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
			}
			fos.close();
			is.close();
			// Reached only if every read and write succeeded; any exception sends DOWN_FAIL
			// instead, and the installer is never started.
			mHandler.sendEmptyMessage(DOWN_OVER);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(DOWN_FAIL);
		} finally {
			try { if (fos != null) fos.close(); } catch (Exception ignored) { }
			try { if (is != null) is.close(); } catch (Exception ignored) { }
			if (conn != null) conn.disconnect();
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}

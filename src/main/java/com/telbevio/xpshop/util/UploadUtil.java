/*
 * Background task that streams one file as a single multipart/form-data part named "file" to a
 * URL, publishing the share sent after each chunk and returning the server's reply body. The file
 * and URL must be set, either through start(File, String) or by a subclass, before start() runs
 * the task. start() refuses to run while either one is null. The body is written by hand: a random
 * boundary, the part headers, the raw bytes and then the closing boundary.
 */
package com.telbevio.xpshop.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件：把 file 以 multipart/form-data POST 到 requestURL，进度为 0 到 1 的比例，
 * 结果为服务器返回的图片引用，失败时为 null
 */
public class UploadUtil extends AsyncTask<Void, Double, String> {

	private static final String TAG = "UploadUtil";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	protected File file;
	protected String requestURL;

	/**
	 * 设置文件和地址后开始上传
	 */
	public void start(File file, String requestURL) {
		this.file = file;
		this.requestURL = requestURL;
		start();
	}

	/**
	 * @return 是否开始了上传
	 */
	public boolean start() {
		if (file == null || requestURL == null) {
			return false;
		}
		// An AsyncTask runs only once, so a second execute on the same instance throws
		// IllegalStateException.
		execute();
		return true;
	}

	/**
	 * 全部上传完成
	 */
	public void completeAll() {
	}

	@Override
	protected String doInBackground(Void... params) {
		// A random UUID boundary makes it unlikely that the file's bytes contain the delimiter.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes("utf-8"));

			InputStream is = new FileInputStream(file);
			try {
				long total = file.length();
				long sent = 0;
				byte[] bytes = new byte[4096];
				int len;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
					sent += len;
					// For example, a 10000-byte file read in 4096-byte chunks publishes 0.4096,
					// 0.8192 and 1.0. An empty file publishes nothing because the loop never runs.
					publishProgress(total > 0 ? (double) sent / total : 1.0);
				}
			} finally {
				is.close();
			}
			dos.write(LINE_END.getBytes());
			// The part ends with a line break, and the boundary with a trailing -- then closes the
			// whole body.
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			dos.flush();
			dos.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DebugLog.e(TAG, "上传失败：" + conn.getResponseCode());
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			reader.close();
			// The reply lines are joined without their line breaks, and the result is trimmed.
			return result.toString().trim();
		} catch (Exception e) {
			DebugLog.e(TAG, "上传失败：" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

/*
 * Wraps an AlertDialogEx around an inflated progress layout to show upload progress, and its
 * cancel button calls the subclass's cancelUpload. show sets the message and resets the bar to 0
 * before opening the dialog, setProgerss moves the bar, and dismiss closes the dialog.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hz.hzshop.R;

import java.text.DecimalFormat;

/**
 * 类作用描述 上传文件进度对话框
 *
 */
public abstract class UploadProgressDialog
{
	private ProgressBar progressBar;
	private AlertDialogEx builder;
	private TextView mesTextView;
	private View processView;

	public UploadProgressDialog(Context context) {
		initDialog(context);
	}

	private void initDialog(Context context)
	{
		processView = LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
		progressBar = (ProgressBar) processView.findViewById(R.id.progressBar_upload);
		mesTextView = (TextView) processView.findViewById(R.id.reminder);
		builder = new AlertDialogEx(context);
		builder.setCanceledOnTouchOutside(false);
		builder.setTitle("上传进度").setContentView(processView);
		builder.setCancelButton("取消", new AlertDialogEx.OnClickListener()
		{
			@Override
			public void onClick(AlertDialogEx dialog, int button)
			{
				cancelUpload();
			}
		});
	}

	public void setProgerss(double value)
	{

		if (progressBar != null)
		{
			// DecimalFormat("0") rounds to a whole number using half-even rounding by default, so
			// 57.8 becomes 58 and 42.5 becomes 42; the result is then parsed back to an int for
			// the bar.
			progressBar.setProgress(Integer.parseInt(new DecimalFormat("0")
				.format(value)));
		}
	}

	public void show(String mes)
	{
		mesTextView.setText(mes);
		if (progressBar != null)
		{
			progressBar.setProgress(0);
		}
		if (builder != null)
		{
			builder.show();
		}
	}

	public void dismiss()
	{
		if (builder != null)
		{
			builder.dismiss();
		}
	}

	/**
	 * Runs when the dialog's cancel button is pressed.
	 */
	public abstract void cancelUpload();
}

/*
 * Stand-in for the embedded zxing camera scanner (com.zxing.activity.CaptureActivity). There is no camera here:
 * a text field stands for what the camera reads, and the scan button hands that code on as the app's callers
 * expect. Started with isRegister it returns the code as "mname" (the recommender); otherwise it opens the
 * scanned product through ProducDetailActivity with isQRCode.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbevio.xpshop.mall.ProducDetailActivity;

public class CaptureActivity extends Activity {

	private EditText codeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeText = new EditText(this);
		codeText.setHint("扫描到的条码");
		Button scanButton = new Button(this);
		scanButton.setText("扫描");
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCode(codeText.getText().toString().trim());
			}
		});
		layout.addView(codeText);
		layout.addView(scanButton);
		setContentView(layout);
	}

	private void handleCode(String code) {
		if (code.length() == 0) {
			return;
		}
		if (getIntent().getBooleanExtra("isRegister", false)) {
			Intent data = new Intent();
			data.putExtra("mname", code);
			setResult(RESULT_OK, data);
		} else {
			Intent intent = new Intent(this, ProducDetailActivity.class);
			intent.putExtra("productNo", code);
			intent.putExtra("isQRCode", true);
			startActivity(intent);
		}
		finish();
	}
}

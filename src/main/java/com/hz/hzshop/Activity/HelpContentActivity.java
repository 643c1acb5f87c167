/*
 * Shows a help page in a WebView, either loaded from the tagUrl extra or built from an HTML
 * fragment in the contentStr extra. The title comes from the title extra and falls back to the
 * page's own title when none is given. A top progress bar follows the loading progress. A load
 * error shows a dialog that closes the screen. Link clicks are passed to
 * GohihiURLDecode.checkUrlToActivity, whose result decides whether the WebView loads them itself.
 */
package com.hz.hzshop.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.util.GohihiURLDecode;

/**
 * 帮助中心内容展示
 */
public class HelpContentActivity extends AbstractAsyncActivity {

	private WebView helpwebView;
	private TextView tvTitle;
	private ProgressBar progressBar;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
		}
	};
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_content);
		helpwebView = (WebView) findViewById(R.id.helpwb);
		mTitle = getIntent().getStringExtra("title");
		String htmlStr = getIntent().getStringExtra("contentStr");
		String tagUrl = getIntent().getStringExtra("tagUrl");
		tvTitle = (TextView) findViewById(R.id.txt_title);
		if (tvTitle != null && !TextUtils.isEmpty(mTitle)) {
			tvTitle.setText(mTitle);
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar_gohihi);
		helpwebView.setWebViewClient(webclient);
		helpwebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title extra wins; the page's title is shown only when no title was passed
				// in.
				if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title) && tvTitle != null) {
					tvTitle.setText(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar != null) {
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						if (progressBar.getVisibility() == View.GONE)
							progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					}
				}
			}
		});

		WebSettings helpSettings = helpwebView.getSettings();
		helpSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		helpSettings.setJavaScriptEnabled(true);
		// Wide viewport, overview mode and the single-column layout fit the page to the screen
		// width, while zoom stays off.
		helpSettings.setUseWideViewPort(true);
		helpSettings.setLoadWithOverviewMode(true);
		helpSettings.setDefaultTextEncodingName("UTF-8");
		helpSettings.setSupportZoom(false);
		helpSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕

		// A non-empty URL takes priority; contentStr is used only when no URL is given.
		if(!TextUtils.isEmpty(tagUrl)){
			helpwebView.loadUrl(tagUrl);
		} else {
			loadContent(htmlStr);
		}
	}

	WebViewClient webclient = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 错误提示
			AlertDialogEx dlg = new AlertDialogEx(HelpContentActivity.this);
			// Confirming the error dialog closes the whole screen, not just the dialog.
			dlg.setCancelButton("确定", new AlertDialogEx.OnClickListener() {

				@Override
				public void onClick(AlertDialogEx dialog, int button) {
					HelpContentActivity.this.finish();
				}
			});
			dlg.show("提示", "页面加载失败");

		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself; false lets it load
			// normally.
			return GohihiURLDecode.checkUrlToActivity(HelpContentActivity.this, url, null);
		}

	};

	/**
	 * 加载帮助中心的内容到界面上
	 * 
	 * @param htmlStr
	 *            页面正文内容
	 */
	public void loadContent(String htmlStr) {
		// Wraps the fragment in a minimal page whose viewport meta fixes the scale at 1.0 and
		// turns off user scaling.
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		html.append("<head>");
		html.append("<meta name=\"viewport\" content=\"width=device-width, "
				+ "initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">");
		html.append("</head>");
		html.append("<body>");
		html.append(htmlStr);
		html.append("</body>");
		html.append("</html>");

		// A null fragment loads nothing; otherwise the markup is loaded as UTF-8 data with no base
		// URL.
		if (htmlStr != null) {
			helpwebView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
		}
	}
}

/*
 * Opens a shop web page inside a WebView after first loading a sign-in page. onCreate builds a
 * login URL that carries the URL-encoded name and password from LoginManage, with the target URL
 * as its return parameter, and loads it. The WebViewClient then drives a sequence. When the login
 * page finishes, it loads the target. When a page with the target's path finishes, it runs a
 * script that hides the page's head, footer and some buttons, and clears the loading overlay a
 * second later. Any other finished page shows the failure message. The refresh button restarts the
 * whole sequence from the login URL.
 */
package com.hz.hzshop.Activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.util.LoginManage;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class GohihiWebActivity extends AbstractAsyncActivity{
	
	private WebView webView;
	private ProgressBar progressBar,progressBar1;
	private View linear_Loading;
	private TextView txt_webloadmesg;
	/**
	 * Script run on the target page through loadUrl; onPageFinished and onPageStarted also compare
	 * URLs against this exact string.
	 */
	private String hideJS="javascript:$('.head').hide();$('."
			+ "footer').hide();$('.mabtn a').hide();$('."
			+ "delbtn').hide();";
	private String loginUrl="";
	private String tagUrl="";
	/**
	 * Path of the target URL, so the target page is recognised by path alone; it stays empty if
	 * the target URL cannot be parsed.
	 */
	private String checkTag="";
	/**
	 * Any message hides the loading overlay; onPageFinished posts one a second after running the
	 * script, and onReceivedError cancels it so the error text stays visible.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			linear_Loading.setVisibility(View.GONE);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gohihi_web_layout);
		tagUrl=getIntent().getStringExtra("ToURL");
		String tilteString=getIntent().getStringExtra("Title");
		// Without a target there is nothing to return to after login, so the screen closes at
		// once.
		if(TextUtils.isEmpty(tagUrl)){
			Toast.makeText(this,"参数错误！",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try {
			checkTag=new URL(tagUrl).getPath();
		} catch (MalformedURLException e1) {
		}
		
		loginUrl=String.format("http://m.shop.example/vshop_Login.aspx?action=UserNoLogin&txtName=%s&txtPassword=%s&ReturnUrl=",
				URLEncoder.encode(String.valueOf(LoginManage.getName())),URLEncoder.encode(String.valueOf(LoginManage.getPassword())));
		// The target URL is encoded a second time when used as the return parameter.
		loginUrl +=URLEncoder.encode(tagUrl);
		TextView title= (TextView) findViewById(R.id.tv_title);
		if(!TextUtils.isEmpty(tilteString)){
			title.setText(tilteString);
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar_gohihi);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar_gohihiLoad);
		linear_Loading=findViewById(R.id.linear_Loading);
		txt_webloadmesg = (TextView) findViewById(R.id.txt_webloadmesg);
		webView = (WebView) findViewById(R.id.webView_gohihi);
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				
			}
		});
		webView.setWebChromeClient(bbWebViewClient);
		webView.setWebViewClient(webclient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.loadUrl(loginUrl);
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.loadUrl(loginUrl);
			}
		});
	}
	
	WebViewClient webclient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Drops a pending hide so the failure message is not hidden a moment later.
			handler.removeMessages(0);
			progressBar1.setVisibility(View.GONE);
			linear_Loading.setVisibility(View.VISIBLE);
			txt_webloadmesg.setText("加载失败，请刷新重试！");

		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			String path="";
			try {
				path=new URL(url).getPath();
				Log.e("sss", "path="+path);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Order matters here: the login URL is checked first so that its finish leads to the
			// target, and only the target's path triggers the script.
			if (url.equals(loginUrl)) {
				webView.loadUrl(tagUrl);
			} else if(path.equals(checkTag)){						
				progressBar.setVisibility(View.GONE);
				view.loadUrl(hideJS);
				handler.sendEmptyMessageDelayed(0, 1000);
			}else if (url.equals(hideJS)) {
				linear_Loading.setVisibility(View.GONE);
			}  else {
				linear_Loading.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.GONE);
				txt_webloadmesg.setText("加载失败，请刷新重试！");
				
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Loading the target or the script leaves the overlay as it is; any other load, such
			// as the login page, shows it with the spinner and loading text.
			if(!url.equals(tagUrl) && !url.equals(hideJS)){
				progressBar.setVisibility(View.VISIBLE);
				linear_Loading.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.VISIBLE);
				txt_webloadmesg.setText("正在加载...");
			}
			
		}

	};

	WebChromeClient bbWebViewClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progressBar != null) {
				// At 100 the top bar hides; below that it is shown again if hidden and set to the
				// new value.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}

	};
}

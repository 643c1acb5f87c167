/*
 * Takes a search phrase from a text field. When the keyboard's done, go, next, search or send
 * action fires with non-empty text, it opens SearchProductActivity with the phrase under the
 * "searchText" extra and closes itself. Empty text shows a toast instead.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

/**
 * 查询第一页
 *
 */
public class SearchMainActivity extends AbstractAsyncActivity {
	/** 搜索内容 */
	private EditText searchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main_activity_layout);
		// Hands this activity to the application object's addActivity.
		XpShopApplication.getInstance().addActivity(this);

		searchText = (EditText) findViewById(R.id.search_main_search_text);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND) {
					// The text is passed untrimmed, so a phrase of only spaces still counts as
					// non-empty here.
					if (TextUtils.isEmpty(searchText.getText())) {
						Toast.makeText(SearchMainActivity.this,
								getResources().getString(R.string.search_nonull_text),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("searchText", searchText.getText().toString());
						intent.setClass(SearchMainActivity.this, SearchProductActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so going back from the results skips it.
						finish();
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// for it still runs.
				return false;
			}
		});
	}
}

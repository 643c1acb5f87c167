/*
 * Gives subclasses a shared, non-cancelable loading dialog, a back button and a "no data" panel
 * found by fixed ids in the layout, and reports resume and pause to the push manager. onCreate
 * takes a memory id and builds the dialog once; the setContentView override wires the back button
 * and the panel after the layout is inflated; onDestroy dismisses the dialog, returns the id and
 * sets a flag that makes later dismiss calls do nothing. Subclasses override noDataRefresh to
 * reload when the no-data message is tapped.
 */
package com.telbevio.xpshop.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.MemoryManager;
import com.telbevio.xpshop.XpShopApplication;
import com.tencent.android.tpush.XGPushManager;

public abstract class AbstractAsyncActivity extends Activity implements AsyncActivity {

    protected static final String TAG = AbstractAsyncActivity.class.getSimpleName();

    protected XpShopApplication app;
    private View noDataView;

    /**
     * Taken from MemoryManager in onCreate and handed back in onDestroy, so it is null before
     * onCreate runs.
     */
    public String MEMORY_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MEMORY_ID = MemoryManager.createActivityId();

        app = (XpShopApplication) getApplicationContext();

        // The null check builds the dialog only once per instance; the custom view is inflated
        // with no parent so it can later become the dialog's content.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressView = getLayoutInflater().inflate(R.layout.custom_load_dialog, null);
            progressMessage = (TextView) progressView.findViewById(R.id.tv_loading);

        }
    }

    /**
     * Only this int overload wires the views, so layouts set through the other setContentView
     * overloads get no back handler and no panel. A layout that lacks either id is skipped for
     * that view.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View view = findViewById(R.id.but_barck);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }

        noDataView = findViewById(R.id.view_no_data);
        if (noDataView != null) {
            // The panel starts hidden, and only triggerNoDataView shows it again.
            noDataView.setVisibility(View.GONE);
            View viewMes = noDataView.findViewById(R.id.txt_mes_nodata);
            if (viewMes != null) {
                viewMes.setOnClickListener(onClickListener);
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Returns the id taken in onCreate, so each onCreate is matched by exactly one release.
        MemoryManager.releaseActivityId(MEMORY_ID);
        super.onDestroy();

        // Once this is true, dismissProgressDialog no longer touches the dialog, even if it is
        // called from work that finishes late.
        destroyed = true;
    }

    /**
     * One listener serves both the back view and the no-data message and tells them apart by view
     * id; any other id is ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.but_barck:
                    // 返回按钮
                    finish();
                    break;
                case R.id.txt_mes_nodata:
                    // 无数据点击刷新
                    noDataRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    // 等待对话框初始化
    private ProgressDialog progressDialog;
    private View progressView = null;
    private TextView progressMessage;
    private boolean destroyed = false;

    public void showLoadingProgressDialog() {
        showProgressDialog(getString(R.string.alert_loading));
    }

    // 显示读取加载(设置文案)
    public void showProgressDialog(CharSequence mes) {
        if (progressMessage != null) {
            progressMessage.setText(mes);
        }
        progressDialog.show();
        progressDialog.setContentView(progressView);
    }

    // 关闭读取加载
    public void dismissProgressDialog() {
        // Does nothing when the dialog was never built, is already hidden, or the activity has
        // been destroyed.
        if (progressDialog != null && !destroyed && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Has no effect when the layout has no view_no_data.
     */
    public void triggerNoDataView(boolean isShow){
        if(noDataView != null){
            noDataView.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Empty hook that runs when the no-data message is tapped; subclasses override it to reload.
     */
    public void noDataRefresh() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first started the activity.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the visible activity to the push manager; onPause makes the matching stop call.
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }
}

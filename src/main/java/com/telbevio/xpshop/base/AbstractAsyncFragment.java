/*
 * Gives fragments the same loading dialog and tap-to-refresh "no data" panel as the activity base,
 * without the back button or push reporting. onCreateView builds the dialog once, with the host
 * activity as its context, and then returns the superclass view. onViewCreated finds the panel
 * inside the returned view, hides it and routes taps on its message to noDataRefresh. A subclass
 * that overrides onCreateView has to call this one, or showProgressDialog finds no dialog.
 */
package com.telbevio.xpshop.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.hzshop.R;

public abstract class AbstractAsyncFragment extends Fragment implements AsyncActivity {

    protected static final String TAG = AbstractAsyncFragment.class.getSimpleName();

    private View noDataView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view can be null when no layout was created, and then no panel is wired.
        if (view != null) {
            noDataView = view.findViewById(R.id.view_no_data);
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
                View viewMes = noDataView.findViewById(R.id.txt_mes_nodata);
                if (viewMes != null) {
                    viewMes.setOnClickListener(onClickListener);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the dialog here needs getActivity, so the fragment must already be attached;
        // the null check keeps one dialog across view recreation.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressView = inflater.inflate(R.layout.custom_load_dialog, null);
            progressMessage = (TextView)progressView.findViewById(R.id.tv_loading);

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only the no-data message is routed; taps from other views fall through.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_mes_nodata:
                    // 无数据点击刷新
                    noDataRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    //等待对话框初始化
    private ProgressDialog progressDialog;
    private View progressView = null;
    private TextView progressMessage;

    public void showLoadingProgressDialog() {
        showProgressDialog(getString(R.string.alert_loading));
    }

    //显示读取加载(设置文案)
    public void showProgressDialog(CharSequence mes) {
        if(progressMessage != null){
            progressMessage.setText(mes);
        }
        progressDialog.show();
        progressDialog.setContentView(progressView);
    }

    //关闭读取加载
    public void dismissProgressDialog() {
        // Does nothing when the dialog is absent or hidden, so it may be called more than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Has no effect unless onViewCreated found view_no_data.
     */
    public void triggerNoDataView(boolean isShow){
        if(noDataView != null){
            noDataView.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Empty hook for a tap on the no-data message; subclasses override it to reload.
     */
    public void noDataRefresh() {
    }
}

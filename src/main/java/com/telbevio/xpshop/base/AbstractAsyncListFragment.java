/*
 * Gives list fragments the same loading dialog, and also shows the list whenever loading ends.
 * onCreateView builds the dialog once and then lets ListFragment create its standard list layout.
 * triggerNoDataView sets a fixed empty text, and the overridden setEmptyText attaches a listener
 * to the list's empty view so that any tap on it calls noDataRefresh.
 */
package com.telbevio.xpshop.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.hzshop.R;

public abstract class AbstractAsyncListFragment extends ListFragment implements AsyncActivity {

    protected static final String TAG = AbstractAsyncFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Calls made before onCreateView find no message view and no dialog, so they do nothing.
        if(progressDialog != null){
            progressDialog.show();
            progressDialog.setContentView(progressView);
        }
    }

    //关闭读取加载
    public void dismissProgressDialog() {
        // Every time loading ends while the view exists, the list is shown without animation,
        // replacing ListFragment's own progress indicator.
        if (getView() != null) {
            setListShownNoAnimation(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The argument is not read. Every call sets the same empty text, which ListFragment displays
     * whenever the adapter has no items.
     */
    public void triggerNoDataView(boolean isShow){
        setEmptyText("暂无数据");
    }


    @Override
    public void setEmptyText(CharSequence text) {
        super.setEmptyText(text);
        // This runs after super so the empty view is already in place, and the cast expects that
        // empty view to be a TextView. getListView requires the fragment's view to exist.
        TextView emt = (TextView)getListView().getEmptyView();
        if(emt!=null){
            emt.setOnClickListener(onClickListener);
        }

    }


    /**
     * The empty view is the only view this listener is attached to, so it needs no id check.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            noDataRefresh();
        }
    };


    /**
     * Empty hook that runs when the empty view is tapped; subclasses override it to reload.
     */
    public void noDataRefresh() {
    }
}

/*
 * Shows a member's wealth bag summary counters and a paged list of earnings, and opens the
 * purchase screen. onCreate starts MyInfoRequestTask, which loads the bag price and coin balance
 * and then always starts MemberBrokerageRequestTask, so the list loads even if the account lookup
 * fails. That task fills the counters and replaces or appends rows in wealthBagList, which
 * WealthBagAdapter reads directly. ListViewEx asks for further pages through onLoadNextPage, and a
 * successful purchase result reloads from page 1. pageNo, pageCount, wealthBagPrice and
 * huibiBalance are shared between the tasks and click handlers.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.WealthBagInfo;
import com.telbevio.xpshop.entity_new.request.MemberBrokerageRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.MemberBrokerageResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WealthBagActivity extends AbstractAsyncActivity {
    private ListViewEx liveView;
    private TextView tv_now_wealthbag;    // 本期收益
    private TextView tv_total_wealthbag;  // 总收益
    private TextView tv_number;
    private TextView tv_number_invalid;  // 失效红包数量
    private TextView tv_number_total;
    private TextView tv_desc;
    /**
     * pageNo is the 1-based page requested next; pageCount starts at 1 so no further page is
     * requested before the first response.
     */
    int pageNo = 1;
    long pageCount = 1;
    int pageSize = 20;

    private List<WealthBagInfo> wealthBagList = new ArrayList();

    /**
     * Money is shown with two decimals, e.g. 3.5 becomes "3.50"; format2 shows whole numbers, e.g.
     * 100.0 becomes "100".
     */
    DecimalFormat format = new DecimalFormat("#0.00");
    DecimalFormat format2 = new DecimalFormat("#0");
    private WealthBagAdapter mAdapter;

    LayoutInflater layoutInflater;
    /**
     * Stays 0 until the account lookup supplies a price, and 0 blocks purchases.
     */
    private double wealthBagPrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealthbag_layout);

        layoutInflater = getLayoutInflater();
        tv_number_total = (TextView) findViewById(R.id.tv_number_total);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_total_wealthbag = (TextView) findViewById(R.id.tv_total_wealthbag);  // 总收益
        tv_now_wealthbag = (TextView) findViewById(R.id.tv_now_wealthbag);    // 本期收益
        tv_number_invalid = (TextView) findViewById(R.id.tv_number_invalid);  // 失效红包数量
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDesc();
            }
        });

        liveView = (ListViewEx) findViewById(R.id.lv_wealthbag);
        mAdapter = new WealthBagAdapter();
        liveView.setAdapter(mAdapter);
        liveView.setOnPageListener(new ListViewEx.OnPageListene() {
            @Override
            public boolean onLoadNextPage(AbsListView irregularListView) {
                boolean isLoadNextPage = false;
                if (pageCount > pageNo) {
                    pageNo++;
                    new MemberBrokerageRequestTask().execute();
                    isLoadNextPage = true;
                }
                return isLoadNextPage;
            }
        });

        findViewById(R.id.tv_buy_wealthbag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A price of 0 also covers a failed account lookup, so the user sees the
                // sales-paused dialog.
                if(wealthBagPrice <= 0){
                    showError();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("wealthBagPrice", wealthBagPrice);
                intent.putExtra("huibiBalance", huibiBalance);
                intent.setClass(WealthBagActivity.this,BuyWealthBagActivity.class);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent, 1000);
            }
        });
        new MyInfoRequestTask().execute();
    }

    private void showDesc() {
        // The price is inserted twice through format2, so a price of 0 is shown as "0".
        String str = "1、什么是财富包？\n" +
                "答：财富包是购嗨嗨平台专门为消费者在购嗨嗨商城设计的一个利润分红机制。\n\n" +
                "2、财富包的购买方式？\n" +
                "答：消费者在购嗨嗨商城获得惠币，每" + format2.format(wealthBagPrice) + "惠币可购买一个财富包，购买数量不限。\n\n" +
                "3、财富包收益规则？返现时间是怎样的？\n" +
                "答：平台将商城利润拨出15%作为财富包分红总额，单个财富包每期收益=（本月平台总盈利*15%）/财富包总数。每月第一天结算上月财富包收益，所有收益结算会员账户余额。\n\n" +
                "4、什么是已结清财富包？\n" +
                "答：当财富包累积分红金额达到" + format2.format(wealthBagPrice) + "元金额总数时，财富包结清，该财富包不再计算收益。";

        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setBackgroundResource(R.color.white);
        textView.setVerticalScrollBarEnabled(true);
        float padding = getResources().getDimension(R.dimen.size_p);
        textView.setPadding((int)padding, (int)padding, (int)padding, (int)padding);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(viewParams);
        PopupWindow pWin = new PopupWindow(textView);
        pWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pWin.setFocusable(true);
        pWin.setAnimationStyle(R.style.AnimBottom);
        // The translucent dark background together with focusable and outside-touchable lets a tap
        // outside or Back close the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        pWin.setBackgroundDrawable(dw);
        pWin.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pWin.setOutsideTouchable(true);
        // Any exception from showing the popup is ignored and nothing is displayed.
        try {
            pWin.showAsDropDown(tv_desc);
        } catch (Exception e) {
        }
    }

    private void showError(){
        // The only button closes the whole activity, and touching outside does not dismiss the
        // dialog.
        new AlertDialogEx(this).setCanceledOnTouchOutside(false).setCancelButton("确定", new AlertDialogEx.OnClickListener() {
            @Override
            public void onClick(AlertDialogEx alertDialog, int s) {
                WealthBagActivity.this.finish();
            }
        }).show("提示", "财富包已暂停销售");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (1000 == requestCode) {
            if (resultCode == RESULT_OK) {
                // After a successful purchase the list restarts at page 1 so rows and counters are
                // replaced.
                pageNo = 1;
                new MemberBrokerageRequestTask().execute();
            }
        }
    }

    @Override
    public void noDataRefresh() {
        // Repeats the request for whatever page pageNo currently holds.
        new MemberBrokerageRequestTask().execute();
    }

    private class MemberBrokerageRequestTask extends AsyncTask<Void, Void, MemberBrokerageResponse> {
        @Override
        protected MemberBrokerageResponse doInBackground(Void... param) {
            // Requests are made for the logged-in member's id with the current page and page size.
            MemberBrokerageRequest req = new MemberBrokerageRequest(LoginManage.getId(), pageNo, pageSize);
            RestUtil rest = new RestUtil();
            return rest.post(req, MemberBrokerageResponse.class);
        }

        @Override
        protected void onPreExecute() {
            // Only page 1 shows the progress dialog; later pages show none.
            if (pageNo == 1) {
                showLoadingProgressDialog();
            }
        }

        @Override
        protected void onPostExecute(MemberBrokerageResponse response) {
            // Both loading indicators are cleared first, whether or not the request succeeded.
            liveView.dismissLoading();
            dismissProgressDialog();
            // On failure the old rows and counters stay as they are, a toast is shown, and a later
            // page number is stepped back so the next scroll asks for it again.
            if (response != null) {
                if (pageNo == 1) {
                    wealthBagList.clear();
                }
                // Summary counters are overwritten by every successful page, not only page 1.
                tv_now_wealthbag.setText(format.format(response.getWealthBagthis()));
                tv_total_wealthbag.setText(format.format(response.getWealthBagSum()));
                tv_number.setText(Integer.toString(response.getWealthBag()));
                tv_number_invalid.setText(Integer.toString(response.getSettlementWealthBag()));
                tv_number_total.setText(Integer.toString(response.getEffectiveWealthBag()));
                pageCount = response.getPageCount();
                // The balance is refreshed here too, so the purchase screen receives the latest
                // value.
                huibiBalance = response.getCurrentHuiBi();

                List<WealthBagInfo> list = response.getWealthBagList();
                if (list != null) {
                    wealthBagList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
            } else if (response == null) {
                if (pageNo > 1) {
                    pageNo--;
                }
                Toast.makeText(WealthBagActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
            // The no-data view follows the list being empty after both success and failure.
            triggerNoDataView(wealthBagList.size() == 0);
        }
    }

    /**
     * Coin balance passed to the purchase screen; 0 until a response sets it.
     */
    private double huibiBalance = 0;

    private class MyInfoRequestTask extends AsyncTask<Void, Void, UserCenterResponse> {
        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }

        @Override
        protected UserCenterResponse doInBackground(Void... voids) {

            // The account lookup sends the stored login name and password.
            UserCenterRequest request = new UserCenterRequest(LoginManage.getName(), LoginManage.getPassword());

            return new RestUtil().post(request, UserCenterResponse.class);
        }


        @Override
        protected void onPostExecute(UserCenterResponse response) {
            // If the response or its account info is null, price and balance keep their previous
            // values.
            if (response != null) {
                AccountInfo info = response.getUserCenter();
                if (info != null) {
                    wealthBagPrice = info.getWealthBagPrice();
                    huibiBalance = info.getHuiCoin();
                }
            }
            new MemberBrokerageRequestTask().execute();
        }
    }

    /**
     * Reads wealthBagList directly, so each change to it must be followed by notifyDataSetChanged,
     * as onPostExecute does.
     */
    private class WealthBagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wealthBagList.size();
        }

        @Override
        public Object getItem(int i) {
            return wealthBagList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just its position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandle vHandle = null;
            // A row layout is inflated only when none is recycled; its TextViews are cached in the
            // tag so reuse skips findViewById.
            if (convertView == null) {
                vHandle = new ViewHandle();
                convertView = layoutInflater.inflate(R.layout.wealthbag_item, null);
                vHandle.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                vHandle.tv_earnings = (TextView) convertView.findViewById(R.id.tv_earnings);
                vHandle.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(vHandle);
            } else {
                vHandle = (ViewHandle) convertView.getTag();
            }
            WealthBagInfo info = wealthBagList.get(position);
            vHandle.tv_time.setText(info.getEarningsDate());
            // The amount uses the same two-decimal format as the summary figures.
            vHandle.tv_earnings.setText(format.format(info.getAmont()));
            vHandle.tv_desc.setText(info.getRemark());
            return convertView;
        }

        class ViewHandle {
            public TextView tv_time;
            public TextView tv_earnings;
            public TextView tv_desc;
        }
    }
}

/*
 * Drives a two-level category browser: onCreate loads the top-level categories into the left list,
 * and tapping one fetches its children. Non-empty children fill the right list while the left list
 * narrows to half the screen width with the tapped row highlighted; empty children open
 * ProducListActivity for that category instead. Both adapters hold the categories and
 * nodeCategories lists themselves, so results are copied into those same objects. mainSelect
 * carries the tapped row from click to response. A search box swaps a ViewSwitcher and opens
 * SearchProductActivity, and a QR button opens CaptureActivity.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoCategory;
import com.telbevio.xpshop.entity_new.request.CategoryRequest;
import com.telbevio.xpshop.entity_new.response.CategoryResponse;
import com.telbevio.xpshop.util.RestUtil;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryBigActivity extends AbstractAsyncActivity implements View.OnClickListener{


    CategoryBigListAdapter mainAdapter;
    CategoryBigListAdapter nodeAdapter;

    ListView mainListView;

    List<MoCategory> categories;
    List<MoCategory> nodeCategories;

    /**
     * Left-list row last tapped; NextCategoryRequestTask reads it when the response arrives, so a
     * later tap before then changes which category is used.
     */
    int mainSelect = 0;
    /**
     * Width in pixels the left list takes once a subcategory list appears; onCreate replaces this
     * default with half the screen width.
     */
    int mainWidth = 200;

    private ViewSwitcher topViewSwitcher;

    EditText editSearch;


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_big_activity_layout);

        topViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher_category);
        findViewById(R.id.txt_search_category).setOnClickListener(this);


        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Integer half of the screen width, for example 1080 px gives 540.
        mainWidth = metric.widthPixels/2;
        
        findViewById(R.id.btn_category_qr).setOnClickListener(this);

        categories = new ArrayList<MoCategory>();
        mainAdapter = new CategoryBigListAdapter(this, categories);
        mainListView = (ListView) findViewById(R.id.list_view_category_items);
        mainListView.setAdapter(mainAdapter);
        // One listener serves both lists and tells them apart by the parent's view id.
        mainListView.setOnItemClickListener(itemClickListener);

        nodeCategories = new ArrayList<MoCategory>();
        nodeAdapter = new CategoryBigListAdapter(this, nodeCategories);
        ListView nodeListView = (ListView) findViewById(R.id.list_view_category_sub);
        nodeListView.setAdapter(nodeAdapter);
        nodeListView.setOnItemClickListener(itemClickListener);

        editSearch = (EditText) findViewById(R.id.edit_cotegory_Keyword);
        editSearch.clearFocus();

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these five keyboard actions starts a search; returning false leaves the
                // event unconsumed.
                if(actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND){
                    toSearch();
                }
                return false;
            }
        });


        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = editSearch.getText().toString();
                // Child 0 is shown while the box is empty and child 1 once it holds text; the
                // switch is only made when the shown child differs.
                int showViewNo = TextUtils.isEmpty(text)?0:1;
                if (topViewSwitcher != null && topViewSwitcher.getDisplayedChild() != showViewNo) {
                    topViewSwitcher.setDisplayedChild(showViewNo);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CategoryBigRequestTask categoryRequestTask = new CategoryBigRequestTask();
        categoryRequestTask.execute();
    }

    private void toSearch(){
        // Empty text only shows a toast; otherwise the text goes to SearchProductActivity under
        // the extra key searchText.
        if(TextUtils.isEmpty(editSearch.getText())){
            Toast.makeText(this, ""+getResources().getString(R.string.search_nonull_text), Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent();
            intent.putExtra("searchText", editSearch.getText().toString());
            intent.setClass(this,SearchProductActivity.class);
            startActivity(intent);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            switch (parent.getId()) {
                case R.id.list_view_category_items:
                    // Stored before the request so the response handler can find this row again.
                    mainSelect = position;
                    MoCategory moCategory = categories.get(position);
                    if (moCategory != null) {

                        new NextCategoryRequestTask().execute(String.valueOf(moCategory.getCategoryId()));
                    }
                    break;
                case R.id.list_view_category_sub:
                    // Tapping a subcategory goes straight to the product list, passing its id
                    // under typeid.
                    MoCategory category = nodeCategories.get(position);
                    Intent intent = new Intent(CategoryBigActivity.this,ProducListActivity.class);
                    intent.putExtra("typeid",category.getCategoryId());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * A null result shows a network-error toast and a null category list keeps the old rows;
     * otherwise the contents are replaced in place, since the adapter holds this very list.
     */
    private void refreshResults(CategoryResponse result) {
        if(result == null) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }else if(result.getCategoryList() != null){
            categories.clear();
            categories.addAll(result.getCategoryList());
            mainAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Only reached from NextCategoryRequestTask with a non-null response carrying a non-empty
     * list, though a null result is still handled by toasting and emptying the right list.
     */
    private void refreshNodeResults(CategoryResponse result) {
        if(result == null) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }

        if (mainListView != null) {
            // Marks the tapped row, gives the other rows the unselected background, and narrows
            // the left list so the right list has room.
            mainAdapter.setItemBgChange(mainSelect);

            mainListView.setLayoutParams(
                    new LinearLayout.LayoutParams(mainWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Cleared before filling so children of an earlier tap never mix with the new ones.
        nodeCategories.clear();
        if (result != null && result.getCategoryList() != null) {
            nodeCategories.addAll(result.getCategoryList());
        }
        nodeAdapter.notifyDataSetChanged();
    }

    private class CategoryBigRequestTask extends AsyncTask<Void, Void, CategoryResponse> {

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }

        @Override
        protected CategoryResponse doInBackground(Void... params) {
            // Category id "0" is requested here; the returned list becomes the left list.
            CategoryRequest request = new CategoryRequest("0");
            RestUtil restUtil = new RestUtil();
            return restUtil.post(request, CategoryResponse.class);
        }

        @Override
        protected void onPostExecute(CategoryResponse result) {
            dismissProgressDialog();
            refreshResults(result);
            // Runs after refreshResults, so it passes true only when the left list is still empty
            // after this load.
            triggerNoDataView(categories.size() == 0);
        }
    }

    private class NextCategoryRequestTask extends
            AsyncTask<String, Void, CategoryResponse> {

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }

        @Override
        protected CategoryResponse doInBackground(String... params) {
            String categoryId = params[0];
            CategoryRequest request = new CategoryRequest(categoryId);

            RestUtil restUtil = new RestUtil();
            return restUtil.post(request, CategoryResponse.class);
        }

        @Override
        protected void onPostExecute(CategoryResponse response) {
            dismissProgressDialog();
            // A null response only closes the dialog, with no toast.
            if (response != null) {
                List<MoCategory> categoryList = response.getCategoryList();
                // A non-empty child list goes to the right list; an empty or missing one opens the
                // products of the tapped category instead.
                if (categoryList != null && !categoryList.isEmpty())  {
                    refreshNodeResults(response);
                } else {
                    MoCategory moCategory = categories.get(mainSelect);
                    Intent intent = new Intent(CategoryBigActivity.this, ProducListActivity.class);
                    intent.putExtra("typeid",moCategory.getCategoryId());
                    startActivity(intent);
                }
            }
        }
    }


    @Override
    public void noDataRefresh() {
        // Builds a new task for the repeated top-level load, since an AsyncTask instance can
        // execute only once.
        CategoryBigRequestTask categoryRequestTask = new CategoryBigRequestTask();
        categoryRequestTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_search_category:
                toSearch();
                break;
            case R.id.btn_category_qr:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
        }
    }
}

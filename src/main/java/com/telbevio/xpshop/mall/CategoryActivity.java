/*
 * Lists categories through CategoryBigListAdapter and, when a row is tapped, sends that category's
 * id in a CategoryRequest from an AsyncTask. The list must be non-empty before any view is bound,
 * otherwise the screen closes in init. The response picks what happens next: a further
 * CategoryActivity when it carries subcategories, a short toast otherwise, and nothing beyond
 * closing the progress dialog when it is null.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoCategory;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.request.CategoryRequest;
import com.telbevio.xpshop.entity_new.response.CategoryResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.util.List;

public class CategoryActivity extends AbstractAsyncActivity {


    private ListView lvCate;

    private List<MoCategory> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_layout);
        init();
    }
    private void init() {

        list = null;

        // Closing and returning here keeps the list view and click listener from being set up
        // against a missing list.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }

        lvCate = (ListView) findViewById(R.id.list_view_category_items);
        lvCate.setAdapter(new CategoryBigListAdapter(CategoryActivity.this,list));
        lvCate.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes the same list the adapter shows, so the tapped row and
                // the category match.
                MoCategory moCategory = list.get(i);
                new CategoryBigRequestTask().execute(String.valueOf(moCategory.getCategoryId()));
            }
        });

    }
    private class CategoryBigRequestTask extends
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
            // Dismissed first so every outcome, including a null response, closes the dialog.
            dismissProgressDialog();
            if (response != null) {
                List<MoCategory> categoryList = response.getCategoryList();
                List<MoSimpleProduct> productList = null;
                if (categoryList != null && !categoryList.isEmpty()) {
                    Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
                    startActivity(intent);
                } else if (productList != null && !productList.isEmpty()) {
                    Intent intent = new Intent(CategoryActivity.this, ProducListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(CategoryActivity.this, "该分类无商品", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}

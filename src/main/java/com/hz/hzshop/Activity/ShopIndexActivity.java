/*
 * Shows one shop's home page: a flipper of up to three ads, the shop name, rating and logo, and
 * three grids of hot, new and recommended products. The shop id comes from the "shopid" intent
 * extra, where -1 means it is missing and the screen closes. ShopIndexRequestTask posts that id
 * and hands the response to showResult, which replaces every section. onNewIntent lets a running
 * instance switch shops: a different id clears the screen with an empty response and starts a new
 * request, while the same id keeps what is shown. Taps on any grid open the product detail, and
 * the keyword field starts a product search that carries the shop id.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hz.hzshop.Adapter.IndexListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoAd;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.SupplierInfo;
import com.telbevio.xpshop.entity_new.request.ShopIndexRequest;
import com.telbevio.xpshop.entity_new.response.ShopIndexResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.SearchProductActivity;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopIndexActivity extends AbstractAsyncActivity implements View.OnClickListener {

    /**
     * Read from the intent extra with -1 as the missing value; onNewIntent replaces it when a
     * different shop is requested.
     */
    private long shopid;

    private ViewFlipper shop_flipper;
    private ImageViewEx logoEx;
    private TextView txt_shopname;
    private RatingBar shop_ratingBar;

    private IndexListAdapter hot_Adapter;
    private List<MoSimpleProduct> hot_ProductList;
    private GridView hot_gridView;

    private IndexListAdapter new_Adapter;
    private List<MoSimpleProduct> new_ProductList;
    private GridView new_gridView;

    private IndexListAdapter recommend_Adapter;
    private List<MoSimpleProduct> recommend_ProductList;
    private GridView recommend_gridView;

    /**
     * Shared by all three grids; it depends on each item view carrying a tag whose string form is
     * the product number.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(ShopIndexActivity.this, ProducDetailActivity.class);
            // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("productNo", view.getTag().toString());
            // No product name is available here, so an empty one is passed.
            intent.putExtra("ProductName", "");
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_layout);
        shopid = this.getIntent().getLongExtra("shopid", -1);
        if (shopid == -1) {
            Toast.makeText(getBaseContext(), "商铺编号错误！", Toast.LENGTH_SHORT).show();
            // The return after finish stops the rest of onCreate from setting up views and
            // starting a request for an invalid shop.
            finish();
            return;
        }
        EditText editText = (EditText) findViewById(R.id.editKeyword);
        editText.clearFocus();

        logoEx = (ImageViewEx) findViewById(R.id.shop_logo);
        txt_shopname = (TextView) findViewById(R.id.txt_shopname);
        shop_ratingBar = (RatingBar) findViewById(R.id.shop_ratingBar);
        shop_flipper = (ViewFlipper) findViewById(R.id.shop_flipper);

        hot_ProductList = new ArrayList<MoSimpleProduct>();

        hot_gridView = (GridView) findViewById(R.id.shop_hot_gridView);
        hot_Adapter = new IndexListAdapter(this, hot_ProductList);
        hot_gridView.setAdapter(hot_Adapter);

        new_ProductList = new ArrayList<MoSimpleProduct>();

        new_gridView = (GridView) findViewById(R.id.shop_new_gridView);
        new_Adapter = new IndexListAdapter(this, new_ProductList);
        new_gridView.setAdapter(new_Adapter);

        recommend_ProductList = new ArrayList<MoSimpleProduct>();

        recommend_gridView = (GridView) findViewById(R.id.shop_recommend_gridView);
        recommend_Adapter = new IndexListAdapter(this, recommend_ProductList);
        recommend_gridView.setAdapter(recommend_Adapter);

        hot_gridView.setOnItemClickListener(onItemClickListener);
        new_gridView.setOnItemClickListener(onItemClickListener);
        recommend_gridView.setOnItemClickListener(onItemClickListener);

        EditText editSearch = (EditText) findViewById(R.id.editKeyword);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Five editor actions trigger a search; returning false leaves the event
                // unconsumed, so the editor still runs its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {

                    // An empty keyword only shows a toast and opens nothing.
                    if (TextUtils.isEmpty(editSearch.getText())) {
                        Toast.makeText(ShopIndexActivity.this,
                                getResources().getString(R.string.search_nonull_text),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("searchText", editSearch.getText().toString());
                        // The current shop id is passed along with the keyword to the search
                        // screen.
                        intent.putExtra("shopid", shopid);
                        intent.setClass(ShopIndexActivity.this, SearchProductActivity.class);
                        startActivity(intent);

                    }

                }
                return false;
            }
        });

        new ShopIndexRequestTask().execute();
    }


    @Override
    protected void onNewIntent(Intent intent) {

        // The new intent is read directly; the same missing-value rule as in onCreate applies.
        long newshopid = intent.getLongExtra("shopid", -1);

        if (newshopid == -1) {
            Toast.makeText(getBaseContext(), "商铺编号错误！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A repeated request for the shop already shown changes nothing and fetches nothing.
            if (shopid != newshopid) {
                shopid = newshopid;
                // Running a freshly constructed response through showResult replaces the previous
                // shop's content before the new request returns.
                ShopIndexResponse response = new ShopIndexResponse();
                showResult(response);
                new ShopIndexRequestTask().execute();
            }
        }

    }

    public void showResult(ShopIndexResponse response) {

        if (response != null) {

            List<MoAd> adList = response.getAdList();
            if (adList != null) {

                // Views are removed only when a list is present, so a null ad list leaves the
                // previous ads in the flipper.
                shop_flipper.removeAllViews();
                // At most three ads are shown, e.g. a list of five adds only the first three.
                for (int i = 0; i < adList.size() && i < 3; i++) {
                    ImageViewEx adimage = new ImageViewEx(this);
                    adimage.setImageURL(adList.get(i).getAdImgUrl());
                    adimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    shop_flipper.addView(adimage);
                }
            }
            // Flipping starts even when no ads were added.
            shop_flipper.startFlipping();
            shop_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            shop_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));

            SupplierInfo shopinfo = response.getShopInfo();
            if (shopinfo != null) {
                shop_ratingBar.setRating(shopinfo.getPj());
                txt_shopname.setText(shopinfo.getSuppliername());
                logoEx.setImageURL(shopinfo.getLogo());
            } else {
                // Without shop info the header is reset to zero rating, an empty name and the
                // default logo, so a previous shop's details do not remain.
                shop_ratingBar.setRating(0);
                txt_shopname.setText("");
                logoEx.showDefaultImage();
            }

            // Each list is cleared before refilling, so a null list in the response leaves that
            // grid empty.
            hot_ProductList.clear();
            if (response.getHotProductList() != null) {
                hot_ProductList.addAll(response.getHotProductList());
            }
            hot_Adapter.notifyDataSetChanged();

            new_ProductList.clear();
            if (response.getNewProductList() != null) {
                new_ProductList.addAll(response.getNewProductList());
            }
            new_Adapter.notifyDataSetChanged();

            recommend_ProductList.clear();
            if (response.getRecommendProductList() != null) {
                recommend_ProductList.addAll(response.getRecommendProductList());
            }
            recommend_Adapter.notifyDataSetChanged();

        } else {
            // A null response keeps whatever was shown before and only reports a network error.
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks routed here have no effect.
        switch (v.getId()) {

        }
    }

    private class ShopIndexRequestTask extends AsyncTask<Void, Void, ShopIndexResponse> {

        @Override
        protected void onPostExecute(ShopIndexResponse result) {
            // The result is shown before the dialog is dismissed, on the UI thread.
            showResult(result);
            dismissProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }

        @Override
        protected ShopIndexResponse doInBackground(Void... arg0) {
            // shopid is read when the task runs, so a request started from onNewIntent uses the
            // new id.
            return new RestUtil().post(new ShopIndexRequest(shopid), ShopIndexResponse.class);
        }

    }
}

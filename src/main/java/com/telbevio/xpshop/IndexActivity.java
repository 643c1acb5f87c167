/*
 * Builds the shop's home screen and keeps it refreshed. onCreate calls init, which wires the
 * search box, a fixed four-entry navigation grid, three product grids, the head-ad pager, the
 * limited-time pager and the notice switcher, then starts an IndexRequestTask. That task posts an
 * IndexRequest in the background and hands the IndexResponse to showResult. showResult clears and
 * refills the shared lists behind each adapter, hides sections that have no data, and restarts
 * three Handler loops that advance the ad pager, the limited-time pager and the notice text every
 * 5000 ms. Pulling the scroll view down reruns the same task as a top refresh; isScorllLoading
 * pauses the loops meanwhile.
 */
package com.telbevio.xpshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import com.hz.hzshop.Activity.GohihiWebActivity;
import com.hz.hzshop.Activity.HelpContentActivity;
import com.hz.hzshop.Activity.LimitTimeProductAcitvity;
import com.hz.hzshop.Activity.MemberSignActivity;
import com.hz.hzshop.Activity.ProductLookAdByHuibiActivity;
import com.hz.hzshop.Activity.RecommendActivity;
import com.hz.hzshop.Activity.TagProductAcitvity;
import com.hz.hzshop.Adapter.IndexLimitListAdapter;
import com.hz.hzshop.Adapter.IndexLimitUtil;
import com.hz.hzshop.Adapter.IndexListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.AdImageView;
import com.hz.hzshop.widget.ImageViewEx;
import com.hz.hzshop.widget.ScrollViewEx;
import com.hz.hzshop.widget.ScrollViewEx.OnOverScrollListener;
import com.hz.hzshop.widget.ViewPageEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.IndexHeadAd;
import com.telbevio.xpshop.entity_new.IndexNotice;
import com.telbevio.xpshop.entity_new.MoAd;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.Navigation;
import com.telbevio.xpshop.entity_new.PmtProduct;
import com.telbevio.xpshop.entity_new.TopicInfo;
import com.telbevio.xpshop.entity_new.request.IndexRequest;
import com.telbevio.xpshop.entity_new.response.IndexResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.SearchProductActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.GohihiURLDecode;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the fixed header views registered with this, and as the
 * ViewFactory that supplies the notice TextSwitcher with its TextViews.
 */
public class IndexActivity extends AbstractAsyncActivity implements
        OnClickListener, ViewFactory {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);
        XpShopApplication.getInstance().addActivity(this);

        // Both ad lists must exist before init runs, because setIndexAdImageHeight hands moAdViews
        // to the pager adapter and showResult later clears and refills both lists in place rather
        // than replacing them.
        moAds = new ArrayList<MoAd>();
        moAdViews = new ArrayList<View>();
        init();
    }

    /**
     * Shows the home pop-up ad at most once per activity instance: IsShowAd is cleared on first
     * use, so later refreshes that return a home ad do not show it again. Any touch dismisses the
     * popup, since the interceptor calls dismiss and returns false.
     */
    private void showActiveAd(final MoAd homeAd) {
        if (homeAd != null && IsShowAd) {
            IsShowAd = false;
            ImageViewEx imageView = new ImageViewEx(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ScaleType.FIT_CENTER);

            imageView.setImageURL(homeAd.getAdImgUrl());

            final PopupWindow popupWindow = new PopupWindow(imageView);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.AnimBottom);

            // Semi-transparent black backdrop drawn behind the full-screen ad image.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return false;
                }
            });

            // editSearch only serves as the anchor view whose window the popup attaches to; if
            // showing fails, the exception is caught and the ad is simply not displayed.
            try {
                popupWindow.showAtLocation(editSearch, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Finds and wires views in a set order. limitViewPager must be looked up before
     * setIndexAdImageHeight, which also attaches the limit pager's listeners. The first request
     * starts only after every adapter it will notify exists, and listeners are registered last.
     */
    private void init() {
        // Fixed navigation entries; their order matters because initListener dispatches on grid
        // positions 0 to 3.
        navigationList = new ArrayList<Navigation>();
        Navigation moAd = new Navigation();
        moAd.setIcoId(R.drawable.index_n1);
        moAd.setTitle("签到");
        navigationList.add(moAd);
        Navigation moAd2 = new Navigation();
        moAd2.setIcoId(R.drawable.index_n2);
        moAd2.setTitle("惠币抽奖");
        navigationList.add(moAd2);
        Navigation moAd3 = new Navigation();
        moAd3.setIcoId(R.drawable.index_n3);
        moAd3.setTitle("推荐分享");
        navigationList.add(moAd3);
        Navigation moAd4 = new Navigation();
        moAd4.setIcoId(R.drawable.index_n4);
        moAd4.setTitle("惠币馆");
        navigationList.add(moAd4);

        navigationGV = (GridView) findViewById(R.id.first_gridView);
        navigationGV.setAdapter(new GAdapter(this, navigationList));

        topViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher_index);
        findViewById(R.id.txt_search_index).setOnClickListener(this);

        line_index_notice = findViewById(R.id.line_index_notice);
        scrollViewEx = (ScrollViewEx) findViewById(R.id.scrollview_index);
        btnBarcode = (ImageView) findViewById(R.id.btn_index_qr);
        editSearch = (EditText) findViewById(R.id.editKeyword);

        // Shows child 0 of the top ViewSwitcher while the box is empty and child 1 otherwise. For
        // example, typing the first character flips 0 to 1 and clearing the text flips it back;
        // the comparison avoids resetting a child that is already shown.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = editSearch.getText().toString();
                int i = TextUtils.isEmpty(keyword) ? 0 : 1;
                if (topViewSwitcher != null && topViewSwitcher.getDisplayedChild() != i) {
                    topViewSwitcher.setDisplayedChild(i);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        new_ProductList = new ArrayList<MoSimpleProduct>();
        new_gridView = (GridView) findViewById(R.id.new_gridView);
        new_Adapter = new IndexListAdapter(this, new_ProductList);
        new_gridView.setAdapter(new_Adapter);

        recommend_ProductList = new ArrayList<MoSimpleProduct>();
        recommend_gridView = (GridView) findViewById(R.id.recommend_gridView);
        recommend_Adapter = new IndexListAdapter(this, recommend_ProductList);
        recommend_gridView.setAdapter(recommend_Adapter);

        // limitViews starts empty and showResult fills it in place, so this adapter keeps the same
        // list object for the activity's lifetime.
        limtView = findViewById(R.id.limit_head);
        limtView.setOnClickListener(this);
        limitAdapter = new IndexLimitListAdapter(this, limitViews);
        limitViewPager = (ViewPageEx) findViewById(R.id.limitTime_viewpager);
        limitViewPager.setHeightAutoToChild(true);
        limitViewPager.setAdapter(limitAdapter);
        limitTime_nav = (RadioGroup) findViewById(R.id.limitTime_nav);

        // IndexLimitUtil builds the limited-time pages in showResult, and settimeShow toggles its
        // time display.
        limitUtil = new IndexLimitUtil(IndexActivity.this);

        // The look-ad product section stays hidden until showResult finds products for it.
        product_ad_head = findViewById(R.id.product_ad_head);
        product_ad_head.setVisibility(View.GONE);
        findViewById(R.id.tv_product_ad).setOnClickListener(this);
        findViewById(R.id.tv_more_product_ad).setOnClickListener(this);
        AdImageView ad_img = (AdImageView) findViewById(R.id.img_product_ad);
        ad_img.setAdjustViewBounds(true);
        ad_img.setOnClickListener(this);
        product_adList = new ArrayList<MoSimpleProduct>();
        product_ad_gridView = (GridView) findViewById(R.id.product_ad_gridView);
        product_ad_Adapter = new IndexListAdapter(this, product_adList);
        product_ad_gridView.setAdapter(product_ad_Adapter);

        // Must come after the limitViewPager lookup above, because this call also attaches
        // listeners to that pager.
        setIndexAdImageHeight();
        // 切换公告
        txtSWNotice = (TextSwitcher) findViewById(R.id.index_textSwitcher);
        // With the factory set, the switcher calls makeView to create its text children.
        txtSWNotice.setFactory(this);

        Animation in = AnimationUtils.loadAnimation(this, R.anim.notice_bottom_in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.notice_top_out);
        txtSWNotice.setInAnimation(in);
        txtSWNotice.setOutAnimation(out);

        lineTopicView = findViewById(R.id.line_index_activity);

        lineTopicAdLayout = (LinearLayout) findViewById(R.id.line_topics);

        // First load: isTopRefresh is still false, so the task shows the progress dialog rather
        // than the pull-down indicator.
        new IndexRequestTask().execute();

        initListener();
    }

    /**
     * Sizes the head-ad pager to a 320:120 aspect at full screen width. On a 1080 px screen the
     * scale is 1080 / 320 = 3.375 and the height is 120 × 3.375 = 405 px; the int cast drops any
     * fraction.
     */
    private void setIndexAdImageHeight() {
        DisplayMetrics display = getResources().getDisplayMetrics();

        float h = 120f;
        float w = 320f;

        int sW = display.widthPixels;

        float scale = sW / w;

        int maxH = (int) (h * scale);

        adViewPager = (ViewPager) findViewById(R.id.ad_viewpager);
        RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, maxH);

        adViewPager.setLayoutParams(laParams);

        adView_nav = (RadioGroup) findViewById(R.id.view_nav);
        adPagerAdapter = new IndexAdPagerAdapter(moAdViews);
        adViewPager.setAdapter(adPagerAdapter);

        // Keeps the checked indicator at the page's index. showResult inflates one radio item per
        // ad, so child i of adView_nav matches page i.
        adViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (moAdViews != null) {
                    View view = adView_nav.getChildAt(position);
                    if (view != null)
                        adView_nav.check(view.getId());
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Auto-advance is removed while the user drags or the pager settles, and scheduled
            // again 5000 ms after the pager goes idle.
            public void onPageScrollStateChanged(int scrollState) {
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    if (viewPageHandler != null)
                        viewPageHandler.postDelayed(viewPageRunnable, 5000);
                } else {
                    if (viewPageHandler != null)
                        viewPageHandler.removeCallbacks(viewPageRunnable);
                }
            }
        });

        // Stops the enclosing scroll view from intercepting the swipe. Returning false lets the
        // pager still handle the touch itself.
        adViewPager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                IndexActivity.this.adViewPager.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Uses the same indicator and pause scheme as the ad pager. The limit loop, however, is
        // driven by showHandlerCode messages instead of a posted Runnable, so pausing removes
        // those messages.
        limitViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (limitViews != null) {
                    View view = limitTime_nav.getChildAt(position);
                    if (view != null)
                        limitTime_nav.check(view.getId());
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int scrollState) {
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    if (limitHandler != null)
                        limitHandler.sendEmptyMessageDelayed(showHandlerCode, 5000);
                } else {
                    if (limitHandler != null)
                        limitHandler.removeMessages(showHandlerCode);
                }
            }
        });
        limitViewPager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                limitViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Relies on init having found every view it touches, which is why init calls it at the very
     * end.
     */
    private void initListener() {
        navigationGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Every entry except position 3 requires a login. A logged-out user who taps
                // position 0, 1 or 2 is sent to LoginActivity instead of the chosen screen.
                if (!LoginManage.isLogin() && position != 3) {

                    intent.setClass(IndexActivity.this, LoginActivity.class);
                    IndexActivity.this.startActivity(intent);
                } else {
                    switch (position) {

                        case 0:
                            intent.setClass(IndexActivity.this, MemberSignActivity.class);
                            break;
                        case 1:
                            intent.putExtra("ToURL", "http://m.mall.example/vshop_DrawDetail.aspx");
                            intent.putExtra("Title", "惠币抽奖");
                            intent.setClass(IndexActivity.this, GohihiWebActivity.class);
                            break;
                        case 2:
                            intent.setClass(IndexActivity.this, RecommendActivity.class);
                            break;
                        case 3:
                            intent.setClass(IndexActivity.this, ProductLookAdByHuibiActivity.class);
                            break;
                        // Positions outside 0 to 3 start nothing.
                        default:
                            return;
                    }
                    IndexActivity.this.startActivity(intent);

                }
            }
        });

        btnBarcode.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                startActivity(new Intent(IndexActivity.this, CaptureActivity.class));
            }
        });

        editSearch.setOnEditorActionListener(new OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions runs the search. Returning false leaves the editor's
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    toSearch();
                }
                return false;
            }
        });

        // One shared listener opens product detail for the tapped cell in all three product grids.
        new_gridView.setOnItemClickListener(onItemClickListener);
        recommend_gridView.setOnItemClickListener(onItemClickListener);
        product_ad_gridView.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.txtView_more_new).setOnClickListener(this);
        findViewById(R.id.txtView_more_recommend).setOnClickListener(this);

        findViewById(R.id.img_more_new).setOnClickListener(this);
        findViewById(R.id.img_more_recommend).setOnClickListener(this);
        txtSWNotice.setOnClickListener(this);

        // onTopOverScrolling receives the pull progress. At 5 or below the loops resume and the
        // limited-time display is hidden again. The method returns true only above 80, so progress
        // 90 returns true and 50 returns false.
        scrollViewEx.setOnOverScrollListener(new OnOverScrollListener() {

            @Override
            public boolean onTopOverScrolling(int progress) {
                // While the user pulls, isScorllLoading pauses all three auto-advance loops.
                isScorllLoading = true;
                settimeShow(true);
                if (progress <= 5) {
                    isScorllLoading = false;
                    settimeShow(false);
                }
                return progress > 80;
            }

            @Override
            public boolean onLoading() {
                // isTopRefresh makes the new task show the scroll view's loading header instead of
                // the progress dialog; onLoaded clears the flag again.
                isTopRefresh = true;
                isScorllLoading = true;
                settimeShow(true);
                new IndexRequestTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                isTopRefresh = false;
                isScorllLoading = false;
                settimeShow(false);
            }
        });
    }

    /**
     * Forwards the pull state to IndexLimitUtil's time display. The null check covers calls made
     * before init has created limitUtil.
     */
    private void settimeShow(boolean isShow) {
        if (limitUtil != null) {
            limitUtil.setShowTime(isShow);
        }
    }

    /**
     * Empty input shows a toast and starts nothing. Otherwise the text is passed as searchText and
     * the box is cleared, which through the TextWatcher switches the top ViewSwitcher back to
     * child 0.
     */
    private void toSearch() {
        if (TextUtils.isEmpty(editSearch.getText())) {
            Toast.makeText(IndexActivity.this,
                    getResources().getString(R.string.search_nonull_text), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("searchText", editSearch.getText().toString());
            intent.setClass(IndexActivity.this, SearchProductActivity.class);
            IndexActivity.this.startActivity(intent);

            editSearch.setText("");
        }
    }

    /**
     * Dispatches on view id for the views registered with this in init and initListener. The three
     * head images read an IndexHeadAd tag that showResult sets. Until that tag exists, a tap on
     * the first two does nothing, while img_product_ad falls back to the look-ad product screen.
     */
    @SuppressLint("DefaultLocale")
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.txt_search_index:
                toSearch();
                break;
            case R.id.index_textSwitcher:

                // noticeIndex points at the notice the switcher last showed. The size check guards
                // against a refresh that returned fewer notices.
                if (noticeList == null || noticeIndex >= noticeList.size())
                    return;
                IndexNotice notice = noticeList.get(noticeIndex);
                if (notice != null) {
                    String noticeTitle = notice.getTitle();
                    String noticeContent = notice.getNewContent();

                    intent.setClass(this, HelpContentActivity.class);
                    intent.putExtra("title", noticeTitle);
                    intent.putExtra("contentStr", noticeContent);
                    startActivity(intent);
                }

                break;
            case R.id.limit_head:
                intent.setClass(this, LimitTimeProductAcitvity.class);
                startActivity(intent);
                break;
            case R.id.img_more_new:
                IndexHeadAd headAd = (IndexHeadAd) v.getTag();
                if (headAd != null) {
                    GohihiURLDecode.checkUrlToActivity(IndexActivity.this,
                            headAd.getContent(), headAd.getAdTitle());
                }
                break;
            case R.id.txtView_more_new:
                intent.setClass(IndexActivity.this, TagProductAcitvity.class);
                // TagProductAcitvity receives 6 from the new-products link and 3 from the
                // recommended link below.
                intent.putExtra("TagProduct", 6);
                IndexActivity.this.startActivity(intent);
                break;
            case R.id.img_more_recommend:
                IndexHeadAd headAd2 = (IndexHeadAd) v.getTag();
                if (headAd2 != null) {
                    GohihiURLDecode.checkUrlToActivity(IndexActivity.this,
                            headAd2.getContent(), headAd2.getAdTitle());
                }
                break;
            case R.id.txtView_more_recommend:
                intent.setClass(IndexActivity.this, TagProductAcitvity.class);
                intent.putExtra("TagProduct", 3);
                IndexActivity.this.startActivity(intent);
                break;
            case R.id.tv_product_ad:
            case R.id.tv_more_product_ad:
                intent.setClass(IndexActivity.this, ProductLookAdByHuibiActivity.class);
                IndexActivity.this.startActivity(intent);
                break;
            case R.id.img_product_ad:
                IndexHeadAd headAd3 = (IndexHeadAd) v.getTag();
                if (headAd3 != null) {
                    GohihiURLDecode.checkUrlToActivity(IndexActivity.this,
                            headAd3.getContent(), headAd3.getAdTitle());
                } else {
                    intent.setClass(IndexActivity.this, ProductLookAdByHuibiActivity.class);
                    IndexActivity.this.startActivity(intent);
                }
                break;
        }
    }

    /**
     * The cell's tag, as a string, is passed as productNo, and an untagged cell opens nothing.
     * REORDER_TO_FRONT brings a running detail activity forward instead of stacking a new one.
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = view.getTag();
            if (object != null) {
                Intent intent = new Intent(IndexActivity.this, ProducDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("productNo", object.toString());
                intent.putExtra("ProductName", "");
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the whole home screen in one request. onPreExecute chooses the loading indicator by
     * isTopRefresh, doInBackground posts the IndexRequest off the main thread, and onPostExecute
     * passes the result to showResult.
     */
    private class IndexRequestTask extends AsyncTask<Void, Void, IndexResponse> {

        @Override
        protected void onPreExecute() {
            if (!isTopRefresh) {
                showLoadingProgressDialog();
            } else {
                scrollViewEx.showTopOverScrollLoading();
            }
        }

        @Override
        protected IndexResponse doInBackground(Void... params) {
            RestUtil restUtil = new RestUtil();
            return restUtil.post(new IndexRequest(), IndexResponse.class);
        }

        @Override
        protected void onPostExecute(IndexResponse result) {
            // Both indicators are hidden, whichever one was shown, and this happens before the
            // destroyed check, so the dialog is dismissed even when the activity has gone.
            scrollViewEx.heidOverScrollLoading();
            dismissProgressDialog();
            if (activityDestroyed)
                return;
            showResult(result);
        }

    }

    /**
     * Rebuilds every section from one response. The lists behind the adapters are cleared,
     * refilled in place and then notified, so the adapters keep their references; sections without
     * data are hidden. A null response only shows a network-error toast and leaves the previous
     * content in place.
     */
    public void showResult(IndexResponse response) {
        if (response != null) {

            moAds.clear();
            moAdViews.clear();
            // Both indicator groups are emptied here and refilled below with one radio item per ad
            // and one per limited product, which keeps each indicator count equal to its page
            // count.
            adView_nav.removeAllViews();
            limitTime_nav.removeAllViews();

            MoAd homeAd = response.getHomeShowAd();
            showActiveAd(homeAd);

			// Topic banners are rebuilt from scratch. Each image carries its TopicInfo as a tag
			// for topicAdClickListener, and null topics are skipped.
			lineTopicAdLayout.removeAllViews();
			List<TopicInfo> topics = response.getTopics();
			if (topics == null || topics.size() == 0) {
				lineTopicView.setVisibility(View.GONE);
			} else {
				lineTopicView.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = (int) getResources().getDimension(
						R.dimen.size_p);

				for (TopicInfo topic : topics) {
					if (topic == null)
						continue;
					ImageViewEx topicImg = new ImageViewEx(this);
					topicImg.setDefaultBG(R.drawable.noneimg1);
					topicImg.setImageURL(topic.getAdImgUrl());
					topicImg.setTag(topic);
					topicImg.setAdjustViewBounds(true);
					lineTopicAdLayout.addView(topicImg, params);
					topicImg.setOnClickListener(topicAdClickListener);
				}
			}
			List<MoAd> ads = response.getAdList();
			if (ads != null) {
				moAds.addAll(ads);
			}
			// Each ad gets one page view and one indicator radio item inflated straight into
			// adView_nav. With three ads, for example, the pager has three pages and the group has
			// three buttons.
			for (MoAd ad : moAds) {
				AdImageView view = new AdImageView(this);
				view.setOnClickListener(headAdClickListener);
				view.setImageURL(ad.getAdImgUrl());
				moAdViews.add(view);

				getLayoutInflater().inflate(R.layout.nav_radio_item, adView_nav);
			}
			// IndexAdPagerAdapter reports POSITION_NONE, so this call makes the pager recreate
			// every page from the new views.
			adPagerAdapter.notifyDataSetChanged();
			View view = adView_nav.getChildAt(0);
			if (view != null) {
				adView_nav.check(view.getId());
			}
			// Restarts the ad loop, which returns without starting when there are no ads.
			initViewPageTime();

			new_ProductList.clear();
			if (response.getNewProductList() != null)
				new_ProductList.addAll(response.getNewProductList());
			new_Adapter.notifyDataSetChanged();

			recommend_ProductList.clear();
			if (response.getRecommendProductList() != null)
				recommend_ProductList.addAll(response
						.getRecommendProductList());
			recommend_Adapter.notifyDataSetChanged();

			product_adList.clear();
			if (response.getLookAdProductList() != null)
				product_adList.addAll(response.getLookAdProductList());
			// The section is shown only when the response carried look-ad products.
			if (product_adList == null || product_adList.size() == 0) {
				product_ad_head.setVisibility(View.GONE);
				product_ad_gridView.setVisibility(View.GONE);
			} else {
				product_ad_head.setVisibility(View.VISIBLE);
				product_ad_gridView.setVisibility(View.VISIBLE);
			}
			product_ad_Adapter.notifyDataSetChanged();

			// Head ads fill the fixed image slots in the order of heads: entry 0 goes to
			// img_more_new, 1 to img_more_recommend and 2 to img_product_ad. Entries past the
			// third are ignored, and the tag set here is what onClick reads.
			List<IndexHeadAd> list = response.getHeadAds();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					IndexHeadAd headAd = list.get(i);
					if (heads.length <= i)
						break;
					AdImageView imgeEx = (AdImageView) findViewById(heads[i]);
					imgeEx.disableDef();
					imgeEx.setImageURL(headAd.getMobileImage());
					imgeEx.setVisibility(View.VISIBLE);
					imgeEx.setTag(headAd);
				}
			}

			// limitViews is cleared even when the result is empty, so the pager keeps no stale
			// pages. Its pages come from IndexLimitUtil.getViews, and one indicator is inflated
			// per product.
			List<PmtProduct> list2 = response.getPmtList();
			limitViews.clear();
			if (list2 != null && list2.size() > 0) {
				List<View> views = limitUtil.getViews(list2);
				limitViews.addAll(views);
				limtView.setVisibility(View.VISIBLE);
				limitViewPager.setVisibility(View.VISIBLE);
				for (PmtProduct product : list2) {
					getLayoutInflater().inflate(R.layout.nav_radio_item,
							limitTime_nav);
				}
				View limitview = limitTime_nav.getChildAt(0);
				if (limitview != null) {
					limitTime_nav.check(limitview.getId());
				}
			} else {
				limitViewPager.setVisibility(View.GONE);
				limtView.setVisibility(View.GONE);
			}
			limitAdapter.notifyDataSetChanged();
			// noticeList is replaced rather than copied and may become null; showLoopNotice and
			// onClick both check for that.
			noticeList = response.getNotices();
			if (noticeList != null && noticeList.size() > 0) {
				line_index_notice.setVisibility(View.VISIBLE);
			} else {
				line_index_notice.setVisibility(View.GONE);
			}
			// The timers restart last, after limitViews and noticeList already hold the new data
			// they read.
			showTimeDesc();

			showLoopNotice();
		} else {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}

    }

    /**
     * Drives ad auto-advance. A Runnable reposts itself every 5000 ms and sends message 0, whose
     * handler moves the pager one page forward and wraps by the ad count: with 4 ads, page 3 goes
     * to 4 % 4 = 0. Any earlier runnable is removed first, so a refresh does not start a second
     * loop.
     */
    private void initViewPageTime() {
        if (viewPageHandler != null)
            viewPageHandler.removeCallbacks(viewPageRunnable);
        if (moAds == null || moAds.size() == 0)
            return;
        viewPageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The step is skipped during a pull refresh. The runnable still reschedules
                // itself, so advancing resumes afterwards.
                if (!isScorllLoading && adViewPager != null) {
                    int item = adViewPager.getCurrentItem();
                    item++;
                    int size = moAds.size();
                    adViewPager.setCurrentItem(item % size, true);
                }
            }
        };
        viewPageHandler.postDelayed(viewPageRunnable = new Runnable() {
            public void run() {
                viewPageHandler.sendEmptyMessage(0);
                viewPageHandler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    /**
     * Starts the limited-time auto-advance loop after cancelling any previous one, and stops there
     * if there are no limited pages. Each message schedules the next one 5000 ms later before
     * advancing, so the loop survives steps skipped by isScorllLoading; with 3 pages the order is
     * 0, 1, 2, 0.
     */
    private void showTimeDesc() {
        // The two-digit pattern formats 7 as "07".
        timeFormatter = new DecimalFormat("00");
        if (limitHandler != null) {
            limitHandler.removeMessages(showHandlerCode);
            limitHandler = null;
            runnable = null;
        }
        if (limitViews == null || limitViews.size() == 0)
            return;
        limitHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                limitHandler.sendEmptyMessageDelayed(showHandlerCode, 5000);
                if (!isScorllLoading && limitViewPager != null) {
                    int item = limitViewPager.getCurrentItem();
                    item++;
                    int size = limitViews.size();
                    limitViewPager.setCurrentItem(item % size, true);
                }
            }
        };
        limitHandler.sendEmptyMessageDelayed(showHandlerCode, 5000);
    }

    /**
     * Cycles the notice text. The first message is sent at once, so noticeIndex moves from -1 to 0
     * and the first title appears immediately. Each later message reschedules itself 5000 ms ahead
     * and wraps the index; with 2 notices the order is 0, 1, 0.
     */
    private void showLoopNotice() {
        if (noticeHandler != null) {
            noticeHandler.removeMessages(shownotiChandCode);
            noticeHandler = null;
        }
        if (noticeList == null || noticeList.size() == 0)
            return;
        noticeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The next message is queued before the pause check, so the loop keeps running
                // while a pull refresh suppresses the text change.
                noticeHandler.sendEmptyMessageDelayed(shownotiChandCode, 5000);
                if (!isScorllLoading) {
                    noticeIndex++;
                    if (noticeList != null) {
                        if (noticeIndex >= noticeList.size())
                            noticeIndex = 0;
                        IndexNotice notice = noticeList.get(noticeIndex);
                        if (notice != null) {
                            String noticeStr = notice.getTitle();
                            txtSWNotice.setText(noticeStr);
                        }
                    }

                }
            }
        };
        noticeHandler.sendEmptyMessage(shownotiChandCode);
    }

    /**
     * Adapter for the fixed navigation grid. Each cell shows a Navigation's title and icon
     * resource, and recycled views are reused through a ViewHolder stored as the view's tag.
     */
    class GAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Navigation> list;

        public GAdapter(Context context, List<Navigation> list) {

            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.first_gride_item, null);

                holder.ivex = (ImageView) convertView.findViewById(R.id.imagev);
                holder.tView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Navigation navigation = list.get(position);
            if (navigation == null)
                return null;
            String contentString = navigation.getTitle();
            int resId = navigation.getIcoId();
            if (holder != null) {
                holder.tView.setText(contentString);
                holder.ivex.setImageResource(resId);
            }
            return convertView;

        }

        private class ViewHolder {
            TextView tView;
            ImageView ivex;
        }

    }

    /**
     * The TextSwitcher calls this for each of its children, so both get the same dark grey,
     * left-aligned, vertically centred style during the switch animation.
     */
    @Override
    public View makeView() {
        TextView t = new TextView(this);
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setTextColor(Color.rgb(51, 51, 51));
        return t;
    }

    /**
     * All ad pages share this listener, so the ad is looked up by the pager's current item rather
     * than by the clicked view. An empty adInfo makes the tap do nothing.
     */
    OnClickListener headAdClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moAds != null && adViewPager != null) {
                int index = adViewPager.getCurrentItem();
                MoAd moAd = moAds.get(index);
                String infoStr = moAd.getAdInfo();
                if (infoStr != null && infoStr.length() > 0) {
                    GohihiURLDecode.checkUrlToActivity(IndexActivity.this, infoStr,
                            moAd.getAdTitle());
                }
            }
        }
    };

    /**
     * Pages are the prebuilt views in the shared moAdViews list, added to and removed from the
     * container as the pager needs them. Reporting POSITION_NONE makes notifyDataSetChanged
     * discard every old page after showResult replaces the views.
     */
    private class IndexAdPagerAdapter extends PagerAdapter {

        List<View> views = null;

        public IndexAdPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

    }

    /**
     * Marks the activity destroyed so a request still in flight skips showResult. It then cancels
     * the pending posts and messages of all three loops so none of them touches views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        activityDestroyed = true;
        if (viewPageHandler != null) {
            viewPageHandler.removeCallbacks(viewPageRunnable);
            viewPageHandler = null;
        }
        if (limitHandler != null) {
            limitHandler.removeMessages(showHandlerCode);
            limitHandler = null;
            runnable = null;
        }

        if (noticeHandler != null) {
            noticeHandler.removeMessages(shownotiChandCode);
            noticeHandler = null;
        }

        super.onDestroy();
    }

    /**
     * Tries the topic URL through GohihiURLDecode first. When that returns false, the title and
     * URL are passed to HelpContentActivity instead.
     */
    OnClickListener topicAdClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj == null)
                return;
			TopicInfo topicInfo = (TopicInfo) obj;
			String title = topicInfo.getTitle();
			String tagUrl = topicInfo.getTopicUrl();
			if (!GohihiURLDecode.checkUrlToActivity(IndexActivity.this, tagUrl,
					title)) {
				Intent intent = new Intent();
				intent.setClass(IndexActivity.this, HelpContentActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("tagUrl", tagUrl);
				IndexActivity.this.startActivity(intent);
			}
		}
	};

	/**
	 * moAds and moAdViews stay index-aligned, because showResult builds one view per ad and
	 * headAdClickListener indexes moAds by pager position.
	 */
	List<MoAd> moAds = null;
	List<View> moAdViews = null;
	private IndexAdPagerAdapter adPagerAdapter;
	private ViewPager adViewPager;
	private RadioGroup adView_nav;
	/**
	 * Message codes for the limited-time and notice loops; each loop removes only its own code.
	 */
	private static final int showHandlerCode = 10002;
	Handler limitHandler = null;
	Runnable runnable = null;
	private static final int shownotiChandCode = 10001;
	Handler viewPageHandler = null;
	Runnable viewPageRunnable = null;

	private IndexLimitListAdapter limitAdapter;
	private View limtView;
	private ViewPageEx limitViewPager;
	private RadioGroup limitTime_nav;
	private GridView navigationGV;
	private ViewSwitcher topViewSwitcher;
	private ImageView btnBarcode;
	private EditText editSearch;
	private List<MoSimpleProduct> new_ProductList;
	private List<MoSimpleProduct> recommend_ProductList;
	private List<MoSimpleProduct> product_adList;
	private GridView recommend_gridView;
	private GridView new_gridView;
	private GridView product_ad_gridView;
	private IndexListAdapter new_Adapter;
	private IndexListAdapter recommend_Adapter;
	private IndexListAdapter product_ad_Adapter;
	private List<Navigation> navigationList;
	private List<View> limitViews = new ArrayList<View>();

	private View lineTopicView;
	private LinearLayout lineTopicAdLayout;

	// 产品广告
	private View product_ad_head;

	/**
	 * Set only during a pull-down refresh, so that IndexRequestTask shows the scroll header
	 * instead of the dialog.
	 */
	private boolean isTopRefresh = false;

	/**
	 * Set in onDestroy and checked by onPostExecute before any view is updated.
	 */
	private boolean activityDestroyed = false;

	/**
	 * Head-ad slots in the order showResult fills them from getHeadAds.
	 */
	private int[] heads = { R.id.img_more_new, R.id.img_more_recommend,
			R.id.img_product_ad };

	private IndexLimitUtil limitUtil;
	DecimalFormat timeFormatter;
	private ScrollViewEx scrollViewEx;
	/**
	 * True while the user pulls or a pull refresh loads; all three auto-advance loops skip their
	 * step while it is set.
	 */
	private boolean isScorllLoading = false;
	private TextSwitcher txtSWNotice;
	private List<IndexNotice> noticeList = new ArrayList<IndexNotice>();
	/**
	 * Starts at -1 so that the first notice message advances it to index 0.
	 */
	int noticeIndex = -1;
	private View line_index_notice;
	Handler noticeHandler = null;
	/**
	 * Cleared after the first home pop-up, so showActiveAd shows at most one per activity
	 * instance.
	 */
	private boolean IsShowAd = true;
}

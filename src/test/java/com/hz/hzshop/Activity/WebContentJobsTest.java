/*
 * Robolectric tests of HelpContentActivity, which shows either HTML text or a site URL in a
 * WebView and routes the links tapped inside it. open builds the screen from an intent and keeps
 * the screen and its WebView in fields. follow calls the WebViewClient's shouldOverrideUrlLoading
 * directly, as a tapped link would; opened asserts the link was taken over and returns the started
 * intent. Shop links map to native screens, with ids taken from the path. Merchant links, bill
 * links and the site's home finish the page, while the other routed links leave it open.
 */
package com.hz.hzshop.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.o2o.MerchantIndexActivity;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.ProducListActivity;
import com.telbevio.xpshop.user.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Web content and the links inside it. */
public class WebContentJobsTest extends AppTest {

    /**
     * Base of the shop links whose pages the screen routes to native screens.
     */
    private static final String SITE = "http://m.mallsite.example/";

    private HelpContentActivity page;
    private WebView web;

    /**
     * Replaces both fields, so a test can open a second page after the first one has finished.
     */
    private void open(Intent intent) {
        page = open(HelpContentActivity.class, intent);
        web = (WebView) page.findViewById(R.id.helpwb);
    }

    /** The user taps a link inside the page; true when the app took it over. */
    private boolean follow(String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, url);
    }

    private Intent opened(String url) {
        // The URL serves as the assertion message, so a failure names the link that was not taken.
        assertTrue(url, follow(url));
        return next(page);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void aNoticeShowsItsTextAndALinkOfTheShopOpensItsScreen() {
        // as the home's notice ticker builds it
        open(new Intent().putExtra("title", "端午节发货通知").putExtra("contentStr", "<p>23日起陆续发出</p>"));
        assertEquals("端午节发货通知", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        // The content is loaded as data with a base URL, wrapped in a body element.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body><p>23日起陆续发出</p></body>"));

        Intent product = opened(SITE + "Mall/Product-P1001.aspx");
        assertEquals(ProducDetailActivity.class.getName(), screen(product));
        // The product number comes from the path in lower case, so P1001 becomes p1001.
        assertEquals("p1001", product.getStringExtra("productNo"));
        Intent category = opened(SITE + "categorys-101.aspx");
        assertEquals(ProducListActivity.class.getName(), screen(category));
        assertEquals("101", category.getStringExtra("typeid"));
        assertEquals(RegisterActivity.class.getName(), screen(opened(SITE + "vshop_MemberRegister.aspx")));
        Intent hot = opened(SITE + "tagproduct-2.aspx");
        assertEquals(TagProductAcitvity.class.getName(), screen(hot));
        // Tag 2 opens the tag screen with the number as an int extra, while tag 8 opens the score
        // screen; tag 5 is not taken at all.
        assertEquals(2, hot.getIntExtra("TagProduct", 0));
        assertEquals(ScoreProductAcitvity.class.getName(), screen(opened(SITE + "tagproduct-8.aspx")));
        assertEquals(ProductLookAdByHuibiActivity.class.getName(), screen(opened(SITE + "tgadproduct-1.aspx")));
        assertEquals(ProductLookAdByHuibiActivity.class.getName(), screen(opened(SITE + "supplierhuibi.aspx")));
        Intent flash = opened(SITE + "promo.aspx");
        assertEquals(LimitTimeProductAcitvity.class.getName(), screen(flash));
        assertEquals("限时秒杀", flash.getStringExtra("title"));
        // None of the shop links so far finished the page; only the merchant link below does.
        assertFalse(page.isFinishing());

        // a merchant's page opens the merchant in place of this one
        Intent merchant = opened("http://www.devsite.example/o2o_detail.aspx?mercId=1001");
        assertEquals(MerchantIndexActivity.class.getName(), screen(merchant));
        assertEquals("1001", merchant.getStringExtra("merchantid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBillLinkOpensTheBillAndOtherLinksStayOnThePage() {
        // as the home's topics build it when the router keeps the link
        open(new Intent().putExtra("title", "活动").putExtra("tagUrl", SITE + "activity-5.aspx"));
        assertEquals(SITE + "activity-5.aspx", shadowOf(web).getLastLoadedUrl());

        // another site is left alone; an unknown page of the shop loads here; a broken tag list is not taken
        assertTrue(follow("http://www.example.org/product-P1001.aspx"));
        assertFalse(follow(SITE + "help-3.aspx"));
        assertFalse(follow(SITE + "tagproduct-5.aspx"));
        assertFalse(follow(SITE + "product.aspx"));
        // None of the four links above started a screen.
        assertNull(next(page));

        Intent bill = opened(SITE + "o2o_orderbefore.aspx?mercId=1001&mercName=Hotpot&totalPrice=128.5&noDiscountMoney=28");
        assertEquals(AddMerchantRecord.class.getName(), screen(bill));
        assertEquals("1001", bill.getStringExtra("merchantId"));
        assertEquals(128.5, bill.getDoubleExtra("totalprice", 0), 0.001);
        // The no-discount amount from the query string arrives as a double extra.
        assertEquals(28, bill.getDoubleExtra("nodiscountmoney", 0), 0.001);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theSitesHomeClosesThePageAndAFailedLoadSaysSoAndCloses() {
        open(new Intent().putExtra("title", "活动").putExtra("tagUrl", SITE + "activity-5.aspx"));
        assertTrue(follow("http://m.mallsite.example/"));
        assertTrue(page.isFinishing());

        open(new Intent().putExtra("title", "活动").putExtra("tagUrl", SITE + "activity-6.aspx"));
        // The load error is delivered by hand. It raises the failure dialog but leaves the page
        // open until the dialog's first button is pressed.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", SITE + "activity-6.aspx");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("页面加载失败", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertFalse(page.isFinishing());
        ((ViewGroup) dialog.findViewById(R.id.li_dialog_buttons)).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }
}

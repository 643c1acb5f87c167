/*
 * Robolectric tests of the code scanner as the tabs, the product screen and registration start it.
 * The scan helper checks that the started intent targets CaptureActivity and builds it from that
 * intent. It then types the code into the scanner's text field, which stands in for its camera,
 * and presses the button beside the field. The product helper builds the product screen from
 * whatever the scanner started next. Registration instead receives the scanner's result through
 * Robolectric's receiveResult.
 */
package com.telbevio.xpshop.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.user.RegisterActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Scanning a code from the tabs, the product screen and the registration. */
public class ScanJobsTest extends AppTest {

    /** The scanner a screen started, once its camera (the text field) has read the code. */
    private static CaptureActivity scan(Intent started, String code) {
        // Checked first, so a screen that starts something other than the scanner fails here with
        // a clear message.
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // The content view's first child is a ViewGroup: child 0 is the field for the code and
        // child 1 the button that submits it.
        ViewGroup camera = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) camera.getChildAt(0)).setText(code);
        camera.getChildAt(1).performClick();
        return capture;
    }

    /** The product screen the scanner opened, once the server has answered. */
    private static ProducDetailActivity product(CaptureActivity capture) {
        // The scanner's next started intent is taken as it stands, so the productNo it carries
        // comes from the scanner itself.
        Intent intent = shadowOf(capture).getNextStartedActivity();
        ProducDetailActivity detail = Robolectric.buildActivity(ProducDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    private static String title(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_pro_title)).getText().toString();
    }

    @Test
    public void aProductCodeScannedFromTheHomeOpensItsProduct() {
        Activity home = tab(R.id.btnModule1);
        home.findViewById(R.id.btn_index_qr).performClick();
        ProducDetailActivity detail = product(scan(shadowOf(home).getNextStartedActivity(), "6901234561001"));

        assertEquals("惠米手机 Note", title(detail));
        // A product reached by scanning shows a scan-again button. Pressing it restarts the
        // scanner and closes the product screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.but_rescode).getVisibility());

        // scan again: back to the scanner
        detail.findViewById(R.id.but_rescode).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theCategoryAndO2OTabsScanTooAndAnUnknownCodeCloses() {
        Activity category = tab(R.id.btnModule2);
        category.findViewById(R.id.btn_category_qr).performClick();
        assertEquals("明前西湖龙井", title(product(scan(shadowOf(category).getNextStartedActivity(), "6901234563002"))));

        Activity o2o = tab(R.id.btnModule3);
        o2o.findViewById(R.id.btn_icon_scan).performClick();
        // An unknown code still opens the product screen, which then shows the failure toast and
        // finishes.
        ProducDetailActivity unknown = product(scan(shadowOf(o2o).getNextStartedActivity(), "6900000000000"));
        assertEquals("获取商品信息失败", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void theRegistrationScansItsRecommender() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Intent registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();

        register.findViewById(R.id.btn_recommend).performClick();
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        // Registration starts the scanner for a result, and the scanner finishes once it has read
        // a code.
        CaptureActivity capture = scan(started.intent, "13900000001");
        assertTrue(capture.isFinishing());
        // Robolectric does not deliver the result on its own, so the scanner's result code and
        // intent are handed to the registration screen here. The scanned text then fills the
        // recommender field.
        shadowOf(register).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertEquals("13900000001", ((EditText) register.findViewById(R.id.et_recommend)).getText().toString());
    }
}

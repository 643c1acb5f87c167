/*
 * Tests two dialogs on a bare Activity whose content is an empty FrameLayout. AlertDialogEx's
 * buttons, found by their tag under li_dialog_buttons, close the dialog and report the pressed
 * button to its listener. PayPriceInputDialog reports the typed amount, kept within the scope set
 * by setValueScope, to onComplete along with the id passed to show. Each test collects callbacks
 * in a list and compares the list's toString with the expected order.
 */
package com.hz.hzshop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The views need nothing of the app's own Application class. */
@Config(application = Application.class)
public class DialogButtonsTest extends AppTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume; the dialogs below are shown
        // on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
    }

    @Test
    public void alertButtonsCloseTheDialogAndReportWhichOne() {
        final List<Integer> which = new ArrayList<Integer>();
        AlertDialogEx dialog = new AlertDialogEx(activity);
        dialog.setMessage("确定要退出吗？");
        dialog.setContentView(new android.widget.TextView(activity));
        dialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
            public void onClick(AlertDialogEx d, int button) {
                which.add(button);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.show();
        // The dialog Robolectric recorded last is the one just shown; the test keeps it so it can
        // click its views and check isShowing after each press.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // Buttons are found by their tag constants, not by their labels.
        shown.findViewById(R.id.li_dialog_buttons).findViewWithTag(AlertDialogEx.BUTTON_CONFIRM).performClick();
        // One press gives one entry, and a list of one prints as "[" plus the value plus "]".
        assertEquals("[" + AlertDialogEx.BUTTON_CONFIRM + "]", which.toString());
        assertFalse(shown.isShowing());

        // A button without a listener only closes the dialog.
        dialog.show();
        // The same dialog object was shown again, so shown still refers to it; the size staying at
        // 1 shows that a button with a null listener reports nothing.
        shown.findViewById(R.id.li_dialog_buttons).findViewWithTag(AlertDialogEx.BUTTON_CANCEL).performClick();
        assertEquals(1, which.size());
        assertFalse(shown.isShowing());
    }

    /** Shows a new amount dialog (the screen builds one per use), types text and presses a button. */
    private static android.app.Dialog enter(Activity activity, final List<String> results, int rid, String text,
            int button) {
        // A new dialog is built on each call, so no value from one entry can carry over into the
        // next.
        PayPriceInputDialog dialog = new PayPriceInputDialog(activity) {
            @Override
            public void onComplete(int rid, double value) {
                results.add(rid + ":" + value);
            }
        };
        // The expected results below treat 100 as the highest amount and 1 as the lowest.
        dialog.setValueScope(100, 1);
        dialog.show(rid, "使用惠币");
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) shown.findViewById(R.id.edt_pricNumber)).setText(text);
        shown.findViewById(button).performClick();
        return shown;
    }

    @Test
    public void amountDialogClampsTheEntryAndCancelReportsZero() {
        List<String> results = new ArrayList<String>();
        // "1,234.5" is expected to come back as 100.0, the top of the scope.
        enter(activity, results, 7, "1,234.5", R.id.but_confirm);
        // 0.5 lies below the lowest amount and is expected to be raised to 1.0.
        enter(activity, results, 8, "0.5", R.id.but_confirm);
        // An empty entry, and "." below, are expected to report 0.0, not the lowest amount of 1.
        enter(activity, results, 9, "", R.id.but_confirm);
        // Cancel is expected to report 0.0 even though 50 was typed, and to close the dialog.
        android.app.Dialog last = enter(activity, results, 10, "50", R.id.but_cancel);
        enter(activity, results, 11, ".", R.id.but_confirm);

        assertEquals("[7:100.0, 8:1.0, 9:0.0, 10:0.0, 11:0.0]", results.toString());
        assertFalse(last.isShowing());
    }

    @Test
    public void amountDialogOpensAgainWithItsAmountUnderACommaLocale() {
        final List<String> results = new ArrayList<String>();
        Locale locale = Locale.getDefault();
        // Under Locale.GERMANY the default decimal separator is a comma, so 12.5 formatted with
        // the default locale reads "12,5".
        Locale.setDefault(Locale.GERMANY);
        try {
            PayPriceInputDialog dialog = new PayPriceInputDialog(activity) {
                @Override
                public void onComplete(int rid, double value) {
                    results.add(rid + ":" + value);
                }
            };
            dialog.setValueScope(100, 0);
            dialog.setValue(12.5);
            // The same dialog is shown twice and confirmed without typing; the expected "[1:12.5,
            // 2:12.5]" requires the set amount to survive both showings.
            for (int rid = 1; rid <= 2; rid++) {
                dialog.show(rid, "使用惠币");
                ShadowDialog.getLatestDialog().findViewById(R.id.but_confirm).performClick();
            }
        } finally {
            // Restored in finally so that the other tests in the same JVM keep their locale even
            // when this one fails.
            Locale.setDefault(locale);
        }
        assertEquals("[1:12.5, 2:12.5]", results.toString());
    }
}

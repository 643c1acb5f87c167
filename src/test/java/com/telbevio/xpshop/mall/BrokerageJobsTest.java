/*
 * Drives the brokerage screens under Robolectric for a member set up by the inherited
 * loginRecommenderOfPayingMember helper: reaching the commission list through the main tab, my
 * center and the account manager, filtering it by month with a date picker, and listing
 * recommended members. pickMonth opens the picker from the filter label, sets a month and presses
 * one of its buttons, and rows counts data rows without list footers. The amounts and counts
 * asserted are the fixed data these tests rely on for that member.
 */
package com.telbevio.xpshop.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.RecommendingMembers;
import com.telbevio.xpshop.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Brokerage details with the month picker, and the members I recommended. */
public class BrokerageJobsTest extends RecommendingMembers {

    private static int rows(ListView list) {
        // The adapter of a ListView with footers counts them too, so they are subtracted; e.g. one
        // data row plus one footer gives 2 - 1 = 1.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Opens the month picker, sets the month (months back from this one), and clicks the button. */
    private static void pickMonth(MemberBrokerageActivity screen, int monthsBack, int button) {
        screen.findViewById(R.id.txt_filter).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar month = Calendar.getInstance();
        // Fixing the day at 1 keeps the date valid in every month; Calendar.add rolls the year, so
        // going one month back from January gives December of the year before.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -monthsBack);
        // Months are zero-based in both Calendar and updateDate, so the value can be passed on
        // unchanged.
        picker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        picker.getButton(button).performClick();
        idle();
    }

    @Test
    public void brokerageFromTheAccountManagerListsTheCommissionOfThePickedMonth() {
        loginRecommenderOfPayingMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnModule5).performClick();
        idle();
        // MainActivity hosts its tabs in a LocalActivityManager, so the my-center screen is read
        // as its current activity instead of from a started intent.
        Activity myCenter = main.getLocalActivityManager().getCurrentActivity();
        myCenter.findViewById(R.id.text_my_account).performClick();
        // Robolectric only records started intents on the shadow, so each next screen is built by
        // hand from that intent to carry on through the flow.
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class,
                shadowOf(myCenter).getNextStartedActivity()).setup().get();
        manager.findViewById(R.id.tv_my_brokerage).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(MemberBrokerageActivity.class.getName(), intent.getComponent().getClassName());
        MemberBrokerageActivity screen = Robolectric.buildActivity(MemberBrokerageActivity.class, intent).setup().get();
        idle();

        assertEquals("105.00", text(screen, R.id.txt_balance));
        assertEquals("20.00", text(screen, R.id.txt_brokerage));
        ListView list = (ListView) screen.findViewById(R.id.lv_brokerages);
        assertEquals(1, rows(list));

        // Picking the current month with the positive button keeps the single row, whose text
        // shows the same 20.00 commission.
        pickMonth(screen, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows(list));
        assertEquals("返佣金额：￥ 20.00 元", rowText(list.getAdapter().getView(0, null, list), R.id.text_brokerage));
    }

    @Test
    public void aMonthWithoutCommissionShowsNoDataAndAllBringsTheRowsBack() {
        loginRecommenderOfPayingMember();
        MemberBrokerageActivity screen = open(MemberBrokerageActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_brokerages);

        // The month before has no commission: the list empties and the no-data view shows, while
        // the brokerage total label still reads 20.00.
        pickMonth(screen, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_data).getVisibility());
        assertEquals("20.00", text(screen, R.id.txt_brokerage));

        // The neutral button clears the month filter, bringing the row back and hiding the no-data
        // view.
        pickMonth(screen, 1, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, rows(list));
        assertEquals(View.GONE, screen.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void membersIRecommendedAreListedWithTheirCountAndCommission() {
        String recommended = loginRecommenderOfPayingMember()[1];
        RecommendListActivity screen = open(RecommendListActivity.class);
        assertEquals("1", text(screen, R.id.txt_rMemberCount));
        ListView list = (ListView) screen.findViewById(R.id.lv_recommends);
        assertEquals(1, rows(list));
        View row = list.getAdapter().getView(0, null, list);
        // The member's mobile is masked by keeping its first three characters and everything from
        // the eighth on, with four stars between.
        assertEquals("会员：" + recommended.substring(0, 3) + "****" + recommended.substring(7), rowText(row, R.id.text_content));
        assertEquals("返佣：50.0惠币", rowText(row, R.id.cash));
    }
}

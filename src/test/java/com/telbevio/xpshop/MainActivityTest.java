/*
 * Builds the tab shell MainActivity and checks that the home tab comes up first with non-empty
 * notice text. It also checks that the bottom bar reads its five labels in order. Each tab button
 * is then clicked, and the test checks which activity the LocalActivityManager makes current,
 * ending back on the home tab.
 */
package com.telbevio.xpshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.o2o.O2OIndexActivity;
import com.telbevio.xpshop.mall.CarActivity;
import com.telbevio.xpshop.mall.CategoryBigActivity;
import com.telbevio.xpshop.mall.MyCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    /**
     * Idles the main looper first, so queued work from the start or from a tab click finishes
     * before the current child is read.
     */
    private Activity current(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void startsOnTheHomeTabWithTheServersDataAndEachTabShowsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Activity index = current(main);
        assertTrue(index instanceof IndexActivity);
        CharSequence notice = ((TextView) ((android.widget.TextSwitcher) index.findViewById(R.id.index_textSwitcher))
                .getCurrentView()).getText();
        assertTrue(notice.length() > 0);
        // The bar is the grandparent of the first tab button. Each of its children is read as a
        // group whose second child is the label TextView.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.btnModule1).getParent().getParent();
        String words = "";
        for (int i = 0; i < bar.getChildCount(); i++) {
            words += ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText() + " ";
        }
        // The trailing space comes from the loop adding one after every label, the last one
        // included.
        assertEquals("首页 分类 附近商家 购物车 我的 ", words);

        main.findViewById(R.id.btnModule2).performClick();
        assertTrue(current(main) instanceof CategoryBigActivity);
        main.findViewById(R.id.btnModule3).performClick();
        assertTrue(current(main) instanceof O2OIndexActivity);
        main.findViewById(R.id.btnModule4).performClick();
        assertTrue(current(main) instanceof CarActivity);
        main.findViewById(R.id.btnModule5).performClick();
        assertTrue(current(main) instanceof MyCenterActivity);
        // Going back to the first tab makes an IndexActivity current again.
        main.findViewById(R.id.btnModule1).performClick();
        assertTrue(current(main) instanceof IndexActivity);
    }
}

/*
 * Drives ProductStyleView and MGallery directly in a plain Activity, with no app screen or server.
 * ProductStyleView shows its specs as two rows of radio buttons, names and sizes. The tests click
 * these rows and check which spec is selected and which is reported to the listener. MGallery gets
 * Pages, a small pager adapter whose page count is read from its urls array, to check that the
 * indicator dots follow the adapter's change notifications.
 */
package com.telbevio.xpshop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hz.hzshop.Adapter.MGalleryAdapter;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.FlowRadioGroup;
import com.telbevio.xpshop.entity_new.ProductStyle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The views need nothing of the app's own Application class. */
@Config(application = Application.class)
public class ProductStyleAndGalleryTest extends AppTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Rebuilt before each test so every view gets a live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ProductStyle style(String name, String size, int goodsId) {
        ProductStyle style = new ProductStyle();
        style.setStyleName(name);
        style.setStyleSize(size);
        style.setGoodsId(goodsId);
        return style;
    }

    /** The button of the given text in the view's nameRow (0) or sizeRow (1). */
    private static RadioButton button(ProductStyleView view, int row, String text) {
        // In each row, child 1 is the FlowRadioGroup of buttons. A missing text fails the test
        // with that text.
        FlowRadioGroup group = (FlowRadioGroup) ((ViewGroup) view.getChildAt(row)).getChildAt(1);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radio = (RadioButton) group.getChildAt(i);
            if (radio.getText().toString().equals(text)) {
                return radio;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void choosingANameOrSizeSelectsTheMatchingSpec() {
        ProductStyleView view = new ProductStyleView(activity);
        final List<ProductStyle> reported = new ArrayList<ProductStyle>();
        view.setOnChangeListener(new ProductStyleView.OnCheckedChangeListener() {
            public void onCheckedChanged(ProductStyle productStyle) {
                reported.add(productStyle);
            }
        });
        // Three specs: 红 in M and L, and 蓝 only in M.
        List<ProductStyle> styles = new ArrayList<ProductStyle>();
        styles.add(style("红", "M", 301));
        styles.add(style("红", "L", 302));
        styles.add(style("蓝", "M", 303));
        view.setProductStyles(styles);

        // The first spec is chosen without a report.
        assertEquals(301, view.GetSelectedItem().getGoodsId());
        assertTrue(reported.isEmpty());
        assertTrue(button(view, 0, "红").isChecked());

        // With 红 checked, clicking L selects 红 L (302). The listener receives the same object that
        // GetSelectedItem returns.
        button(view, 1, "L").performClick();
        assertEquals(302, view.GetSelectedItem().getGoodsId());
        assertSame(view.GetSelectedItem(), reported.get(0));

        // 蓝 has no L: its first spec, 蓝 M, is chosen and M is checked.
        button(view, 0, "蓝").performClick();
        assertEquals(303, reported.get(1).getGoodsId());
        assertTrue(button(view, 1, "M").isChecked());
        assertTrue(!button(view, 1, "L").isChecked());
        assertTrue(!button(view, 0, "红").isChecked());

        // Null specs clear the selection and hide the view.
        view.setProductStyles(null);
        assertNull(view.GetSelectedItem());
        assertEquals(View.GONE, view.getVisibility());
    }

    private static class Pages extends MGalleryAdapter {
        /**
         * Not final: the test swaps the array and then notifies, and getCount reads its length
         * each time.
         */
        String[] urls;

        Pages(String[] urls) {
            this.urls = urls;
        }

        @Override
        public String[] getData() {
            return urls;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its own view, so a page matches its object by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Test
    public void galleryRebuildsItsDotsWhenTheAdapterChanges() {
        MGallery gallery = new MGallery(activity);
        Pages pages = new Pages(new String[] { "http://a/1.png", "http://a/2.png" });
        gallery.setAdapter(pages);
        pages.notifyDataSetChanged();
        // The gallery's child 1 is the dot group, with one dot per page.
        RadioGroup dots = (RadioGroup) gallery.getChildAt(1);
        assertEquals(2, dots.getChildCount());

        pages.urls = new String[] { "http://a/1.png", "http://a/2.png", "http://a/3.png" };
        // After the array grows to three urls and the adapter notifies, there are three dots.
        pages.notifyDataSetChanged();
        assertEquals(3, dots.getChildCount());

        // A new adapter gets its own dots; the replaced one no longer rebuilds them.
        gallery.setAdapter(new Pages(new String[] { "http://b/1.png" }));
        assertEquals(1, dots.getChildCount());
        // Changes to the replaced adapter leave the dots at the new adapter's single page.
        pages.urls = new String[] { "http://a/1.png", "http://a/2.png" };
        pages.notifyDataSetChanged();
        assertEquals(1, dots.getChildCount());
    }
}

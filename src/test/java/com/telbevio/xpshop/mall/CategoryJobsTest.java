/*
 * Tests the category tab's two-level tree and its search box, and ProducListActivity's type, price
 * and sales filters, paging and empty view, using the CatalogScreens helpers to count rows, tap
 * rows, pick spinner entries and scroll. The category ids used, such as 102, 4 and 202, and the
 * row counts expected for them, are the test data these tests depend on. The inherited next helper
 * gives the intent a tap started, or null, and the tests assert on both.
 */
package com.telbevio.xpshop.mall;

import static com.hz.hzshop.testing.CatalogScreens.pick;
import static com.hz.hzshop.testing.CatalogScreens.rows;
import static com.hz.hzshop.testing.CatalogScreens.scrollToEnd;
import static com.hz.hzshop.testing.CatalogScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.SpinnerEx;
import com.hz.hzshop.widget.SpinnerExPopup;
import com.hz.stubserver.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The category tab and a category's products. */
public class CategoryJobsTest extends AppTest {

    private Activity categoryTab() {
        return tab(R.id.btnModule2);
    }

    /** The name the list's row shows. */
    private static String name(ListView list, int row) {
        // Builds a fresh row view from the adapter instead of reading list children, so rows that
        // are not laid out on screen can be read as well.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tvName)).getText().toString();
    }

    private static void assertList(Intent intent, String typeid) {
        assertEquals(ProducListActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen receives the category id as the string extra typeid.
        assertEquals(typeid, intent.getStringExtra("typeid"));
    }

    @Test
    public void theCategoryTreeLeadsFromTheFirstLevelToAProductList() {
        Activity category = categoryTab();
        ListView main = (ListView) category.findViewById(R.id.list_view_category_items);
        ListView sub = (ListView) category.findViewById(R.id.list_view_category_sub);
        assertEquals(4, rows(main));

        tapRow(main, 0);
        idle();
        assertEquals(2, rows(sub));
        assertEquals("耳机音箱", ((TextView) sub.getChildAt(1).findViewById(R.id.categoryName)).getText().toString());
        // Tapping a first-level category that has children only fills the sub list and starts
        // nothing.
        assertNull(next(category));
        tapRow(sub, 1);
        assertList(next(category), "102");

        // a first-level category without children opens its list at once
        tapRow(main, 3);
        idle();
        // Category 4 has no children, so its tap opens the product list for 4 directly.
        assertList(next(category), "4");
    }

    @Test
    public void theCategorySearchBoxWantsAWord() {
        Activity category = categoryTab();
        EditText keyword = (EditText) category.findViewById(R.id.edit_cotegory_Keyword);

        category.findViewById(R.id.txt_search_category).performClick();
        // An empty keyword is refused with a toast and nothing is started.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(next(category));

        keyword.setText("音箱");
        // The keyboard's search action searches too, passing the keyword as the searchText extra.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = next(category);
        assertEquals(SearchProductActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("音箱", search.getStringExtra("searchText"));
    }

    @Test
    public void aCategorysProductsAreFilteredByTypeAndSortedBySalesOrPrice() {
        ProducListActivity list = open(ProducListActivity.class, new Intent().putExtra("typeid", "102"));
        ListView products = (ListView) list.findViewById(R.id.cate_productList);
        SpinnerExPopup popup = (SpinnerExPopup) list.findViewById(R.id.spinner_popup);
        SpinnerEx type = (SpinnerEx) list.findViewById(R.id.spinner_type);
        SpinnerEx price = (SpinnerEx) list.findViewById(R.id.spinner_price);
        SpinnerEx sales = (SpinnerEx) list.findViewById(R.id.spinner_sales);
        // Category 102 alone lists 2 products.
        assertEquals(2, rows(products));

        // all types of the level above: 数码家电
        pick(type, popup, 0);
        assertEquals(3, rows(products));
        // Price entry 2 sorts from high to low price, putting the phone first and the earphones
        // last among the three.
        pick(price, popup, 2);
        assertEquals("价格高", price.getText().toString());
        assertEquals("惠米手机 Note", name(products, 0));
        assertEquals("蓝牙耳机 Air", name(products, 2));
        // Choosing a sales order puts the price spinner back to its plain title, so only one sort
        // shows as active.
        pick(sales, popup, 1);
        assertEquals("价格", price.getText().toString());
        assertEquals("便携音箱 Mini", name(products, 0));
        assertEquals("蓝牙耳机 Air", name(products, 2));

        // Type entry 1 narrows the list to the phone subcategory, leaving one row.
        pick(type, popup, 1);
        assertEquals("手机", type.getText().toString());
        assertEquals(1, rows(products));
        tapRow(products, 0);
        Intent detail = next(list);
        assertEquals(ProducDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1001", detail.getStringExtra("productNo"));
    }

    @Test
    public void aLongCategoryPagesToItsLastPageAndAnEmptyOneSaysSo() {
        // After this call category 202 lists 25 products: a first page of 20, then a second of 5.
        ShopServer.publish("P2002", "印花长裙", 24);
        ProducListActivity list = open(ProducListActivity.class, new Intent().putExtra("typeid", "202"));
        ListView products = (ListView) list.findViewById(R.id.cate_productList);
        assertEquals(20, rows(products));

        scrollToEnd(products);
        assertEquals(25, rows(products));
        scrollToEnd(products);
        // Scrolling past the last page loads nothing more, so the count stays 25.
        assertEquals(25, rows(products));

        ProducListActivity empty = open(ProducListActivity.class, new Intent().putExtra("typeid", "4"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void theOldCategoryScreenClosesAtOnce() {
        CategoryActivity old = open(CategoryActivity.class, new Intent());
        // CategoryActivity finishes itself during setup.
        assertTrue(old.isFinishing());
    }

    @Test
    public void aRowTappedBeforeTheFilteredListArrivesOpensNothing() {
        ProducListActivity list = open(ProducListActivity.class, new Intent().putExtra("typeid", "102"));
        ListView products = (ListView) list.findViewById(R.id.cate_productList);
        // Calling the spinner listener directly starts the type reload without running it, so the
        // tap that follows lands before the new rows arrive and must open nothing.
        list.onItemSelectedListener.onItemSelected((SpinnerEx) list.findViewById(R.id.spinner_type), 0);
        tapRow(products, 0);
        assertNull(next(list));
        idle();
        // Once idle lets the reload finish, the list shows the 3 products of all types.
        assertEquals(3, rows(products));
    }
}

/*
 * Runs the SQLite helpers against Robolectric's database. OperateUser keeps one saved login and a
 * log of user names. OperaterBrowseProduct keeps browse history per member, and OperateShoppingCar
 * stores and deletes cart rows. The member logged in through LoginManage decides whose history is
 * read or written. The @After logout keeps one test's login from leaking into the next.
 */
package com.telbevio.xpshop.SqliteHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.entity_new.MoProduct;
import com.telbevio.xpshop.entity_new.MoUser;
import com.telbevio.xpshop.entity_new.ProductItems;
import com.telbevio.xpshop.util.LoginManage;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

public class SqliteHelperTest extends AppTest {

    @After
    public void logout() {
        LoginManage.logout();
    }

    /**
     * Sets LoginManage's current member; browse history is read and written for whoever is set
     * here.
     */
    private static void login(int userId) {
        MoUser user = new MoUser();
        user.setUserId(userId);
        user.setUserName("member" + userId);
        user.setPassword("pwd");
        LoginManage.setLogin(user);
    }

    /**
     * Wraps a product, a count and a goodsId into a cart item; goodsId is the value deleteCar
     * matches on.
     */
    private static ProductItems item(String productNo, float price, int count, int goodsId) {
        MoProduct product = new MoProduct();
        product.setProductNo(productNo);
        product.setProductName("商品" + productNo);
        product.setProductImgs("http://img.example/" + productNo + ".png");
        product.setProductPrice(price);
        return new ProductItems(product, count, goodsId);
    }

    @Test
    public void onlyTheLastLoginIsSavedAndNamesAreLoggedNewestFirst() {
        OperateUser operate = new OperateUser(new DataBaseHelper(RuntimeEnvironment.getApplication()));
        assertNull(operate.selectUserByName());

        // Three inserts, with id 7 twice. The saved login is the last insert, and the name log
        // lists each name once, newest first. So the second login of 7 moves it ahead of 8.
        operate.insertUser(7, "13800000007", "abc12345");
        operate.insertUser(8, "13800000008", "xyz12345");
        operate.insertUser(7, "13800000007", "abc12345");

        MoUser saved = operate.selectUserByName();
        assertEquals(7, saved.getUserId());
        assertEquals("13800000007", saved.getUserName());
        assertEquals("abc12345", saved.getPassword());
        assertEquals(Arrays.asList("13800000007", "13800000008"), operate.getLoginLogUsers());

        operate.deleteUser();
        assertNull(operate.selectUserByName());
    }

    @Test
    public void browseHistoryKeepsTheTenNewestOfEachMember() {
        OperaterBrowseProduct browse = new OperaterBrowseProduct(RuntimeEnvironment.getApplication());
        login(1);
        // After P1 to P12 the history, newest first, is P12 down to P3; only ten are kept, so P1
        // and P2 drop. Adding P5 again moves it to the front without a copy: P5,P12,...,P6,P4,P3.
        for (int i = 1; i <= 12; i++) {
            browse.addProduct("P" + i);
        }
        browse.addProduct("P5");
        assertEquals("P5,P12,P11,P10,P9,P8,P7,P6,P4,P3", browse.getBrowseProducts());

        login(2);
        // A member with no history gets an empty string, not null.
        assertEquals("", browse.getBrowseProducts());
        browse.addProduct("P1");
        assertEquals("P1", browse.getBrowseProducts());

        LoginManage.logout();
        // With nobody logged in, addProduct returns false.
        assertFalse(browse.addProduct("P2"));
    }

    @Test
    public void browseHistoryWorksAfterAnUpgradeFromDatabaseVersionOne() {
        // Deletes the database and leaves an empty file marked version 1, so the helper finds an
        // older version when it opens it. Adding and reading afterwards shows that the browse
        // history works on the upgraded file.
        RuntimeEnvironment.getApplication().deleteDatabase(DataBaseHelper.DATABASE_NAME);
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(DataBaseHelper.DATABASE_NAME, 0, null);
        old.setVersion(1);
        old.close();
        login(1);
        OperaterBrowseProduct browse = new OperaterBrowseProduct(RuntimeEnvironment.getApplication());
        browse.addProduct("P1");
        assertEquals("P1", browse.getBrowseProducts());
    }

    @Test
    public void cartRowsAreDeletedByGoodsIdForOneMember() {
        OperateShoppingCar car = new OperateShoppingCar(new DataBaseHelper(RuntimeEnvironment.getApplication()));
        // Member 1 gets goods 301 with counts 1 and 2, 302 with count 2 and 303 with count 1.
        // Member 2 gets one 301. countByUid sums the counts, so member 1 has 1+2+2+1 = 6.
        car.insertCar(item("A", 10f, 1, 301), 1);
        car.insertCar(item("A", 10f, 2, 301), 1);
        car.insertCar(item("B", 2.5f, 2, 302), 1);
        car.insertCar(item("C", 1f, 1, 303), 1);
        car.insertCar(item("A", 10f, 1, 301), 2);
        assertEquals(6, car.countByUid(1));

        // The ids are comma-separated, and 0 matches no row here. All rows for 301 and 303 of
        // member 1 go, which leaves only 302's count of 2, while member 2's row stays.
        assertEquals(1, car.deleteCar("0,301,303", 1));

        assertEquals(2, car.countByUid(1));
        assertEquals(1, car.countByUid(2));
    }
}

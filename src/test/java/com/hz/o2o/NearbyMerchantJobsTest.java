/*
 * Covers the nearby-merchant screens: the home list and its sort buttons, choice of city and
 * landmark, keyword search, the filterable merchant list and its paging, the merchant map with its
 * markers, and a merchant's detail, discount, description, evaluation and navigation screens.
 * Tests move between screens by taking the next started intent, opening its screen with it, and
 * handing that screen's result intent back through receiveResult, followed by idle so the queued
 * main-thread work runs. The private helpers read merchant names, marker ids and nested pagers out
 * of views and imitate scrolling, flicks and spinner choices. Some tests change shared static
 * state, such as Constant.OPEN_CITYS, Constant.LOCATION_CITY or the stubs.location system
 * property.
 */
package com.hz.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.hz.hzshop.Activity.AddMerchantRecord;
import com.hz.hzshop.Activity.ShopsMapActivity;
import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ScrollViewEx;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.MerchantEvaluate;
import com.telbevio.xpshop.entity_new.MerchantInfo;
import com.telbevio.xpshop.entity_new.MerchantType;
import com.telbevio.xpshop.entity_new.OpenCitys;
import com.telbevio.xpshop.entity_new.response.PageDataResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Merchants near the member, maps, a merchant's pages. */
public class NearbyMerchantJobsTest extends O2OTesting {

    /** The merchant names that the rows of a merchant list show. */
    private static String names(ListView list) {
        // Every row text has the merchant name before its first bar, so each name is cut out and
        // followed by a comma: rows "A|x|" and "B|y|" give "A,B,", and an empty list gives "".
        // Each row must contain a bar, or substring gets -1 and throws.
        StringBuilder names = new StringBuilder();
        for (String row : rows(list)) {
            names.append(row.substring(0, row.indexOf('|'))).append(',');
        }
        return names.toString();
    }

    private static String markerIds(MapView map) {
        // Reads the merchant kept under each marker's "merchant" extra and sorts the ids, so the
        // result does not depend on marker order, e.g. "[1001, 1002]".
        List<String> ids = new ArrayList<String>();
        for (Marker marker : MapProbe.markers(map)) {
            ids.add(((Merchant) marker.getExtraInfo().getSerializable("merchant")).getMerchantid());
        }
        Collections.sort(ids);
        return ids.toString();
    }

    private static Marker marker(MapView map, String merchantId) {
        // Returns the first marker whose merchant has that id, or null when none has; callers look
        // it up afresh after each map reload.
        for (Marker marker : MapProbe.markers(map)) {
            if (((Merchant) marker.getExtraInfo().getSerializable("merchant")).getMerchantid().equals(merchantId)) {
                return marker;
            }
        }
        return null;
    }

    /** In the minute 23:59 no activity of 1001 holds the time as the app reads the hours. */
    private static boolean lastMinuteOfTheDay() {
        // Uses the default time zone's clock, so the result is true for the whole minute 23:59:00
        // to 23:59:59 and false at every other time.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59;
    }

    private static View pager(View view) {
        // Depth-first search of the view tree: the view itself if it is a ViewPager, else the
        // first pager among its children in order, else null.
        if (view instanceof ViewPager) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list scrolled (as a finger would) so that row is shown. */
    private static void scrollTo(ListView list, int row) {
        // setSelection only queues the layout; running the main looper to the end of its tasks
        // shows the row before the next touch.
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** A short, slow push of the finger on a list, which ends with the list at rest. */
    private static void flick(View list) {
        // All four events share the down time t; the finger moves 50 px up within 100 ms, then
        // rests 800 ms before lifting, so the release has almost no speed and the list stops where
        // the finger left it.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 150, 0));
        idle();
    }

    /** Taps the row of an open spinner that shows that text. */
    private static void choose(View choices, String text) {
        ((View) withText(choices, text).getParent()).performClick();
        // Runs the work the row's click posts, so the list is refreshed before the caller checks
        // it.
        idle();
    }

    @Test
    public void theO2OHomeListsTheMerchantsNearThePositionRefreshesOnAPullAndEachTapOpensItsScreen() {
        O2OIndexActivity home = o2oHome();
        assertEquals("深圳", text(home, R.id.txt_city));
        assertEquals("福中三路", text(home, R.id.tv_luvkydesc));
        // The home opens at the fixed position and lists its four merchants in the server's order.
        ListView list = (ListView) home.findViewById(R.id.vici_listview);
        assertEquals("老码头火锅（福田店）,慢时光咖啡,剪艺美发,星光KTV,", names(list));
        assertEquals("美食|休闲娱乐|丽人|酒店|更多|", texts(home.findViewById(R.id.gv_o2oIndex)));
        // The discount button leaves three rows, without 剪艺美发.
        home.findViewById(R.id.rbut_discount).performClick();
        assertEquals(3, rows(list).size());
        assertFalse(names(list).contains("剪艺美发"));
        home.findViewById(R.id.rbut_evaluate).performClick();
        assertTrue(names(list).startsWith("老码头火锅（福田店）,"));

        // a member rates 星光KTV best; a pull on the page asks the server again
        loginNewMember();
        // A new member's evaluation of 1003 changes the evaluation order, which the list only
        // shows after a reload.
        evaluations("1003", 1, 5);
        ScrollViewEx page = (ScrollViewEx) home.findViewById(R.id.scrollview_index);
        // A downward drag of 450 px on the page is the pull that reloads; afterwards isShowing
        // must be false again.
        drag(page, 100, 10, 100, 460);
        assertTrue(names(list).startsWith("星光KTV,"));
        assertFalse(page.isShowing());

        // Row 0 is now 1003, so the tap opens that merchant's page.
        list.performItemClick(null, 0, 0);
        assertEquals("1003", next(home, MerchantIndexActivity.class).getStringExtra("merchantid"));
        home.findViewById(R.id.but_to_more).performClick();
        // The more button opens the list with sort 2.
        assertEquals(2, next(home, VicinityActivity.class).getIntExtra("sort", 0));
        ((GridView) home.findViewById(R.id.gv_o2oIndex)).performItemClick(null, 0, 0);
        // The first grid cell gives the type with id 1; isCustom's default is true, so the false
        // must come from the intent.
        Intent vicinity = next(home, VicinityActivity.class);
        assertEquals(1, ((MerchantType) vicinity.getSerializableExtra("mType")).getId());
        assertFalse(vicinity.getBooleanExtra("isCustom", true));
        home.findViewById(R.id.btn_icon_search).performClick();
        // The default false means the true was put in by the home screen.
        assertTrue(next(home, KeywordsActivity.class).getBooleanExtra("IS_Index", false));
        home.findViewById(R.id.txt_city).performClick();
        Intent cities = next(home, CitysListActivity.class);
        // The city list receives the located city with its full name and the kind of fix.
        assertEquals("深圳市", cities.getStringExtra("locationCity"));
        assertEquals("Wifi", cities.getStringExtra("locationType"));
        home.findViewById(R.id.btn_icon_scan).performClick();
        next(home, CaptureActivity.class);
        // in the position's own city a tap on the address locates again
        click(home, R.id.tv_luvkydesc);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("福中三路", text(home, R.id.tv_luvkydesc));
    }

    @Test
    public void aLandmarkOfTheChosenCityBecomesThePosition() {
        O2OIndexActivity home = o2oHome();
        home.findViewById(R.id.txt_city).performClick();
        // Robolectric does not pass results between activities on its own, so the first hot city's
        // result intent is handed back through receiveResult.
        Intent pick = shadowOf(home).getNextStartedActivity();
        CitysListActivity cities = open(CitysListActivity.class, pick);
        ((GridView) cities.findViewById(R.id.gv_hot_city)).performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        idle();
        assertEquals("杭州", text(home, R.id.txt_city));
        // A chosen city other than the fix's has no place known yet.
        assertEquals("地点未知", text(home, R.id.tv_luvkydesc));

        click(home, R.id.tv_luvkydesc);
        Intent search = next(home, LandmarkSearchActivity.class);
        // The landmark search is told the chosen city.
        assertEquals("杭州", search.getStringExtra("Search_City"));
        LandmarkSearchActivity landmarks = open(LandmarkSearchActivity.class, search);
        ((EditText) landmarks.findViewById(R.id.edt_search)).setText("杭州");
        // Runs the search that the typed text starts before its results are read.
        idle();
        ListView places = (ListView) landmarks.findViewById(R.id.lv_poi);
        assertEquals("[杭州东站|杭州市江干区天城路1号|, 杭州站|杭州市上城区环城东路1号|]", rows(places).toString());
        // Position 1 is the second landmark; choosing it finishes the search screen.
        places.performItemClick(null, 1, 1);
        assertTrue(landmarks.isFinishing());
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, shadowOf(landmarks).getResultIntent());
        idle();

        // The landmark's address becomes the position, and the list shows that city's merchants.
        assertEquals("杭州市上城区环城东路1号", text(home, R.id.tv_luvkydesc));
        assertEquals("湖滨酒店,西湖边茶馆,", names((ListView) home.findViewById(R.id.vici_listview)));
    }

    @Test
    public void aCityIsPickedFromTheOpenCitiesAndKeptInTheHistoryUntilCleared() {
        O2OIndexActivity home = o2oHome();
        home.findViewById(R.id.txt_city).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        CitysListActivity cities = open(CitysListActivity.class, pick);
        // The title names the current city while the location field shows the fix's full city
        // name.
        assertEquals("当前城市 — 深圳", text(cities, R.id.txt_title));
        assertEquals("深圳市", text(cities, R.id.tv_location_city));
        assertEquals("杭州|深圳|", texts(cities.findViewById(R.id.gv_hot_city)));
        ListView all = (ListView) cities.findViewById(R.id.country_lvcountry);
        assertEquals("[G|广州|, H|杭州|, S|深圳|]", rows(all).toString());
        // the side bar goes to its letter's first city; the filter takes names and pinyin
        View sideBar = cities.findViewById(R.id.sidrbar);
        // The touch lands at 18.5/27 of the bar's height, the middle of the 19th of 27 slots; the
        // list must then select position 2, the S row.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 18.5f / 27, 0));
        idle();
        assertEquals(2, all.getSelectedItemPosition());
        ((EditText) cities.findViewById(R.id.filter_edit)).setText("gz");
        // Typing the initials "gz" filters by pinyin, leaving only the G row.
        assertEquals("[G|广州|]", rows(all).toString());
        all.performItemClick(null, 0, 0);
        // Tapping the row puts the city's short name into the result intent under "city".
        assertEquals("广州", shadowOf(cities).getResultIntent().getStringExtra("city"));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        idle();
        assertTrue(names((ListView) home.findViewById(R.id.vici_listview)).startsWith("天河小厨,羊城茶楼1号店,"));

        // Opening the list again with the same intent shows the earlier pick in the history; after
        // clearing, a fresh screen shows it empty too, so the clearing reached storage and not
        // only the open screen.
        CitysListActivity again = open(CitysListActivity.class, pick);
        assertEquals("广州|", texts(again.findViewById(R.id.gv_history_city)));
        click(again, R.id.tv_clear);
        assertEquals("", texts(again.findViewById(R.id.gv_history_city)));
        assertEquals("", texts(open(CitysListActivity.class, pick).findViewById(R.id.gv_history_city)));

        // the located city again goes back to the fix
        CitysListActivity located = open(CitysListActivity.class, pick);
        // Tapping the located city returns the screen to the fix and its address.
        click(located, R.id.tv_location_city);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(located).getResultIntent());
        idle();
        assertEquals("深圳", text(home, R.id.txt_city));
        assertEquals("福中三路", text(home, R.id.tv_luvkydesc));
    }

    @Test
    public void aSingleOpenCityIsListed() {
        // Keeps only the first city of the server's list and installs that list as
        // Constant.OPEN_CITYS before the screen opens; the city list must then show only that
        // city.
        OpenCitys one = DataInterface.getOpenCitys().getData();
        one.getCitys().subList(1, one.getCitys().size()).clear();
        Constant.OPEN_CITYS = one;
        CitysListActivity cities = open(CitysListActivity.class);
        assertEquals("[G|广州|]", rows((ListView) cities.findViewById(R.id.country_lvcountry)).toString());
    }

    @Test
    public void aKeywordOrHotWordSearchesTheMerchantsAndStaysInTheHistory() {
        O2OIndexActivity home = o2oHome();
        home.findViewById(R.id.btn_icon_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        KeywordsActivity keywords = open(KeywordsActivity.class, search);
        // The hot words come from the server in this order.
        assertEquals("火锅|咖啡|KTV|美发|", texts(keywords.findViewById(R.id.keygv)));

        // A search with an empty box shows a toast and leaves the screen open.
        click(keywords, R.id.sp_keywords);
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(keywords.isFinishing());
        ((GridView) keywords.findViewById(R.id.keygv)).performItemClick(null, 1, 1);
        // The second hot word (position 1) becomes the keyword extra, and the list opened with it
        // shows only the matching merchant.
        Intent found = next(keywords, VicinityActivity.class);
        assertEquals("咖啡", found.getStringExtra("keyword"));
        assertEquals("慢时光咖啡,", names((ListView) open(VicinityActivity.class, found).findViewById(R.id.vici_listview)));

        // The chosen hot word stays in the history until the clear button; a fresh screen confirms
        // that the clear lasted.
        KeywordsActivity again = open(KeywordsActivity.class, search);
        assertEquals("咖啡|", texts(again.findViewById(R.id.mykeywordgv)));
        click(again, R.id.but_to_clear);
        assertEquals("", texts(open(KeywordsActivity.class, search).findViewById(R.id.mykeywordgv)));
    }

    @Test
    public void aMerchantListIsFilteredByTypeDistanceSortAndKeyword() {
        O2OIndexActivity home = o2oHome();
        ((GridView) home.findViewById(R.id.gv_o2oIndex)).performItemClick(null, 0, 0);
        VicinityActivity vicinity = open(VicinityActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = (ListView) vicinity.findViewById(R.id.vici_listview);
        // The choices of every filter button appear in this one popup view.
        View choices = vicinity.findViewById(R.id.spinner_popup);
        assertEquals("老码头火锅（福田店）,慢时光咖啡,", names(list));

        // Main-type row 0 widens the list from the first type's two merchants to four rows.
        click(vicinity, R.id.rbut_types);
        ((ListView) choices.findViewById(R.id.lv_main_mtype)).performItemClick(null, 0, 0);
        idle();
        assertEquals(4, rows(list).size());
        // within 500 m, then 3 km, of the position
        click(vicinity, R.id.rbut_distance);
        choose(choices, "500米");
        // No merchant lies within 500 m of the position, so the list is empty.
        assertEquals("", names(list));
        click(vicinity, R.id.rbut_distance);
        choose(choices, "3千米");
        assertEquals("老码头火锅（福田店）,慢时光咖啡,剪艺美发,", names(list));
        click(vicinity, R.id.rbut_sort);
        // The price sort reorders the same three merchants.
        choose(choices, "价格最高");
        assertEquals("老码头火锅（福田店）,剪艺美发,慢时光咖啡,", names(list));

        // the keyword comes back from the search screen
        click(vicinity, R.id.edit_search);
        Intent search = next(vicinity, KeywordsActivity.class);
        KeywordsActivity keywords = open(KeywordsActivity.class, search);
        ((EditText) keywords.findViewById(R.id.edt_search)).setText("美发");
        // With a word typed, the search button sets the result intent that is then handed back to
        // the list.
        click(keywords, R.id.sp_keywords);
        shadowOf(vicinity).receiveResult(search, Activity.RESULT_OK, shadowOf(keywords).getResultIntent());
        idle();
        assertEquals("剪艺美发,", names(list));
        // Clearing the keyword brings back the three merchants the distance filter still allows.
        click(vicinity, R.id.btn_icon_search_clear);
        assertEquals(3, rows(list).size());

        // Row 0 under the price sort is 1001.
        list.performItemClick(null, 0, 0);
        assertEquals("1001", next(vicinity, MerchantIndexActivity.class).getStringExtra("merchantid"));
        click(vicinity, R.id.btn_icon_search_map);
        next(vicinity, MapFindMerchantActivity.class);
    }

    @Test
    public void theMerchantListLoadsItsNextPageWhenScrolledToItsEnd() {
        O2OIndexActivity home = o2oHome();
        home.findViewById(R.id.txt_city).performClick();
        // Guangzhou is made the city by handing the home a result directly, without opening the
        // city screen.
        shadowOf(home).receiveResult(next(home, CitysListActivity.class), Activity.RESULT_OK, new Intent().putExtra("city", "广州"));
        idle();
        home.findViewById(R.id.but_to_more).performClick();
        VicinityActivity vicinity = open(VicinityActivity.class, next(home, VicinityActivity.class));
        ListView list = (ListView) vicinity.findViewById(R.id.vici_listview);
        // The first page holds ten rows.
        assertEquals(10, rows(list).size());

        // Scrolling to the tenth row and flicking at the end loads the next page; eleven distinct
        // rows prove it was appended without repeating the first.
        scrollTo(list, 9);
        flick(list);
        assertEquals(11, rows(list).size());
        assertEquals(11, new HashSet<String>(rows(list)).size());
    }

    @Test
    public void aTapOnTheLoadingRowOfTheMerchantListOpensNothing() {
        VicinityActivity vicinity = open(VicinityActivity.class);
        ListView list = (ListView) vicinity.findViewById(R.id.vici_listview);
        // The last position is the loading row below the merchants, so a tap on it must start
        // nothing.
        list.performItemClick(null, list.getCount() - 1, 0);
        assertNull(shadowOf(vicinity).getNextStartedActivity());
    }

    @Test
    public void theMapShowsTheMerchantsAroundItsCentreAndAMarkerOpensItsMerchant() {
        O2OIndexActivity home = o2oHome();
        ((GridView) home.findViewById(R.id.gv_o2oIndex)).performItemClick(null, 0, 0);
        VicinityActivity vicinity = open(VicinityActivity.class, shadowOf(home).getNextStartedActivity());
        click(vicinity, R.id.btn_icon_search_map);
        MapFindMerchantActivity mapScreen = open(MapFindMerchantActivity.class, shadowOf(vicinity).getNextStartedActivity());
        MapView map = (MapView) mapScreen.findViewById(R.id.bdmapsView);
        assertEquals("福中三路", text(mapScreen, R.id.m_title));
        // The map opens centred on the fix's latitude with the two merchants around it.
        assertEquals(22.549, MapProbe.status(map).target.latitude, 1e-9);
        assertEquals("[1001, 1002]", markerIds(map));

        // dragged east in steps of 150 m: nothing new until the centre is 1000 m from the last one
        double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(MapProbe.status(map).target.latitude))
                / (256 * map.getResources().getDisplayMetrics().density * Math.pow(2, MapProbe.status(map).zoom));
        // metresPerPixel is the Web Mercator scale: 40075016.686 m of equator over
        // 256·density·2^zoom pixels, times cos(latitude), about 0.924 at 22.549. step is 150 m in
        // pixels; x and y are the map's centre.
        float step = (float) (150 / metresPerPixel), x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        // Each drag moves the map step pixels to the left, taking the centre 150 m east; six drags
        // make 900 m, under 1000, so the markers stay the same.
        for (int i = 0; i < 6; i++) {
            drag(map, x + step / 2, y, x - step / 2, y);
            assertEquals("[1001, 1002]", markerIds(map));
        }
        // The seventh drag makes 1050 m, past 1000, so the merchants are asked for again and 1004
        // appears.
        drag(map, x + step / 2, y, x - step / 2, y);
        assertEquals("[1001, 1002, 1004]", markerIds(map));

        // 剪艺美发 dragged to the middle, and tapped
        Marker marker = marker(map, "1004");
        // Dragging the marker's screen point to the centre reloads the map, after which 1004 is
        // the only merchant around the new centre.
        PointF at = MapProbe.onScreen(map, marker.getPosition());
        drag(map, at.x, at.y, x, y);
        assertEquals("[1004]", markerIds(map));
        // The marker is looked up again after the reload, and the tap lands 4 px above its
        // position point.
        marker = marker(map, "1004");
        at = MapProbe.onScreen(map, marker.getPosition());
        tap(map, at.x, at.y - 4);
        // The tap opens the marker's info window, whose texts start with the merchant name;
        // clicking the window opens that merchant's page.
        View info = MapProbe.infoWindow(map);
        assertTrue(texts(info).startsWith("剪艺美发|"));
        info.performClick();
        assertEquals("1004", next(mapScreen, MerchantIndexActivity.class).getStringExtra("merchantid"));
    }

    @Test
    public void theMapIsFilteredByAMainTypeOrASubType() {
        // An intent without extras opens the map at the fix.
        MapFindMerchantActivity mapScreen = open(MapFindMerchantActivity.class, new Intent());
        click(mapScreen, R.id.tv_map_type);
        Intent pick = next(mapScreen, MerchantTypeFilterActivity.class);
        MerchantTypeFilterActivity types = open(MerchantTypeFilterActivity.class, pick);
        ListView main = (ListView) types.findViewById(R.id.lv_main_mtype);
        ListView sub = (ListView) types.findViewById(R.id.lv_node_mtype);
        assertEquals("[全部类型|, 美食|, 休闲娱乐|, 丽人|, 酒店|]", rows(main).toString());
        // Row 4 has a single sub-type; choosing a main type other than row 0 only fills the sub
        // list and keeps the screen open.
        main.performItemClick(null, 4, 4);
        assertEquals("[商务酒店|]", rows(sub).toString());
        assertFalse(types.isFinishing());
        main.performItemClick(null, 1, 1);
        assertEquals("[火锅|, 咖啡甜点|]", rows(sub).toString());
        // Sub-type row 1 puts its id, 102, in the result, and the map then shows its name and only
        // 1002.
        sub.performItemClick(null, 1, 1);
        assertEquals(102, shadowOf(types).getResultIntent().getIntExtra("mtypeId", 0));
        shadowOf(mapScreen).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        idle();
        assertEquals("咖啡甜点", text(mapScreen, R.id.tv_map_type));
        assertEquals("[1002]", markerIds((MapView) mapScreen.findViewById(R.id.bdmapsView)));

        // Main row 0 returns id 0 and its name; the -1 default proves that the 0 comes from the
        // intent.
        MerchantTypeFilterActivity again = open(MerchantTypeFilterActivity.class, pick);
        ((ListView) again.findViewById(R.id.lv_main_mtype)).performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("mtypeId", -1));
        assertEquals("全部类型", shadowOf(again).getResultIntent().getStringExtra("mtypeName"));
    }

    @Test
    public void aMerchantPageShowsItsDetailDiscountEvaluationAndPhotosAndEachRowOpensItsScreen() {
        // other tests evaluate 1001 too: its score and evaluations are as the server has them now
        float score = DataInterface.GetMerchantDetail("1001").getData().getPj();
        PageDataResponse<MerchantEvaluate> evaluations = DataInterface.GetMerchantEvaluates("1001", 1).getData();
        MerchantIndexActivity page = open(MerchantIndexActivity.class, merchantIntent("1001"));
        assertEquals("老码头火锅（福田店）", text(page, R.id.txt_shopname));
        assertEquals("广东省深圳福田区福田区深南大道2001号", text(page, R.id.m_txt_address));
        assertEquals("10:00~23:00", text(page, R.id.m_txt_opentime));
        assertEquals("火锅", text(page, R.id.m_txt_typeName));
        // The score is shown as the float's string followed by the unit.
        assertEquals(score + "分", text(page, R.id.vi_txtView_pj));
        // the activity of the whole day (a date one) is the discount now
        assertEquals(lastMinuteOfTheDay() ? "8.5" : "6.0", text(page, R.id.m_txt_discount));
        // trim drops the whitespace the remark view keeps around the text.
        assertEquals("工作日下午茶时段7折，6月18日全天6折。", text(page, R.id.txt_zhekodesc).trim());
        // The count is the server's total, and the first evaluation's content must appear as a
        // whole field between bars.
        assertEquals(evaluations.getTotalCount() + "条评论", text(page, R.id.m_txt_evaluate_num));
        assertTrue(texts(page.findViewById(R.id.line_evaluate)).contains("|" + evaluations.getDatas().get(0).getEvContent() + "|"));
        // The gallery's pager holds two images.
        assertEquals(2, ((ViewPager) pager(page.findViewById(R.id.gallery_merchant_img))).getAdapter().getCount());

        click(page, R.id.line_discount);
        // Each row opens its screen with the merchant's data: the merchant object, the HTML
        // description, or nothing checked.
        assertEquals("1001", ((MerchantInfo) next(page, MerchantDiscountActivity.class).getSerializableExtra("merchant")).getMerchantId());
        click(page, R.id.line_m_info);
        assertEquals("<p>正宗重庆火锅。</p>", next(page, MerchantDescribeActivity.class).getStringExtra("merchantdesc"));
        click(page, R.id.line_evaluate_to);
        next(page, MerchantEvaluateActivity.class);
        click(page, R.id.m_txt_address);
        Intent map = next(page, ShopsMapActivity.class);
        // The map screen receives the longitude and the score as a float.
        assertEquals(114.0579, map.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(score, map.getFloatExtra("pj", 0), 1e-6);
        click(page, R.id.m_txt_phone);
        Intent dial = shadowOf(page).getNextStartedActivity();
        // The phone opens the dialer with the number, not a direct call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-83000001", dial.getDataString());

        // a bill needs a member
        click(page, R.id.btn_ok);
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        next(page, LoginActivity.class);
        // After logging in, the same button opens the bill screen with the merchant's id and name.
        loginNewMember();
        click(page, R.id.btn_ok);
        Intent bill = next(page, AddMerchantRecord.class);
        assertEquals("1001", bill.getStringExtra("merchantId"));
        assertEquals("老码头火锅（福田店）", bill.getStringExtra("merchantName"));
    }

    @Test
    public void theDiscountScheduleListsTheActivitiesAndMarksTheCurrentOne() {
        MerchantIndexActivity page = open(MerchantIndexActivity.class, merchantIntent("1001"));
        click(page, R.id.line_discount);
        MerchantDiscountActivity schedule = open(MerchantDiscountActivity.class, next(page, MerchantDiscountActivity.class));
        // The headline stays 8.5 even while the date activity at 6.0 applies on the page.
        assertEquals("8.5", text(schedule, R.id.txt_discount_num));
        assertEquals("不可同时享受商家的其它优惠，折扣部分需惠币抵消", text(schedule, R.id.txt_discount_desc));
        assertEquals("工作日下午茶时段7折，6月18日全天6折。", text(schedule, R.id.txt_discount_remark).trim());
        List<String> activities = rows((ListView) schedule.findViewById(R.id.lv_discount));
        // The weekday activity is row 0; the date activity, row 1, carries the in-progress mark
        // except in the last minute of the day.
        assertEquals("7.0折|周一、周二、周三、周四、周五、14:00~17:00可用|", activities.get(0));
        assertEquals("6.0折|6月18日、00:00~23:59可用|" + (lastMinuteOfTheDay() ? "" : "进行中|"), activities.get(1));
    }

    @Test
    public void theDescriptionIsShown() {
        MerchantIndexActivity page = open(MerchantIndexActivity.class, merchantIntent("1001"));
        click(page, R.id.line_m_info);
        MerchantDescribeActivity description = open(MerchantDescribeActivity.class, next(page, MerchantDescribeActivity.class));
        assertEquals("正宗重庆火锅。", text(description, R.id.txt_merchant_remark).trim());
    }

    @Test
    public void theEvaluationsComeTenAPageNewestFirst() {
        loginNewMember();
        // Eleven evaluations of 3001 by a new member, so the list needs two pages.
        evaluations("3001", 11, 4);
        MerchantIndexActivity page = open(MerchantIndexActivity.class, merchantIntent("3001"));
        click(page, R.id.line_evaluate_to);
        MerchantEvaluateActivity evaluates = open(MerchantEvaluateActivity.class, next(page, MerchantEvaluateActivity.class));
        ListView list = (ListView) evaluates.findViewById(R.id.wlv_eval);
        assertEquals("11条评论", text(evaluates, R.id.txt_evaluate_num));
        // The first page holds ten rows, newest first, so evaluation 11 leads.
        assertEquals(10, rows(list).size());
        assertTrue(rows(list).get(0).contains("|评价11|"));

        // An upward drag at the end loads page two, holding only the oldest evaluation.
        scrollTo(list, 9);
        drag(list, 100, 300, 100, 50);
        assertEquals(11, rows(list).size());
        assertTrue(rows(list).get(10).contains("|评价1|"));
        // A further drag at the end adds nothing, because all 11 are already loaded.
        scrollTo(list, 10);
        drag(list, 100, 300, 100, 50);
        assertEquals(11, rows(list).size());
        // A pull down at the top reloads page one, leaving ten rows again.
        scrollTo(list, 0);
        drag(list, 100, 10, 100, 300);
        assertEquals(10, rows(list).size());
    }

    @Test
    public void aMemberLikesAnEvaluationOnce() {
        loginNewMember();
        // A new member evaluates 2001 and logs out, so the first like is tried without a member.
        evaluations("2001", 1, 5);
        LoginManage.logout();
        MerchantIndexActivity page = open(MerchantIndexActivity.class, merchantIntent("2001"));
        RadioButton like = (RadioButton) page.findViewById(R.id.rdo_praise_num);
        assertEquals(" 0", like.getText().toString());
        // A like without a member opens the login screen and counts nothing.
        like.performClick();
        idle();
        next(page, LoginActivity.class);

        loginNewMember();
        like.performClick();
        idle();
        // The button shows the new count at once, and the server holds it too.
        assertEquals(" 1", like.getText().toString());
        assertEquals(1, DataInterface.GetMerchantEvaluates("2001", 1).getData().getDatas().get(0).getEvLike());

        // the evaluations screen shows the like, and a second one is refused
        click(page, R.id.line_evaluate_to);
        MerchantEvaluateActivity evaluates = open(MerchantEvaluateActivity.class, next(page, MerchantEvaluateActivity.class));
        ListView list = (ListView) evaluates.findViewById(R.id.wlv_eval);
        // The row view is built from the adapter directly so its like button can be read and
        // clicked.
        RadioButton again = (RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.rdo_praise_num);
        assertEquals(" 1", again.getText().toString());
        // A second like by the same member is refused with a toast, and the count stays at 1.
        again.performClick();
        idle();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(" 1", again.getText().toString());
    }

    @Test
    public void theMerchantsMapNavigatesFromThePositionToIt() {
        MerchantIndexActivity page = open(MerchantIndexActivity.class, merchantIntent("1001"));
        click(page, R.id.m_txt_address);
        ShopsMapActivity map = open(ShopsMapActivity.class, next(page, ShopsMapActivity.class));
        assertEquals("老码头火锅（福田店）", text(map, R.id.txt_shopname));
        // The map screen shows the same score as the server and places the marker at the
        // merchant's latitude.
        assertEquals(DataInterface.GetMerchantDetail("1001").getData().getPj() + "分", text(map, R.id.txt_pingjia));
        assertEquals(22.5431, MapProbe.markers((MapView) map.findViewById(R.id.bdmapsView)).get(0).getPosition().latitude, 1e-9);

        click(map, R.id.button_navigation);
        BNDemoGuideActivity navigation = open(BNDemoGuideActivity.class, next(map, BNDemoGuideActivity.class));
        // Navigation starts from the member's own position.
        assertEquals("正在导航，起点：所在位置", text(navigation, R.id.tv_guide_info));
    }

    // ---------------------------------------------------------------- the checks and branches

    @Test
    public void aMerchantPageNeedsAKnownMerchantAndTheEvaluationsTheirMerchant() {
        // Without a merchant id the page finishes at once with a toast.
        assertTrue(open(MerchantIndexActivity.class, new Intent()).isFinishing());
        assertEquals("编号错误！", ShadowToast.getTextOfLatestToast());
        // An id the server does not know finishes the page too, with the network error text.
        MerchantIndexActivity unknown = open(MerchantIndexActivity.class, merchantIntent("9999"));
        assertTrue(unknown.isFinishing());
        assertEquals(unknown.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // The evaluations screen also finishes when it is given no merchant.
        assertTrue(open(MerchantEvaluateActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void theLocatedCityChosenAgainGoesBackToThePosition() {
        O2OIndexActivity home = o2oHome();
        home.findViewById(R.id.txt_city).performClick();
        Intent pick = next(home, CitysListActivity.class);
        // Choosing Hangzhou lists its merchants around that city.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "杭州"));
        idle();
        assertEquals("西湖边茶馆,湖滨酒店,", names((ListView) home.findViewById(R.id.vici_listview)));
        home.findViewById(R.id.txt_city).performClick();
        // Choosing the fix's city again returns to the fixed place and its full list.
        shadowOf(home).receiveResult(next(home, CitysListActivity.class), Activity.RESULT_OK, new Intent().putExtra("city", "深圳"));
        idle();
        assertEquals("福中三路", text(home, R.id.tv_luvkydesc));
        assertEquals("老码头火锅（福田店）,慢时光咖啡,剪艺美发,星光KTV,", names((ListView) home.findViewById(R.id.vici_listview)));
    }

    @Test
    public void aFixWithoutACityStillShowsTheMerchantsAroundIt() {
        // stubs.location gives a fix of bare coordinates; the finally block clears it so later
        // tests do not get it.
        System.setProperty("stubs.location", "22.549,114.066");
        try {
            MapView map = (MapView) open(MapFindMerchantActivity.class, new Intent()).findViewById(R.id.bdmapsView);
            // The same two merchants as with the normal fix appear around those coordinates.
            assertEquals("[1001, 1002]", markerIds(map));
        } finally {
            System.clearProperty("stubs.location");
        }
    }

    @Test
    public void aFixWithoutAnAddressShowsAnUnknownPlace() {
        System.setProperty("stubs.location", "22.549,114.066");
        try {
            // Both the map title and the home address show the unknown-place text for that fix.
            assertEquals("地点未知", text(open(MapFindMerchantActivity.class, new Intent()), R.id.m_title));
            assertEquals("地点未知", text(o2oHome(), R.id.tv_luvkydesc));
        } finally {
            System.clearProperty("stubs.location");
        }
    }

    @Test
    public void theMapMovesToALandmarkAndBackToThePosition() {
        MapFindMerchantActivity mapScreen = open(MapFindMerchantActivity.class, new Intent());
        MapView map = (MapView) mapScreen.findViewById(R.id.bdmapsView);
        click(mapScreen, R.id.btn_icon_search);
        Intent search = next(mapScreen, LandmarkSearchActivity.class);
        LandmarkSearchActivity landmarks = open(LandmarkSearchActivity.class, search);
        ((EditText) landmarks.findViewById(R.id.edt_search)).setText("海岸城");
        idle();
        ((ListView) landmarks.findViewById(R.id.lv_poi)).performItemClick(null, 0, 0);
        shadowOf(mapScreen).receiveResult(search, Activity.RESULT_OK, shadowOf(landmarks).getResultIntent());
        idle();
        // The map centres on the chosen landmark and shows only its nearby merchant 1003.
        assertEquals(22.523, MapProbe.status(map).target.latitude, 1e-9);
        assertEquals("[1003]", markerIds(map));

        // A tap on the title returns the map to the fix and its two merchants.
        click(mapScreen, R.id.m_title);
        assertEquals(22.549, MapProbe.status(map).target.latitude, 1e-9);
        assertEquals("[1001, 1002]", markerIds(map));
    }

    @Test
    public void aLandmarkInAnotherCityThanTheFixShowsItsMerchantsOnTheMap() {
        // Makes the located city another one than the fix before the map opens; this is a static
        // field shared with every later test.
        Constant.LOCATION_CITY = "杭州";
        MapFindMerchantActivity mapScreen = open(MapFindMerchantActivity.class, new Intent());
        click(mapScreen, R.id.btn_icon_search);
        Intent search = next(mapScreen, LandmarkSearchActivity.class);
        LandmarkSearchActivity landmarks = open(LandmarkSearchActivity.class, search);
        ((EditText) landmarks.findViewById(R.id.edt_search)).setText("西湖");
        idle();
        ((ListView) landmarks.findViewById(R.id.lv_poi)).performItemClick(null, 0, 0);
        shadowOf(mapScreen).receiveResult(search, Activity.RESULT_OK, shadowOf(landmarks).getResultIntent());
        idle();
        // The landmark's own city's merchants are shown, not those around the fix.
        assertEquals("[2001, 2002]", markerIds((MapView) mapScreen.findViewById(R.id.bdmapsView)));
    }
}

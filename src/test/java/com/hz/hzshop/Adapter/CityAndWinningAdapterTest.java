package com.hz.hzshop.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.entity_new.GroupMemberBean;
import com.telbevio.xpshop.entity_new.WinningRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The adapters need nothing of the app's own Application class. */
@Config(application = Application.class)
public class CityAndWinningAdapterTest extends AppTest {

    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    private static GroupMemberBean city(String letter, String name) {
        GroupMemberBean bean = new GroupMemberBean();
        bean.setSortLetters(letter);
        bean.setName(name);
        return bean;
    }

    @Test
    public void aSideBarLetterFindsTheFirstCityOfItsGroup() {
        List<GroupMemberBean> cities = new ArrayList<GroupMemberBean>();
        cities.add(city("B", "北京"));
        cities.add(city("H", "杭州"));
        cities.add(city("H", "合肥"));
        cities.add(city("S", "上海"));
        SortGroupMemberAdapter adapter = new SortGroupMemberAdapter(activity, cities);

        assertEquals(1, adapter.getPositionForSection('H'));
        assertEquals(3, adapter.getPositionForSection('S'));
        assertEquals(-1, adapter.getPositionForSection('Z'));

        // Only the first row of a group shows its letter.
        View first = adapter.getView(1, null, parent);
        View second = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, first.findViewById(R.id.catalog).getVisibility());
        assertEquals("H", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.catalog).getVisibility());

        // A filtered list replaces the rows.
        List<GroupMemberBean> filtered = new ArrayList<GroupMemberBean>();
        filtered.add(city("S", "上海"));
        adapter.updateListView(filtered);
        assertEquals(1, adapter.getCount());
        assertEquals(0, adapter.getPositionForSection('S'));
    }

    private static WinningRecord prize(int id, int isReward, String expirationDate) {
        WinningRecord record = new WinningRecord();
        record.setDrawWinnerId(id);
        record.setPrizeName("奖品" + id);
        record.setIsReward(isReward);
        record.setExpirationDate(expirationDate);
        return record;
    }

    @Test
    public void onlyAnUnclaimedPrizeInTimeCanBeExchanged() {
        List<WinningRecord> records = new ArrayList<WinningRecord>();
        records.add(prize(11, 0, "2099-01-01 00:00:00"));
        records.add(prize(12, 1, "2099-01-01 00:00:00"));
        records.add(prize(13, 0, "2000-01-01 00:00:00"));
        WinningRecordAdapter adapter = new WinningRecordAdapter(activity, records);
        final List<Object> clicked = new ArrayList<Object>();
        adapter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicked.add(v.getTag());
            }
        });

        View open = adapter.getView(0, null, parent).findViewById(R.id.but_winning);
        assertTrue(open.isEnabled());
        open.performClick();
        assertEquals("[11]", clicked.toString());

        assertFalse(adapter.getView(1, null, parent).findViewById(R.id.but_winning).isEnabled());
        assertFalse(adapter.getView(2, null, parent).findViewById(R.id.but_winning).isEnabled());
    }
}

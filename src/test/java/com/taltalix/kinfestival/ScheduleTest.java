package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.taltalix.kinfestival.fragments.ScheduleDay15Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay17Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay18Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay19Fragment;
import com.taltalix.kinfestival.fragments.ScheduleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void eachDayTabMergesThatDaysFilmsAndEventsByTime() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = TestSupport.startMain("en", server);
        TabLayout tabs = activity.findViewById(R.id.scheduleTabs);

        assertEquals("12:00 The 14:00 Opening Apricot Stone 18:00 Masterclass:", TestSupport.rows(TestSupport.visibleList(activity)));
        tabs.getTabAt(1).select();
        TestSupport.idleUntil(() -> true);
        assertEquals("Day 16", tabs.getTabAt(1).getText().toString());
        assertEquals("11:00 Grandfather's The 15:00 Round Workshop: 19:00 Night", TestSupport.rows(TestSupport.visibleList(activity)));
        server.shutdown();
    }

    /**
     * Per day: entries of other days left out; an hour row before each new start time, none before
     * a second film or a second event at the same time, nor before a film at the time of the event
     * just shown; an event before a film at the same time.
     */
    @Test
    public void everyDayFragmentFollowsTheMergeRules() {
        Fragment[] days = {new ScheduleDay15Fragment(), new ScheduleFragment(), new ScheduleDay17Fragment(),
                new ScheduleDay18Fragment(), new ScheduleDay19Fragment()};
        for (int d = 0; d < days.length; d++) {
            String day = (15 + d) + ".07.18 ";
            String other = (d == 0 ? 16 : 15) + ".07.18 ";
            TestSupport.store(String.join(",", TestSupport.entry(0, day + "10:00", "f0", false),
                    TestSupport.entry(1, day + "10:00", "f1", false), TestSupport.entry(2, other + "11:00", "other", false),
                    TestSupport.entry(3, day + "12:00", "f3", false), TestSupport.entry(4, day + "14:00", "f4", false)),
                    String.join(",", TestSupport.entry(0, day + "11:00", "e0", true),
                    TestSupport.entry(1, day + "12:00", "e1", true), TestSupport.entry(2, other + "12:00", "other", true),
                    TestSupport.entry(3, day + "14:00", "e3", true), TestSupport.entry(4, day + "14:00", "e4", true),
                    TestSupport.entry(5, day + "16:00", "e5", true)));
            RecyclerView list = TestSupport.show(days[d]);
            assertEquals("day " + (15 + d), "10:00 f0 f1 11:00 e0 12:00 e1 f3 14:00 e3 e4 f4 16:00 e5", TestSupport.rows(list));
        }
    }

    @Test
    public void dayWithFilmsOnlyGetsAnHourRowPerStartTime() {
        TestSupport.store(String.join(",", TestSupport.entry(0, "15.07.18 10:00", "f0", false),
                TestSupport.entry(1, "15.07.18 10:00", "f1", false), TestSupport.entry(2, "15.07.18 12:00", "f2", false)), "");
        assertEquals("10:00 f0 f1 12:00 f2", TestSupport.rows(TestSupport.show(new ScheduleDay15Fragment())));
    }
}

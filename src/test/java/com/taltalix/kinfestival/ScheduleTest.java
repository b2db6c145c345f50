/*
 * Checks how the day fragments merge stored films and events into a single list of hour, film and
 * event rows. It also checks that every list opens empty before anything is stored, and that each
 * card loses its elevation. Most tests skip the network by writing JSON straight into ScheduleData
 * with TestSupport.store, then show one fragment in a bare activity. The first test goes through a
 * real download instead. TestSupport.rows reduces a list to the first word of each row, so the
 * expected order fits in one string.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.taltalix.kinfestival.api.ScheduleAdapter;
import com.taltalix.kinfestival.api.ScheduleRow;
import com.taltalix.kinfestival.fragments.EventsFragment;
import com.taltalix.kinfestival.fragments.FilmsFragment;
import com.taltalix.kinfestival.fragments.JuryFragment;
import com.taltalix.kinfestival.fragments.ScheduleDay15Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay17Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay18Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay19Fragment;
import com.taltalix.kinfestival.fragments.ScheduleFragment;
import com.taltalix.kinfestival.fragments.SponsorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void eachDayTabMergesThatDaysFilmsAndEventsByTime() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = TestSupport.startMain("en", server);
        TabLayout tabs = activity.findViewById(R.id.scheduleTabs);

        // Hour rows 12:00, 14:00 and 18:00 appear between first words of titles; for example
        // "Opening" and "Apricot" are two entries that share the 14:00 row.
        assertEquals("12:00 The 14:00 Opening Apricot Stone 18:00 Masterclass:", TestSupport.rows(TestSupport.visibleList(activity)));
        tabs.getTabAt(1).select();
        TestSupport.idleUntil(() -> true);
        // Tab 1 covers the 16th, whose list is built by ScheduleFragment, as the arrays below
        // order the days.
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
        // Index d holds the fragment for day 15 + d, so ScheduleFragment at index 1 is the 16th.
        Fragment[] days = {new ScheduleDay15Fragment(), new ScheduleFragment(), new ScheduleDay17Fragment(),
                new ScheduleDay18Fragment(), new ScheduleDay19Fragment()};
        for (int d = 0; d < days.length; d++) {
            // Dates use the same "dd.MM.yy HH:mm" form as the server; for example, d = 2 gives
            // "17.07.18 ".
            String day = (15 + d) + ".07.18 ";
            // The other day is the 16th when d is 0 and the 15th for every other d, so it never
            // equals the day under test.
            String other = (d == 0 ? 16 : 15) + ".07.18 ";
            // Films at 10:00 twice, 12:00 and 14:00; events at 11:00, 12:00, 14:00 twice and
            // 16:00; one film and one event on the other day. Each pass overwrites the previous
            // pass's data.
            TestSupport.store(String.join(",", TestSupport.entry(0, day + "10:00", "f0", false),
                    TestSupport.entry(1, day + "10:00", "f1", false), TestSupport.entry(2, other + "11:00", "other", false),
                    TestSupport.entry(3, day + "12:00", "f3", false), TestSupport.entry(4, day + "14:00", "f4", false)),
                    String.join(",", TestSupport.entry(0, day + "11:00", "e0", true),
                    TestSupport.entry(1, day + "12:00", "e1", true), TestSupport.entry(2, other + "12:00", "other", true),
                    TestSupport.entry(3, day + "14:00", "e3", true), TestSupport.entry(4, day + "14:00", "e4", true),
                    TestSupport.entry(5, day + "16:00", "e5", true)));
            RecyclerView list = TestSupport.show(days[d]);
            // At 10:00, two films share one hour row. At 12:00, e1 comes first and f3 gets no row
            // of its own, because the event just shown has the same time. At 14:00, both events
            // come before f4. The other day's entries never appear.
            assertEquals("day " + (15 + d), "10:00 f0 f1 11:00 e0 12:00 e1 f3 14:00 e3 e4 f4 16:00 e5", TestSupport.rows(list));
        }
    }

    @Test
    public void dayWithFilmsOnlyGetsAnHourRowPerStartTime() {
        // Events are stored as the empty array "[]".
        TestSupport.store(String.join(",", TestSupport.entry(0, "15.07.18 10:00", "f0", false),
                TestSupport.entry(1, "15.07.18 10:00", "f1", false), TestSupport.entry(2, "15.07.18 12:00", "f2", false)), "");
        assertEquals("10:00 f0 f1 12:00 f2", TestSupport.rows(TestSupport.show(new ScheduleDay15Fragment())));
    }

    @Test
    public void everyDayWithEventsOnlyGetsAnHourRowPerStartTime() {
        // No films; one event on each day, plus on the 19th a second event at 10:00 and a third at
        // 12:00.
        TestSupport.store("", String.join(",", TestSupport.entry(0, "15.07.18 10:00", "e0", true),
                TestSupport.entry(1, "16.07.18 10:00", "e1", true), TestSupport.entry(2, "17.07.18 10:00", "e2", true),
                TestSupport.entry(3, "18.07.18 10:00", "e3", true), TestSupport.entry(4, "19.07.18 10:00", "e4", true),
                TestSupport.entry(5, "19.07.18 10:00", "e5", true), TestSupport.entry(6, "19.07.18 12:00", "e6", true)));
        Fragment[] days = {new ScheduleDay15Fragment(), new ScheduleFragment(), new ScheduleDay17Fragment(),
                new ScheduleDay18Fragment(), new ScheduleDay19Fragment()};
        // Only the 19th has two times, giving two hour rows and e4 and e5 under one row.
        String[] rows = {"10:00 e0", "10:00 e1", "10:00 e2", "10:00 e3", "10:00 e4 e5 12:00 e6"};
        for (int d = 0; d < days.length; d++) {
            assertEquals("day " + (15 + d), rows[d], TestSupport.rows(TestSupport.show(days[d])));
        }
    }

    /** Before the first download (only the language screen has been shown), every list opens empty. */
    @Test
    public void everyListOpensEmptyBeforeAScheduleIsStored() {
        // This test stores no language or schedule, so the activity shows the language screen and
        // nothing is downloaded; frame_container then hosts each list in turn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment list : new Fragment[]{new ScheduleDay15Fragment(), new ScheduleFragment(), new ScheduleDay17Fragment(),
                new ScheduleDay18Fragment(), new ScheduleDay19Fragment(), new FilmsFragment(), new EventsFragment(),
                new JuryFragment(), new SponsorFragment()}) {
            // commitNow attaches the fragment synchronously, so its view exists on the next line.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, list).commitNow();
            RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
            assertEquals(list.getClass().getSimpleName(), 0, rows.getAdapter().getItemCount());
        }
    }

    /** A list makes holders of each kind in any order; each row's own card loses its elevation. */
    @Test
    public void eachRowSetsTheElevationOfItsOwnCard() {
        Gson gson = new Gson();
        List<ScheduleRow> rows = new ArrayList<>();
        // Rows of types 0, 2 and 1 (film, event and hour, as TestSupport.rows maps them), each
        // with only its own title or date set.
        rows.add(new ScheduleRow(0, gson.fromJson("{\"filmTitle\":\"f0\"}", ProgramEntry.class)));
        rows.add(new ScheduleRow(2, gson.fromJson("{\"eventTitle\":\"e0\"}", ProgramEntry.class)));
        rows.add(new ScheduleRow(1, gson.fromJson("{\"fullDate\":\"15.07.18 10:00\"}", ProgramEntry.class)));
        ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), rows);
        ViewGroup list = new FrameLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // Holder i is made with the type of row i, so each bindCard below gets a holder that
        // matches its row.
        ScheduleAdapter.CardHolder[] holders = {adapter.createCardHolder(list, 0), adapter.createCardHolder(list, 2),
                adapter.createCardHolder(list, 1)};
        for (int i = 0; i < holders.length; i++) {
            adapter.bindCard(holders[i], i);
            // After binding, each holder's own CardView must have a maximum elevation of exactly
            // 0.
            assertEquals(0f, ((CardView) holders[i].itemView).getMaxCardElevation(), 0f);
        }
    }
}

/*
 * Checks one English download from start to screen: the request path, the hidden progress bar and
 * shown navigation, five day pages, the films saved in ScheduleData, and the first row of the
 * first day's list.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDownloadTest {

    @Test
    public void mainActivityLoadsTheScheduleAndShowsTheFirstDay() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = TestSupport.startMain("en", server);

        // The app appends kinfest18/schedule-<lang>.json to the stored URL, here with "en".
        assertEquals("/kinfest18/schedule-en.json", server.takeRequest().getPath());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewpager_tablayout);
        // Five pages, one for each festival day from the 15th to the 19th.
        assertEquals(5, pager.getAdapter().getCount());
        // The downloaded films are kept as text under "films" in ScheduleData; this is the same
        // store that TestSupport.store fills directly in other tests.
        assertTrue(activity.getSharedPreferences("ScheduleData", Context.MODE_PRIVATE).getString("films", "").contains("Apricot Summer"));

        RecyclerView day15 = TestSupport.visibleList(activity);
        TextView firstHour = day15.getChildAt(0).findViewById(R.id.hour);
        // The full label of an hour row is compared here, unlike TestSupport.rows, which keeps
        // only its first word.
        assertEquals("12:00 Competition programme", firstHour.getText().toString());
        server.shutdown();
    }
}

/*
 * Drives MainActivity under Robolectric against a local MockWebServer. It covers the first-start
 * language choice, failed or incomplete downloads, the reminder and language dialogs, and
 * switching between the bottom-navigation pagers. Before building the activity, each test seeds
 * the "Prefs" shared preferences with a language and scheduleUrl, and the tests expect the
 * activity to use these to choose which file to fetch and from where. When a test changes the
 * language, the activity is expected to finish and start a new MainActivity. restart builds that
 * next activity from the recorded intent and waits for its download to end.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltalix.kinfestival.secondaryClasses.ConnectionErrorFragment;
import com.taltalix.kinfestival.secondaryClasses.LanguageSelectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartAsksForTheLanguageThenLoadsTheScheduleInIt() throws Exception {
        // Only one reply is queued. The first start has no language stored, so it shows the
        // language screen and does not download; the request taken later is therefore the one made
        // after the restart.
        MockWebServer server = TestSupport.serve("hy");
        // Set here by hand because this test builds the activity without TestSupport.startMain,
        // which otherwise sets it so that Retrofit calls back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // Only scheduleUrl is saved, not lang, and the next assertion expects the language screen
        // when no language is stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("scheduleUrl", server.url("/").toString()).commit();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shown = first.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof LanguageSelectionFragment);

        ((ViewGroup) shown.getView()).getChildAt(1).performClick();
        assertEquals("hy", first.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("lang", ""));
        // Choosing a language finishes this activity instead of reloading it in place, so the
        // schedule is checked on the activity that restart builds.
        assertTrue(first.isFinishing());
        MainActivity restarted = restart(first);
        // The path carries the stored language, schedule-hy.json, where an English start requests
        // schedule-en.json.
        assertEquals("/kinfest18/schedule-hy.json", server.takeRequest().getPath());
        assertEquals("Օր 15", ((TabLayout) restarted.findViewById(R.id.scheduleTabs)).getTabAt(0).getText().toString());
        server.shutdown();
    }

    @Test
    public void failedRequestShowsTheConnectionError() throws Exception {
        // Starting and then shutting down the server yields a URL on a local port where nothing
        // listens, so the request fails at connection.
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        server.shutdown();
        MainActivity activity = TestSupport.startMain("en", url);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof ConnectionErrorFragment);
        // The error fragment's root view is itself the TextView that holds the message.
        assertEquals(activity.getString(R.string.connection_error), ((TextView) shown.getView()).getText().toString());
    }

    /** An error status and a reply without one of the sections are failures too, and store nothing. */
    @Test
    public void errorReplyOrIncompleteScheduleShowsTheConnectionError() throws Exception {
        // Replies are served in queue order: a 500 status for the first loop pass, then a 200 body
        // holding only films, events, jury and sponsors, which the test expects to be rejected as
        // incomplete.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"films\":[],\"events\":[],\"jury\":[],\"sponsors\":[]}"));
        server.start();
        // Each pass builds a new activity, which makes one request and so consumes the next queued
        // reply.
        for (int reply = 0; reply < 2; reply++) {
            MainActivity activity = TestSupport.startMain("en", server);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ConnectionErrorFragment);
            // The films key staying absent shows that a rejected reply stores nothing, not even
            // the films array that the second body does contain.
            assertFalse(activity.getSharedPreferences("ScheduleData", Context.MODE_PRIVATE).contains("films"));
        }
        server.shutdown();
    }

    @Test
    public void reminderSettingShowsAndSavesTheChoice() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = TestSupport.startMain("en", server);

        ListView choices = openDialog(activity, R.id.action_notification);
        // Position 0 is expected checked on the first open, before any choice has been saved.
        assertEquals(0, choices.getCheckedItemPosition());
        // A click with position 1 and id 1 acts as a tap on the second option.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        // The chosen index is saved as the int "notification", and reopening the dialog must show
        // that same item checked.
        assertEquals(1, activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt("notification", 0));
        assertEquals(1, openDialog(activity, R.id.action_notification).getCheckedItemPosition());
        server.shutdown();
    }

    @Test
    public void languageChangeRestartsInTheChosenLanguage() throws Exception {
        MockWebServer english = TestSupport.serve("en");
        MainActivity activity = TestSupport.startMain("en", english);
        MockWebServer armenian = TestSupport.serve("hy");
        // The URL is switched to the Armenian server before the choice, so the restarted activity
        // downloads from it; the English server only answered the first start.
        activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString("scheduleUrl", armenian.url("/").toString()).commit();

        ListView choices = openDialog(activity, R.id.action_language);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("hy", activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("lang", ""));
        MainActivity restarted = restart(activity);
        assertEquals("/kinfest18/schedule-hy.json", armenian.takeRequest().getPath());
        assertEquals("Օր 15", ((TabLayout) restarted.findViewById(R.id.scheduleTabs)).getTabAt(0).getText().toString());
        english.shutdown();
        armenian.shutdown();
    }

    @Test
    public void bottomNavigationSwitchesPagersAndKeepsTheScheduleAndInfoTabs() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = TestSupport.startMain("en", server);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        TabLayout scheduleTabs = activity.findViewById(R.id.scheduleTabs);
        TabLayout infoTabs = activity.findViewById(R.id.infoTabs);

        // Day tab 3 here and info tab 2 below are chosen before leaving each pager, so the later
        // returns can check that the selections were kept.
        scheduleTabs.getTabAt(3).select();
        navigate(navigation, R.id.navigation_info);
        assertShown(activity, R.id.viewpager_info);
        // Each of the two TabLayouts is visible only while its own pager is shown.
        assertEquals(View.GONE, scheduleTabs.getVisibility());
        assertEquals(View.VISIBLE, infoTabs.getVisibility());
        infoTabs.getTabAt(2).select();
        navigate(navigation, R.id.navigation_films);
        assertShown(activity, R.id.viewpager_films);
        assertEquals(View.GONE, infoTabs.getVisibility());
        navigate(navigation, R.id.navigation_events);
        assertShown(activity, R.id.viewpager_events);
        navigate(navigation, R.id.navigation_interested);
        assertShown(activity, R.id.viewpager_favorites);
        navigate(navigation, R.id.navigation_schedule);
        assertShown(activity, R.id.viewpager_tablayout);
        // Back on the schedule, its pager still shows page 3, chosen through its tab before
        // leaving.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager_tablayout)).getCurrentItem());
        navigate(navigation, R.id.navigation_info);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager_info)).getCurrentItem());
        navigate(navigation, R.id.navigation_schedule);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager_tablayout)).getCurrentItem());
        server.shutdown();
    }

    /**
     * Returns the MainActivity that activity asked to start, built from that same intent, once its
     * progress bar is gone. It fails if the next started activity is another class, and it throws
     * if nothing was started, because next would then be null.
     */
    private static MainActivity restart(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A hidden progress bar means the download and its callback have finished, so the tabs are
        // filled before the caller reads them.
        TestSupport.idleUntil(() -> restarted.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return restarted;
    }

    /**
     * Clicks a menu item, runs the main looper so the dialog appears, and returns the list of the
     * latest dialog. The cast assumes the item opens an AlertDialog that has a list.
     */
    private static ListView openDialog(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        // With an always-true condition, idleUntil only runs the looper for its final second,
        // which lets the dialog finish showing.
        TestSupport.idleUntil(() -> true);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void navigate(BottomNavigationView navigation, int item) {
        // Selecting the item programmatically triggers the same handler a tap would; the idle that
        // follows lets the pager switch and its animations finish.
        navigation.setSelectedItemId(item);
        TestSupport.idleUntil(() -> true);
    }

    /**
     * Asserts that the given pager is VISIBLE and that each of the other four is GONE.
     */
    private static void assertShown(MainActivity activity, int pager) {
        for (int id : new int[]{R.id.viewpager_tablayout, R.id.viewpager_films, R.id.viewpager_events,
                R.id.viewpager_info, R.id.viewpager_favorites}) {
            assertEquals(id == pager ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}

/*
 * Serves a schedule built in SCHEDULE through TestSupport.serveBody. It writes marks straight into
 * the "Interested" preferences, then opens MainActivity's interested tab. The tests check the
 * order of the listed rows and the empty message. They also check the alarms scheduled through
 * AlarmManager, each 3600000 ms before its entry's start, and how they are cut down by ids already
 * stored in "Notification" or by reminders switched off in "Prefs". Firing the recorded alarms
 * runs AlarmReceiver, whose notifications are read back from the shadow NotificationManager.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class InterestedTest {

    // Films and events in the year 2040, but for one past film; all on day 15 as the day tabs need.
    private static final String SCHEDULE = "{\"films\":[" + String.join(",",
            TestSupport.entry(0, "15.07.18 10:00", "f0", false), TestSupport.entry(1, "15.07.40 18:00", "f1", false),
            TestSupport.entry(2, "15.07.40 18:00", "f2", false), TestSupport.entry(3, "15.07.40 20:00", "f3", false))
            + "],\"events\":[" + String.join(",",
            TestSupport.entry(0, "15.07.40 18:00", "e0", true), TestSupport.entry(1, "15.07.40 19:00", "e1", true),
            TestSupport.entry(2, "15.07.40 19:00", "e2", true), TestSupport.entry(3, "15.07.40 19:00", "e3", true),
            TestSupport.entry(4, "15.07.40 22:00", "e4", true))
            + "],\"jury\":[],\"sponsors\":[],\"about\":[]}";

    /**
     * openInterested sets this, and every test calls it, so the server is never null at shutdown.
     */
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, the mode the app opens these files with.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Each key gets its digits as its value, for example films3 stores 3. AlarmReceiver compares
     * this value with the alarm's id.
     */
    private static void mark(String... keys) {
        SharedPreferences.Editor editor = prefs("Interested").edit();
        for (String key : keys) {
            editor.putString(key, key.replaceAll("\\D", ""));
        }
        // commit finishes writing before it returns, which is before the activity is started.
        editor.commit();
    }

    private MainActivity openInterested() throws Exception {
        server = TestSupport.serveBody(SCHEDULE);
        MainActivity activity = TestSupport.startMain("en", server);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_interested);
        TestSupport.idleUntil(() -> true);
        return activity;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm times, and the start times they must be one hour before. */
    private static void assertAlarmsAnHourBefore(String... starts) throws Exception {
        // Parsed in the default time zone. Each expected trigger is the start minus 3600000 ms,
        // which is one hour.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());
        // Both sides are sets, so alarms that share a trigger time count once; the tests assert
        // the number of alarms separately.
        Set<Long> expected = new TreeSet<>();
        for (String start : starts) {
            expected.add(format.parse(start).getTime() - 3600000);
        }
        Set<Long> set = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            set.add(alarm.getTriggerAtMs());
        }
        assertEquals(expected, set);
    }

    @Test
    public void interestedListShowsTheMarkedEntriesByDateAndSetsTheirReminders() throws Exception {
        // Film 1 and event 1 share an id: each keeps its own alarm.
        mark("films0", "films1", "films2", "films3", "events0", "events1", "events4");
        MainActivity activity = openInterested();

        // Rows come in order of start time, with the past film first. The order among entries that
        // start at the same time is part of what is asserted.
        assertEquals("f0 e0 f1 f2 e1 f3 e4", TestSupport.rows(TestSupport.visibleList(activity)));
        // Six marked entries lie ahead and get alarms, while the past film gets none. Only four
        // distinct times remain, because three entries share 18:00 and two share 19:00.
        assertAlarmsAnHourBefore("15.07.40 18:00", "15.07.40 19:00", "15.07.40 20:00", "15.07.40 22:00");
        assertEquals(6, alarms().getScheduledAlarms().size());
    }

    @Test
    public void withNothingMarkedTheEmptyMessageShows() throws Exception {
        MainActivity activity = openInterested();
        // The page is reached through the empty view's parent, so the recycler view checked is the
        // one on that page.
        View page = (View) activity.findViewById(R.id.empty_view).getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void noSecondAlarmForAnIdAlreadyListed() throws Exception {
        mark("films1", "films3", "events0", "events4");
        // Ids already stored in the bracketed filmId and eventId lists get no new alarm, so only
        // film 3 and event 0 are scheduled.
        prefs("Notification").edit().putString("filmId", "[1]").putString("eventId", "[4]").commit();
        openInterested();
        assertAlarmsAnHourBefore("15.07.40 18:00", "15.07.40 20:00");
        assertEquals(2, alarms().getScheduledAlarms().size());
    }

    @Test
    public void noAlarmsWhenRemindersAreOff() throws Exception {
        mark("films1", "events4");
        // A value of 1 means reminders are off, so marked entries get no alarm at all.
        prefs("Prefs").edit().putInt("notification", 1).commit();
        openInterested();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void remindersOfEntriesMarkedBeforeOneVisitOpenTheirOwnPages() throws Exception {
        mark("films3", "events4");
        openInterested();
        // The list is copied first, in case firing changes the scheduled list while it is
        // iterated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
            alarms().fireAlarm(alarm);
        }
        TestSupport.idleUntil(() -> true);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Map<String, Intent> opened = new TreeMap<>();
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            // Keyed by title, so the check does not depend on the order the notifications were
            // posted. The saved intent is the one the notification opens.
            opened.put(shadowOf(posted).getContentTitle().toString(), shadowOf(posted.contentIntent).getSavedIntent());
        }
        assertEquals("[e4, f3]", opened.keySet().toString());
        // Event 4 and film 3 each open their own page type, with their own id as the extra.
        assertEquals(EventActivity.class.getName(), opened.get("e4").getComponent().getClassName());
        assertEquals("4", opened.get("e4").getStringExtra("id"));
        assertEquals(FilmActivity.class.getName(), opened.get("f3").getComponent().getClassName());
        assertEquals("3", opened.get("f3").getStringExtra("id"));
    }

    @Test
    public void anEntryUnmarkedAfterItsAlarmWasSetGetsNoReminder() throws Exception {
        mark("films3");
        openInterested();
        // The mark is removed after the alarm is set, so AlarmReceiver finds no match in
        // "Interested" and posts nothing.
        prefs("Interested").edit().remove("films3").commit();
        // Only film 3 was marked, so the single alarm is at index 0.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        TestSupport.idleUntil(() -> true);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}

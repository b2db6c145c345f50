package com.taltalix.kinfestival;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltalix.kinfestival.api.ScheduleAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;


/** Test helpers: the stand-in schedule served by MockWebServer, and waiting for the app as a phone would run it. */
public final class TestSupport {

    private TestSupport() {
    }

    public static String schedule(String lang) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/schedule-server/kinfest18/schedule-" + lang + ".json")),
                StandardCharsets.UTF_8);
    }

    public static MockWebServer serve(String lang) throws Exception {
        return serveBody(schedule(lang));
    }

    public static MockWebServer serveBody(String schedule) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(schedule));
        server.start();
        return server;
    }

    public static MainActivity startMain(String lang, MockWebServer server) {
        return startMain(lang, server.url("/").toString());
    }

    /** Saves the language and the server, as the app would find them after the first start. */
    public static MainActivity startMain(String lang, String scheduleUrl) {
        // Retrofit calls back on the main thread only on Android, which it detects by this name.
        System.setProperty("java.vm.name", "Dalvik");
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("lang", lang).putString("scheduleUrl", scheduleUrl).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                || ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildCount() > 0);
        return activity;
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Lets the animations of tabs, pagers and panels run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list shown in the current page of the visible pager. */
    public static RecyclerView visibleList(MainActivity activity) {
        for (int id : new int[]{R.id.viewpager_tablayout, R.id.viewpager_films, R.id.viewpager_events,
                R.id.viewpager_info, R.id.viewpager_favorites}) {
            ViewPager pager = activity.findViewById(id);
            for (int i = 0; pager.getVisibility() == View.VISIBLE && i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    return pager.getChildAt(i).findViewById(R.id.recycler_view);
                }
            }
        }
        return null;
    }

    /** The rows of a list as text: an hour row as its time, a film or event as its title. */
    public static String rows(RecyclerView list) {
        ScheduleAdapter adapter = (ScheduleAdapter) list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            ScheduleAdapter.CardHolder holder = adapter.createCardHolder(list, type);
            adapter.bindCard(holder, i);
            TextView shown = type == 0 ? holder.filmTitle : type == 1 ? holder.hourText : type == 2 ? holder.eventTitle
                    : type == 3 ? holder.juryName : holder.sponsorName;
            text.append(i == 0 ? "" : " ").append(shown.getText().toString().split(" ")[0]);
        }
        return text.toString();
    }

    /** A minimal film (no event title) or event entry, as the schedule server sends it. */
    public static String entry(int id, String fullDate, String title, boolean event) {
        return "{\"id\":\"" + id + "\",\"fullDate\":\"" + fullDate + "\",\"programDescription\":\"\",\""
                + (event ? "eventTitle" : "filmTitle") + "\":\"" + title + "\"}";
    }

    /** Stores films and events in "ScheduleData" as the schedule download does. */
    public static void store(String films, String events) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE).edit()
                .putString("films", "[" + films + "]").putString("events", "[" + events + "]").commit();
    }

    /** Shows a fragment in a plain activity, as the pagers do, and returns its list. */
    public static RecyclerView show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idleUntil(() -> true);
        return fragment.getView().findViewById(R.id.recycler_view);
    }
}

package com.taltalix.kinfestival;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(schedule(lang)));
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
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit()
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
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list shown in the visible page of the visible pager. */
    public static RecyclerView visibleList(MainActivity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static RecyclerView find(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Opens MainActivity on the English schedule and switches the bottom navigation to the info
 * section. The tests then check its three tabs: the jury list, the sponsor list and the about
 * text. Each test starts its own MockWebServer and shuts it down at the end. The facebook line's
 * intent is checked against the package manager's state for the facebook app. A jury card is
 * clicked, and the intent it starts is used to build JuryActivity and read its details.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Every test goes through here, so each starts in English with the info section already shown.
     */
    private MainActivity openInfo(MockWebServer server) {
        MainActivity activity = TestSupport.startMain("en", server);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_info);
        TestSupport.idleUntil(() -> true);
        return activity;
    }

    /**
     * Tab positions: 0 jury, 1 sponsors, 2 about.
     */
    private static void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.infoTabs)).getTabAt(position).select();
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void infoTabsListTheJuryAndSponsorsAndShowTheAboutText() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = openInfo(server);

        // The jury tab is shown first, before any tab is selected.
        assertEquals("Nino Pavel Claire", TestSupport.rows(TestSupport.visibleList(activity)));
        selectTab(activity, 1);
        assertEquals("Ministry Yerevan Cinema", TestSupport.rows(TestSupport.visibleList(activity)));
        selectTab(activity, 2);
        TextView description = activity.findViewById(R.id.about_description);
        assertEquals("A five-day festival of films made by young directors, with screenings, masterclasses and talks.",
                description.getText().toString());
        // The phone number is expected with a leading space.
        assertEquals(" +374 10 000000", ((TextView) activity.findViewById(R.id.about_number)).getText().toString());
        server.shutdown();
    }

    @Test
    public void facebookLineOpensTheAppOnlyWhenInstalledAndEnabled() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = openInfo(server);
        selectTab(activity, 2);
        String page = "https://www.facebook.com/festival.schedule.example";

        // With no facebook package installed, the click opens the web page itself.
        assertEquals(page, clickFacebook(activity));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new android.content.pm.ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Installed but disabled still gives the web page.
        facebook.applicationInfo.enabled = false;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals(page, clickFacebook(activity));
        facebook.applicationInfo.enabled = true;
        // The same PackageInfo is installed again after the change, so the package manager reports
        // it as enabled.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=" + page, clickFacebook(activity));
        server.shutdown();
    }

    @Test
    public void juryCardOpensTheJuryPage() throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = openInfo(server);
        RecyclerView list = TestSupport.visibleList(activity);
        // getChildAt(2) is the third laid-out row. It matches adapter position 2 only because the
        // list has not been scrolled.
        list.getChildAt(2).findViewById(R.id.card_linear_layout).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        JuryActivity jury = Robolectric.buildActivity(JuryActivity.class, intent).setup().get();
        assertEquals("Claire Martin", ((TextView) jury.findViewById(R.id.jury_name)).getText().toString());
        assertEquals("France", ((TextView) jury.findViewById(R.id.jury_country)).getText().toString());
        assertEquals("Sound designer and teacher at a film school in Lyon.",
                ((TextView) jury.findViewById(R.id.jury_biography)).getText().toString());
        server.shutdown();
    }

    /**
     * Every click must start ACTION_VIEW; the callers compare only the data string this returns.
     */
    private static String clickFacebook(MainActivity activity) {
        activity.findViewById(R.id.about_facebook).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        return open.getDataString();
    }
}

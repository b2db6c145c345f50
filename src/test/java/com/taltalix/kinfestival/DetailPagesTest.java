/*
 * Checks the film and event detail pages against the English schedule that TestSupport serves.
 * Before each test a new MockWebServer is started and MainActivity loads from it; after each test
 * the server is shut down. cardIntent clicks a card in one of MainActivity's lists and returns the
 * intent that click starts. Robolectric then builds FilmActivity or EventActivity from that
 * intent, or from a bare id extra, and the tests read back texts, visibilities, the intents the
 * pages start and the marks written to the "Interested" preferences.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    /**
     * A new server is made for each test, so no test sees another test's responses.
     */
    private MockWebServer server;
    private MainActivity main;

    /**
     * Every test leans on main: cardIntent clicks its lists, and the id-only intents are built
     * with it as their context.
     */
    @Before
    public void loadSchedule() throws Exception {
        server = TestSupport.serve("en");
        main = TestSupport.startMain("en", server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The intent a card in the given list starts, as a click on it gives it. */
    private Intent cardIntent(int navigationItem, int position) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(navigationItem);
        // The fragment switch has to settle before visibleList looks for the list that is shown.
        TestSupport.idleUntil(() -> true);
        RecyclerView list = TestSupport.visibleList(main);
        // Scrolling first gives the row at this position a view holder; an off-screen row could
        // make findViewHolderForAdapterPosition return null.
        list.scrollToPosition(position);
        TestSupport.idleUntil(() -> true);
        // The listener sits on the card's card_linear_layout, not on the row view. The started
        // activity is only recorded by the shadow and read back, not launched.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_linear_layout).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void filmPageShowsTheFilmAndTogglesTheCrewPanel() {
        // Film position 1 is the film whose page the assertions below describe.
        Intent intent = cardIntent(R.id.navigation_films, 1);
        FilmActivity film = Robolectric.buildActivity(FilmActivity.class, intent).setup().get();

        assertEquals("Apricot Summer", text(film, R.id.activity_film_title));
        // The date reads as the weekday name, a comma, then day.month.two-digit year.
        assertEquals("Sunday, 15.07.18", text(film, R.id.activity_film_calendar_date));
        assertEquals("14:00", text(film, R.id.activity_film_hour));
        assertEquals("Cinema House, Hall 1", text(film, R.id.activity_film_location));
        assertEquals("Armenia, France | 18 min | 2017 | Short", text(film, R.id.activity_film_details));
        assertEquals("A story told in Apricot Summer.", text(film, R.id.activity_film_synopsis));
        assertEquals("Director: David Karapetyan", text(film, R.id.activity_film_director));
        assertEquals("Cast: Ani Harutyunyan", text(film, R.id.activity_film_cast));
        assertEquals("David Karapetyan", text(film, R.id.director_name));
        // This director has no e-mail, so the line is hidden instead of being left blank.
        assertEquals(View.GONE, visibility(film, R.id.director_email));
        // Several awards are joined on separate lines behind a single "Awards:" label.
        assertEquals("Awards: Best Short Film, Yerevan 2017\nAudience Award, Tbilisi 2017", text(film, R.id.activity_film_awards));

        // The crew panel starts hidden, and each click on the info line flips it, so two clicks
        // bring it back to hidden.
        assertEquals(View.GONE, visibility(film, R.id.hidden_views));
        film.findViewById(R.id.activity_film_info).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals(View.VISIBLE, visibility(film, R.id.hidden_views));
        film.findViewById(R.id.activity_film_info).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals(View.GONE, visibility(film, R.id.hidden_views));

        // The location click targets the maps app by package. The query is the venue with its
        // city, without the hall, with spaces encoded as plus signs.
        film.findViewById(R.id.activity_film_location).performClick();
        Intent map = shadowOf(film).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertEquals("https://www.google.com/maps/search/?api=1&query=Cinema+House+Yerevan", map.getDataString());
    }

    @Test
    public void emptyCrewLinesAndAwardsAreHidden() {
        // Film position 2 has several empty crew fields and no awards.
        FilmActivity film = Robolectric.buildActivity(FilmActivity.class, cardIntent(R.id.navigation_films, 2)).setup().get();

        assertEquals("Script: Lusine Abrahamyan", text(film, R.id.activity_film_script));
        // Each of these fields is empty for this film and its line is hidden. Editing has a value
        // and stays visible, which shows that hiding is decided per line.
        for (int id : new int[]{R.id.activity_film_sound, R.id.activity_film_composer, R.id.activity_film_cast,
                R.id.activity_film_produced_by, R.id.activity_film_awards}) {
            assertEquals(View.GONE, visibility(film, id));
        }
        assertEquals(View.VISIBLE, visibility(film, R.id.activity_film_editing));
    }

    @Test
    public void trailerGoesToThePlayerOnlyOnlineWithAVideoId() {
        // Film position 0 is the one with a trailer; its intent is reused below for the offline
        // case.
        Intent withTrailer = cardIntent(R.id.navigation_films, 0);
        FilmActivity online = Robolectric.buildActivity(FilmActivity.class, withTrailer).setup().get();
        // Online and with a video id, the player view is shown and the thumbnail is hidden.
        assertEquals("YouTube: Xk3v9Lr2QpA", text(online, R.id.youtube_player_view));
        assertEquals(View.GONE, visibility(online, R.id.thumbnail));
        // The leading space belongs to the expected text.
        assertEquals(" anna.petrosyan@example.org", text(online, R.id.director_email));

        // Film 1 has an empty video id, film 2 none.
        for (String id : new String[]{"1", "2"}) {
            // Pages are built straight from an id extra, without clicking a card.
            FilmActivity noTrailer = Robolectric.buildActivity(FilmActivity.class,
                    new Intent(main, FilmActivity.class).putExtra("id", id)).setup().get();
            assertEquals(View.GONE, visibility(noTrailer, R.id.youtube_player_view));
            assertEquals(View.VISIBLE, visibility(noTrailer, R.id.thumbnail));
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same film that had a trailer falls back to the thumbnail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FilmActivity offline = Robolectric.buildActivity(FilmActivity.class, withTrailer).setup().get();
        assertEquals(View.GONE, visibility(offline, R.id.youtube_player_view));
        assertEquals(View.VISIBLE, visibility(offline, R.id.thumbnail));
    }

    @Test
    public void interestedMarkIsKeptAcrossAReopenedFilmPage() {
        Intent intent = cardIntent(R.id.navigation_films, 1);
        // The first click stores the id under films1. A second page opened with the same intent
        // starts from that mark, so its click removes it.
        Robolectric.buildActivity(FilmActivity.class, intent).setup().get()
                .findViewById(R.id.activity_film_interested).performClick();
        assertEquals("1", interested().getString("films1", ""));

        Robolectric.buildActivity(FilmActivity.class, intent).setup().get()
                .findViewById(R.id.activity_film_interested).performClick();
        assertFalse(interested().contains("films1"));
    }

    @Test
    public void eventPageShowsTheEventAndMarksItInterested() {
        Intent intent = cardIntent(R.id.navigation_events, 1);
        EventActivity event = Robolectric.buildActivity(EventActivity.class, intent).setup().get();

        assertEquals("Masterclass: Light and Shadow", text(event, R.id.activity_event_title));
        // The type comes with a leading " | " separator.
        assertEquals(" | Masterclass", text(event, R.id.activity_event_type));
        assertEquals("Arman Vardanyan", text(event, R.id.activity_event_expert_name));
        assertEquals(View.VISIBLE, visibility(event, R.id.activity_event_details));
        assertEquals("Sunday, 15.07.18", text(event, R.id.activity_event_calendar_date));
        assertEquals("18:00", text(event, R.id.activity_event_hour));
        assertEquals("Festival Centre", text(event, R.id.activity_event_location));

        event.findViewById(R.id.activity_event_interested).performClick();
        assertEquals("1", interested().getString("events1", ""));
        Robolectric.buildActivity(EventActivity.class, intent).setup().get()
                .findViewById(R.id.activity_event_interested).performClick();
        assertFalse(interested().contains("events1"));

        // Event 0 has no expert, so the whole details block is gone.
        EventActivity withoutExpert = Robolectric.buildActivity(EventActivity.class,
                new Intent(main, EventActivity.class).putExtra("id", "0")).setup().get();
        assertEquals(View.GONE, visibility(withoutExpert, R.id.activity_event_details));
    }

    /** On a device in another language, the weekday is still named in the app's language. */
    @Test
    @Config(qualifiers = "fr")
    public void pagesNameTheWeekdayWhateverTheDeviceLanguage() {
        // The device locale is French, but startMain set the app's language to English, and that
        // language names the weekday.
        FilmActivity film = Robolectric.buildActivity(FilmActivity.class,
                new Intent(main, FilmActivity.class).putExtra("id", "3")).setup().get();
        assertEquals("Monday, 16.07.18", text(film, R.id.activity_film_calendar_date));
        EventActivity event = Robolectric.buildActivity(EventActivity.class,
                new Intent(main, EventActivity.class).putExtra("id", "2")).setup().get();
        assertEquals("Monday, 16.07.18", text(event, R.id.activity_event_calendar_date));
    }

    /**
     * This is the same file the pages write to. Keys are "films" or "events" followed by the id,
     * and the stored value is the id.
     */
    private static android.content.SharedPreferences interested() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Interested", Context.MODE_PRIVATE);
    }
}

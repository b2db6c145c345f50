/*
 * Checks search in the films and events lists and the ScheduleAdapter filter behind it. It covers
 * which fields each row type matches, matching in any case, an empty query restoring every row,
 * and that shown rows change only when results are published. search types into the real toolbar
 * SearchView after a download. filter calls the adapter's Filter directly and waits for its
 * completion listener.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Filter;

import com.taltalix.kinfestival.api.ProgramEntry;
import com.taltalix.kinfestival.api.ScheduleAdapter;
import com.taltalix.kinfestival.api.ScheduleRow;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void filmsListSearchesByTitleOrDirector() throws Exception {
        // An all-uppercase query; the films list is expected to match it against the director
        // field regardless of case.
        RecyclerView list = search(R.id.navigation_films, "KARAPETYAN");
        assertEquals("Apricot", TestSupport.rows(list));
    }

    @Test
    public void eventsListSearchesByEventTitle() throws Exception {
        RecyclerView list = search(R.id.navigation_events, "masterclass");
        // Two events whose titles begin with "Masterclass:" both match the lowercase query.
        assertEquals("Masterclass: Masterclass:", TestSupport.rows(list));
    }

    @Test
    public void filterMatchesTheRightFieldsInAnyCaseAndAnEmptyQueryRestoresAll() {
        Gson gson = new Gson();
        List<ScheduleRow> rows = new ArrayList<>();
        // Type 0 rows are films and type 2 rows are events; each also carries fields of the other
        // kind, so the test can show those fields are ignored.
        rows.add(new ScheduleRow(0, gson.fromJson("{\"filmTitle\":\"Salt\",\"director\":\"Ann Lee\",\"eventTitle\":\"x\"}", ProgramEntry.class)));
        rows.add(new ScheduleRow(0, gson.fromJson("{\"filmTitle\":\"Ann's Garden\",\"director\":\"Bo\"}", ProgramEntry.class)));
        rows.add(new ScheduleRow(2, gson.fromJson("{\"eventTitle\":\"Talk with ANN\",\"director\":\"x\"}", ProgramEntry.class)));
        rows.add(new ScheduleRow(2, gson.fromJson("{\"eventTitle\":\"Workshop\",\"filmTitle\":\"ann\",\"director\":\"ann\"}", ProgramEntry.class)));
        ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), rows);

        // "aNn" matches row 0 by its director "Ann Lee", row 1 by its title "Ann's Garden", and
        // row 2 by its event title "Talk with ANN". Row 3 is an event, so its film title and
        // director "ann" do not count, giving 3.
        assertEquals(3, filter(adapter, "aNn"));
        // "bo" matches only row 1's director.
        assertEquals(1, filter(adapter, "bo"));
        // "x" appears only in fields of the wrong kind (row 0's event title and row 2's director),
        // so no row matches.
        assertEquals(0, filter(adapter, "x"));
        assertEquals(4, filter(adapter, ""));
    }

    /**
     * On a phone the filter works on a worker thread and publishes on the main thread; the rows shown change only
     * when published. (Robolectric runs both at once, so the two steps are called here one after the other.)
     */
    @Test
    public void shownRowsChangeOnlyWhenTheFilterResultIsPublished() throws Exception {
        List<ScheduleRow> rows = new ArrayList<>();
        rows.add(new ScheduleRow(2, new Gson().fromJson("{\"eventTitle\":\"Talk\"}", ProgramEntry.class)));
        rows.add(new ScheduleRow(2, new Gson().fromJson("{\"eventTitle\":\"Workshop\"}", ProgramEntry.class)));
        ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), rows);
        Filter filter = adapter.getFilter();
        // Both methods are protected, so reflection finds them and setAccessible opens them;
        // publishResults' second parameter type is taken from performFiltering's return type.
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publishResults = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, performFiltering.getReturnType());
        performFiltering.setAccessible(true);
        publishResults.setAccessible(true);

        Object results = performFiltering.invoke(filter, "talk");
        // Computing the result alone leaves both rows shown.
        assertEquals(2, adapter.getItemCount());
        publishResults.invoke(filter, "talk", results);
        assertEquals(1, adapter.getItemCount());
    }

    /**
     * Sends the query through the public Filter.filter, runs the looper until the completion
     * listener fires, and returns the number of rows then shown.
     */
    private static int filter(ScheduleAdapter adapter, String query) {
        // A one-element array lets the lambda change the flag, since a captured local variable
        // must be effectively final.
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        TestSupport.idleUntil(() -> done[0]);
        return adapter.getItemCount();
    }

    /**
     * Downloads the English schedule, switches to the given bottom tab, types the query into that
     * page's toolbar SearchView, and waits until the row count changes. A query that leaves the
     * count unchanged therefore times out.
     */
    private static RecyclerView search(int navigationItem, String query) throws Exception {
        MockWebServer server = TestSupport.serve("en");
        MainActivity activity = TestSupport.startMain("en", server);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(navigationItem);
        TestSupport.idleUntil(() -> true);
        RecyclerView list = TestSupport.visibleList(activity);
        int all = list.getAdapter().getItemCount();
        // The toolbar is looked up in the list's parent view.
        Toolbar toolbar = ((View) list.getParent()).findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false does not submit the query; the text change alone must start the filtering.
        searchView.setQuery(query, false);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() != all);
        server.shutdown();
        return list;
    }
}

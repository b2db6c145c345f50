/*
 * Lists the festival events cached as JSON under "events" in the "ScheduleData" preferences and
 * lets the user filter them from a toolbar search field. onActivityCreated installs the fragment's
 * own toolbar as the activity's action bar and turns on the options menu. It then fills a
 * ScheduleAdapter with one row per parsed ProgramEntry. onCreateOptionsMenu builds the search
 * menu, and both query callbacks pass the typed text to that adapter's filter.
 */
package com.taltalix.kinfestival.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taltalix.kinfestival.MainActivity;
import com.taltalix.kinfestival.R;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.taltalix.kinfestival.api.ScheduleAdapter;
import com.taltalix.kinfestival.api.ScheduleRow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends Fragment {
    /**
     * Created in onActivityCreated and read by the search listeners, which hand every query to its
     * filter.
     */
    private ScheduleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or by another fragment, so only this
        // fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.events_search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Without this the expanded SearchView stays narrow; the maximum lets it span the whole
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                // Returning false keeps the SearchView's default submit action, which hands the
                // query on through the searchable configuration set above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering on every change updates the rows as the user types, not only on
                // submit.
                adapter.getFilter().filter(s);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is reported as handled, so the click is not passed on to other menu
        // handlers.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be MainActivity, because the casts below fail for any other activity.
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_events));
        toolbar.inflateMenu(R.menu.menu_main);
        setHasOptionsMenu(true);
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        // The list is handed to the adapter while still empty. Rows are added afterwards, and
        // adapter.notifyDataSetChanged() runs once after the loop.
        List<ScheduleRow> items = new ArrayList<>();
        adapter = new ScheduleAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        // With nothing stored, the "[]" default makes Gson return an empty list, so the loop adds
        // no rows.
        String json = sharedPreferences.getString("events", "[]");
        Gson gson = new Gson();
        List<ProgramEntry> jsonObjs = gson.fromJson(json, new TypeToken<List<ProgramEntry>>() {
        }.getType());
        for (int i = 0; i < jsonObjs.size(); i++) {
            // Row type 2 is the code InterestedFragment also gives to events.
            items.add(new ScheduleRow(2, jsonObjs.get(i)));
        }
        adapter.notifyDataSetChanged();
    }
}

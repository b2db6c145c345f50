package com.taltalix.kinfestival.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the festival events stored under "events" in the "ScheduleData" preferences. The search
 * view filters the list through the adapter.
 */
public class EventsFragment extends android.support.v4.app.g {
    private ScheduleAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so items already in it are not kept next to menu_main's
        // items.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.a(menu, inflater);
        SearchManager searchManager = (SearchManager) m().getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(n().getString(R.string.events_search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(m().getComponentName()));
        // Without Integer.MAX_VALUE the search view keeps its default maximum width and does not
        // span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.c_2() {
            @Override
            public boolean a(String s) {
                // Both query callbacks pass the same text to the adapter's filter, so either one
                // updates the list.
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean b(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });
    }

    @Override
    public boolean a(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.a(item);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Toolbar toolbar = (Toolbar) v().findViewById(R.id.toolbar);
        ((MainActivity) m()).a(toolbar);
        ((MainActivity) m()).g().a(n().getString(R.string.title_events));
        toolbar.a(R.menu.menu_main);
        d(true);
        RecyclerView recyclerView = (RecyclerView) v().findViewById(R.id.recycler_view);
        // The list is handed to the adapter while still empty. Rows are added afterwards, and
        // adapter.c() runs once after the loop.
        List<ScheduleRow> items = new ArrayList<>();
        adapter = new ScheduleAdapter(k(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(k()));
        recyclerView.setAdapter(adapter);
        SharedPreferences sharedPreferences = m().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("events", "");
        com.google.a.e gson = new com.google.a.e();
        List<ProgramEntry> jsonObjs = gson.a(json, new com.google.a.c.a_2<List<ProgramEntry>>() {
        }.b());
        for (int i = 0; i < jsonObjs.size(); i++) {
            // Every row here is built with type 2, the same value InterestedFragment uses for
            // entries that have an event title.
            items.add(new ScheduleRow(2, jsonObjs.get(i)));
        }
        adapter.c();
    }
}

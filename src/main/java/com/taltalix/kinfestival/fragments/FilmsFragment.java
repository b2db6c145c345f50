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
 * A {@link android.support.v4.app.g} subclass.
 */
public class FilmsFragment extends android.support.v4.app.g {

    /**
     * Lists the films stored under "films" in the "ScheduleData" preferences. Its search hint
     * comes from films_search_hint.
     */
    private ScheduleAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_films, container, false);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // Clearing first keeps only menu_main's items, so nothing left from an earlier menu
        // appears with them.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.a(menu, inflater);
        SearchManager searchManager = (SearchManager) m().getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)menuItem.getActionView();
        searchView.setQueryHint(n().getString(R.string.films_search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(m().getComponentName()));
        // Integer.MAX_VALUE lifts the search view's default maximum width, so it can span the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.c_2() {
            @Override
            public boolean a(String s) {
                // Both query callbacks filter with the same text, so the list follows either
                // callback.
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
        ((MainActivity) m()).g().a(n().getString(R.string.title_films));
        toolbar.a(R.menu.menu_main);
        d(true);

        RecyclerView recyclerView = (RecyclerView) v().findViewById(R.id.recycler_view);
        // The adapter gets this list before it is filled. adapter.c() is called once after all
        // rows are added.
        List<ScheduleRow> items = new ArrayList<>();
        adapter = new ScheduleAdapter(k(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(k()));
        recyclerView.setAdapter(adapter);
        SharedPreferences sharedPreferences = m().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("films", "");
        com.google.a.e gson = new com.google.a.e();
        List<ProgramEntry> jsonObjs = gson.a(json, new com.google.a.c.a_2<List<ProgramEntry>>() {
        }.b());
        for (int i = 0; i < jsonObjs.size(); i++) {
            // Every row here is built with type 0, the same value InterestedFragment uses for
            // entries without an event title.
            items.add(new ScheduleRow(0, jsonObjs.get(i)));
        }
        adapter.c();
    }
}

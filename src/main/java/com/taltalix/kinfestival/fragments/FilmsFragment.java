/*
 * Lists the festival films cached as JSON under "films" in the "ScheduleData" preferences, with a
 * toolbar search that narrows the list as the user types. onActivityCreated sets the fragment's
 * toolbar as the host activity's action bar and enables the options menu. It then builds a
 * ScheduleAdapter with one row per parsed ProgramEntry. onCreateOptionsMenu inflates the search
 * item, and its listener forwards every query to that adapter's filter.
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

/**
 * A {@link Fragment} subclass.
 */
public class FilmsFragment extends Fragment {

    /**
     * Set in onActivityCreated; the query listeners filter through it.
     */
    private ScheduleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_films, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes menu items added by the activity or by other fragments before this fragment
        // inflates its own.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)menuItem.getActionView();
        // The hint differs from EventsFragment's only by its string resource; the rest of the
        // search setup is the same.
        searchView.setQueryHint(getResources().getString(R.string.films_search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Lifts the SearchView's width limit so the expanded field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke refilters the list. Returning false leaves the SearchView's
                // default handling in place.
                adapter.getFilter().filter(s);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the search item's click so no other handler acts on it.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The two casts below need the fragment to be hosted by MainActivity.
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_films));
        toolbar.inflateMenu(R.menu.menu_main);
        setHasOptionsMenu(true);

        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        // The adapter gets this list before it is filled. notifyDataSetChanged() is called once after all
        // rows are added.
        List<ScheduleRow> items = new ArrayList<>();
        adapter = new ScheduleAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        // The "[]" default parses to an empty list, so a missing value shows an empty list instead
        // of failing.
        String json = sharedPreferences.getString("films", "[]");
        Gson gson = new Gson();
        List<ProgramEntry> jsonObjs = gson.fromJson(json, new TypeToken<List<ProgramEntry>>() {
        }.getType());
        for (int i = 0; i < jsonObjs.size(); i++) {
            // Row type 0 is the code InterestedFragment also gives to films.
            items.add(new ScheduleRow(0, jsonObjs.get(i)));
        }
        adapter.notifyDataSetChanged();
    }
}

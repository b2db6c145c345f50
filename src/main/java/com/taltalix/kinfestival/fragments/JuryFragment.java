/*
 * Lists the jury entries cached as JSON under "jury" in the "ScheduleData" preferences, with one
 * ScheduleAdapter row of type 3 per parsed ProgramEntry. Unlike the films and events screens, it
 * sets up no toolbar, menu or search. The adapter is attached with an empty list, which is filled
 * afterwards and refreshed with a single notifyDataSetChanged call.
 */
package com.taltalix.kinfestival.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
public class JuryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_jury, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned the inflated layout, so getView() holds the
        // RecyclerView here.
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        List<ScheduleRow> items = new ArrayList<>();
        ScheduleAdapter adapter = new ScheduleAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        // With no stored value, the "[]" default parses to an empty list and no rows are added.
        String json = sharedPreferences.getString("jury", "[]");
        Gson gson = new Gson();
        List<ProgramEntry> jsonObjs = gson.fromJson(json, new TypeToken<List<ProgramEntry>>() {}.getType());

        for (int i = 0; i < jsonObjs.size(); i++) {
            items.add(new ScheduleRow(3, jsonObjs.get(i)));
        }
        // One refresh after the loop redraws all added rows at once.
        adapter.notifyDataSetChanged();
    }
}

package com.taltalix.kinfestival.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltalix.kinfestival.R;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.taltalix.kinfestival.api.ScheduleAdapter;
import com.taltalix.kinfestival.api.ScheduleRow;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link android.support.v4.app.g} subclass.
 */
public class JuryFragment extends android.support.v4.app.g {

    /**
     * Shows the jury list from the "ScheduleData" preferences. It has no search or toolbar setup,
     * unlike the films and events fragments.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_jury, container, false);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) v().findViewById(R.id.recycler_view);
        List<ScheduleRow> items = new ArrayList<>();
        // The adapter is kept only in this method. Nothing filters it later.
        ScheduleAdapter adapter = new ScheduleAdapter(k(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(k()));
        recyclerView.setAdapter(adapter);
        SharedPreferences sharedPreferences = m().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        // The "jury" entry is parsed into the same ProgramEntry type as films and events.
        String json = sharedPreferences.getString("jury", "");
        com.google.a.e gson = new com.google.a.e();
        List<ProgramEntry> jsonObjs = gson.a(json, new com.google.a.c.a_2<List<ProgramEntry>>() {}.b());

        for (int i = 0; i < jsonObjs.size(); i++) {
            // Every row here is built with type 3, unlike the 0 and 2 used for films and events.
            items.add(new ScheduleRow(3, jsonObjs.get(i)));
        }
        adapter.c();
    }
}

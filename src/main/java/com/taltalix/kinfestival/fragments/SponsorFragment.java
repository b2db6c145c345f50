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
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sponsors stored under "sponsors" in the same "ScheduleData" preferences, one sponsor
 * card per entry, in stored order.
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class SponsorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sponsor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //get the recyclerview from the parent layout
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        //create list of rows provided for the adapter
        List<ScheduleRow> rows = new ArrayList<>();
        //create adapter, context is provided as a parameter
        ScheduleAdapter adapter = new ScheduleAdapter(getContext(), rows);
        //provide layout manager for the recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        //set the adapter to the recyclerview
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the rows list, so the rows added below reach it directly.
        recyclerView.setAdapter(adapter);
        //get the preference file
        SharedPreferences preference = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        //create string variables
        String sponsorsJson = preference.getString("sponsors", "[]");
        //parse the JSON into lists
        List<ProgramEntry> sponsors = new Gson().fromJson(sponsorsJson, new TypeToken<List<ProgramEntry>>() {
        }.getType());
        // Type 4 selects the sponsor card; the adapter also maps any unknown type to 4.
        for (int i = 0; i < sponsors.size(); i++)
            rows.add(new ScheduleRow(4, sponsors.get(i)));
        adapter.notifyDataSetChanged();
    }

}

package com.taltalix.kinfestival.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltalix.kinfestival.R;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.taltalix.kinfestival.api.ScheduleAdapter;
import com.taltalix.kinfestival.api.ScheduleRow;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the films and events stored for day 16, merged by start time, with hour rows inserted
 * where a start time changes.
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class ScheduleFragment extends Fragment {

    // Inflates the schedule layout without attaching it; the container only supplies layout
    // parameters.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_two, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //get the recyclerview from the parent layout
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        //create list of rows provided for the adapter
        List<ScheduleRow> scheduleRowList = new ArrayList<>();
        //create adapter, context is provided as a parameter
        ScheduleAdapter scheduleAdapter = new ScheduleAdapter(getActivity().getApplicationContext(), scheduleRowList);
        //provide layout manager for the recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        //set the adapter to the recyclerview
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list rather than a copy, so the rows added below reach it
        // without a new adapter.
        recyclerView.setAdapter(scheduleAdapter);
        //get the preference file
        SharedPreferences pref = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        //create string variables
        String filmsJson = pref.getString("films", "[]");
        String eventsJson = pref.getString("events", "[]");
        //parse the JSON into lists
        List<ProgramEntry> films = new Gson().fromJson(filmsJson, new TypeToken<List<ProgramEntry>>() {
        }.getType());
        List<ProgramEntry> events = new Gson().fromJson(eventsJson, new TypeToken<List<ProgramEntry>>() {
        }.getType());
        //date format of the stored schedule
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());
        //create list of events on the 16th
        List<ProgramEntry> events16 = new ArrayList<>();
        Date eventDate = null;
        //parse events
        for (int i = 0; i < events.size(); i++) {
            // Only the day of month is checked below, so an entry on the 16th of any month is
            // kept.
            try {
                eventDate = simpleDateFormat.parse(events.get(i).getFullDate());
            } catch (ParseException e) {
                //print to logcat
                e.printStackTrace();
            }
            //if event is on this day
            if (DateFormat.format("dd", eventDate).equals("16"))
                //add to current list
                events16.add(events.get(i));
        }
        //create list of films on the 16th
        List<ProgramEntry> films16 = new ArrayList<>();
        Date filmDate = null;
        //parse films
        for (int i = 0; i < films.size(); i++) {
            try {
                filmDate = simpleDateFormat.parse(films.get(i).getFullDate());
            } catch (ParseException e) {
                //print to logcat
                e.printStackTrace();
            }
            //if film is on this day
            if (DateFormat.format("dd", filmDate).equals("16"))
                //add to current list
                films16.add(films.get(i));
        }
        //date that stores previous film already added
        Date previousFilm = null;
        //date that stores previous event already added
        Date previousEvent = null;
        //iterators
        int f = 0, e = 0;
        //all films added
        boolean filmSkipped = films16.size() == 0,
                //all events added
                eventSkipped = false;
        //over both lists
        for (int i = 0; i < films16.size() + events16.size(); i++) {
            // Two-pointer merge. Each pass appends exactly one film or event, plus an optional
            // hour row, so the pass count equals the two list sizes added together. With no
            // events, only the films branch below runs.
            if (events16.size() != 0) {
                try {
                    // Equal start times go to the event branch, so the event comes first. A film
                    // that starts with the event shown last adds no hour row of its own, because that
                    // time's row comes from the event side.
                    filmDate = simpleDateFormat.parse(films16.size() == 0 ? "01.01.01 00:00" : films16.get(f).getFullDate());
                    eventDate = simpleDateFormat.parse(events16.get(e).getFullDate());
                    // The first entry of a list is compared with a fixed day-01 time. That can
                    // never equal a start on the 16th, so the first film and the first event
                    // always get an hour row.
                    previousFilm = simpleDateFormat.parse(f == 0 ? "01.01.01 00:00" : films16.get(f - 1).getFullDate());
                    // Hour rows are decided per list: a film is compared only with the previous
                    // film, and an event only with the previous event.
                    previousEvent = simpleDateFormat.parse(e == 0 ? "01.01.01 00:00" : events16.get(e - 1).getFullDate());
                } catch (ParseException exc) {
                    //print to logcat
                    exc.printStackTrace();
                }
                //film starts earlier, or all events are added, while films remain
                if ((filmDate.getTime() < eventDate.getTime() || eventSkipped) && !filmSkipped) {
                    //if start hour of film is not equal to last start hour of films
                    if (filmDate.getTime() != previousFilm.getTime() && (eventSkipped ? eventDate : previousEvent).getTime() != filmDate.getTime())
                        //add header section separator
                        scheduleRowList.add(new ScheduleRow(1, films16.get(f)));
                    //add film
                    if (!filmSkipped) {
                        scheduleRowList.add(new ScheduleRow(0, films16.get(f)));
                        //if there are remaining elements
                        if (films16.size() > f + 1)
                            //increment iterator for film
                            f++;
                            //if there are no remaining elements
                        else
                            //skip films
                            filmSkipped = true;
                    }
                    //event starts first or at the same time, or all films are added
                } else {
                    //if start hour of event is not equal to last start hour of events
                    if (eventDate.getTime() != previousEvent.getTime())
                        //add header section separator
                        scheduleRowList.add(new ScheduleRow(1, events16.get(e)));
                    //add event
                    if (!eventSkipped) {
                        // Once a list is used up, its index stays on the last entry and the
                        // skipped flag sends every later pass to the other list.
                        scheduleRowList.add(new ScheduleRow(2, events16.get(e)));
                        //if there are remaining elements
                        if (events16.size() > e + 1)
                            //increment iterator for event
                            e++;
                            //if there are no remaining elements
                        else
                            //skip events
                            eventSkipped = true;
                    }
                }
            } else {
                // Films-only path: the same steps as the film branch above, without the comparison
                // against an event.
                try {
                    filmDate = simpleDateFormat.parse(films16.get(f).getFullDate());
                    previousFilm = simpleDateFormat.parse(f == 0 ? "01.01.01 00:00" : films16.get(f - 1).getFullDate());
                } catch (ParseException exc) {
                    //print to logcat
                    exc.printStackTrace();
                }
                //if start hour of film is not equal to last start hour of films
                if (filmDate.getTime() != previousFilm.getTime())
                    //add header section separator
                    scheduleRowList.add(new ScheduleRow(1, films16.get(f)));
                //add film
                if (!filmSkipped) {
                    scheduleRowList.add(new ScheduleRow(0, films16.get(f)));
                    //if there are remaining elements
                    if (films16.size() > f + 1)
                        //increment iterator for film
                        f++;
                        //if there are no remaining elements
                    else
                        //skip films
                        filmSkipped = true;
                }
            }
        }
        // Runs once, only after the whole merged list has been built.
        scheduleAdapter.notifyDataSetChanged();
    }

}

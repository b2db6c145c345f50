/*
 * Builds the schedule list for day 17, mixing films and events in order of start time. When the
 * host activity is ready, it reads the film and event lists saved as JSON in the ScheduleData
 * preferences and keeps the entries dated the 17th. It then walks both day lists with one cursor
 * each and appends rows to the list handed to the adapter. A time header row is added when an
 * entry's start differs from the previous entry of its kind, and a film reuses the header of an
 * event at the same time. The adapter is notified only once all rows are built.
 */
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The day is set only by the "17" compared in both filter loops; nothing is kept in fields, so
 * each onActivityCreated call rebuilds the list from preferences.
 */
public class ScheduleDay17Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view;
        // fragment_schedule_three must contain the RecyclerView with id recycler_view looked up
        // below.
        return inflater.inflate(R.layout.fragment_schedule_three, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        List<ScheduleRow> rows = new ArrayList<>();

        // The adapter gets the still empty rows list; rows are appended afterwards and the adapter
        // only learns of them through notifyDataSetChanged at the end.
        ScheduleAdapter adapter = new ScheduleAdapter(getActivity().getApplicationContext(), rows);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setAdapter(adapter);



        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);

        // A key that was never saved yields "[]", which Gson turns into an empty list, so the day
        // shows no rows.
        String filmsStr = sharedPreferences.getString("films", "[]");
        String eventsStr = sharedPreferences.getString("events", "[]");
        List<ProgramEntry> films = new Gson().fromJson(filmsStr, new TypeToken<List<ProgramEntry>>(){}.getType());
        List<ProgramEntry> events = new Gson().fromJson(eventsStr, new TypeToken<List<ProgramEntry>>(){}.getType());

        // The pattern is a two-digit day, month and year followed by 24-hour time; the merge below
        // parses its day-01 sentinel with the same format.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());

        List<ProgramEntry> dayEvents = new ArrayList<>();
        Date eventDate = null;
        for (int i = 0; i < events.size(); i++) {
            try {
                eventDate = format.parse(events.get(i).getFullDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // "dd" gives the day of month as two digits, so only the 17th of any month or year
            // passes, in the stored order.
            if (DateFormat.format("dd", eventDate).equals("17"))
                dayEvents.add(events.get(i));
        }

        List<ProgramEntry> dayFilms = new ArrayList<>();
        Date filmDate = null;
        for (int i = 0; i < films.size(); i++) {
            try {
                filmDate = format.parse(films.get(i).getFullDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (DateFormat.format("dd", filmDate).equals("17"))
                dayFilms.add(films.get(i));
        }

        // Merge the day's films and events by time; row types: 0 = film, 1 = time header, 2 = event
        Date filmStart = null;
        // This and previousEvent hold the start of the entry just before each cursor; at index 0
        // the day-01 sentinel never equals a day-17 time, so the first film and first event each
        // get a header.
        Date previousFilm = null;
        Date eventStart = null;
        Date previousEvent = null;
        // Cursors to the next unshown film and event; each of the two flags turns true once that
        // list's final entry is added, and allFilmsAdded from the start when the day has no films.
        int filmIndex = 0;
        int eventIndex = 0;
        boolean allFilmsAdded = dayFilms.size() == 0;
        boolean allEventsAdded = false;
        // Each pass adds exactly one film or event row plus possibly a header, so the passes match
        // the day's entries. For example, films at 10:00 and 14:00 with an event at 12:00 give
        // header and film 10:00, header and event 12:00, then header and film 14:00.
        for (int i = 0; i < dayFilms.size()+dayEvents.size(); i++) {
            if (dayEvents.size() != 0) {
                try {
                    // A day without films has no film to compare; the fixed day-01 time stands in.
                    filmStart = format.parse(dayFilms.size() == 0 ? "01.01.01 00:00" : dayFilms.get(filmIndex).getFullDate());
                    eventStart = format.parse(dayEvents.get(eventIndex).getFullDate());
                    previousFilm = format.parse(filmIndex==0?"01.01.01 00:00":dayFilms.get(filmIndex-1).getFullDate());
                    previousEvent = format.parse(eventIndex==0?"01.01.01 00:00":dayEvents.get(eventIndex-1).getFullDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The event goes first when it starts no later than the next film, so at equal
                // times events precede films; once every film is in, each remaining pass lands
                // here.
                if ((filmStart.getTime() >= eventStart.getTime() && !allEventsAdded) || allFilmsAdded) {
                    if (eventStart.getTime() != previousEvent.getTime())
                        rows.add(new ScheduleRow(1, dayEvents.get(eventIndex)));
                    if (!allEventsAdded) {
                        rows.add(new ScheduleRow(2, dayEvents.get(eventIndex)));
                        // At the last event the index stays put and the flag is set instead,
                        // keeping dayEvents.get(eventIndex) in range.
                        if (dayEvents.size() > eventIndex+1)
                            eventIndex++;
                        else
                            allEventsAdded = true;
                    }
                }
                else {
                    // The event shown last is eventStart once allEventsAdded is set, else
                    // previousEvent; a film at that same time reuses its header.
                    if (filmStart.getTime() != previousFilm.getTime() && (allEventsAdded ? eventStart : previousEvent).getTime() != filmStart.getTime())
                        rows.add(new ScheduleRow(1, dayFilms.get(filmIndex)));
                    if (!allFilmsAdded) {
                        rows.add(new ScheduleRow(0, dayFilms.get(filmIndex)));
                        if (dayFilms.size() > filmIndex+1)
                            filmIndex++;
                        else
                            allFilmsAdded = true;
                    }
                }
            } else {
                // With no events the loop runs dayFilms.size() times, so this branch only runs
                // when at least one film exists.
                try {
                    filmStart = format.parse(dayFilms.get(filmIndex).getFullDate());
                    previousFilm = format.parse(filmIndex==0?"01.01.01 00:00":dayFilms.get(filmIndex-1).getFullDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Films at one time share a header: 10:00, 10:00 and 12:00 give header, film,
                // film, header, film.
                if (filmStart.getTime() != previousFilm.getTime())
                    rows.add(new ScheduleRow(1, dayFilms.get(filmIndex)));
                if (!allFilmsAdded) {
                    rows.add(new ScheduleRow(0, dayFilms.get(filmIndex)));
                    if (dayFilms.size() > filmIndex+1)
                        filmIndex++;
                    else
                        allFilmsAdded = true;
                }
            }
        }

        // A single refresh after the list is complete, since no per-row notifications were sent.
        adapter.notifyDataSetChanged();
    }

}

/*
 * Shows the entries the user has marked as interesting, merged from the cached film and event
 * lists and sorted by start time, and schedules a reminder one hour before each one. The
 * "Interested" preferences map keys to positions: a key containing "film" points into the "films"
 * list, and any other key points into "events". onResume rebuilds the list each time the screen
 * returns, then calls scheduleAlarms unless the "notification" setting is non-zero. scheduleAlarms
 * compares the entries with the id lists saved on its previous run, schedules entries whose ids
 * are new, and saves the current ids for the next run.
 */
package com.taltalix.kinfestival.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltalix.kinfestival.MainActivity;
import com.taltalix.kinfestival.R;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.taltalix.kinfestival.api.ScheduleAdapter;
import com.taltalix.kinfestival.api.ScheduleRow;
import com.taltalix.kinfestival.secondaryClasses.AlarmReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InterestedFragment extends Fragment {

    /**
     * items and adapter are both replaced in every onResume, which then fills items with the
     * sorted entries.
     */
    List<ScheduleRow> items;
    ScheduleAdapter adapter;
    /**
     * Parses the fullDate strings in the "dd.MM.yy HH:mm" pattern with the device's default
     * locale. It is used both for sorting and for alarm times.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interested, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_interested, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Entries with a null event title are films, and the rest are events. Each entry gets an
     * Intent for AlarmReceiver carrying its title, id and event flag, plus the description for
     * events. An entry is scheduled only if its id is missing from the saved "Notification" list
     * of its kind. Ids must be numeric strings, because Integer.parseInt reads them.
     */
    public void scheduleAlarms(ArrayList<ProgramEntry> entryArrayList) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Notification", Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < entryArrayList.size(); i++) {
            Intent intent = new Intent(getActivity(), AlarmReceiver.class);
            boolean isFilm = true;
            boolean isEvent = true;
            String eventTitle = entryArrayList.get(i).getEventTitle();

            if (eventTitle == null) {
                intent.putExtra("title", entryArrayList.get(i).getFilmTitle());
                intent.putExtra("id", entryArrayList.get(i).getId());
                intent.putExtra("event", false);
                // A missing key reads as "", which skips the check, so every film counts as new
                // and isFilm stays true.
                String alarmFilms = sharedPreferences.getString("filmId", "");
                if(!alarmFilms.equals("")) {
                    Integer[] films = gson.fromJson(alarmFilms, Integer[].class);

                    for (int k = 0; k < films.length; k++) {
                        if (Integer.parseInt(entryArrayList.get(i).getId()) == films[k]) {
                            isFilm = false;
                        }
                    }
                }
                // For a film, only isFilm decides below. For an event, isFilm is cleared at the end of its branch,
                // so only isEvent decides.
                isEvent = false;
            } else {
                intent.putExtra("title", entryArrayList.get(i).getEventTitle());
                intent.putExtra("id", entryArrayList.get(i).getId());
                intent.putExtra("event", true);
                intent.putExtra("eventDescription", entryArrayList.get(i).getProgramDescription());
                String alarmEvents = sharedPreferences.getString("eventId", "");
                // With no saved event ids, isEvent stays true and the event counts as new.
                if(alarmEvents.equals("")) {
                    isFilm = false;
                }else {
                    Integer[] events = gson.fromJson(alarmEvents, Integer[].class);

                    for (int l = 0; l < events.length; l++) {
                        if (Integer.parseInt(entryArrayList.get(i).getId()) == (events[l])) {
                            isEvent = false;
                        }
                    }
                }
                isFilm = false;
            }
            if(isFilm || isEvent) {
                Date date = null;
                try {
                    // A date that fails to parse ends in the catch below, and that entry gets no
                    // alarm. An entry whose date is not after the calendar's time gets no alarm
                    // either.
                    date = dateFormat.parse(entryArrayList.get(i).getFullDate());
                    if (date.compareTo(calendar.getTime()) > 0) {
                        // The alarm time is one hour before the start, e.g. 19:00 for an entry at
                        // 20:00. In the request code below, id 7 gives 14 for a film and 15 for an
                        // event, so a film and an event with the same id never replace each
                        // other's alarm.
                        calendar.setTime(date);
                        calendar.add(Calendar.HOUR, -1);
                        // Twice the entry id, plus one for an event, is the request code. With FLAG_UPDATE_CURRENT,
                        // a later call with the same code replaces the extras of the existing PendingIntent.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(entryArrayList.get(i).getId()) * 2 + (isEvent ? 1 : 0), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

                        // From API 23, setExactAndAllowWhileIdle lets the alarm fire even in Doze,
                        // and older versions use setExact. Both use RTC_WAKEUP, which wakes the
                        // device at the wall-clock time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        } else {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // The saved id lists are overwritten with exactly the ids passed in this call. On the next
        // run, only entries absent from this call count as new.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<Integer> films = new ArrayList<>();
        List<Integer> events = new ArrayList<>();

        for(int i = 0; i < entryArrayList.size(); i++) {
            if(entryArrayList.get(i).getEventTitle() == null) {
                films.add(Integer.parseInt(entryArrayList.get(i).getId()));
            }else {
                events.add(Integer.parseInt(entryArrayList.get(i).getId()));
            }
        }

        editor.putString("filmId", gson.toJson(films));
        editor.putString("eventId", gson.toJson(events));
        editor.apply();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_interested));
        toolbar.inflateMenu(R.menu.menu_interested);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Building the adapter here rather than in onActivityCreated rebuilds the list on every
        // resume, so it reflects the current contents of the Interested preferences.
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        items = new ArrayList<>();
        adapter = new ScheduleAdapter(getActivity().getApplicationContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setAdapter(adapter);
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        String filmJson = sharedPreferences.getString("films", "");
        List<ProgramEntry> filmJsonObjs = gson.fromJson(filmJson, new TypeToken<List<ProgramEntry>>() {
        }.getType());
        String eventJson = sharedPreferences.getString("events", "");
        List<ProgramEntry> eventJsonObjs = gson.fromJson(eventJson, new TypeToken<List<ProgramEntry>>() {
        }.getType());
        // From here on the variable refers to the Interested preferences. Each value there is a
        // list position whose toString must parse as an int.
        sharedPreferences = getActivity().getSharedPreferences("Interested", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPreferences.getAll();

        // When nothing is marked, the empty view is shown and the RecyclerView is hidden.
        if(allEntries.entrySet().isEmpty()) {
            TextView view = getView().findViewById(R.id.empty_view);
            recyclerView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
        ArrayList<ProgramEntry> entryArrayList = new ArrayList<>();
        ProgramEntry entry = null;
        Date date = null;

        for(Map.Entry<String, ?> markedEntry : allEntries.entrySet()) {
            // For example, a value of 3 under a key containing "film" selects the fourth film in
            // the cached list.
            int position = Integer.parseInt(markedEntry.getValue().toString());
            try {
                if(markedEntry.getKey().contains("film")) {
                    entry = filmJsonObjs.get(position);
                } else {
                    entry = eventJsonObjs.get(position);
                }
                date = dateFormat.parse(entry.getFullDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(entryArrayList.isEmpty()) {
                entryArrayList.add(entry);
            } else {
                // Insert sorted by date; on equal dates the higher id goes after every lower one
                int i = 0;
                // Example: the list holds A at 10:00 with id 3 and B at 12:00 with id 5. A new C
                // at 12:00 with id 4 passes A, stops at B because 4 is not above 5, and goes in at
                // index 1. A new D at 12:00 with id 6 passes B, which is the last element, so i
                // becomes 2 and D is appended.
                for(; i < entryArrayList.size(); i++) {
                     Date date2 = null;
                    try {
                        date2 = dateFormat.parse(entryArrayList.get(i).getFullDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The new entry belongs after index i when it starts later, or at the same
                    // time with a larger id. The loop then continues, except at the last index,
                    // where i is moved past the end.
                    if(date.getTime() > date2.getTime() || date.getTime() == date2.getTime() && Integer.parseInt(entry.getId()) > Integer.parseInt(entryArrayList.get(i).getId())) {
                        if(i == entryArrayList.size() -1) {
                            i++;
                            break;
                        }
                    } else {
                        if(date.getTime() == date2.getTime()
                                && Integer.parseInt(entry.getId()) > Integer.parseInt(entryArrayList.get(i).getId())) {
                            i++;
                        }
                        break;
                    }
                }
                entryArrayList.add(i, entry);
            }
        }

        // Films get row type 0 and events row type 2, the same codes FilmsFragment and
        // EventsFragment use.
        for (int i = 0; i < entryArrayList.size(); i++) {
            if (entryArrayList.get(i).getEventTitle() == null) {
                items.add(new ScheduleRow(0, entryArrayList.get(i)));
            } else {
                items.add(new ScheduleRow(2, entryArrayList.get(i)));
            }
            adapter.notifyDataSetChanged();
        }

        sharedPreferences = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        // An absent setting reads as 0, so alarms are scheduled unless the value has been set to
        // something else.
        int notification = sharedPreferences.getInt("notification", 0);

        if(notification == 0) {
            scheduleAlarms(entryArrayList);
        }
    }
}

/*
 * Displays one festival program entry taken from a schedule list cached as JSON in the
 * "ScheduleData" preferences, and lets the user mark it as interesting. The launching intent
 * supplies an "id" string, which selects the entry by list position. Text fields, the weekday and
 * hour, and the thumbnail are filled from that entry. Tapping the location opens a maps search,
 * and the floating button toggles an "Interested" preference whose key is built from the entry's
 * own id.
 */
package com.taltalix.kinfestival;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);

        TextView textViewEventTitle = findViewById(R.id.activity_event_title);
        TextView textViewEventType = findViewById(R.id.activity_event_type);
        TextView textViewExpertName = findViewById(R.id.activity_event_expert_name);
        LinearLayout layoutDetails = findViewById(R.id.activity_event_details);
        TextView textViewExpertBiography = findViewById(R.id.activity_event_expert_biography);
        TextView textViewEventDateTime = findViewById(R.id.activity_event_calendar_date);
        TextView textViewEventHour = findViewById(R.id.activity_event_hour);
        TextView textViewEventLocation = findViewById(R.id.activity_event_location);
        ImageView imageViewEventThumbnail = findViewById(R.id.event_thumbnail);
        // On KitKat only, the default button is hidden and a separate KitKat button is shown. All
        // later icon changes and click handling go to whichever button is chosen here.
        FloatingActionButton fabInterested;
        /* Set compatibility for kitkat phones */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            FloatingActionButton fabInterestedDefault = findViewById(R.id.activity_event_interested);
            fabInterestedDefault.hide();

            fabInterested = findViewById(R.id.activity_event_interested_kitkat);
            fabInterested.show();
        } else {
            fabInterested = findViewById(R.id.activity_event_interested);
        }
        /* Resize thumbnail image */
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParamsImageViewThumbnail = imageViewEventThumbnail.getLayoutParams();
        // Sets the thumbnail to a 16:9 height from the screen width using integer division. For
        // example, a width of 1080 gives 9 * 1080 / 16 = 607.
        layoutParamsImageViewThumbnail.height = 9 * displayMetrics.widthPixels / 16;

        String idEvent = getIntent().getStringExtra("id");
        /* Load events list */
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ScheduleData", Activity.MODE_PRIVATE);
        String eventsStringSchedule = sharedPreferences.getString("events", "");
        Gson gsonSchedule = new Gson();
        List<ProgramEntry> eventList = gsonSchedule.fromJson(eventsStringSchedule, new TypeToken<List<ProgramEntry>>() {
        }.getType());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());

        // The extra is treated as a list index, not matched against getId(), so it must be a
        // decimal position within the cached list.
        ProgramEntry event = eventList.get(Integer.parseInt(idEvent));
        textViewEventTitle.setText(event.getEventTitle());
        textViewEventType.setText(" | " + event.getEventType());
        textViewExpertName.setText(event.getExpertName());
        textViewExpertBiography.setText(event.getExpertBiography());
        // The details layout becomes visible only when both the expert name and the event type are
        // non-empty.
        if (!(event.getExpertName().equals("") || event.getEventType().equals(""))) {
            layoutDetails.setVisibility(View.VISIBLE);
        }
        String weekdayName;
        try {
            /* Print event Date and Hour */
            switch (new SimpleDateFormat("EEEE", Locale.ENGLISH).format(simpleDateFormat.parse(event.getFullDate()))) {
                case "Monday":
                    weekdayName = getResources().getString(R.string.monday);
                    break;
                case "Tuesday":
                    weekdayName = getResources().getString(R.string.tuesday);
                    break;
                case "Wednesday":
                    weekdayName = getResources().getString(R.string.wednesday);
                    break;
                case "Thursday":
                    weekdayName = getResources().getString(R.string.thursday);
                    break;
                case "Friday":
                    weekdayName = getResources().getString(R.string.friday);
                    break;
                case "Saturday":
                    weekdayName = getResources().getString(R.string.saturday);
                    break;
                default:
                    weekdayName = getResources().getString(R.string.sunday);
                    break;
            }
            // The same "dd.MM.yy HH:mm" string is parsed again for each output. The date line
            // becomes the localized weekday followed by ", dd.MM.yy", and the hour view gets
            // "HH:mm".
            textViewEventDateTime.setText(weekdayName + DateFormat.format(", dd.MM.yy", simpleDateFormat.parse(event.getFullDate())));
            textViewEventHour.setText(DateFormat.format("HH:mm", simpleDateFormat.parse(event.getFullDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        textViewEventLocation.setText(event.getLocation());
        Glide.with(this).load(event.getEventThumbnail()).apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY))).into(imageViewEventThumbnail);

        /* Take event location and open google maps */
        textViewEventLocation.setOnClickListener(v -> {
            // The location keys are appended to the query as they are, and the intent is limited
            // to the Google Maps package.
            String locationURI = "https://www.google.com/maps/search/?api=1&query=" + event.getLocationKeys();

            Uri gmmIntentUri = Uri.parse(locationURI);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        });
        /* Save interested user events */
        SharedPreferences sharedPreferencesInterested = getSharedPreferences("Interested", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editorInterested = sharedPreferencesInterested.edit();
        // A one-element array lets the click lambda update this state. The stored value is the
        // event id under the key "events" + id, so a match means the event is marked.
        final String[] interestedEvent = {sharedPreferencesInterested.getString("events" + event.getId(), "")};
        if (interestedEvent[0].equals(event.getId())) {
            Glide.with(this).load(R.drawable.card_checked_interested_24dp)
                    .into(fabInterested);
        }
        fabInterested.setOnClickListener(v -> {
            /* Change FAB interested image resource according to user click */
            if (interestedEvent[0].equals(event.getId())) {
                Glide.with(this).load(R.drawable.card_unchecked_interested_24dp)
                        .into(fabInterested);
                editorInterested.remove("events" + event.getId());
                // Setting "null" breaks the match with the id, so the next click takes the marking
                // branch again.
                interestedEvent[0] = "null";
            } else {
                Glide.with(this).load(R.drawable.card_checked_interested_24dp)
                        .into(fabInterested);
                editorInterested.putString("events" + event.getId(), event.getId());
                interestedEvent[0] = event.getId();
            }
            // The editor is shared by every click. apply() writes asynchronously, so only the
            // current click's change is committed.
            editorInterested.apply();
        });
    }
}

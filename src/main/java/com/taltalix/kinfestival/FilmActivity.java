/*
 * Shows the details of one festival screening. onCreate reads the "id" extra as a position in the
 * film list that is cached as JSON under "films" in the "ScheduleData" preferences, and decodes
 * that list into ProgramEntry objects. It then fills the views, hides credit lines that have no
 * data, and wires up three click handlers: a map search for the venue, a show/hide toggle for the
 * extra info block, and an "interested" flag stored in the "Interested" preferences. Finally it
 * shows either the YouTube player or a still thumbnail, depending on the video id and the network
 * state. The player returned by the asynchronous initialization is kept in a field so that
 * onDestroy can release it.
 */
package com.taltalix.kinfestival;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Activity which displays film information.
 */
public class FilmActivity extends YouTubeBaseActivity {

    /**
     * Assigned only in onInitializationSuccess, so it stays null when the thumbnail path is taken
     * or initialization fails; onDestroy depends on that null check.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_film);

        TextView title = findViewById(R.id.activity_film_title);
        TextView calendarDate = findViewById(R.id.activity_film_calendar_date);
        TextView hour = findViewById(R.id.activity_film_hour);
        TextView location = findViewById(R.id.activity_film_location);
        TextView details = findViewById(R.id.activity_film_details);
        TextView synopsis = findViewById(R.id.activity_film_synopsis);
        TextView director = findViewById(R.id.activity_film_director);
        TextView script = findViewById(R.id.activity_film_script);
        TextView sound = findViewById(R.id.activity_film_sound);
        TextView composer = findViewById(R.id.activity_film_composer);
        TextView editing = findViewById(R.id.activity_film_editing);
        TextView camera = findViewById(R.id.activity_film_camera);
        TextView cast = findViewById(R.id.activity_film_cast);
        TextView producer = findViewById(R.id.activity_film_producer);
        TextView producedBy = findViewById(R.id.activity_film_produced_by);
        TextView directorName = findViewById(R.id.director_name);
        TextView directorEmail = findViewById(R.id.director_email);
        TextView directorBio = findViewById(R.id.director_bio);
        final TextView awards = findViewById(R.id.activity_film_awards);
        ImageView thumbnail = findViewById(R.id.thumbnail);
        ImageView directorPhoto = findViewById(R.id.director_photo);

        //Set interested button and info button according to API level
        final FloatingActionButton interestedButton;
        final Button infoButton;
        // The comparison is for equality, so only API 19 exactly uses the alternate button pair.
        // Both branches assign both final locals, which is required because the listeners below
        // capture them.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            FloatingActionButton defaultInterestedButton = findViewById(R.id.activity_film_interested);
            defaultInterestedButton.hide();
            interestedButton = findViewById(R.id.activity_film_interested_kitkat);
            interestedButton.show();

            Button defaultInfoButton = findViewById(R.id.activity_film_info);
            defaultInfoButton.setVisibility(View.GONE);
            infoButton = findViewById(R.id.activity_film_info_kitkat);
            infoButton.setVisibility(View.VISIBLE);
        } else {
            interestedButton = findViewById(R.id.activity_film_interested);
            infoButton = findViewById(R.id.activity_film_info);
        }

        //Animation for showing additional info. Start hidden.
        final LinearLayout hiddenViews = findViewById(R.id.hidden_views);
        hiddenViews.setVisibility(View.GONE);
        // The height is read once, here, and the info button handler uses it as the slide offset;
        // it is never measured again later.
        final int hiddenHeight = hiddenViews.getHeight();

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Make thumbnail 16:9 of the screen width
        ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
        // Multiplying before dividing keeps integer precision. For example, a width of 1080 gives
        // 9 * 1080 / 16 = 9720 / 16 = 607 after truncation.
        layoutParams.height = 9 * displayMetrics.widthPixels / 16;

        Intent intent = getIntent();
        // This value is the entry's position in the stored list and is parsed as an int below. It
        // is not the ProgramEntry id that is used for the interested flag.
        final String id = intent.getStringExtra("id");

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ScheduleData", Activity.MODE_PRIVATE);
        String jsonFilms = sharedPreferences.getString("films", "");
        Type type = new TypeToken<List<ProgramEntry>>() {
        }.getType();
        // The TypeToken carries the generic type, so Gson builds ProgramEntry elements rather than
        // untyped maps.
        List<ProgramEntry> programEntries = new Gson().fromJson(jsonFilms, type);

        // The pattern has to match the stored full date, e.g. "05.10.18 19:30". Each of the three
        // parses below uses this formatter.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());

        final ProgramEntry programEntry = programEntries.get(Integer.parseInt(id));

        title.setText(programEntry.getFilmTitle());

        try {
            String day;
            // The weekday name is formatted in the English locale so the case labels match on any
            // device language, and it is then swapped for the localized string resource. Any value
            // other than Monday to Saturday falls through to the Sunday string.
            switch (new SimpleDateFormat("EEEE", Locale.ENGLISH).format(simpleDateFormat.parse(programEntry.getFullDate()))) {
                case "Monday":
                    day = getResources().getString(R.string.monday);
                    break;
                case "Tuesday":
                    day = getResources().getString(R.string.tuesday);
                    break;
                case "Wednesday":
                    day = getResources().getString(R.string.wednesday);
                    break;
                case "Thursday":
                    day = getResources().getString(R.string.thursday);
                    break;
                case "Friday":
                    day = getResources().getString(R.string.friday);
                    break;
                case "Saturday":
                    day = getResources().getString(R.string.saturday);
                    break;
                default:
                    day = getResources().getString(R.string.sunday);
                    break;
            }
            // For a stored date of "05.10.18 19:30", the date view reads "<weekday>, 05.10.18" and
            // the hour view reads "19:30".
            calendarDate.setText(day + DateFormat.format(", dd.MM.yy", simpleDateFormat.parse(programEntry.getFullDate())));
            hour.setText(DateFormat.format("HH:mm", simpleDateFormat.parse(programEntry.getFullDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        location.setText(programEntry.getLocation());
        synopsis.setText(programEntry.getSynopsis());
        infoButton.setText(getResources().getString(R.string.film_info));

        // A one-element array lets the anonymous listener change the state: 0 means the info block
        // is hidden and 1 means it is shown.
        final int[] infoToggle = {0};

        //If "location" of film is clicked - open Google Maps with the location's name
        location.setOnClickListener(view -> {
            // The search query is built from getLocationKeys(), not from the location text shown
            // in the view.
            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + programEntry.getLocationKeys());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Setting the package limits the intent to the Maps app instead of offering a chooser
            // of handlers.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        });

        //If "info" button is pressed: show info. When pressed again - hide info.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing starts from alpha 0 and fades in while sliding. setListener(null) clears
                // the end listener left over from a previous hide, because a view's animator keeps
                // its listener; otherwise the view would be set to GONE again when the show
                // animation ends.
                if (infoToggle[0] == 0) {
                    hiddenViews.setVisibility(View.VISIBLE);
                    hiddenViews.setAlpha(0.0F);
                    hiddenViews.animate().translationY(hiddenHeight).alpha(1.0f)
                            .setListener(null);
                    infoToggle[0]++;
                } else {
                    // The block is set to GONE only when the fade-out ends, so the hide animation
                    // stays visible to the user.
                    hiddenViews.animate().translationY(0).alpha(0.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    hiddenViews.setVisibility(View.GONE);
                                }
                            });
                    // The toggle resets at once rather than when the animation ends, so a tap
                    // during the fade-out starts the show branch.
                    infoToggle[0] = 0;
                }
            }
        });

        // Unlike the credits below, the director line is always shown.
        director.setText(getResources().getString(R.string.film_director) + ": " + programEntry.getDirector());

        //If data is empty - leave it out
        if (!programEntry.getScript().equals("")) {
            script.setText(getResources().getString(R.string.film_script) + ": " + programEntry.getScript());
        } else {
            script.setVisibility(View.GONE);
        }
        if (!programEntry.getSound().equals("")) {
            sound.setText(getResources().getString(R.string.film_sound) + ": " + programEntry.getSound());
        } else {
            sound.setVisibility(View.GONE);
        }
        if (!programEntry.getComposer().equals("")) {
            composer.setText(getResources().getString(R.string.film_composer) + ": " + programEntry.getComposer());
        } else {
            composer.setVisibility(View.GONE);
        }
        if (!programEntry.getEditing().equals("")) {
            editing.setText(getResources().getString(R.string.film_editing) + ": " + programEntry.getEditing());
        } else {
            editing.setVisibility(View.GONE);
        }
        if (!programEntry.getCamera().equals("")) {
            camera.setText(getResources().getString(R.string.film_camera) + ": " + programEntry.getCamera());
        } else {
            camera.setVisibility(View.GONE);
        }
        if (!programEntry.getCast().equals("")) {
            cast.setText(getResources().getString(R.string.film_cast) + ": " + programEntry.getCast());
        } else {
            cast.setVisibility(View.GONE);
        }
        if (!programEntry.getProducer().equals("")) {
            producer.setText(getResources().getString(R.string.film_producer) + ": " + programEntry.getProducer());
        } else {
            producer.setVisibility(View.GONE);
        }
        if (!programEntry.getProducedBy().equals("")) {
            producedBy.setText(getResources().getString(R.string.film_produced_by) + ": " + programEntry.getProducedBy());
        } else {
            producedBy.setVisibility(View.GONE);
        }
        //Make directorPhoto height a third of the screen width without side paddings
        ViewGroup.LayoutParams photoLayoutParams = directorPhoto.getLayoutParams();
        // For example, a width of 1080 with 48 px side padding gives (1080 - 96) / 3 = 328 px.
        photoLayoutParams.height = (displayMetrics.widthPixels - 2 * getResources().getDimensionPixelSize(R.dimen.film_text_padding_sides)) / 3;

        // When the photo URL is empty, nothing is loaded and the view keeps whatever the layout
        // gives it.
        if (!programEntry.getDirectorPhoto().equals("")) {
            Glide.with(this).load(programEntry.getDirectorPhoto())
                    .apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY)))
                    .into(directorPhoto);
        }
        directorName.setText(programEntry.getDirector());
        // The email view is made visible only when an address exists, and its text gets a leading
        // space.
        if (!programEntry.getDirectorEmail().equals("")) {
            directorEmail.setText(" " + programEntry.getDirectorEmail());
            directorEmail.setVisibility(View.VISIBLE);
        }
        directorBio.setText(programEntry.getDirectorBiography());

        // Produces one line such as "Country | Duration | Year | Genre", with no check for empty
        // parts.
        details.setText(programEntry.getCountry()
                + " | "
                + programEntry.getDuration()
                + " | "
                + programEntry.getYear()
                + " | "
                + programEntry.getGenre());

        //Line breaks are stored as the literal text "\n" - replace them with real line separators
        if (!programEntry.getAwards().equals("")) {
            // For example, stored text of "Prize A\nPrize B" is shown on two lines.
            String awardTXT = programEntry.getAwards().replace("\\n", System.getProperty("line.separator"));
            awards.setText(getResources().getString(R.string.film_awards) + ": " + awardTXT);
        } else {
            awards.setVisibility(View.GONE);
        }


        //Handle interested button
        SharedPreferences interestedPrefs = getSharedPreferences("Interested", Activity.MODE_PRIVATE);
        // A single editor is created here and reused by every tap of the interested button.
        SharedPreferences.Editor interestedEditor = interestedPrefs.edit();
        // This is a one-element array so the click listener can update it. The entry counts as
        // marked when the value stored under "films" + id equals the entry's id.
        final String[] buttonPreference = {interestedPrefs.getString("films" + programEntry.getId(), "")};

        //Check button preference and load matching button checked or not
        if (buttonPreference[0].equals(programEntry.getId())) {
            Glide.with(this).load(R.drawable.card_checked_interested_24dp).into(interestedButton);
        }

        //Save interested button checked/not to sharedPreferences
        interestedButton.setOnClickListener(view -> {
            if (buttonPreference[0].equals(programEntry.getId())) {
                Glide.with(this).load(R.drawable.card_unchecked_interested_24dp).into(interestedButton);
                interestedEditor.remove("films" + programEntry.getId());
                // After unmarking, the in-memory value is replaced with a string that differs from
                // the id, so the next tap takes the marking branch.
                buttonPreference[0] = "null";
            } else {
                Glide.with(this).load(R.drawable.card_checked_interested_24dp).into(interestedButton);
                interestedEditor.putString("films" + programEntry.getId(), programEntry.getId());
                buttonPreference[0] = programEntry.getId();
            }
            // apply() writes the put or remove to disk in the background and does not block the
            // click.
            interestedEditor.apply();
        });

        //Check if there is network connection before using URL to go to youtube
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which the condition below
        // checks before calling isConnected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // The player is used only for a non-empty video id on a connected network. In every other
        // case the static thumbnail is loaded and the player view is hidden.
        if (programEntry.getYoutube() != null && !programEntry.getYoutube().equals("") && activeNetwork != null
                && activeNetwork.isConnected()) {
            // The thumbnail is hidden while the player initializes asynchronously; the failure
            // callback shows it again.
            thumbnail.setVisibility(View.GONE);
            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY",
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                            YouTubePlayer youTubePlayer,
                                                            boolean wasRestored) {
                            //Save youtubePlayer so it can be freed in onDestroy.
                            FilmActivity.this.youTubePlayer = youTubePlayer;

                            //Set style of YouTube player
                            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

                            //Hands the video to the YouTube player.
                            youTubePlayer.cueVideo(programEntry.getYoutube());
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                            YouTubeInitializationResult youTubeInitializationResult) {
                            //Without a player the thumbnail is shown instead.
                            thumbnail.setVisibility(View.VISIBLE);
                            Glide.with(FilmActivity.this).load(programEntry.getThumbnail())
                                    .apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY)))
                                    .into(thumbnail);
                            // Hiding the player view leaves only the thumbnail in that area.
                            youTubePlayerView.setVisibility(View.GONE);
                        }
                    }
            );
        } else {
            Glide.with(this).load(programEntry.getThumbnail())

                    .apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY)))
                    .into(thumbnail);

            youTubePlayerView.setVisibility(View.GONE);
        }
    }

    //Free the YouTube player when the activity is destroyed
    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy, and only if initialization succeeded.
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        super.onDestroy();
    }
}

/*
 * Shows one jury member's name, country, biography and photo. The "id" extra is used as a position
 * in the "jury" JSON list stored in the "ScheduleData" preferences, and that list is decoded with
 * Gson into ProgramEntry objects.
 */
package com.taltalix.kinfestival;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltalix.kinfestival.api.ProgramEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/*
 * Activity which displays jury information.
 */
public class JuryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jury);

        TextView juryBioTxt = findViewById(R.id.jury_biography);
        TextView juryCountry = findViewById(R.id.jury_country);
        TextView juryName = findViewById(R.id.jury_name);
        ImageView juryPhoto = findViewById(R.id.jury_photo);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Make photo 16:9 of the screen width
        ViewGroup.LayoutParams layoutParams = juryPhoto.getLayoutParams();
        // Multiplying before dividing keeps precision. For example, a width of 720 gives 9 * 720 /
        // 16 = 405 px.
        layoutParams.height = 9 * displayMetrics.widthPixels / 16;


        Intent intent = getIntent();
        // This is a list position, not a ProgramEntry id; it is parsed as an int below.
        String id = intent.getStringExtra("id");

        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("ScheduleData", Activity.MODE_PRIVATE);
        String jsonJury = sharedPreferences.getString("jury", "");
        Type type = new TypeToken<List<ProgramEntry>>() {
        }.getType();
        List<ProgramEntry> programEntries = new Gson().fromJson(jsonJury, type);

        // Jury members are decoded into the same ProgramEntry type as films, and only the jury
        // getters are read.
        ProgramEntry programEntry = programEntries.get(Integer.parseInt(id));

        juryName.setText(programEntry.getJuryName());
        juryCountry.setText(programEntry.getJuryCountry());
        juryBioTxt.setText(programEntry.getJuryBiography());

        // A light gray placeholder fills the sized photo area until Glide finishes loading the
        // image.
        Glide.with(this).load(programEntry.getJuryPhoto())
                .apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY)))
                .into(juryPhoto);
    }
}

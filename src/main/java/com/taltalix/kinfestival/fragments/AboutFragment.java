/*
 * Shows the festival's about page from a JSON array cached under "about" in the "ScheduleData"
 * preferences. onCreateView only inflates the layout. onActivityCreated runs once the view exists:
 * it parses the first array element, fills the description, phone, email and website texts, then
 * sizes and loads the thumbnail. It also makes the social-page label start an ACTION_VIEW intent,
 * whose URI comes from facebookLink as either an in-app deep link or the plain web address.
 */
package com.taltalix.kinfestival.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltalix.kinfestival.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A {@link Fragment} subclass.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    public String facebookLink(Context context, String pageName) {
        final String FACEBOOK_URL = "https://www.facebook.com/" + pageName;
        String facebookLink;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                facebookLink = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                facebookLink = FACEBOOK_URL;
            }
        } catch (PackageManager.NameNotFoundException e) {
            facebookLink = FACEBOOK_URL;
        }

        return facebookLink;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView description = getView().findViewById(R.id.about_description);
        TextView number = getView().findViewById(R.id.about_number);
        TextView email = getView().findViewById(R.id.about_email);
        TextView website = getView().findViewById(R.id.about_website);
        TextView facebook = getView().findViewById(R.id.about_facebook);
        final ImageView thumbnail = getView().findViewById(R.id.about_thumbnail);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ScheduleData", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("about", "");

        // The stored value must be a JSON array whose first element is an object. Each
        // get(...).getAsString() below needs its about* key to be present in that object.
        final JsonArray aboutArray = (JsonArray) new JsonParser().parse(json);
        final JsonObject aboutJson = aboutArray.get(0).getAsJsonObject();

        description.setText(aboutJson.get("aboutDescription").getAsString());
        number.setText(" " + aboutJson.get("aboutNumber").getAsString());
        email.setText(" " + aboutJson.get("aboutEmail").getAsString());
        website.setText(" " + aboutJson.get("aboutWebsite").getAsString());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The thumbnail is made one fifth of the screen width tall, e.g. 216 px on a 1080 px wide
        // screen. The height is set before Glide starts loading, so the placeholder already has
        // that size.
        thumbnail.getLayoutParams().height = displayMetrics.widthPixels / 5;
        // Glide loads the thumbnail URL asynchronously, bound to this fragment's lifecycle, and
        // shows a light grey drawable until the image arrives.
        Glide.with(this).load(aboutJson.get("aboutThumbnail").getAsString())
                .apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY)))
                .into(thumbnail);
        facebook.setOnClickListener(view -> {
            Intent open = new Intent(Intent.ACTION_VIEW);
            // The page name is read from the parsed object at tap time, and facebookLink decides
            // whether the intent goes to the app or to the browser.
            open.setData(Uri.parse(facebookLink(getActivity(), aboutJson.get("aboutFacebook").getAsString())));
            startActivity(open);
        });
    }
}

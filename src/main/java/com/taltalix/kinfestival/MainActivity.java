/*
 * Main screen of a festival app. On launch it reads the saved language code, and if there is none
 * it shows only a language selection fragment. Otherwise it applies the locale and downloads the
 * schedule JSON through Retrofit over a cached OkHttp client. It stores the five required sections
 * in the "ScheduleData" preferences, then builds the info and schedule pagers and reveals the
 * bottom navigation. The bottom navigation listener swaps which ViewPager, and which TabLayout, is
 * visible. The viewPager and tabLayout fields always hold the pair currently on screen, and the
 * two tab indices remember the last tab chosen in each tabbed section.
 */
package com.taltalix.kinfestival;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.taltalix.kinfestival.api.ScheduleApi;
import com.taltalix.kinfestival.fragments.AboutFragment;
import com.taltalix.kinfestival.fragments.EventsFragment;
import com.taltalix.kinfestival.fragments.FilmsFragment;
import com.taltalix.kinfestival.fragments.InterestedFragment;
import com.taltalix.kinfestival.fragments.JuryFragment;
import com.taltalix.kinfestival.fragments.ScheduleDay15Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay17Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay18Fragment;
import com.taltalix.kinfestival.fragments.ScheduleDay19Fragment;
import com.taltalix.kinfestival.fragments.ScheduleFragment;
import com.taltalix.kinfestival.fragments.SponsorFragment;
import com.taltalix.kinfestival.secondaryClasses.ConnectionErrorFragment;
import com.taltalix.kinfestival.secondaryClasses.LanguageDialogFragment;
import com.taltalix.kinfestival.secondaryClasses.LanguageSelectionFragment;
import com.taltalix.kinfestival.secondaryClasses.NotificationDialogFragment;
import com.taltalix.kinfestival.secondaryClasses.TlsSocketFactory;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Listens to its own tab strips only to record which tab was picked, so a section reopens on that
 * tab.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * The pager currently on screen; navigation compares it by identity with layout views to tell
     * whether the tapped section is already showing.
     */
    private ViewPager viewPager;
    /**
     * Last selected schedule tab position, restored when the schedule section is reopened; starts
     * at 0.
     */
    private int scheduleTabIndex;
    /**
     * Last selected info tab position, restored the same way when the info section is reopened.
     */
    private int infoTabIndex;
    private ProgressBar progressBar;
    /**
     * Whichever tab strip is attached at the moment; onTabSelected uses identity with infoTabs to
     * decide which index to update.
     */
    private TabLayout tabLayout;

    /**
     * Returns the same builder after pointing it at a TLSv1.2 context wrapped in TlsSocketFactory,
     * with connection specs tried in list order. On any exception it only logs, so the builder
     * keeps whatever steps ran before the failure.
     */
    public static OkHttpClient.Builder enableTls12(final OkHttpClient.Builder client) {
        try {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // Null key managers, trust managers and random source make SSLContext use the platform
            // defaults.
            sc.init(null, null, null);
            client.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()));

            List<ConnectionSpec> cs = new ArrayList<>();
            cs.add(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build());
            // After the TLS 1.2 spec, the compatible spec and then cleartext are allowed as
            // fallbacks, so older servers and plain http still connect.
            cs.add(ConnectionSpec.COMPATIBLE_TLS);
            cs.add(ConnectionSpec.CLEARTEXT);

            client.connectionSpecs(cs);
        } catch (Exception exc) {
            Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
        }

        return client;
    }

    /**
     * Each case first checks whether the target pager is already current, and if so changes
     * nothing, keeping the visible page. Schedule and info reuse the adapters set up after the
     * download and restore their saved tab index. Films, events and favorites get a fresh adapter
     * each time and open at page 0.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_schedule:
                            // Identity comparison: only a switch from another section runs the
                            // block below.
                            if (viewPager != findViewById(R.id.viewpager_tablayout)) {
                                viewPager.setVisibility(View.GONE);
                                viewPager = findViewById(R.id.viewpager_tablayout);
                                tabLayout.setVisibility(View.GONE);
                                tabLayout = findViewById(R.id.scheduleTabs);
                                tabLayout.setVisibility(View.VISIBLE);
                                // Rebinding makes the tab titles come from this pager's adapter
                                // titles.
                                tabLayout.setupWithViewPager(viewPager);
                                tabLayout.addOnTabSelectedListener(MainActivity.this);
                                viewPager.setVisibility(View.VISIBLE);
                                viewPager.setCurrentItem(scheduleTabIndex);
                            }
                            return true;

                        case R.id.navigation_films:
                            if (viewPager != findViewById(R.id.viewpager_films)) {
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                viewPager = findViewById(R.id.viewpager_films);
                                viewPager.setVisibility(View.VISIBLE);
                                // A new single-page adapter is built on every entry to this
                                // section.
                                setupFilms(viewPager);
                                viewPager.setCurrentItem(0);
                            }
                            return true;
                        case R.id.navigation_events:
                            if (viewPager != findViewById(R.id.viewpager_events)) {
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                viewPager = findViewById(R.id.viewpager_events);
                                viewPager.setVisibility(View.VISIBLE);
                                setupEvents(viewPager);
                                viewPager.setCurrentItem(0);
                            }
                            return true;
                        case R.id.navigation_info:
                            if (viewPager != findViewById(R.id.viewpager_info)) {
                                viewPager.setVisibility(View.GONE);
                                viewPager = findViewById(R.id.viewpager_info);
                                tabLayout.setVisibility(View.GONE);
                                tabLayout = findViewById(R.id.infoTabs);
                                tabLayout.setVisibility(View.VISIBLE);
                                tabLayout.setupWithViewPager(viewPager);
                                tabLayout.addOnTabSelectedListener(MainActivity.this);
                                viewPager.setVisibility(View.VISIBLE);
                                viewPager.setCurrentItem(infoTabIndex);
                            }

                            return true;
                        case R.id.navigation_interested:
                            if (viewPager != findViewById(R.id.viewpager_favorites)) {
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                viewPager = findViewById(R.id.viewpager_favorites);
                                viewPager.setVisibility(View.VISIBLE);
                                setupFavorites(viewPager);
                                viewPager.setCurrentItem(0);
                            }
                            return true;
                    }
                    // An unknown item id returns false, so the navigation does not mark it as
                    // selected.
                    return false;
                }
            };

    /**
     * Shows a fragment in frame_container and records the change on the back stack; used for
     * language selection and for the connection error screen.
     */
    private void replaceFragment(Fragment frag) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Remembers the position of the tab that was picked
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Any strip other than infoTabs is treated as the schedule strip.
        if (tabLayout == findViewById(R.id.infoTabs)) {
            infoTabIndex = tab.getPosition();
        } else {
            scheduleTabIndex = tab.getPosition();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Adapter positions 0 to 4 pair the day fragments with titles day_0 to day_4, in the order
     * added; scheduleTabIndex indexes into this order.
     */
    public void setupScheduleTabs(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ScheduleDay15Fragment(), getResources().getString(R.string.day_0));
        adapter.addFragment(new ScheduleFragment(), getResources().getString(R.string.day_1));
        adapter.addFragment(new ScheduleDay17Fragment(), getResources().getString(R.string.day_2));
        adapter.addFragment(new ScheduleDay18Fragment(), getResources().getString(R.string.day_3));
        adapter.addFragment(new ScheduleDay19Fragment(), getResources().getString(R.string.day_4));

        viewPager.setAdapter(adapter);
    }

    /**
     * Replaces the locale on the shared Resources configuration in place; onCreate calls it before
     * setContentView so the inflated layout picks up strings in the chosen language.
     */
    public void setLanguage(String lang) {
        Locale myLocale =new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    public void setupFilms(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FilmsFragment(), getResources().getString(R.string.title_films));

        viewPager.setAdapter(adapter);
    }

    public void setupEvents(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EventsFragment(), getResources().getString(R.string.title_events));

        viewPager.setAdapter(adapter);
    }

    public void setupInfo(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new JuryFragment(), getResources().getString(R.string.title_jury));
        adapter.addFragment(new SponsorFragment(), getResources().getString(R.string.title_sponsors));
        adapter.addFragment(new AboutFragment(), getResources().getString(R.string.title_about));

        viewPager.setAdapter(adapter);
    }

    public void setupFavorites(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InterestedFragment(), getResources().getString(R.string.title_interested));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so position i yields the i-th fragment
     * added and its title. Fragments must be added before the adapter is given to a pager, and any
     * position outside the lists throws IndexOutOfBoundsException.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Closes the activity at once rather than popping fragments pushed by replaceFragment.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so it applies to the window
        // and the inflated views.
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Prefs", MODE_PRIVATE);
        // An empty default means no language has been chosen yet.
        String lang = prefs.getString("lang", "");
        if (lang.equals("")) {
            setContentView(R.layout.activity_main);
            replaceFragment(new LanguageSelectionFragment());
        } else {
            setLanguage(lang);
            setContentView(R.layout.activity_main);

            progressBar = findViewById(R.id.progress_bar);
            // The spinner shows and the navigation stays hidden until a complete schedule arrives.
            progressBar.setVisibility(View.VISIBLE);

            final BottomNavigationView navigation = findViewById(R.id.navigation);
            navigation.setVisibility(View.GONE);

            tabLayout = findViewById(R.id.infoTabs);
            tabLayout.setVisibility(View.GONE);
            tabLayout = findViewById(R.id.scheduleTabs);
            tabLayout.setVisibility(View.GONE);
            // HTTP response cache in the app cache directory, capped at 10 * 1024 * 1024 =
            // 10,485,760 bytes.
            Cache cache = new Cache(getCacheDir(), 10 * 1024 * 1024); // 10 MB

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // Matches SDK 19 through 21 (KITKAT is 19, LOLLIPOP_MR1 is 22, excluded). Only these
            // versions get the TLS 1.2 setup and the Google Play services security provider
            // install; provider errors are printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                enableTls12(httpClient).build();

                try {
                    ProviderInstaller.installIfNeeded(getApplicationContext());
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }

            // The cache is attached to the same builder that may have been given the TLS settings
            // above.
            OkHttpClient client = httpClient.cache(cache).build();

            // Base URL comes from the "scheduleUrl" preference, falling back to a built-in
            // default.
            ScheduleApi scheduleApi = new Retrofit.Builder()
                    .baseUrl(prefs.getString("scheduleUrl", "https://festival-schedule.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ScheduleApi.class);

            Call<JsonElement> schedule;
            // Only "en" loads the English schedule; every other saved code loads the Armenian one.
            if (lang.equals("en")) {
                schedule = scheduleApi.loadEnglishSchedule();
            } else {
                schedule = scheduleApi.loadArmenianSchedule();
            }

            // The request runs asynchronously; Retrofit delivers these callbacks on the Android
            // main thread, so they can touch views.
            schedule.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // An error status comes without a body: it is a failure like a lost connection.
                    if (response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Assumes the top-level body is a JSON object; Gson's getAsJsonObject throws
                    // for any other element type.
                    JsonElement films = response.body().getAsJsonObject().get("films");
                    JsonElement events = response.body().getAsJsonObject().get("events");
                    JsonElement jury = response.body().getAsJsonObject().get("jury");
                    JsonElement sponsors = response.body().getAsJsonObject().get("sponsors");
                    JsonElement about = response.body().getAsJsonObject().get("about");
                    // A reply without one of the sections is not stored, so the schedule kept from
                    // an earlier download stays whole.
                    if (films == null || events == null || jury == null || sponsors == null || about == null) {
                        onFailure(call, new IOException("Incomplete schedule"));
                        return;
                    }

                    // Each section is stored as JSON text under its own key; apply writes to disk
                    // in the background.
                    SharedPreferences.Editor editor = getSharedPreferences("ScheduleData", MODE_PRIVATE).edit();
                    editor.putString("films", films.toString());
                    editor.putString("events", events.toString());
                    editor.putString("jury", jury.toString());
                    editor.putString("sponsors", sponsors.toString());
                    editor.putString("about", about.toString());
                    editor.apply();

                    // The info pager gets its adapter here and is hidden, so the info navigation
                    // case can later just show it. The schedule pager is then set up and made
                    // visible.
                    viewPager = findViewById(R.id.viewpager_info);
                    setupInfo(viewPager);
                    viewPager.setVisibility(View.GONE);
                    viewPager = findViewById(R.id.viewpager_tablayout);
                    setupScheduleTabs(viewPager);
                    viewPager.setVisibility(View.VISIBLE);

                    // tabLayout still refers to scheduleTabs here, so the schedule days become
                    // tabs.
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.addOnTabSelectedListener(MainActivity.this);

                    navigation.setVisibility(View.VISIBLE);
                    // Marks item 0 as selected so the navigation matches the schedule pager now on
                    // screen.
                    navigation.getMenu().getItem(0).setChecked(true);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Called for network errors and, through the checks above, for error statuses
                    // and incomplete replies; the error fragment replaces the content.
                    replaceFragment(new ConnectionErrorFragment());
                }
            });

            // Attached right after the request is queued, while the navigation is still hidden, so
            // it only becomes usable after a successful load.
            navigation.setOnNavigationItemSelectedListener(navigationListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Notification and language items open their dialogs, tagged "notification" and "lang";
        // other ids go to the superclass.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_notification:
                NotificationDialogFragment newNotificationDialogFragment = new NotificationDialogFragment();
                newNotificationDialogFragment.show(getSupportFragmentManager(), "notification");
                return true;
            case R.id.action_language:
                LanguageDialogFragment newLanguageDialogFragment = new LanguageDialogFragment();
                newLanguageDialogFragment.show(getSupportFragmentManager(), "lang");
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The schedule tab position is saved under the "tab" key; the info tab index is not saved.
        savedInstanceState.putInt("tab",  scheduleTabIndex);
    }
}

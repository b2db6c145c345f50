package com.taltalix.kinfestival.secondaryClasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.taltalix.kinfestival.MainActivity;
import com.taltalix.kinfestival.R;

/**
 * Lets the user switch between English and Armenian from the menu.
 */
public class LanguageDialogFragment extends DialogFragment {

    // Item positions of the language choices, the same in both screens that offer them.
    static final String[] LANGUAGES = {"en", "hy"};

    /**
     * Saves the choice as "lang" in "Prefs" and starts MainActivity anew, so it loads its strings
     * and the schedule in that language.
     */
    static void chooseLanguage(Activity activity, String lang) {
        activity.getSharedPreferences("Prefs", Activity.MODE_PRIVATE).edit().putString("lang", lang).apply();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_language)
                .setItems(new String[]{getString(R.string.language_english), getString(R.string.language_armenian)},
                        (dialog, which) -> chooseLanguage(getActivity(), LANGUAGES[which]))
                .create();
    }
}

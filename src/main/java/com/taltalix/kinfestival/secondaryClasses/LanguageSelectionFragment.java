package com.taltalix.kinfestival.secondaryClasses;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltalix.kinfestival.R;

/**
 * Shown on the first start, before any language is saved: one button for each language.
 */
public class LanguageSelectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Opaque, so the empty main screen beneath does not show through.
        layout.setBackgroundColor(Color.WHITE);
        int[] labels = {R.string.language_english, R.string.language_armenian};
        for (int i = 0; i < labels.length; i++) {
            String lang = LanguageDialogFragment.LANGUAGES[i];
            Button button = new Button(getContext());
            button.setText(labels[i]);
            button.setOnClickListener(view -> LanguageDialogFragment.chooseLanguage(getActivity(), lang));
            layout.addView(button);
        }
        return layout;
    }
}

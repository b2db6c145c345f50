/*
 * Builds the whole view in code, a single centred TextView with the connection error message, and
 * returns it in place of an inflated layout.
 */
package com.taltalix.kinfestival.secondaryClasses;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltalix.kinfestival.R;

/**
 * Shown over the main screen when the schedule request fails.
 */
public class ConnectionErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(getContext());
        message.setText(R.string.connection_error);
        message.setGravity(Gravity.CENTER);
        // Opaque, so the screen beneath does not show through.
        message.setBackgroundColor(Color.WHITE);
        return message;
    }
}

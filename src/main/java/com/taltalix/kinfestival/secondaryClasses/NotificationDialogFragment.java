package com.taltalix.kinfestival.secondaryClasses;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.taltalix.kinfestival.R;

/**
 * Turns the reminders on or off. The choice is stored as the int "notification" in "Prefs": 0 on,
 * 1 off, which is also the position of the choice in the list.
 */
public class NotificationDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_notification)
                .setSingleChoiceItems(new String[]{getString(R.string.notification_on), getString(R.string.notification_off)},
                        prefs.getInt("notification", 0),
                        (dialog, which) -> {
                            prefs.edit().putInt("notification", which).apply();
                            dialog.dismiss();
                        })
                .create();
    }
}

/*
 * Holds the dialog's owning activity and its text field. onClick saves the text, asks the activity
 * to redraw its environment info, then closes the dialog.
 */
package com.valnorix.circle.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valnorix.circle.AppPrefs;

/**
 * OK button of EnvironmentSetActivity's edit dialog: stores the text (even empty) as the
 * "__mls__force__split" setting and redraws the environment panel.
 */
class CustomEditListener implements DialogInterface.OnClickListener {
    final EnvironmentSetActivity activity;
    final EditText input;

    CustomEditListener(EnvironmentSetActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored through the application context, and before showEnvironmentInfo runs, so the
        // redrawn panel already reads the new value.
        AppPrefs.putSetting(activity.getApplicationContext(), "__mls__force__split",
                input.getText().toString());
        activity.showEnvironmentInfo();
        dialog.dismiss();
    }
}

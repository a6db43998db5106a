package com.cyrerex.keyboard.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyrerex.keyboard.R;

/**
 * Shows at once a dialog asking whether to leave the screen. Leave finishes the activity when
 * finishOnLeave is true; Stay only closes the dialog.
 */
public class ExitCustomDialogClass {

    public ExitCustomDialogClass(Activity activity, boolean finishOnLeave) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_dialog_message)
                .setPositiveButton(R.string.exit_dialog_leave, (dialog, which) -> {
                    if (finishOnLeave)
                        activity.finish();
                })
                .setNegativeButton(R.string.exit_dialog_stay, null)
                .show();
    }
}

/*
 * Static helper that asks the user to confirm leaving with a two-button dialog and reports the
 * answer to an OnExitListener.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.myapp.sdkproxy.OnExitListener;

public class ExitDialogHelper {

    /**
     * Set by SdkClient.init; showExitDialog uses its own activity argument instead.
     */
    protected static Activity currentActivity;

    public static void onActivityCreate(Activity activity) {
    }

    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Builds and shows the dialog on the UI thread; each button calls exactly one listener method,
     * and closing the dialog without a button calls neither.
     */
    public static void showExitDialog(final Activity activity, final OnExitListener exitListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Tip");
                builder.setMessage("Are you sure quit？");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.onExitCancel();
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.onExitConfirm();
                    }
                });
                builder.show();
            }
        });
    }

}

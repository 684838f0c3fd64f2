/*
 * Shows a "rate this app" dialog when LeadRatingHelper allows it, and opens this app's store
 * listing if the user agrees. showIfEligible asks the helper first. showDialog records that the
 * prompt was shown before displaying it. One shared listener then records a rating or a cancel,
 * depending on the button pressed.
 */
package com.tordelix.app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tordelix.app.R;

public class LeadRating {

    Activity activity;

    private boolean enabled;

    public LeadRating(Activity activity) {
        this.activity = activity;
        this.enabled = true;
    }

    /**
     * Returns true only when the helper allowed the prompt and the dialog was shown, so callers
     * can tell whether anything appeared.
     */
    public boolean showIfEligible() {

        if (LeadRatingHelper.getInstance(activity.getApplicationContext()).canShowRating()) {

            showDialog();

            return true;
        }
        return false;

    }

    private void showDialog() {
        // The shown date is recorded before the dialog appears, and the helper also zeroes the
        // cancel date here.
        LeadRatingHelper.getInstance(activity.getApplicationContext()).markRatingLeadShown();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // "Not now" has a null listener, so it only dismisses the dialog and records nothing
        // beyond the shown date.
        builder.setTitle(R.string.rate_title).setMessage(R.string.rate_appeal).setPositiveButton(R.string.rate, clickListener).setNeutralButton(R.string.rate_notnow, null)
                .setNegativeButton(R.string.rate_cancel, clickListener);


        AlertDialog dialog = builder.create();

        dialog.show();


    }



    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {


        @Override
        public void onClick(DialogInterface dialog, int which) {
            LeadRatingHelper helper = LeadRatingHelper.getInstance(activity.getApplicationContext());

            // The positive and negative buttons share this listener, and which tells them apart.
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:
                    helper.markCancelled();
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    helper.markRated();

                    String appPackageName = "market://details?id=" + activity.getPackageName();


                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(appPackageName));
                    // If no app handles the market URI, startActivity throws; a toast replaces the
                    // crash, and the rated date is already stored by then.
                    try {

                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException exception) {

                        Toast.makeText(activity, R.string.rate_no_market_apk, Toast.LENGTH_SHORT).show();
                    }


                    break;
            }
        }
    };


}

/*
 * Decides when to ask the user to rate the app, and shows the rating dialog. showRateDialogIfDue
 * counts launches and stores the first launch time in private preferences. Once both limits are
 * met, it passes its own editor to showRateDialog. The dialog's buttons write back through that
 * editor, either to stop all future prompts or to restart the launch count.
 */
package com.brivetec.phonicsfun.helper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

public class AppRater {

    public static void showRateDialogIfDue(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the rate or decline button has stored this flag, no further counting or prompting
        // happens.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Every call counts as one launch. The new count is staged here and saved by the commit at
        // the end.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time is stored yet, so the current time is recorded once and
        // kept on all later launches.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least 3 launches and 3 days before showing dialog first time.
        if (launch_count >= 3) {
            // Three days is 259,200,000 ms, which fits in int arithmetic before it is added to the
            // long timestamp. Example: a third launch on day four shows the dialog. A third launch
            // on day one does not, but because the count keeps rising, a later launch after day
            // three will.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (3 * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, editor);
            }
        }

        // The dialog does not block, so this commit runs right after it appears. It saves the
        // launch count and first-launch time whichever button is tapped later.
        editor.commit();
    }

    /**
     * Builds and shows the three-button rating dialog. editor may be null; then the buttons still
     * play sounds, close the dialog and open the store, but nothing is saved.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final TextView dialogTitleView = new TextView(context);
        dialogTitleView.setText("Phonics Fun!");
        dialogTitleView.setTextSize(GameSettings.titleTextSize);
        dialogTitleView.setTextColor(Color.parseColor("#076284"));
        dialogTitleView.setTypeface(GameSettings.dialogTypeface);
        builder.setCustomTitle(dialogTitleView);
        builder.setMessage("If you enjoy using Phonics Fun, please take a moment to rate it. Thanks for your support!");
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // one of the buttons, and each button records a choice.
        builder.setCancelable(false);

        builder.setPositiveButton("Rate Phonics Fun", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }

                SoundManager.getInstance().playButtonSound();

                Uri uri = Uri.parse("market://details?id=com.brivetec.phonicsfun");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // Keep the store page out of this app's back stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no app handles the market scheme, the same listing is opened as a web page
                // instead.
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.brivetec.phonicsfun")));
                }
                dialog.cancel();
            }
        });

        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                SoundManager.getInstance().playButtonSound();

                if (editor != null) {
                    // Only the count is reset. The first-launch time is kept, so the three-day
                    // condition is already met and the dialog returns on the third launch after
                    // this.
                    editor.putLong("launch_count", 0);
                    editor.commit();
                }
                dialog.cancel();
            }

        });

        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SoundManager.getInstance().playButtonSound();

                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.cancel();
            }
        });


        AlertDialog dialog = builder.create();
        // The message and button views looked up below exist only after show() has built the
        // dialog, so the font changes must come after this call.
        dialog.show();

        // change font of message.
        TextView messageView = dialog.findViewById(android.R.id.message);
        messageView.setTextSize(GameSettings.messageTextSize);
        messageView.setTypeface(GameSettings.dialogTypeface);
        // change font of buttons.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(GameSettings.messageTextSize);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(GameSettings.dialogTypeface);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(GameSettings.messageTextSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(GameSettings.dialogTypeface);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(GameSettings.messageTextSize);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTypeface(GameSettings.dialogTypeface);
    }
}

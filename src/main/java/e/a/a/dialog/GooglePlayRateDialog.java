/*
 * Asks the user to rate the app in a dialog with three buttons. The positive and neutral buttons
 * both store googlePlayDialogNeverButtonPressed as true; the positive one also opens the store
 * listing, trying the market scheme first and then the web page. The negative button only closes
 * the dialog. When the fragment is shown with the tag "popup", the time it was shown is stored in
 * milliseconds. The prefs field is filled in onCreateDialog and read later by the click listeners.
 */
package e.a.a.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.ui.ids.ViewIds;
import app.chart.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class GooglePlayRateDialog extends AppCompatDialogFragment {
    /**
     * Null until onCreateDialog runs; every reader checks it first.
     */
    public AppPreferences prefs;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Activity activity = getActivity();
        // A missing activity ends in a NullPointerException thrown by throwNpe, so the throw
        // statement after it never runs.
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_google_rate, null);
        Context context = inflate.getContext();
        this.prefs = new AppPreferences(context);
        ((Button) inflate.findViewById(ViewIds.buttonPositive)).setOnClickListener(new PositiveClickListener());
        ((Button) inflate.findViewById(ViewIds.buttonNegative)).setOnClickListener(new NegativeClickListener());
        ((Button) inflate.findViewById(ViewIds.buttonNeutral)).setOnClickListener(new NeutralClickListener());
        // Calling equals on the literal means a null tag simply fails the check; RatingDialog
        // shows this dialog with a null tag, so no time is written in that case.
        if ("popup".equals(getTag())) {
            AppPreferences appPreferences = this.prefs;
            if (appPreferences != null) {
                appPreferences.preferences.edit().putLong("ratingLastShownTime", System.currentTimeMillis()).apply();
            }
        }
        // The builder adds no buttons of its own; every action comes from the buttons in the
        // inflated layout.
        return new AlertDialog.Builder(activity).setView(inflate).create();
    }

    public final class NeutralClickListener implements View.OnClickListener {
        public NeutralClickListener() {
        }

        @Override
        public void onClick(View view) {
            AppPreferences appPreferences = GooglePlayRateDialog.this.prefs;
            if (appPreferences != null) {
                // This is the same flag the positive button writes.
                appPreferences.preferences.edit().putBoolean("googlePlayDialogNeverButtonPressed", true).apply();
            }
            // dismiss() closes the dialog; prefs is null only if onCreateDialog never ran, in which
            // case the flag write is skipped.
            GooglePlayRateDialog.this.dismiss();
        }
    }

    public final class NegativeClickListener implements View.OnClickListener {
        public NegativeClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Closes the dialog without writing any preference.
            GooglePlayRateDialog.this.dismiss();
        }
    }

    public final class PositiveClickListener implements View.OnClickListener {
        public PositiveClickListener() {
        }

        @Override
        public void onClick(View view) {
            AppPreferences appPreferences = GooglePlayRateDialog.this.prefs;
            if (appPreferences != null) {
                appPreferences.preferences.edit().putBoolean("googlePlayDialogNeverButtonPressed", true).apply();
            }
            try {
                // The market scheme is handled by a store app if one is installed; when none is,
                // ActivityNotFoundException sends control to the web fallback.
                GooglePlayRateDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nutrition.healthy.diet.dietplan.caloriecounter")));
            } catch (ActivityNotFoundException e) {
                // The browser is the fallback, and a device with neither handler throws
                // ActivityNotFoundException here.
                try {
                    GooglePlayRateDialog.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=nutrition.healthy.diet.dietplan.caloriecounter")));
                } catch (ActivityNotFoundException ignored) {
                    // neither a store app nor a browser: the dialog just closes
                }
            }
            // Reached after either launch attempt, whether or not an activity started.
            GooglePlayRateDialog.this.dismiss();
        }
    }
}

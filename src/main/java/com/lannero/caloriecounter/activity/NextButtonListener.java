/*
 * Handles the intro's next button for an action code fixed at construction; IntroActivity's page
 * listener installs it with 0 on the last page and with 1 on the others.
 */
package com.lannero.caloriecounter.activity;

import android.view.View;

import app.chart.AppPreferences;

// Next button of the intro: finishes the intro (0) or moves to the next page (1)
public final class NextButtonListener implements View.OnClickListener {
    public final int action;
    public final IntroActivity target;

    @Override
    public final void onClick(View v) {
        switch(this.action) {
            case 0:
                AppPreferences preferencesHelper = this.target.preferencesHelper;
                // apply() writes the preference in the background, so finish() does not wait on
                // the disk write.
                preferencesHelper.sharedPreferences.edit().putBoolean("introShown", true).apply();
                this.target.finish();
                break;
            case 1:
                this.target.goToNextPage();
                break;
            default:
                // Any other action code throws a NullPointerException.
                throw null;
        }

    }

    public NextButtonListener(int action, IntroActivity target) {
        this.action = action;
        this.target = target;
    }
}

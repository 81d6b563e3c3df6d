/*
 * Handles the intro pager's back and next buttons for an action code fixed at construction;
 * IntroActivity attaches one listener of each kind in onCreate.
 */
package com.lannero.caloriecounter.activity;

import android.view.View;

// Back (0) and next (1) buttons of the intro pager
public final class PagerButtonListener implements View.OnClickListener {
    public final int action;
    public final IntroActivity target;

    @Override
    public final void onClick(View v) {
        switch(this.action) {
            case 0:
                // goToPreviousPage is static, so the target is passed in.
                IntroActivity.goToPreviousPage(this.target);
                break;
            case 1:
                this.target.goToNextPage();
                break;
            default:
                // Any other action code throws a NullPointerException.
                throw null;
        }

    }

    public PagerButtonListener(int action, IntroActivity target) {
        this.action = action;
        this.target = target;
    }
}

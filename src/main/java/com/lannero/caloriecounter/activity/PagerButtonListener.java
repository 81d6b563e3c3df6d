package com.lannero.caloriecounter.activity;

import android.view.View;

// Back (0) and next (1) buttons of the intro pager
public final class PagerButtonListener implements View.OnClickListener {
    public final int action;
    /**
     * Must be an IntroActivity. It is cast on every click.
     */
    public final Object target;

    @Override
    public final void onClick(View v) {
        // Only actions 0 and 1 are valid. Any other value throws a NullPointerException on click.
        switch(this.action) {
            case 0:
                IntroActivity.goToPreviousPage((IntroActivity)this.target);
                break;
            case 1:
                IntroActivity activity = (IntroActivity)this.target;
                activity.goToNextPage();
                break;
            default:
                throw null;
        }

    }

    public PagerButtonListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}

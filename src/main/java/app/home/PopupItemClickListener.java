package app.home;

import android.view.View;

/**
 * Action 0 runs add food and action 1 runs share; target must be a MoreActionClickListener for
 * either.
 */
public final class PopupItemClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public PopupItemClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Each action dismisses the popup afterwards, using the popup stored on the fragment when
        // this click happens.
        switch (this.action) {
            case 0:
                MoreActionClickListener listener = (MoreActionClickListener) this.target;
                HomeFragment.setupMealCardClicks(listener.owner.fragment, listener.position);
                HomeFragment.getPopupWindow(((MoreActionClickListener) this.target).owner.fragment).dismiss();
                return;
            case 1:
                MoreActionClickListener listener2 = (MoreActionClickListener) this.target;
                HomeFragment.shareMeal(listener2.owner.fragment, listener2.position);
                HomeFragment.getPopupWindow(((MoreActionClickListener) this.target).owner.fragment).dismiss();
                return;
            default:
                // Any other action code throws a NullPointerException.
                throw null;
        }
    }
}

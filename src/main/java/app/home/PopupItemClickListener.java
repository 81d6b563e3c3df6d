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
                listener.owner.getHome().setupMealCardClicks(listener.position);
                ((MoreActionClickListener) this.target).owner.getHome().getPopupWindow().dismiss();
                return;
            case 1:
                MoreActionClickListener listener2 = (MoreActionClickListener) this.target;
                listener2.owner.getHome().shareMeal(listener2.position);
                ((MoreActionClickListener) this.target).owner.getHome().getPopupWindow().dismiss();
                return;
            default:
                // Any other action code throws a NullPointerException.
                throw null;
        }
    }
}

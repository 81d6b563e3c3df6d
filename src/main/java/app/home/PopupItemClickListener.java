/*
 * Click handler for the meal-card popup rows, with the action code choosing the work: 0 runs the
 * home fragment's meal-card click setup for the stored card position, 1 shares that meal, and
 * either one then dismisses the popup.
 */
package app.home;

import android.view.View;

public final class PopupItemClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public PopupItemClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MoreActionClickListener listener = (MoreActionClickListener) this.target;
                listener.owner.getHome().setupMealCardClicks(listener.position);
                ((MoreActionClickListener) this.target).owner.getHome().getPopupWindow().dismiss();
                return;
            case 1:
                MoreActionClickListener moreActions = (MoreActionClickListener) this.target;
                moreActions.owner.getHome().shareMeal(moreActions.position);
                ((MoreActionClickListener) this.target).owner.getHome().getPopupWindow().dismiss();
                return;
            default:
                // Any other action code throws a NullPointerException through throw null.
                throw null;
        }
    }
}

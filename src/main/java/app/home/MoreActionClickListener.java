package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.home.HomeFragment.HomeCardsBinder;
import app.ui.ids.ViewIds;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Click handler for one meal card's overflow button. It builds a new popup window on the home
 * fragment, anchors it under that card's more-action icon, and binds the popup's add-food and
 * share rows to PopupItemClickListener actions 0 and 1, which read the position stored here.
 */
public final class MoreActionClickListener implements View.OnClickListener {
    public final HomeCardsBinder owner;
    public final int position;

    public MoreActionClickListener(HomeCardsBinder homeCardsBinder, int position) {
        this.owner = homeCardsBinder;
        this.position = position;
    }

    // Opens the meal card's popup menu and wires its two actions
    @Override
    public final void onClick(View it) {
        HomeFragment homeFragment = this.owner.getHome();
        Context context = it.getContext();
        // A fresh popup replaces the stored one on every click, so later dismissals act on this
        // latest window.
        homeFragment.popupWindow = homeFragment.createPopupWindow(context);
        this.owner.getHome().getPopupWindow().showAsDropDown((ImageView) this.owner.getHome().getMealCards().get(this.position).findViewById(ViewIds.mealCardActionMore), 0, 0);
        ((LinearLayout) this.owner.getHome().getPopupWindow().getContentView().findViewById(R.id.popupWindowAddFood)).setOnClickListener(new PopupItemClickListener(0, this));
        ((LinearLayout) this.owner.getHome().getPopupWindow().getContentView().findViewById(R.id.popupWindowShare)).setOnClickListener(new PopupItemClickListener(1, this));
    }
}

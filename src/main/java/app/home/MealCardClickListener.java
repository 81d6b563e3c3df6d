/*
 * Handles a click on the meal card at a fixed position. If the card's items list is empty, it
 * calls setupMealCardClicks for that position. Otherwise it fires the card's mealCardActionMore
 * image as if it had been tapped. The list is the reference given at construction, so it is
 * checked at click time.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import app.home.HomeFragment.HomeCardsBinder;
import app.ui.ids.ViewIds;

public final class MealCardClickListener implements View.OnClickListener {
    public final HomeCardsBinder fragment;
    public final ArrayList items;
    public final int position;

    public MealCardClickListener(HomeCardsBinder homeCardsBinder, ArrayList items, int position) {
        this.fragment = homeCardsBinder;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (this.items.isEmpty()) {
            this.fragment.getHome().setupMealCardClicks(this.position);
        } else {
            View rootView = this.fragment.getHome().getMealCards().get(this.position);
            ((ImageView) rootView.findViewById(ViewIds.mealCardActionMore)).callOnClick();
        }
    }
}

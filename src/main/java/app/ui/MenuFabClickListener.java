/*
 * Clicks that come within 500 ms of the last accepted one are dropped. Otherwise the spotlight
 * parent view is resized and anchored to the bottom end, the open FAB turns a further 45 degrees,
 * and the expanded flag in the FAB view model is flipped. The label views live in the list held by
 * the shared FabLabelHelper, and they are built only while that list is empty.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lannero.caloriecounter.activity.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.ids.ViewIds;
import app.chart.FabLabelHelper;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Rotates the menu FAB, creates the meal label FABs on first use and toggles the menu.
 */
public final class MenuFabClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public MenuFabClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    long timeNow = SystemClock.elapsedRealtime();
    // elapsedRealtime is monotonic, so changes to the wall clock do not affect the debounce;
    // lastClickTime is updated only after this check passes.
    if (timeNow - activity.lastClickTime < 500) {
      return;
    }
    // Converts dp to pixels, so 142 × 220 dp becomes 284 × 440 px at density 2; the cast truncates
    // any fraction.
    final int width = (int) (142 * activity.getResources().getDisplayMetrics().density);
    final int height = (int) (220 * activity.getResources().getDisplayMetrics().density);
    final CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(width,
        height);
    layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
    int rightMargin = (int) (20 * activity.getResources().getDisplayMetrics().density);
    int bottomMargin = (int) (72 * activity.getResources().getDisplayMetrics().density);
    layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
    RelativeLayout fabParent = activity.findViewById(ViewIds.spotlightFabParentView);
    fabParent.setLayoutParams(layoutParams);
    activity.findViewById(ViewIds.spotlightFabParentView).invalidate();

    activity.lastClickTime = SystemClock.elapsedRealtime();

    // rotationBy adds to the current angle, so each accepted click turns the icon 45 degrees
    // further, and two clicks give 90.
    activity.findViewById(ViewIds.menuOpenFab)
        .animate()
        .rotationBy(45f);
    if (MainActivity.getFabLabelHelper(activity).mealLabelFabs.isEmpty()) {
      FabLabelHelper fabLabelHelper = MainActivity.getFabLabelHelper(activity);
      Point positionOnScreen = MainActivity.getPositionOnScreen(activity);
      TypedArray drawables = activity.getResources().obtainTypedArray(R.array.meals_fab_groups_drawables);
      TypedArray backgroundColors = activity.getResources().obtainTypedArray(R.array.meals_fab_groups_background_colors);
      // Builds four labels, at positions 0 to 3, so list_of_meals and both typed arrays need at
      // least four entries at matching indexes.
      for (int position = 0; position <= 3; position++) {
        String mealName = activity.getResources().getStringArray(R.array.list_of_meals)[position];
        Drawable drawable = activity.getResources().getDrawable(drawables.getResourceId(position, -1));
        View labelFabView = fabLabelHelper.createLabel(activity, positionOnScreen, mealName, drawable);
        FloatingActionButton labelFabButton = labelFabView.findViewById(R.id.labelFab);
        labelFabButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources()
            .getColor(backgroundColors.getResourceId(position, -1))));
        fabLabelHelper.mealLabelFabs.add(labelFabView);
      }
      // The typed arrays are recycled once the loop no longer reads from them.
      backgroundColors.recycle();
      drawables.recycle();
      int i = 0;
      int n = MainActivity.getFabLabelHelper(activity).mealLabelFabs.size();
      while (i < n) {
        View labelFab = MainActivity.getFabLabelHelper(activity).mealLabelFabs.get(i);
        FloatingActionButton fab = labelFab.findViewById(R.id.labelFab);
        CardView card = MainActivity.getFabLabelHelper(activity).mealLabelFabs.get(i).findViewById(R.id.labelCard);
        // Each label's card and button get their own touch and click listeners, with the click
        // listeners carrying the same index i, so both act as the same meal.
        card.setOnTouchListener(activity.new LabelTouchListener());
        fab.setOnTouchListener(activity.new LabelTouchListener());
        card.setOnClickListener(activity.new LabelClickListener(i));
        fab.setOnClickListener(activity.new LabelClickListener(i));
        ++i;
      }
    }
    // Toggles the expanded flag on every accepted click, whether or not the labels were just
    // built.
    MainActivity.getFabViewModel(activity).setFabExpanded(!MainActivity.getFabViewModel(activity).getFabExpanded());
  }
}

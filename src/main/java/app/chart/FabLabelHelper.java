/*
 * Builds "label" rows (a text card plus a mini floating action button) inside a RelativeLayout and
 * slides them to fixed offsets, then takes them away again. Two groups are kept apart. labelViews
 * holds three rows made by showLabels and removed by hideLabels. spareLabels holds rows from a
 * second pair of resource arrays, made by createLabelsIfNoSpareLabelsExist and removed by
 * eliminateLabels. Each build method checks that its list is empty first, so calling it again
 * while its rows are on screen does nothing. All rows are built by createLabel, and their slide
 * targets come from getLabelOffset.
 */
package app.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class FabLabelHelper {
    /**
     * Views supplied from outside this class; each one must contain a CardView with id labelCard,
     * because showLabels and hideLabels look it up, cast it, and fail the not-null check if it is
     * missing.
     */
    public ArrayList<View> mealLabelFabs = new ArrayList<>();
    /**
     * A non-empty list means the three rows from showLabels are on screen; both showLabels and
     * hideLabels test this before acting.
     */
    public ArrayList<View> labelViews = new ArrayList<>();
    /**
     * Rows built from the creating_food_ways arrays; only createLabelsIfNoSpareLabelsExist fills
     * this list and only eliminateLabels empties it.
     */
    public ArrayList<View> spareLabels = new ArrayList<>();

    /**
     * Adds three new rows at the vertical position given by positionOnScreen, hides the text card
     * of every view in mealLabelFabs, and slides each new row to slots 0, 1 and 2 of
     * getLabelOffset.
     */
    public final void showLabels(Context context, RelativeLayout rootLayout, Point positionOnScreen) {
        if (this.labelViews.isEmpty()) {
            TypedArray drawableIds = context.getResources().obtainTypedArray(R.array.adding_food_ways_drawables);
            Intrinsics.checkNotNullExpressionValue(drawableIds, "context.resources.obtain…ding_food_ways_drawables)");
            // The bound is fixed at three, so both arrays need at least three entries: a short
            // string array throws an index error, and a missing drawable id defaults to -1, which
            // getDrawable cannot resolve.
            for (int index = 0; 2 >= index; index++) {
                String name = context.getResources().getStringArray(R.array.adding_food_ways)[index];
                Intrinsics.checkNotNullExpressionValue(name, "context.resources.getStr….adding_food_ways)[index]");
                Drawable icon = context.getResources().getDrawable(drawableIds.getResourceId(index, -1));
                Intrinsics.checkNotNullExpressionValue(icon, "context.resources.getDra…getResourceId(index, -1))");
                View label = createLabel(context, positionOnScreen, name, icon);
                this.labelViews.add(label);
            }
            // The TypedArray is released only after the loop has read every resource id it needs.
            drawableIds.recycle();
            int mealLabelCount = this.mealLabelFabs.size();
            // The meal cards stay hidden while these rows are shown; hideLabels makes them visible
            // again.
            for (int i = 0; mealLabelCount > i; i++) {
                View labelCard = this.mealLabelFabs.get(i).findViewById(R.id.labelCard);
                Intrinsics.checkNotNullExpressionValue(labelCard, "mealLabelFabs[i].findVie…CardView>(R.id.labelCard)");
                ((CardView) labelCard).setVisibility(View.GONE);
            }
            int labelCount = this.labelViews.size();
            for (int i = 0; labelCount > i; i++) {
                // Each row is attached before its animation starts, so it appears at the spot set
                // by createLabel and then slides; for example slot 1 moves left by standard_105
                // with no vertical shift.
                rootLayout.addView(this.labelViews.get(i));
                this.labelViews.get(i).animate().translationX(getLabelOffset(context, i, true).x).translationY(getLabelOffset(context, i, true).y);
            }
        }
    }

    /**
     * Returns a LinearLayout holding a text card followed by a mini FAB, pinned to the parent's
     * end edge. The caller has to add it to a RelativeLayout, because its layout params are
     * RelativeLayout params.
     */
    public final View createLabel(Context context, Point positionOnScreen, String label, Drawable drawable) {
        LinearLayout labelLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams fabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value 1 is RelativeLayout.TRUE, so this turns the align-to-end rule on.
        fabParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
        int y = positionOnScreen.y;
        int marginEnd;
        // Above API 19 the top margin is y as given, and the end margin is twice
        // label_start_and_end_padding plus label_top_and_bottom_padding; with 8 and 4 that gives
        // 20. On older versions status_bar_height is subtracted from y, and the end margin is only
        // twice the start/end padding, which gives 16.
        if (Build.VERSION.SDK_INT > 19) {
            fabParams.topMargin = y;
            float topAndBottomPadding = context.getResources().getDimension(R.dimen.label_top_and_bottom_padding);
            float paddingSum = context.getResources().getDimension(R.dimen.label_start_and_end_padding) + topAndBottomPadding;
            marginEnd = (int) (context.getResources().getDimension(R.dimen.label_start_and_end_padding) + paddingSum);
        } else {
            fabParams.topMargin = (int) (y - context.getResources().getDimension(R.dimen.status_bar_height));
            float startAndEndPadding = context.getResources().getDimension(R.dimen.label_start_and_end_padding);
            marginEnd = (int) (context.getResources().getDimension(R.dimen.label_start_and_end_padding) + startAndEndPadding);
        }
        fabParams.setMarginEnd(marginEnd);
        labelLayout.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout.setLayoutParams(fabParams);
        labelLayout.setId(R.id.labeledFabParent);
        // The ids labelFab and labelCard set here are the ones other code finds inside a row;
        // showLabels and hideLabels look up labelCard.
        FloatingActionButton labelFab = new FloatingActionButton(labelLayout.getContext(), null);
        labelFab.setId(R.id.labelFab);
        FrameLayout.LayoutParams labelFabParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The icon is copied from its constant state and mutated, so the color filter applies only
        // to this copy. If the drawable has no constant state, iconCopy stays null and the FAB
        // gets no image.
        Drawable.ConstantState constantState = drawable.getConstantState();
        Drawable iconCopy = null;
        if (constantState != null) {
            iconCopy = constantState.newDrawable();
        }
        if (iconCopy != null) {
            Drawable mutated = iconCopy.mutate();
            if (mutated != null) {
                mutated.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        }
        labelFab.setImageDrawable(iconCopy);
        labelFab.setSize(FloatingActionButton.SIZE_MINI);
        labelFab.setLayoutParams(labelFabParams);
        CardView labelCardView = new CardView(labelLayout.getContext(), null);
        labelCardView.setId(R.id.labelCard);
        FrameLayout.LayoutParams labelCardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The card's end margin is the gap between the text card and the FAB next to it.
        labelCardViewParams.setMarginEnd((int) context.getResources().getDimension(R.dimen.label_top_and_bottom_padding));
        labelCardView.setLayoutParams(labelCardViewParams);
        labelCardView.setRadius(context.getResources().getDimension(R.dimen.label_start_and_end_padding));
        TextView labelText = new TextView(context);
        labelText.setPadding((int) context.getResources().getDimension(R.dimen.label_start_and_end_padding), (int) context.getResources().getDimension(R.dimen.label_top_and_bottom_padding), (int) context.getResources().getDimension(R.dimen.label_start_and_end_padding), (int) context.getResources().getDimension(R.dimen.label_top_and_bottom_padding));
        TypedValue textColor = new TypedValue();
        // The resolved theme data is passed straight to setTextColor as a color int; the card
        // background below is handled the same way.
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, textColor, true);
        labelText.setTextColor(textColor.data);
        TypedValue colorPrimary = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.itemBackground, colorPrimary, true);
        labelCardView.setCardBackgroundColor(colorPrimary.data);
        // Below API 21 no ripple foreground is set on the card.
        if (Build.VERSION.SDK_INT >= 21) {
            Resources resources = context.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
            // Dark ripple when night mode is on or the stored theme_mode is 2
            boolean useDarkRipple = true;
            if ((resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // This default applies only when theme_mode has never been stored: it is 3 on API
                // 21–27 and -1 from API 28. Either way it is not 2, so a light ripple is used
                // unless night mode is on.
                int defaultThemeMode = -1;
                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 27) {
                    defaultThemeMode = 3;
                } else if (Build.VERSION.SDK_INT < 28) {
                    defaultThemeMode = 1;
                }
                if (preferences.getInt("theme_mode", defaultThemeMode) != 2) {
                    useDarkRipple = false;
                }
            }
            if (useDarkRipple) {
                labelCardView.setForeground(context.getResources().getDrawable(R.drawable.labeled_fab_ripple_dark_theme));
            } else {
                labelCardView.setForeground(context.getResources().getDrawable(R.drawable.labeled_fab_ripple_light_theme));
            }
        }
        // The card is added before the FAB, so in this horizontal layout the text sits on the
        // start side of the button.
        labelText.setText(label);
        labelCardView.addView(labelText);
        labelLayout.addView(labelCardView);
        labelLayout.addView(labelFab);
        return labelLayout;
    }

    /**
     * Reverses showLabels: it removes the three rows, empties labelViews so the next showLabels
     * builds new rows, and shows the meal cards again.
     */
    public final void hideLabels(Context context, RelativeLayout rootLayout) {
        if (!this.labelViews.isEmpty()) {
            int labelCount = this.labelViews.size();
            for (int i = 0; labelCount > i; i++) {
                // With isSliding false the target is (0,0). The row is removed in the same pass,
                // without waiting for the animation to finish.
                this.labelViews.get(i).animate().translationX(getLabelOffset(context, i, false).x).translationY(getLabelOffset(context, i, false).y);
                rootLayout.removeView(this.labelViews.get(i));
            }
            this.labelViews.clear();
            int mealLabelCount = this.mealLabelFabs.size();
            for (int i = 0; mealLabelCount > i; i++) {
                View labelCard = this.mealLabelFabs.get(i).findViewById(R.id.labelCard);
                Intrinsics.checkNotNullExpressionValue(labelCard, "mealLabelFabs[i].findVie…CardView>(R.id.labelCard)");
                ((CardView) labelCard).setVisibility(View.VISIBLE);
            }
        }
    }

    /** Fans the create-meal and create-food labels out upwards (slots 3 and 4), unless they are shown. */
    public final void createLabelsIfNoSpareLabelsExist(Context context, RelativeLayout rootLayout, Point positionOnScreen) {
        // One row is made for each name, so the drawable array needs at least as many entries.
        // Slide slots start at 3; a third name would get slot 5, which getLabelOffset maps to
        // (0,0).
        if (this.spareLabels.isEmpty()) {
            TypedArray drawableIds = context.getResources().obtainTypedArray(R.array.creating_food_ways_drawables);
            String[] names = context.getResources().getStringArray(R.array.creating_food_ways);
            for (int index = 0; index < names.length; index++) {
                View label = createLabel(context, positionOnScreen, names[index], context.getResources().getDrawable(drawableIds.getResourceId(index, -1)));
                this.spareLabels.add(label);
                rootLayout.addView(label);
                label.animate().translationX(getLabelOffset(context, index + 3, true).x).translationY(getLabelOffset(context, index + 3, true).y);
            }
            drawableIds.recycle();
        }
    }

    /** Removes the create-meal and create-food labels. */
    public final void eliminateLabels(Context context, RelativeLayout rootLayout) {
        // Emptying the list after the removals lets the next createLabelsIfNoSpareLabelsExist call
        // build the rows again.
        for (View label : this.spareLabels) {
            rootLayout.removeView(label);
        }
        this.spareLabels.clear();
    }

    /**
     * Returns a translation in pixels read from dimension resources. With isSliding false the
     * result is always (0,0). Otherwise slot 0 is up-left, 1 is left by standard_105, 2 is
     * down-left, 3 is up by standard_55 and 4 is up by standard_105. Any other index gives (0,0);
     * for example slot 0 gives (-standard_55, -standard_55).
     */
    public final PointF getLabelOffset(Context context, int index, boolean isSliding) {
        if (isSliding) {
            if (index == 0) {
                return new PointF(-context.getResources().getDimension(R.dimen.standard_55), -context.getResources().getDimension(R.dimen.standard_55));
            }
            if (index == 1) {
                return new PointF(-context.getResources().getDimension(R.dimen.standard_105), context.getResources().getDimension(R.dimen.standard_0));
            }
            if (index == 2) {
                return new PointF(-context.getResources().getDimension(R.dimen.standard_55), context.getResources().getDimension(R.dimen.standard_55));
            }
            if (index == 3) {
                return new PointF(context.getResources().getDimension(R.dimen.standard_0), -context.getResources().getDimension(R.dimen.standard_55));
            }
            if (index == 4) {
                return new PointF(context.getResources().getDimension(R.dimen.standard_0), -context.getResources().getDimension(R.dimen.standard_105));
            }
            return new PointF(context.getResources().getDimension(R.dimen.standard_0), context.getResources().getDimension(R.dimen.standard_0));
        }
        return new PointF(context.getResources().getDimension(R.dimen.standard_0), context.getResources().getDimension(R.dimen.standard_0));
    }
}

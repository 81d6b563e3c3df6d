/*
 * Shows FoodLogEntry rows using LogAdapter's binding. After the base bind it hides the add button
 * and its label and clears the row background. It colors the texts from the current theme rather
 * than with fixed colors.
 */
package app.food.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.calendar.FoodLogEntry;
import kotlin.jvm.internal.Intrinsics;

public final class MealAdapter extends LogAdapter {
    public MealAdapter(ArrayList<FoodLogEntry> foodLogs, FoodClickListener3 listener, LogActionListener mealListener) {
        super(foodLogs, null, mealListener);
    }

    @Override
    public void onBindViewHolder(BaseFoodAdapter.FoodViewHolder holder, int position) {
        if (holder == null) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }
        // The base bind runs first, so the hiding and the background below are the last settings
        // applied to a recycled row.
        super.onBindViewHolder(holder, position);
        holder.getAddButton().setVisibility(View.GONE);
        holder.getAddLabel().setVisibility(View.GONE);
        holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void applyTextColors(BaseFoodAdapter.FoodViewHolder holder) {
        TextView nameView = holder.getNameView();
        Context context = holder.itemView.getContext();
        TypedValue nameColor = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, nameColor, true);
        nameView.setTextColor(nameColor.data);

        TextView quantityView = holder.getQuantityView();
        Context context1 = holder.itemView.getContext();
        TypedValue quantityColor = new TypedValue();
        context1.getTheme().resolveAttribute(android.R.attr.textColorSecondary, quantityColor, true);
        quantityView.setTextColor(quantityColor.data);

        TextView caloriesView = holder.getCaloriesView();
        Context context2 = holder.itemView.getContext();
        TypedValue caloriesColor = new TypedValue();
        context2.getTheme().resolveAttribute(android.R.attr.textColorPrimary, caloriesColor, true);
        caloriesView.setTextColor(caloriesColor.data);
    }
}

/*
 * Binds a list of FoodDraft nutrients into rows showing the name and a formatted quantity. Each
 * row shows either the quantity or proBadge, depending on a stored purchase flag.
 * onCreateViewHolder inflates the row and creates the AppPreferences that onBindViewHolder needs.
 * In interactive mode the quantity text is tinted, and clicks on it go through
 * NutrientClickListener2 to the listener with that row's FoodDraft.
 */
package app.food.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.calendar.FoodDraft;
import app.chart.AppPreferences;
import app.chart.UnitFormatter;
import kotlin.jvm.internal.Intrinsics;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class NutrientAdapter extends RecyclerView.Adapter {
    /**
     * Created in onCreateViewHolder. onBindViewHolder throws an uninitialized-property error if it
     * is still null; RecyclerView's create-before-bind order sets it first.
     */
    public AppPreferences preferences;
    public ArrayList<FoodDraft> nutrients;
    public NutrientClickListener listener;
    /**
     * When true, the dose text is tinted and reports clicks; when false, it is made unclickable.
     */
    public boolean interactive;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderRaw, int position) {
        NutrientViewHolder holder = (NutrientViewHolder) holderRaw;
        if (holder == null) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }
        final FoodDraft nutrient = nutrients.get(position);
        holder.nameText.setText(nutrient.name);
        holder.doseText.setText(UnitFormatter.formatWithDefaults(new UnitFormatter(holder.itemView.getContext()), nutrient.quantity, false, false, 4));
        TextView doseText = holder.doseText;
        AppPreferences appPreferences = this.preferences;
        if(appPreferences != null){
            // The "cc.all" purchase flag switches the pair: when purchased, the dose shows and
            // proBadge hides; when not purchased, the dose hides and the badge shows.
            doseText.setVisibility(appPreferences.isItemPurchased("cc.all") ? View.VISIBLE : View.GONE);
            ImageView proBadge = holder.proBadge;
            AppPreferences appPreferences1 = this.preferences;
            if (appPreferences1 != null) {
                proBadge.setVisibility(appPreferences1.isItemPurchased("cc.all") ? View.GONE : View.VISIBLE);
                // The row click listener is attached whether or not the adapter is interactive.
                holder.itemView.setOnClickListener(new NutrientInfoClickListener(holder));

                if (this.interactive) {
                    TextView doseText1 = holder.doseText;
                    Context context = holder.itemView.getContext();
                    TypedValue outTypedValue = new TypedValue();
                    // Only in interactive mode is the dose tinted with the theme's colorSecondary.
                    context.getTheme().resolveAttribute(R.attr.colorSecondary, outTypedValue, true);
                    doseText1.setTextColor(outTypedValue.data);
                    // A new NutrientClickListener2 on each bind captures this row's nutrient, so a
                    // recycled holder reports the item now bound to it.
                    holder.doseText.setOnClickListener(new NutrientClickListener2(this, nutrient));
                } else {
                    // interactive is fixed when the adapter is built, so a holder never switches
                    // between these two branches.
                    holder.doseText.setClickable(false);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NutrientViewHolder holder;
        if (parent != null) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_nutrition_recycler_item, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…cler_item, parent, false)");
            // Replaced by a new AppPreferences for every holder created; binding reads the latest
            // one.
            preferences = new AppPreferences(parent.getContext());
            holder = new NutrientViewHolder(view);
        } else {
            Intrinsics.checkNotNullParameter(parent, "parent");
            throw null;
        }
        return holder;
    }

    public NutrientAdapter(ArrayList<FoodDraft> nutrients, NutrientClickListener listener, boolean interactive) {
        this.nutrients = nutrients;
        this.listener = listener;
        this.interactive = interactive;
    }

    @Override
    public int getItemCount() {
        return nutrients.size();
    }

    /**
     * All three ids must exist in view_nutrition_recycler_item.
     */
    public final class NutrientViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView doseText;
        public final ImageView proBadge;

        public NutrientViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.addNutrientNameItem);
            doseText = view.findViewById(R.id.addNutrientDoseItem);
            proBadge = view.findViewById(R.id.proBadge);
        }
    }
}

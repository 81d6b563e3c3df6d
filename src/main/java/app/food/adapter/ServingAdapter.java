/*
 * Lists a food's servings in a RecyclerView, one row per FoodUnit showing its name and formatted
 * weight; tapping a row reports that serving to selectionListener, and its delete button reports
 * it to actionListener.
 */
package app.food.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

import app.calendar.FoodUnit;
import app.chart.UnitFormatter;

public final class ServingAdapter extends RecyclerView.Adapter<ServingAdapter.ServingViewHolder> {

	/**
	 * Read on every bind and by getItemCount; after this list is replaced or changed, the adapter
	 * needs a notify call before RecyclerView shows the change.
	 */
	public ArrayList<FoodUnit> servings;
	public final ServingClickListener selectionListener;
	public final ServingDeleteListener actionListener;

	public ServingAdapter(ArrayList<FoodUnit> servings, ServingClickListener selectionListener, ServingDeleteListener actionListener) {
		this.servings = servings;
		this.selectionListener = selectionListener;
		this.actionListener = actionListener;
	}

	@NonNull
	@Override
	public ServingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_serving_recycler_item, parent, false);
		return new ServingViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull ServingViewHolder holder, final int position) {
		final FoodUnit serving = servings.get(position);
		holder.nameView.setText(serving.name);
		holder.sizeView.setText(UnitFormatter.formatWithDefaults(
				new UnitFormatter(holder.itemView.getContext()),
				serving.weightInGrams, false, false, 6));
		// Names are compared with localized strings, so any serving whose name equals either text
		// in the current language gets no delete button.
		final String name = serving.name;
		/* The standard serving and the whole meal cannot be deleted */
		if(name.equals(holder.itemView.getContext().getString(R.string.standard_serving))
				|| name.equals(holder.itemView.getContext().getString(R.string.whole_meal))) {
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			// A recycled row may have hidden the button for a protected serving
			holder.deleteButton.setVisibility(View.VISIBLE);
			// Listeners are set again on every bind, so a reused row always reports the serving it
			// currently shows rather than the one it held before.
			holder.deleteButton.setOnClickListener(view -> actionListener.onServingDelete(serving));
		}
		holder.itemView.setOnClickListener(view -> selectionListener.onServingClick(serving));
	}

	@Override
	public int getItemCount() {
		return servings.size();
	}

	public final class ServingViewHolder extends RecyclerView.ViewHolder {
		public final TextView nameView;
		public final TextView sizeView;
		public final ImageButton deleteButton;

		/**
		 * Looks up the three child views once per row, so binds reuse them instead of searching
		 * the layout again.
		 */
		public ServingViewHolder(@NonNull View view) {
			super(view);
			nameView = view.findViewById(R.id.servingNameFood);
			sizeView = view.findViewById(R.id.servingSizeFood);
			deleteButton = view.findViewById(R.id.servingDelete);
		}
	}
}

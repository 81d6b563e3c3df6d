/*
 * Lists recipe ingredients in the same food-card layout as the log adapters. Each row shows the
 * food name, a serving description and the calories for the entry's quantity and unit. Tapping a
 * row hands the entry to a MealClickListener. The side button either deletes or is hidden,
 * depending on a flag fixed at construction. When it deletes, IngredientClickListener passes the
 * bound position to the listener, which must implement IngredientRemoveListener or the cast in
 * that click handler throws.
 */
package app.food.adapter

import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.calendar.FoodEntry
import app.calendar.FoodLogViewModel
import app.calendar.FoodViewModel
import app.calendar.FoodUnit
import app.chart.UnitFormatter
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

/**
 * showDeleteButton holds for every row of the adapter, so the button state is the same on all
 * cards.
 */
class IngredientAdapter(
    var ingredients: ArrayList<FoodEntry>,
    val listener: FoodClickListener3?,
    val entryEditListener: FoodActionListener?,
    val showDeleteButton: Boolean
) :
    RecyclerView.Adapter<IngredientAdapter.IngredientViewHolder>() {

    /**
     * Binding the data of the ingredient to the views of the view holder
     */
    override fun onBindViewHolder(holder: IngredientViewHolder, position: Int) {
        // assigning values to variables by getting values from array list
        val entry = ingredients[position]
        //Show the delete icon, or hide the button when deleting is not allowed
        if (showDeleteButton) {
            // Replaces the card's default add icon and label so the same layout reads as a delete
            // control.
            holder.addButton.setImageDrawable(holder.itemView.context.resources.getDrawable(R.drawable.ic_delete_icon_circle))
            holder.addLabel.setText(R.string.control_delete)
        } else {
            // Rows are never made visible again, which is consistent only because showDeleteButton
            // cannot change after construction.
            holder.addButton.visibility = View.GONE
            holder.addLabel.visibility = View.GONE
        }

        //Apply custom colors to foodCard elements
        var value: TypedValue = TypedValue()
        // Colors are resolved from the theme on every bind, so rows follow the current theme of
        // the view's context.
        holder.itemView.context.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)
        holder.nameView.setTextColor(value.data)
        value= TypedValue()
        holder.itemView.context.theme.resolveAttribute(
            android.R.attr.textColorSecondary, value, true
        )
        holder.quantityView.setTextColor(value.data)
        value= TypedValue()
        holder.itemView.context.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)
        holder.caloriesView.setTextColor(value.data)
        holder.nameView.text = entry.food.name
        val unit: FoodUnit = entry.unit
        // The quantity text comes from the unit and amount, formatted by UnitFormatter for this
        // context.
        holder.quantityView.text = UnitFormatter(holder.itemView.context).describeServing(
            unit, entry.quantity)

        //Calories of the ingredient for its quantity and unit
        var caloriesText = UnitFormatter(holder.itemView.context).formatAmount(
            (entry.quantity * unit.weightInGrams
                    * entry.food.energy / 100.0f), true, true)
        // Energy is per 100 g, so calories are quantity times unit grams times energy over 100;
        // for example, 2 servings of a 50 g unit at 200 per 100 g give 2 × 50 × 200 / 100 = 200.
        holder.caloriesView.text = caloriesText
        // The listener receives this adapter and the entry itself, not its position.
        holder.itemView.setOnClickListener(
            MealClickListener(
                this,
                entry
            )
        )

        // The position is captured at bind time, so after ingredients are removed the adapter must
        // be notified so rows rebind with current positions.
        holder.addButton.setOnClickListener(IngredientClickListener(this, position))
    }

    /**
     * Inflating the layout to the view
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngredientViewHolder {
        // create a new view
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_food_card, parent, false)
        // The parent's context must be a MainActivity, or this cast throws ClassCastException.
        val viewModel = ViewModelProvider(parent.context as MainActivity).get(
            FoodLogViewModel::class.java)
        val foodViewModel = ViewModelProvider(parent.context as MainActivity).get(FoodViewModel::class.java
        )
        PreferenceManager.getDefaultSharedPreferences(parent.context)
        return IngredientViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is read straight from the list, so after the list or the ingredients property
        // changes the adapter has to be notified before RecyclerView sees the new size.
        return ingredients.size
    }

    inner class IngredientViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // Declaring Views
        val nameView: TextView
        val quantityView: TextView
        val caloriesView: TextView
        val addButton: ImageView
        val addLabel: TextView

        // Creating constructor to initialize all the variables with our created view
        init {
            nameView = itemView.findViewById(R.id.foodName)
            quantityView = itemView.findViewById(R.id.foodQuantity)
            caloriesView = itemView.findViewById(R.id.foodCalories)
            addButton = itemView.findViewById(R.id.foodAdd)
            addLabel = itemView.findViewById(R.id.foodAddLabel)
        }
    }
}

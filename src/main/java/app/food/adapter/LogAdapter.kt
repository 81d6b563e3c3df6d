package app.food.adapter

import app.calendar.Food
import app.calendar.FoodLogEntry
import app.calendar.FoodUnit
import app.chart.UnitFormatter
import nutrition.healthy.diet.dietplan.caloriecounter.R
import kotlin.math.roundToInt

/**
 * Adapter for rendering entries of the food log.
 */
open class LogAdapter(
    var logs: ArrayList<FoodLogEntry>,
    var addListener: FoodClickListener3?,
    var itemClickListener: LogActionListener?
) :
    BaseFoodAdapter(null, logs, addListener, itemClickListener) {

    /**
     * Fixed white colors instead of theme colors, because each row is drawn on the
     * toolbar_gradient background set in onBindViewHolder.
     */
    override fun applyTextColors(holder: FoodViewHolder) {
        holder.nameView.setTextColor(holder.itemView.resources.getColor(R.color.white))
        holder.quantityView.setTextColor(holder.itemView.resources.getColor(R.color.white_70percent))
        holder.caloriesView.setTextColor(holder.itemView.resources.getColor(R.color.white))
        holder.addLabel.setTextColor(holder.itemView.resources.getColor(R.color.white))
    }

    /**Called by RecyclerView to display data at specified position of viewHolder on the view*/
    override fun onBindViewHolder(holder: FoodViewHolder, position: Int) {
        applyTextColors(holder)
        val entry = logs[position]
        // The food is looked up by id on every bind, not cached with the entry.
        val food = foodViewModel.getFoodById(entry.idFood)

        holder.nameView.text = food.name
        bindQuantity(null, entry, holder)

        holder.itemView.background = holder.itemView.context.resources.getDrawable(R.drawable.toolbar_gradient)
        holder.addButton.setImageDrawable(holder.itemView.context.resources.getDrawable(R.drawable.ic_delete_icon_circle))
        holder.addLabel.setText(R.string.control_delete)
        //Calories of the entry, formatted according to the energy unit in preferences
        val caloriesString: String
        // Calories are grams / 100 × quantity × energy. For example, a 150 g unit at quantity 2
        // with energy 52 gives 1.5 × 2 × 52 = 156. The other branch scales this by 4.184 and
        // rounds, giving 652.7 → 653.
        caloriesString = if (preferencesHelper.isEnergyValueUnitMetric()) {
            UnitFormatter(holder.itemView.context).formatAmount(
                createFoodViewModel.getMealItem(entry.units)!!.weightInGrams / 100.0f * entry.quantity * food.energy,
                true, true)
        } else {
            UnitFormatter(holder.itemView.context).formatAmount(
                (createFoodViewModel.getMealItem(entry.units)!!.weightInGrams / 100.0f *
                        entry.quantity * food.energy * 4.184f).roundToInt().toFloat(), true, true)
        }
        //Set final value to TextView
        holder.caloriesView.text = caloriesString

        holder.itemView.setOnClickListener {
            itemClickListener?.onFoodEntrySelected(entry)
        }

        //Set click listener for the Add/Delete button depending on the listener type
        holder.addButton.setOnClickListener{
            // Only a FoodClickListener gets the entry id. Any other listener is cast to
            // FoodClickListener2 and gets the food, and a listener of neither type throws
            // ClassCastException.
            when (addListener) {
                is FoodClickListener -> {
                    (addListener as FoodClickListener).onButtonClick(entry.id)
                }
                else -> {
                    (addListener as FoodClickListener2).onButtonClick(food)
                }
            }
        }
    }

    /**
     * Bind quantity info to view holder. Handles right presentation of the numbers in meal entries
     */
    open fun bindQuantity(food: Food?, entry: FoodLogEntry, holder: FoodViewHolder): Float {
        // This throws NullPointerException when the unit id has no matching MealItem.
        val unit: FoodUnit = createFoodViewModel.getMealItem(entry.units)!!
        //Set value for quantity text view according to data, number format and unit selected
        val quantityText = UnitFormatter(holder.itemView.context).describeServing(
            unit, entry.quantity)
        holder.quantityView.setText(quantityText)
        // Returns the unit's weight as a multiple of 100 g. For example, 250 g gives 2.5.
        return unit.weightInGrams / 100.0f
    }

    override fun getItemCount(): Int {
        // return number of items in recycler view, it is our list size
        return logs.size
    }
}

/*
 * Shared base for food-card RecyclerView adapters; subclasses supply binding and item count.
 * onCreateViewHolder inflates the view_food_card layout and fills the lateinit view-model and
 * preferences fields, so a subclass may read them in onBindViewHolder only after at least one
 * holder has been created. The holder looks up each card view once. applyTextColors takes its
 * colors from the current theme, and subclasses can override it with fixed colors.
 */
package app.food.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.calendar.Food
import app.calendar.FoodLogEntry
import app.calendar.FoodLogViewModel
import app.calendar.FoodViewModel
import app.chart.AppPreferences
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

abstract class BaseFoodAdapter(
    list: ArrayList<Food?>?,
    var foods: ArrayList<FoodLogEntry>?,
    listener: FoodClickListener3?,
    itemListener: ItemListener?
) :
    RecyclerView.Adapter<BaseFoodAdapter.FoodViewHolder>() {

    /**
     * Assigned in onCreateViewHolder on every call; reading it before the first holder exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var createFoodViewModel: FoodLogViewModel
    lateinit var foodViewModel: FoodViewModel
    lateinit var preferencesHelper: AppPreferences

    /**
     * Inner class, so each holder keeps a reference to its adapter; the view lookups run once per
     * inflated card rather than on every bind.
     */
    inner class FoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameView: TextView = itemView.findViewById(R.id.foodName)
        val quantityView: TextView = itemView.findViewById(R.id.foodQuantity)
        val caloriesView: TextView = itemView.findViewById(R.id.foodCalories)
        val addButton: ImageView = itemView.findViewById(R.id.foodAdd)
        val addLabel: TextView = itemView.findViewById(R.id.foodAddLabel)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBarSearch)

    }

    /**Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent an item.*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoodViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_food_card, parent, false)
        // The parent's context must be a MainActivity or this cast throws; with the same activity
        // as owner, every call gets the same view-model instance.
        createFoodViewModel = ViewModelProvider(parent.context as MainActivity).get(FoodLogViewModel::class.java)
        foodViewModel = ViewModelProvider(parent.context as MainActivity).get(FoodViewModel::class.java)
        //Create preferences helper to init preferences
        preferencesHelper = AppPreferences(parent.context)

        return FoodViewHolder(view)
    }

    /**Apply primary and secondary text colors to individual fields of element*/
    open fun applyTextColors(holder: FoodViewHolder) {
        // resolveAttribute fills the TypedValue it is given, and passing true resolves theme
        // references, so data holds the final value used as the color.
        var value = TypedValue()
        holder.itemView.context.theme.resolveAttribute(
            android.R.attr.textColorPrimary, value, true
        )
        holder.nameView.setTextColor(value.data)
        value = TypedValue()
        holder.itemView.context.theme.resolveAttribute(
            android.R.attr.textColorSecondary, value, true
        )
        holder.quantityView.setTextColor(value.data)
        value = TypedValue()
        holder.itemView.context.theme.resolveAttribute(
            android.R.attr.textColorPrimary, value, true
        )
        holder.caloriesView.setTextColor(value.data)
    }
}

package app.home

import android.widget.Spinner
import app.calendar.FoodLogEntry
import app.ui.ids.ViewIds
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

class FoodQuantityFragment : QuantityFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        fragmentHelper.replaceFragment(BarcodeScanFragment::class.java)
    }

    override fun onFabClicked() {
        // A food not yet in the list, index -1, is inserted first, and its servings are created
        // under the returned id; a known food keeps its own id.
        val foodId = if (foodVM.indexOfFood(createFoodViewModel.selectedFood!!) == -1) {
            // grab the newly added food id
            val foodId: Long = foodVM.insertFood(createFoodViewModel.selectedFood!!)

            // Insert the quantity sent in the arguments, if any
            if (arguments!!.get("quantity_sent") != null) {
                // A sent quantity is split into its number and its letters, and the number is
                // converted to the base unit by that label.
                val quantity = arguments!!.get("quantity_sent") as String
                val quantityGrams = quantityHelper.extractNumber(quantity).toFloat()
                val servingLabel = quantityHelper.extractLetters(quantity)
                // A gram serving with a factor of 1 is always added, so every new food has at
                // least one base-unit serving.
                createFoodViewModel.insertMealItem(foodId, "", quantityHelper
                        .convertToBaseUnit(quantityGrams, servingLabel), "g", false)
            }
            // Insert the gram-based serving
            createFoodViewModel.insertMealItem(foodId, getString(R.string.serving_grams),
                    1f, "g", false
            )

            foodId
        } else {
            createFoodViewModel.selectedFood!!.id
        }
        // The log unit is chosen by the spinner position inside the food's active servings, so the
        // spinner must list them in the same order.
        foodLogViewModel.updateLogEntry(FoodLogEntry(0L,
                foodLogViewModel.getSelectedDate(),
                resources.getStringArray(R.array.list_of_meals)[foodVM.selectedIndex.value!!],
                foodId,
                lastMultiplier,
                createFoodViewModel.getActiveMealItems(foodId)[(findViewCached(
                        ViewIds.quantitySpinner) as Spinner).selectedItemPosition].id
        ))
        (this.activity!! as MainActivity).selectMeal(foodVM.selectedIndex.value!!)
        fragmentHelper.replaceFragment(BarcodeScanFragment::class.java)
    }
}

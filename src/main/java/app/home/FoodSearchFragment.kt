/*
 * Handles the two ways out of the quantity screen for the searched food held in
 * createFoodVM.selectedFood. Going back writes that food into foodVM.foods over the entry with the
 * same origin. The FAB first stores the food if no food with its origin is saved yet, then logs it
 * for the selected date and meal, tells MainActivity and returns to FoodSearchFragment2.
 */
package app.home

import android.widget.Spinner
import app.calendar.Food
import app.calendar.FoodLogEntry
import app.calendar.FoodUnit
import app.ui.ids.ViewIds
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

class FoodSearchFragment : QuantityFragment() {

    override fun onBackPressed() {
        super.onBackPressed()
        // Foods with a null origin never match; when nothing matches, find gives null, indexOf
        // returns -1 and the list stays unchanged.
        val index = foodVM.foods.value!!.indexOf(foodVM.foods.value!!.find { f -> f.foodOrigin != null && f.foodOrigin == createFoodVM.selectedFood!!.foodOrigin })
        if (index != -1) foodVM.foods.value!![index] = createFoodVM.selectedFood!!
        fragmentHelper.replaceFragment(FoodSearchFragment2::class.java)
    }

    override fun onFabClicked() {
        val usdaFood = createFoodVM.selectedFood!!
        var idFood = usdaFood.id
        // A stored food with the same origin code is reused; otherwise the food is inserted and
        // its units copied, so idFood ends as a stored id either way.
        if (usdaFood.foodOrigin != null) {
            val food = foodVM.findFoodByUsdaFdcCode(usdaFood.foodOrigin!!)
            if (food == null) {
                idFood = foodVM.insertFood(createFoodVM.selectedFood!!)
                val mealItems = ArrayList<FoodUnit>()
                for (mealItem in createFoodVM.mealItems)
                    // Units of the unsaved food are matched by its origin code as a Long, not by
                    // its id.
                    if (mealItem.idFood == usdaFood.foodOrigin!!.toLong())
                        mealItems.add(mealItem)
                for (mealItem in mealItems)
                    // Each copied unit gets its weight converted to the base unit and is saved in
                    // grams under the new idFood.
                    createFoodVM.insertMealItem(idFood, mealItem.name, quantityHelper.convertToBaseUnit(mealItem.weightInGrams, mealItem.unit), "g", false)
            } else idFood = food.id
        }
        // The spinner's selected position indexes the active units of idFood, so both must list
        // them in the same order.
        foodLogVM.updateLogEntry(
            FoodLogEntry(
                0L,
                foodLogVM.getSelectedDate(),
                resources.getStringArray(R.array.list_of_meals)[foodVM.selectedIndex.value!!.toInt()],
                idFood,
                lastMultiplier,
                createFoodVM.getActiveMealItems(idFood)[this.requireView().findViewById<Spinner>(
                    ViewIds.quantitySpinner).selectedItemPosition].id
            )
        )
        val mainActivity = activity as MainActivity?
        mainActivity!!.onFoodLogged(foodVM.selectedIndex.value!!.toInt())
        fragmentHelper.replaceFragment(FoodSearchFragment2::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

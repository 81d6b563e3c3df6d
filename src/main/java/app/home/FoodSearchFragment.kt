package app.home

import android.widget.Spinner
import app.calendar.Food
import app.calendar.FoodLogEntry
import app.calendar.FoodUnit
import app.ui.ids.ViewIds
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

class FoodSearchFragment : QuantityFragment() {

    override fun filterFoods() {
        if (createFoodViewModel.foods.isEmpty()) {
            // Cached after the first call, so later calls keep the earlier list. Only foods whose
            // foodOrigin parses as a Long and that are not deleted are kept.
            createFoodViewModel.foods = foodViewModel.foods.value!!.filter { it.foodOrigin != null && it.foodOrigin?.toLongOrNull() != null && !it.deleted } as ArrayList<Food>
        }
        loaded = true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Writes the edited selected food back over the stored entry with the same foodOrigin;
        // with no match nothing is replaced.
        val index = foodViewModel.foods.value!!.indexOf(foodViewModel.foods.value!!.find { f -> f.foodOrigin != null && f.foodOrigin == createFoodViewModel.selectedFood!!.foodOrigin })
        if (index != -1) foodViewModel.foods.value!![index] = createFoodViewModel.selectedFood!!
        fragmentHelper.showFragment(FoodSearchFragment2::class.java)
    }

    override fun onFabClicked() {
        val usdaFood = createFoodViewModel.selectedFood!!
        var idFood = usdaFood.id
        // A food with a foodOrigin is stored locally only once: an existing local copy is reused,
        // otherwise it is inserted along with its matching meal items.
        if (usdaFood.foodOrigin != null) {
            val food = foodViewModel.findFoodByUsdaFdcCode(usdaFood.foodOrigin!!)
            if (food == null) {
                idFood = foodViewModel.insertFood(createFoodViewModel.selectedFood!!)
                val mealItems = ArrayList<FoodUnit>()
                for (mealItem in createFoodViewModel.mealItems)
                    // Meal items are matched by comparing their idFood with the numeric
                    // foodOrigin, then saved under the newly inserted id.
                    if (mealItem.idFood == usdaFood.foodOrigin!!.toLong())
                        mealItems.add(mealItem)
                for (mealItem in mealItems)
                    createFoodViewModel.insertMealItem(idFood, mealItem.name, quantityHelper.convertToBaseUnit(mealItem.weightInGrams, mealItem.unit), "g", false)
            } else idFood = food.id
        }
        foodLogViewModel.updateLogEntry(
            FoodLogEntry(
                0L,
                foodLogViewModel.getSelectedDate(),
                resources.getStringArray(R.array.list_of_meals)[foodViewModel.selectedIndex.value!!.toInt()],
                idFood,
                lastMultiplier,
                createFoodViewModel.getActiveMealItems(idFood)[this.requireView().findViewById<Spinner>(
                    ViewIds.quantitySpinner).selectedItemPosition].id
            )
        )
        val mainActivity = activity as MainActivity?
        mainActivity!!.onFoodLogged(foodViewModel.selectedIndex.value!!.toInt())
        fragmentHelper.showFragment(FoodSearchFragment2::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

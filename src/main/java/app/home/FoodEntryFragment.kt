package app.home

import android.os.Bundle
import android.widget.Spinner
import app.calendar.FoodLogEntry
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

/**
 * Quantity screen that logs the selected food for the chosen meal and date.
 */
class FoodEntryFragment: QuantityFragment() {
    override fun onBackPressed() {
        super.onBackPressed()
        navigateToFoodLog()
    }

    override fun onFabClicked() {
        // The meal name is read by the selected index from the meals array, and the unit comes
        // from the spinner position in the active meal items, so both lists must be in the same
        // order as what the UI shows.
        foodLogViewModel.updateLogEntry(FoodLogEntry(0L, foodLogViewModel.getSelectedDate(), resources.getStringArray(R.array.list_of_meals)[foodViewModel.selectedIndex.value!!], createFoodViewModel.selectedFood!!.id, lastMultiplier, createFoodViewModel.getActiveMealItems(createFoodViewModel.selectedFood!!.id)[requireView().findViewById<Spinner>(R.id.quantitySpinner).selectedItemPosition].id ))
        (activity!! as MainActivity).onLogAdded(foodViewModel.selectedIndex.value!!)

        navigateToFoodLog()
    }

    private fun navigateToFoodLog() {
        val bundle = Bundle()
        // Tells the food list, as 1 or 0, whether the selected food has connections.
        bundle.putInt("food_received", if (foodViewModel.foodHasConnections(createFoodViewModel.selectedFood!!)) 1 else 0)
        fragmentHelper.showFragment(MyFoodFragment::class.java, bundle)
    }

}

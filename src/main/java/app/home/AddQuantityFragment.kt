package app.home

import android.os.Bundle
import android.widget.Spinner
import app.calendar.FoodEntry
import app.ui.ids.ViewIds
import nutrition.healthy.diet.dietplan.caloriecounter.R

class AddQuantityFragment : QuantityFragment() {

    /**
     * A food that is not yet in the database is inserted first, together with its meal items. It
     * is then appended to the day's entries with the multiplier and the serving chosen in the
     * spinner.
     */
    override fun onFabClicked() {
        var recentlyAddedItems = createFoodViewModel.dayItems.value!!

        // add the food to the database if it was not saved previously
        if (foodViewModel.indexOfFood(createFoodViewModel.selectedFood!!) == -1) {
            val newFoodID = foodViewModel.insertFood(createFoodViewModel.selectedFood!!)
            // A scanned quantity string, when present, becomes an extra meal item converted to
            // grams, with an empty name.
            if (arguments!!["quantity_sent"] != null) {
                val quantitySent = arguments!!.get("quantity_sent") as String
                createFoodViewModel.insertMealItem(
                    newFoodID, "",
                    quantityHelper.convertToBaseUnit(
                        quantityHelper.extractNumber(quantitySent).toFloat(),
                        quantityHelper.extractLetters(quantitySent)
                    ), "g", false
                )
            }
            // A 1-gram serving is always added so the food has a per-gram option.
            createFoodViewModel.insertMealItem(newFoodID, getString(R.string.serving_grams), 1f, "g", false)
            recentlyAddedItems.add(
                FoodEntry(
                    foodViewModel.getFoodById(newFoodID),
                    lastMultiplier,
                    createFoodViewModel.getActiveMealItems(newFoodID)[requireView().findViewById<Spinner>(ViewIds.quantitySpinner).selectedItemPosition]
                )
            )
            // otherwise add it normally
        } else {
            recentlyAddedItems.add(
                FoodEntry(
                    createFoodViewModel.selectedFood!!,
                    lastMultiplier,
                    createFoodViewModel.getActiveMealItems(createFoodViewModel.selectedFood!!.id)[requireView().findViewById<Spinner>(ViewIds.quantitySpinner).selectedItemPosition]
                )
            )
        }

        val bundle = Bundle()
        // A value of 1 opens CreateFoodFragment in meal mode, matching the check in
        // MultiClickListener.
        bundle.putInt(
            "selected_create_mood",
            1
        )
        fragmentHelper.openFragment(
            CreateFoodFragment::class.java,
            bundle
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        fragmentHelper.returnToFragment(ScanResultFragment::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Saves the home fragment's current log entry and tells MainActivity to select the meal at this
 * entry's position in list_of_meals. It then sets the diary's selected date to itself again.
 */
package app.home

import android.view.View
import app.calendar.FoodLogEntry
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

class MealChoiceClickListener(private val owner: HomeFragment.MealMenuOwner, private val meal: FoodLogEntry) : View.OnClickListener{

    /**
     * indexOf returns -1 for a tag missing from the array, and selectMeal gets that -1 as is.
     */
    override fun onClick(view: View) {
        //first save the current log entry
        this.owner.diaryViewModel.updateLogEntry(owner.homeFragment.foodLogEntry!!)
        //select a meal
        (this.owner.homeFragment.activity!! as MainActivity).selectMeal(
            this.owner.homeFragment.resources.getStringArray(
                R.array.list_of_meals
            ).indexOf(
                this.meal.mealTag
            )
        )
        //then set the selected date again
        owner.diaryViewModel.setSelectedDate(owner.diaryViewModel.getSelectedDate())
    }
}

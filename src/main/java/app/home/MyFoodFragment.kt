/*
 * Shows the user's own foods and logged entries on a two-tab screen built on AddFoodFragment2. The
 * selected tab decides which foods getFoodList returns and which empty-list text appears, and
 * every tab selection resets the loading flag and calls updateUi. Tapping a food's button logs it
 * for the selected date and meal, after a confirmation dialog for some food groups, and deleting a
 * log entry offers a timed undo. Every add, delete or undo ends by calling updateUi and notifying
 * MainActivity with the selected meal index.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.food.adapter.FoodActionListener
import app.food.adapter.FoodAdapter
import app.food.adapter.FoodClickListener
import app.food.adapter.LogActionListener
import app.food.adapter.LogAdapter
import app.calendar.Food
import app.calendar.FoodLogEntry
import app.ui.ids.ViewIds
import com.lannero.caloriecounter.activity.MainActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import java.time.LocalDate
import nutrition.healthy.diet.dietplan.caloriecounter.R

open class MyFoodFragment : AddFoodFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        // The tab bar serves as the header, and its id is stored as the anchor.
        headerLayout = view.findViewById(ViewIds.tabLayout)
        anchorId = R.id.tabLayout
        return view
    }

    override fun onBackPressed() {
        // Back first hides a visible FAB; only a second back leaves for HomeFragment.
        if (fabViewModel.getFabVisible()!!) {
            fabViewModel.setFabVisible(false)
        } else {
            fragmentHelper.replaceFragment(HomeFragment::class.java)
        }
    }

    override fun getFoodList(): ArrayList<Food> {
        val newList = ArrayList<Food>()
        // Deleted foods and foods whose origin foodVM rejects are dropped before the tab filter.
        val oldList = foodVM.foods.value!!.filter { !it.deleted && foodVM.isFoodOriginValid(it) } as ArrayList

        for (food in oldList) {
            // Tab 0 keeps foods without connections, and any other tab keeps foods with
            // connections, so the two tabs split the list with no overlap.
            if (when (requireView().findViewById<TabLayout>(ViewIds.tabLayout).selectedTabPosition) {
                    0 -> !foodVM.foodHasConnections(food)
                    else -> foodVM.foodHasConnections(food)
                }
            ) {
                newList.add(food)
            }
        }
        return newList
    }

    override fun initViews() {
        requireView().findViewById<LinearLayout>(ViewIds.myFoodRecyclerLayout).setPadding(resources.getDimension(R.dimen.my_food_recycler_horizontal_padding).toInt(),
            0,
            resources.getDimension(R.dimen.my_food_recycler_horizontal_padding).toInt(),
            resources.getDimension(R.dimen.my_food_recycler_bottom_padding_with_fab).toInt())

        requireView().findViewById<FrameLayout>(ViewIds.searchViewCard).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.recentlySearchedText).visibility = View.GONE
        requireView().findViewById<FrameLayout>(ViewIds.barcodeScanFrame).visibility = View.GONE
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).visibility = View.VISIBLE

        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting the tab that is already current counts as a reselection in TabLayout,
                // so handling reselection too keeps the list refreshed on the first selection made
                // below.
                resetLoadingFlag()
                updateUi()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                resetLoadingFlag()
                updateUi()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        val args = arguments
        // Without arguments the first tab is selected; an unknown value leaves the selection as it is
        val tab: TabLayout.Tab? = if (args != null) {
            // A value of 1 opens the second tab.
            when (args["food_received"]) {
                0 -> tabLayout.getTabAt(0)
                1 -> tabLayout.getTabAt(1)
                else -> return
            }
        } else {
            tabLayout.getTabAt(0)
        }

        tabLayout.selectTab(tab, true)
    }

    override fun bindFoodList(foodList: ArrayList<Food>, logList: ArrayList<FoodLogEntry>) {
        requireView().findViewById<RecyclerView>(ViewIds.myFoodRecycler).adapter = FoodAdapter(
            foodList, object : FoodClickListener {
                override fun onButtonClick(idFood: Long) {
                    // Sweets, meat and fast foods map to positions 0, 1 and 2 of the challenges
                    // string; any other group skips the check.
                    val index = when (foodVM.getFoodById(idFood).foodGroup) {
                        resources.getString(R.string.food_group_sweets) -> 0
                        resources.getString(R.string.food_group_meat) -> 1
                        resources.getString(R.string.food_group_fast_foods) -> 2
                        else -> -1
                    }
                    // A '1' at the group's position asks for confirmation before adding
                    if (index != -1) {
                        val achievementStates = achievementsVM.challenges.value
                        // For example, a meat food gives index 1, and challenges "010" shows the
                        // dialog instead of adding; the positive button hands the index and food
                        // id to AlarmCancelListener.
                        if (achievementStates != null && achievementStates.toCharArray()[index] == '1') {
                            MaterialAlertDialogBuilder(context!!, R.style.MaterialAlertDialogTheme).setMessage(resources.getString(R.string.adding_food_question)).setPositiveButton(resources.getString(R.string.dialog_btn_positive),
                                AlarmCancelListener(this@MyFoodFragment, index, idFood))
                                .setNegativeButton(resources.getString(R.string.dialog_btn_negative), DialogDismissListener.INSTANCE).show()
                            // Returning here leaves the add to the dialog, so addFoodToMeal is not
                            // called twice.
                            return
                        }
                    }
                    addFoodToMeal(idFood)
                }
            }, object : FoodActionListener {
                override fun onMealSelected(food: Food) {
                    val bundle = Bundle()
                    // The food goes to FoodEntryFragment under the "food_sent" key.
                    bundle.putSerializable("food_sent", food)
                    fragmentHelper.showFragment(FoodEntryFragment::class.java, bundle)
                }
            })

        requireView().findViewById<RecyclerView>(ViewIds.myLogRecycler).adapter = LogAdapter(logList, object : FoodClickListener {
            override fun onButtonClick(idFood: Long) {
                // The entry is kept in removedLogEntry so the undo action can restore it.
                val logRecovered = foodLogVM.getLogEntry(idFood)

                removedLogEntry = logRecovered
                foodLogVM.deleteLogEntry(logRecovered)
                val activity: MainActivity? = this@MyFoodFragment.activity as MainActivity?
                activity!!.onFoodLogDeleted(foodVM.selectedIndex.value!!.toInt())
                updateUi()

                // Undo uses removedLogEntry as it stands when pressed, so a later delete
                // replaces the entry it restores.
                Snackbar.make(this@MyFoodFragment.activity?.findViewById<View>(R.id.fragment_container)!!, resources.getString(R.string.food_deleted_snack), 0).setDuration(5000).setAction(resources.getString(R.string.btn_undo_text), object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        foodLogVM.updateLogEntry(removedLogEntry!!)
                        val activity: MainActivity? = this@MyFoodFragment.activity as MainActivity?
                        activity!!.onFoodLogged(foodVM.selectedIndex.value!!.toInt())
                        updateUi()
                    }
                }).show()
            }
        }, object : LogActionListener {
            override fun onFoodEntrySelected(log: FoodLogEntry) {
                val bundle = Bundle()
                // The entry goes to ServingEditFragment under the "log_sent" key.
                bundle.putSerializable("log_sent", log)
                fragmentHelper.showFragment(ServingEditFragment::class.java, bundle)
            }
        })
    }

    override fun onEmptyList() {
        // The empty text follows the tab: the food message on tab 0, the meal message on any other
        // tab.
        if (requireView().findViewById<TabLayout>(ViewIds.tabLayout).selectedTabPosition == 0) {
            requireView().findViewById<TextView>(ViewIds.emptyListForRecyclerText).also { it.text = getString(R.string.fragment_add_food_empty_food_text) }
        } else {
            requireView().findViewById<TextView>(ViewIds.emptyListForRecyclerText).also { it.text = getString(R.string.fragment_add_food_empty_meal_text) }
        }
    }

    /**
     * Logs the food for the selected date and meal, repeating the unit and quantity of its most
     * recent log. A food never logged before gets its first active unit and a quantity of 1.
     */
    fun addFoodToMeal(idFood: Long) {
        val recentLogEntry = createFoodVM.findRecentLog(idFood)
        val idFoodUnit: Long
        val quantityInUnits: Float
        if (recentLogEntry != null) {
            idFoodUnit = createFoodVM.getMealItem(recentLogEntry.units).id
            quantityInUnits = recentLogEntry.quantity
        } else {
            idFoodUnit = createFoodVM.getActiveMealItems(idFood)[0].id
            quantityInUnits = 1f
        }

        // The meal name is the list_of_meals entry at the selected meal index.
        val tag = resources.getStringArray(R.array.list_of_meals)[foodVM.selectedIndex.value!!.toInt()]

        foodLogVM.updateLogEntry(FoodLogEntry(0L, foodLogVM.getSelectedDate(), tag, idFood, quantityInUnits, idFoodUnit))
        // The fruit and vegetable total is recomputed only when the added food is in one of those
        // two groups.
        if (foodVM.getFoodById(idFood).foodGroup == resources.getString(R.string.food_group_fruits) ||
            foodVM.getFoodById(idFood).foodGroup == resources.getString(R.string.food_group_vegetables)) {
            // Sum the logged weight over the selected day and the 29 days before it
            var date = LocalDate.parse(foodLogVM.getSelectedDate())
            var fruitAndVegetablesIntake = 0.0f
            repeat(30) {
                for (log in foodLogVM.getLogsForDate(date.toString()))
                    // A log's weight is its quantity times its unit's grams, so 2 units of 50 g
                    // add 100.
                    fruitAndVegetablesIntake += log.quantity * createFoodVM.getMealItem(log.units).weightInGrams
                date = date.minusDays(1)
            }
            // The total is saved under "fruitAndVegetablesIntake" before checkTrophy(5) runs.
            preferencesHelper.preferences.edit().putFloat("fruitAndVegetablesIntake", fruitAndVegetablesIntake).apply()
            achievementsVM.checkTrophy(5)
        }
        updateUi()
        val activity: MainActivity? = this.activity as MainActivity?
        activity!!.onFoodLogged(foodVM.selectedIndex.value!!.toInt())
    }
}

/*
 * Shows a search box above two lists: foods to pick from, and the log entries for the selected
 * date. The base class drives the screen through the overridden hooks getFoodList, bindFoodList,
 * initViews and onEmptyList. Tapping a food's button stores that food if no stored food has the
 * same foodOrigin, then logs it for the selected meal. Deleting a log entry can be undone from a
 * snackbar. The foodVM fields searchQuery, pendingIndex and updatedFoodIds carry state across
 * pause and resume, and onBackPressed resets the search state before going home.
 */
package app.home

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.food.adapter.FoodActionListener
import app.food.adapter.FoodAdapter2
import app.food.adapter.FoodClickListener
import app.food.adapter.FoodClickListener2
import app.food.adapter.FoodLogAdapter
import app.food.adapter.LogActionListener
import app.calendar.Food
import app.calendar.FoodLogEntry
import app.calendar.FoodUnit
import app.chart.AppPreferences
import com.lannero.caloriecounter.activity.MainActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.Firebase
import nutrition.healthy.diet.dietplan.caloriecounter.R

open class FoodSearchFragment2 : AddFoodFragment2() {
    /**
     * Assigned in onCreateView and read by logSearchEvent, so events can only be logged after the
     * view has been created.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // The base class inflates the layout; the !! means a null root view from super throws here
        // instead of failing later.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        headerLayout = rootView!!.findViewById(R.id.searchViewCard)
        anchorId = R.id.searchViewCard
        return rootView
    }

    /**
     * Restores the last query when returning to this screen and hides the recently-searched label
     * because results are shown instead; passing false to setQuery refills the text without
     * submitting it.
     */
    override fun onResume() {
        super.onResume()
        if (foodVM.searchQuery.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.recentlySearchedText).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.searchView).setQuery(foodVM.searchQuery, false)
        }
    }

    override fun onPause() {
        hideKeyboard(requireView().findViewById<SearchView>(R.id.searchView))
        // A list's toString looks like "[3, 7]", so stripping the brackets stores "3, 7", with a
        // comma and a space between ids; an empty collection stores an empty value.
        preferencesHelper.preferences.edit().putString("updatedFoods", foodVM.updatedFoodIds.toString().replace("[", "").replace("]", "")).apply()
        super.onPause()
    }

    /**
     * Clears the query, the scroll target and the pending foods and measures so the next visit
     * starts fresh, then replaces this screen with HomeFragment.
     */
    override fun onBackPressed() {
        foodVM.searchQuery = getString(R.string.empty_string)
        foodVM.pendingIndex = -1
        createFoodVM.foods.clear()
        createFoodVM.mealItems.clear()
        fragmentHelper.replaceFragment(HomeFragment::class.java)
    }

    override fun getFoodList(): ArrayList<Food> {
        // pendingIndex is set by onMealSelected before opening a food's detail screen, so the list
        // scrolls back to that food on return; -1 means there is nothing to restore.
        if (foodVM.pendingIndex != -1) {
            val myFoodRV = requireView().findViewById<RecyclerView>(R.id.myFoodRecycler)
            myFoodRV.scrollToPosition(foodVM.pendingIndex)
        }
        // Foods waiting in createFoodVM take priority over the stored list.
        return if (createFoodVM.foods.isNotEmpty()) {
            for (food in createFoodVM.foods) {
                // Foods with energy -1.0f are not recorded; for every other food, foodOrigin must
                // be non-null and numeric, or toInt throws.
                if (food.energy != -1.0f)
                    foodVM.updatedFoodIds.add(food.foodOrigin!!.toInt())
            }
            createFoodVM.foods
        } else {
            try {
                val result = ArrayList<Food>()
                for (food in foodVM.foods.value!!) {
                    // Keeps only foods that are not deleted and whose foodOrigin parses as an Int,
                    // so "1042" is kept while null or "abc" is dropped.
                    if (!food.deleted && food.foodOrigin != null && food.foodOrigin!!.toIntOrNull() != null)
                        result.add(food)
                }
                result
            }
            catch(e: Exception) {
                // If filtering throws, the unfiltered list is returned as it is.
                foodVM.foods.value!!
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds two adapters: one for the food results, whose callbacks log or open a food, and one
     * for the log entries, whose callbacks delete or open an entry.
     */
    override fun bindFoodList(foods: ArrayList<Food>, logEntries: ArrayList<FoodLogEntry>) {

        val adapter =
            FoodAdapter2(
                foods,
                object : FoodClickListener2 {
                    // Makes sure the food is stored, picks its first active measure, and logs it
                    // with amount 100 when that measure is named serving_grams, otherwise 1.
                    override fun onButtonClick(clickedFood: Food) {

                        logSearchEvent(this@FoodSearchFragment2, clickedFood.name)

                        val dbFoodIdInMemory: Long

                        // Check whether the food has been added before
                        val alreadyStoredFood = foodVM.findFoodByUsdaFdcCode(clickedFood.foodOrigin!!)

                        // First time this foodOrigin is seen: insertFood returns the new database
                        // id, which the measures below are attached to.
                        if (alreadyStoredFood == null) {
                            // If the food was not added before, add the food
                            dbFoodIdInMemory = foodVM.insertFood(clickedFood)
                            // Queues a default measure named serving_grams with weight 1, keyed by
                            // foodOrigin rather than by the new database id.
                            createFoodVM.mealItems.add(FoodUnit(0, clickedFood.foodOrigin!!.toLong(), getString(R.string.serving_grams), "g", 1f, false))

                            // Add all the measures (meal items) for the food
                            val measures = ArrayList<FoodUnit>()
                            // Collects every queued measure for this food, including any queued
                            // earlier, so that each is inserted under the new id.
                            for (measure in createFoodVM.mealItems) {
                                if (measure.idFood == clickedFood.foodOrigin!!.toLong())
                                    measures.add(measure)
                            }
                            for (measure in measures) {
                                val ctx = context!!
                                AppPreferences(ctx)
                                // Convert the measure's amount from its unit
                                var weight = measure.weightInGrams
                                // Measures using unit 1 of list_of_units are divided by 1000, unit
                                // 2 by 1,000,000, and liters are multiplied by 1000; for example,
                                // 2 liters is stored as 2000 with unit "g".
                                when (measure.unit) {
                                    ctx.resources.getStringArray(R.array.list_of_units)[1] -> weight /= 1000
                                    ctx.resources.getStringArray(R.array.list_of_units)[2] -> weight /= 1000000
                                    ctx.getString(R.string.unit_liters) -> weight *= 1000
                                }
                                createFoodVM.insertMealItem(dbFoodIdInMemory, measure.name, weight, "g", false)
                            }
                        }
                        else {
                            // The food is already stored, so its existing id is reused and no
                            // measures are added again.
                            dbFoodIdInMemory = alreadyStoredFood.id
                        }

                        // Get the first meal item of the food
                        val mealItem: FoodUnit =  createFoodVM.getActiveMealItems(dbFoodIdInMemory)[0]
                        // Whether the static meal item is by 'serving' or by 'g'
                        val isByServing = (mealItem.name == getString(R.string.serving_grams))

                        // Log the food for the selected meal
                        foodLogVM.updateLogEntry(
                            FoodLogEntry(0L,
                                foodLogVM.getSelectedDate(),
                                resources.getStringArray(R.array.list_of_meals)[foodVM.selectedIndex.value!!],
                                dbFoodIdInMemory,
                                if (isByServing) 100f else 1f,
                                mealItem.id)
                        )

                        // Refreshes the lists and then tells the activity which meal index
                        // received the new entry.
                        updateUi()
                        (activity!! as MainActivity).onLogEntryAdded(foodVM.selectedIndex.value!!)
                    }
                },
                object : FoodActionListener {
                    override fun onMealSelected(clickedFood: Food) {

                        // find returns null when no food matches, and indexOf(null) then gives -1,
                        // which leaves the scroll target unset.
                        foodVM.pendingIndex = foodVM.foods.value!!.indexOf(foodVM.foods.value!!.find { it.foodOrigin == clickedFood.foodOrigin })

                        logSearchEvent(this@FoodSearchFragment2, clickedFood.name)

                        val bundle = Bundle()
                        // A new Food is built field by field and passed under the key "food_sent"
                        // for the next screen to read.
                        bundle.putSerializable("food_sent",
                            Food(clickedFood.id
                                , clickedFood.name
                                , clickedFood.energy
                                , clickedFood.protein
                                , clickedFood.fat
                                , clickedFood.carbohydrates
                                , clickedFood.fiber
                                , clickedFood.sugars
                                , clickedFood.polyunsaturatedfats
                                , clickedFood.saturatedfats
                                , clickedFood.transfats
                                , clickedFood.monounsaturatedfats
                                , clickedFood.calcium
                                , clickedFood.iron
                                , clickedFood.magnesium
                                , clickedFood.phosphorus
                                , clickedFood.potassium
                                , clickedFood.sodium
                                , clickedFood.zinc
                                , clickedFood.chromium
                                , clickedFood.choline
                                , clickedFood.copper
                                , clickedFood.iodine
                                , clickedFood.fluorine
                                , clickedFood.manganese
                                , clickedFood.molybdenum
                                , clickedFood.selenium
                                , clickedFood.a
                                , clickedFood.thiamin
                                , clickedFood.riboflavin
                                , clickedFood.niacin
                                , clickedFood.b5
                                , clickedFood.b6
                                , clickedFood.b7
                                , clickedFood.folate
                                , clickedFood.b12
                                , clickedFood.c
                                , clickedFood.d
                                , clickedFood.e
                                , clickedFood.k
                                , clickedFood.cholesterol
                                , clickedFood.caffeine
                                , clickedFood.recipe
                                , clickedFood.numberOfServings
                                , clickedFood.foodGroup
                                , clickedFood.foodOrigin
                                , clickedFood.deleted
                            ))

                        // Opens FoodSearchFragment, a different class from this one, with the food
                        // attached.
                        fragmentHelper.showFragment(FoodSearchFragment::class.java, bundle)
                    }
                }
            )
        requireView().findViewById<RecyclerView>(R.id.myFoodRecycler).adapter = adapter

        val logAdapter =
            FoodLogAdapter(
                logEntries,
                object : FoodClickListener {
                    // Deletes the tapped log entry at once and offers undo instead of asking for
                    // confirmation first.
                    override fun onButtonClick(logId: Long) {

                        val log = foodLogVM.getLogEntry(logId)!!
                        // The removed entry is kept in removedLogEntry so that the snackbar's
                        // undo action can write it back with updateLogEntry.
                        removedLogEntry = log

                        foodLogVM.deleteLogEntry(log)

                        (activity!! as MainActivity).onLogEntryRemoved(foodVM.selectedIndex.value!!)

                        updateUi()

                        // The snackbar is attached to the activity's fragment_container, so it
                        // stays visible across fragment swaps; the !! throws if that view is
                        // missing.
                        val contextView = activity?.findViewById<View>(R.id.fragment_container)!!
                        val snackbar = Snackbar.make(contextView, getString(R.string.food_deleted_snack), Snackbar.LENGTH_LONG)
                        // An explicit 5000 ms overrides the duration that LENGTH_LONG set.
                        snackbar.setDuration(5000)
                        snackbar.setAction(getString(R.string.btn_undo_text), object : View.OnClickListener {
                            // Undo writes back whatever removedLogEntry holds when the button is
                            // clicked, then notifies the activity and refreshes the lists.
                            override fun onClick (v: View) {
                                // Revert deletion which happened
                                foodLogVM.updateLogEntry(removedLogEntry!!)
                                (activity!! as MainActivity).onLogEntryAdded(foodVM.selectedIndex.value!!)
                                // Update UI
                                updateUi()
                            }
                        })
                        snackbar.show()
                    }
                },
                object : LogActionListener {
                    // Opens NutritionFragment for the tapped entry, passing it under the key
                    // "log_sent".
                    override fun onFoodEntrySelected(clickedLog: FoodLogEntry) {
                        val bundle = Bundle()
                        bundle.putSerializable("log_sent", clickedLog)
                        fragmentHelper.showFragment(NutritionFragment::class.java, bundle)
                    }
                }
            )
        requireView().findViewById<RecyclerView>(R.id.myLogRecycler).adapter = logAdapter
    }

    override fun initViews() {
        // This variant shows only the search card; the tabs and the barcode scanner frame are
        // hidden.
        requireView().findViewById<FrameLayout>(R.id.searchViewCard).visibility = View.VISIBLE
        requireView().findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.barcodeScanFrame).visibility = View.GONE

        // Hide the keyboard when the search view loses focus
        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange (v: View?, hasFocus: Boolean) {
                // Gaining focus calls resetLoadingFlag instead of hiding the keyboard.
                if (!hasFocus) {
                    hideKeyboard(requireView().findViewById<SearchView>(R.id.searchView))
                }
                else
                    resetLoadingFlag()
            }
        })
        updateUi()

        val context = activity!!
        // The system night flag decides first; only when it is off does the stored "theme_mode"
        // preference get a say.
        val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        var isDarkTheme = nightMode == Configuration.UI_MODE_NIGHT_YES

        if (!isDarkTheme) {
            val sdk = Build.VERSION.SDK_INT
            // Default mode when no preference is stored: SDK 21 to 27 uses auto-battery, 28 and
            // later follow the system, and anything older is light.
            var mode = if (sdk >= 21 && sdk <= 27) {
                AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
            }
            else if (sdk >= 28) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            else {
                AppCompatDelegate.MODE_NIGHT_NO
            }

            mode = PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_mode", mode)
            // Only MODE_NIGHT_YES counts as dark here. For example, on SDK 29 with no stored value
            // the mode is FOLLOW_SYSTEM, so the light background is used.
            isDarkTheme = (mode == AppCompatDelegate.MODE_NIGHT_YES)
        }

        requireView().findViewById<SearchView>(R.id.searchView).setBackgroundDrawable(
            resources.getDrawable(if (isDarkTheme) R.drawable.search_view_dark_theme_background else R.drawable.search_view_light_theme_background)
        )

        // The query and click listeners receive this fragment so that they can work with its
        // state.
        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(
            SearchQueryListener(this)
        )

        requireView().findViewById<SearchView>(R.id.searchView).setOnClickListener (
            SearchViewClickListener(this)
        )
    }

    override fun onEmptyList() {
        // Replaces the base class's empty-list message with one specific to searching.
        requireView().findViewById<TextView>(R.id.emptyListForRecyclerText).text = getString(R.string.fragment_search_database_empty_list_text)
    }

    companion object {
        /**
         * Sends a "search" event with the current query and the tapped food's name; a null name is
         * passed through as a null value.
         */
        fun logSearchEvent(fragment: FoodSearchFragment2, clickedFood: String?) {
            val bundle = Bundle()
            bundle.putString("search_term", fragment.foodVM.searchQuery)
            bundle.putString("clicked_food", clickedFood)
            fragment.firebaseAnalytics.logEvent("search", bundle)
        }
    }
}

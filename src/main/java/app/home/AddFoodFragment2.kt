/*
 * Base for a food-picker screen. Once the activity exists, it fetches activity-scoped view models
 * and helpers, lets the subclass build its views, then observes the food view model's loading
 * flag, selected meal index and food list, and each observer ends in updateUi. updateUi toggles
 * the food list and empty text, hands the foods plus the log entries for the selected meal and
 * diary date to bindFoodList, then adjustLayout moves the food list and header within a
 * RelativeLayout. onResume clears the loading flag and reloads every food, which fires the foods
 * observer. headerLayout is never assigned here, so initViews must set it before the first
 * updateUi.
 */
package app.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.calendar.ChallengesViewModel
import app.calendar.FoodLogViewModel
import app.calendar.FabViewModel
import app.calendar.Food
import app.calendar.FoodLogEntry
import app.calendar.DiaryViewModel
import app.calendar.FoodViewModel
import app.chart.AppPreferences
import app.chart.FragmentNavigator
import com.lannero.caloriecounter.activity.MainActivity
import nutrition.healthy.diet.dietplan.caloriecounter.R

/**
 * Base for food-list screens; subclasses supply initViews and bindFoodList, and may override
 * getFoodList, onEmptyList and adjustLayout.
 */
abstract class AddFoodFragment2 : BaseBackFragment() {

    lateinit var fragmentHelper: FragmentNavigator

    lateinit var preferencesHelper: AppPreferences

    /**
     * Obtained through ViewModelProvider on the activity, so this and the other view models are
     * shared by every fragment of the same activity.
     */
    lateinit var foodVM: FoodViewModel

    lateinit var foodLogVM: DiaryViewModel

    lateinit var createFoodVM: FoodLogViewModel

    lateinit var achievementsVM: ChallengesViewModel

    lateinit var fabViewModel: FabViewModel

    abstract fun initViews()

    var removedLogEntry: FoodLogEntry? = null

    /**
     * View id the food list is placed below in adjustLayout; stays -1 unless a subclass sets it.
     */
    var anchorId: Int = -1
    lateinit var headerLayout: View

    /**
     * Last meal index seen by the selectedIndex observer, so the options menu is rebuilt only when
     * the index really changes; the initial -1 makes the first value count.
     */
    var lastToolbarSpinnerValue: Int = -1

    /**
     * These getters search the view on every access through requireView, which throws if the
     * fragment has no view yet or any more.
     */
    private val myLogRecycler get() = requireView().findViewById<RecyclerView>(R.id.myLogRecycler)
    private val myFoodRecyclerLayout get() = requireView().findViewById<LinearLayout>(R.id.myFoodRecyclerLayout)
    private val emptyListForRecyclerText get() = requireView().findViewById<TextView>(R.id.emptyListForRecyclerText)


    /**
     * The lateinit fields are assigned only when an activity is attached, and initViews runs after
     * them so subclasses can already use them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            fragmentHelper = FragmentNavigator(it)
            preferencesHelper = AppPreferences(it)
            foodVM = ViewModelProvider(it).get(FoodViewModel::class.java)
            foodLogVM = ViewModelProvider(it).get(DiaryViewModel::class.java)
            createFoodVM = ViewModelProvider(it).get(FoodLogViewModel::class.java)
            achievementsVM = ViewModelProvider(it).get(ChallengesViewModel::class.java)
            fabViewModel = ViewModelProvider(it).get(FabViewModel::class.java)
        }

        initViews()

        foodVM.apply {
            // True marks the diary view model ready and shows the log list only if its adapter has
            // items, otherwise a toast reports an empty log; false hides the log list.
            loading.observe(viewLifecycleOwner, Observer<Boolean> { isLoading ->
                if (isLoading) {
                    foodLogVM.ready = true
                    if (myLogRecycler.adapter != null && myLogRecycler.adapter!!.itemCount != 0) {
                        myLogRecycler.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(context,
                                getString(R.string.fragment_add_food_toast_empty_log_text),
                                Toast.LENGTH_SHORT).show()
                    }
                } else {
                    myLogRecycler.visibility = View.GONE
                }
                updateUi()
            })

            selectedIndex.observe(viewLifecycleOwner, Observer<Int> {
                it!!.let {
                    if (it != lastToolbarSpinnerValue) {
                        lastToolbarSpinnerValue = it
                        (activity!! as MainActivity).invalidateOptionsMenu()
                    }
                }
                // Handshake with the loading observer: the first index change after loading turns
                // true only consumes ready, and the next one clears loading. Example: loading true
                // sets ready, change A sets ready false, change B calls resetLoadingFlag, which
                // hides the log list.
                if (!foodLogVM.ready) {
                    resetLoadingFlag()
                } else {
                    foodLogVM.ready = false
                }
                updateUi()
            })

            foods.observe(viewLifecycleOwner, Observer {
                updateUi()
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_food, container, false)
    }

    override fun onResume() {
        super.onResume()
        resetLoadingFlag()
        // Assigning the value fires the foods observer and so updateUi; the repository result must
        // be an ArrayList or the cast throws.
        foodVM.foods.value = foodVM.foodRepository.loadAllFoods() as ArrayList<Food>
    }

    /**
     * Writes only when the flag is true, because setting LiveData notifies observers even with an
     * unchanged value and would rerun the loading observer.
     */
    fun resetLoadingFlag() {
        if (foodVM.loading.value == true) {
            foodVM.loading.value = false
        }
    }

    /**
     * Default list is every loaded food; the !! throws if foods was never assigned.
     */
    open fun getFoodList(): ArrayList<Food> {
        return foodVM.foods.value!!
    }

    /**
     * Needs an attached context; clearing focus keeps the search view from holding input focus
     * after the keyboard closes.
     */
    fun hideKeyboard(view: SearchView) {
        val inputManager: InputMethodManager =
                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)!!
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    abstract fun bindFoodList(foodList: ArrayList<Food>, foodLogEntries: ArrayList<FoodLogEntry>)

    open fun onEmptyList() {}

    fun updateUi() {
        // Both views start visible and one is then hidden: an empty list hides the food list and
        // keeps the empty text, a non-empty list hides the text.
        myFoodRecyclerLayout.visibility = View.VISIBLE
        emptyListForRecyclerText.visibility = View.VISIBLE
        val foodList = getFoodList()
        if (foodList.isEmpty()) {
            myFoodRecyclerLayout.visibility = View.GONE
            onEmptyList()
        } else {
            emptyListForRecyclerText.visibility = View.GONE
        }
        // The selected index picks the meal name from list_of_meals, e.g. index 2 gives the third
        // entry; a null or out-of-range index throws.
        bindFoodList(foodList, foodLogVM.getLogsForTagAndDate(
                resources.getStringArray(R.array.list_of_meals)[foodVM.selectedIndex.value!!],
                foodLogVM.getSelectedDate()))
        adjustLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Food list always goes below anchorId; the header either follows the log list or is pinned to
     * the parent bottom when the log list would not fit.
     */
    open fun adjustLayout() {
        val myLogParams: RelativeLayout.LayoutParams =
                myLogRecycler.layoutParams as RelativeLayout.LayoutParams
        val myFoodRecyclerParams: RelativeLayout.LayoutParams =
                myFoodRecyclerLayout.layoutParams as RelativeLayout.LayoutParams
        val headerParams: RelativeLayout.LayoutParams = headerLayout.layoutParams as RelativeLayout.LayoutParams
        // place the food list below the anchor view
        myFoodRecyclerParams.addRule(RelativeLayout.BELOW, anchorId)
        myFoodRecyclerLayout.layoutParams = myFoodRecyclerParams
        if (myLogRecycler.visibility == View.GONE) {
            headerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            headerParams.addRule(RelativeLayout.BELOW, R.id.myLogRecycler)
        } else {
            val view = activity!!
            val display = view.windowManager.defaultDisplay
            // Measures the log list at the full display width and at most the display height, so
            // measuredHeight is its natural height before the comparison.
            myLogRecycler.measure(View.MeasureSpec.makeMeasureSpec(display.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.height, View.MeasureSpec.AT_MOST))
            val screenHeight = display.height
            // pin the header to the bottom when the log list is taller than the free space
            if (myLogRecycler.measuredHeight >
                    screenHeight - resources.getDimensionPixelSize(R.dimen.tab_layout_height) -
                    resources.getDimensionPixelSize(R.dimen.toolbar_height)) {
                // Example: display height 1920 px, tab 144 and toolbar 168 give 1608; a log list
                // measuring 1700 is taller, so it gets a 144 px bottom margin and the header is
                // pinned to the bottom.
                myLogParams.setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.tab_layout_height))
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                headerParams.removeRule(RelativeLayout.BELOW)
            } else {
                myLogParams.setMargins(0, 0, 0, 0)
                headerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                headerParams.addRule(RelativeLayout.BELOW, R.id.myLogRecycler)
            }
            myLogRecycler.invalidate()
            myLogRecycler.layoutParams = myLogParams
        }
        headerLayout.invalidate()
        headerLayout.requestLayout()
        // Assigning the params applies the rule changes made above to the header.
        headerLayout.layoutParams = headerParams
    }

}

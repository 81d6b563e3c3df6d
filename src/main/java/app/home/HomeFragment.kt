/*
 * Runs the home screen of a calorie diary: four meal cards with swipe-to-delete lists, a daily
 * summary of energy and macros, a progress animation, and dialogs for logging weight and setting
 * the daily goal. One path refreshes all of it. HomeCardsBinder observes the diary's selected date
 * and, on each change, reloads macros, replays the animation and rebinds every card through
 * updateMealCard. Code that changes data here (a swipe delete, saving the goal, onResume) sets the
 * same selected date again to start that rebind. FabMenuObserver shows the fab labels at the point
 * TouchPositionListener last recorded, and CalendarToggleObserver swaps the summary for the
 * calendar; the view models come from the host activity, so their state is shared with its other
 * screens.
 */
package app.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.ids.ViewIds
import app.calendar.CalorieViewModel
import app.calendar.ChallengesViewModel
import app.calendar.DiaryViewModel
import app.calendar.FabViewModel
import app.calendar.FlagViewModel
import app.calendar.FoodLogEntry
import app.calendar.FoodLogViewModel
import app.calendar.FoodViewModel
import app.chart.AppPreferences
import app.chart.FabLabelHelper
import app.chart.FragmentNavigator
import app.chart.UnitFormatter
import app.chart.setupNumberPicker
import app.food.adapter.MealAdapter
import com.airbnb.lottie.LottieAnimationView
import com.lannero.caloriecounter.activity.MainActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.kizitonwose.calendarview.CalendarView
import nutrition.healthy.diet.dietplan.caloriecounter.R
import java.util.Locale
import unnamed.CrossPromotionClickListener
import kotlin.math.roundToInt

/**
 * Every lateinit field below is assigned in onCreateView. Reading one earlier throws
 * UninitializedPropertyAccessException, so the nested listeners and observers may only run once
 * the view has been created.
 */
class HomeFragment : BaseBackFragment() {
    lateinit var foodViewModel: FoodViewModel
    lateinit var foodLogViewModel: DiaryViewModel
    lateinit var fragmentHelper: FragmentNavigator
    lateinit var fabViewModel: FabViewModel
    lateinit var preferencesHelper: AppPreferences
    lateinit var baseMetabolicRateViewModel: CalorieViewModel
    lateinit var calendarViewModel: FlagViewModel
    lateinit var achievementsViewModel: ChallengesViewModel
    /**
     * Filled in onCreateView in the order breakfast, lunch, dinner, snack. That position is the
     * meal index used by updateMealCard, shareMeal, getMealRatio and the list_of_meals string
     * array, so the array must list meals in the same order.
     */
    var mealCards: List<View> = emptyList()
    lateinit var popupWindow: PopupWindow
    lateinit var createFoodViewModel: FoodLogViewModel
    lateinit var fabHelper: FabLabelHelper
    /**
     * Screen position of the last meal card or more icon that was pressed, set by
     * TouchPositionListener on ACTION_DOWN. FabMenuObserver reads it with !!, so the label menu
     * can open only after such a touch has been recorded.
     */
    var touchPoint: Point? = null
    /**
     * Copy of isEnergyValueUnitMetric taken when the goal dialog opens. The Save handler uses it
     * to decide whether the typed goal is already in calories or must be divided by 4.184 from
     * kilojoules.
     */
    var useCalories = false
    var foodLogEntry: FoodLogEntry? = null
    /**
     * Scale factor in getAnimationFrame: eaten calories times this value, divided by the daily
     * goal, gives the number that picks an animation frame band.
     */
    val energyFactor = 226
    /**
     * Shared by ProgressSeekBarListener and the manual goal focus listener. It is set while the
     * latest goal is outside UnitFormatter's energy limit, and cleared, with a toast, at the next
     * value that is inside it.
     */
    var calorieWarningShown = false

    // Click listener for the fab menu labels
    inner class MealCardClickListener(
        private val mealIndex: Int
    ) : View.OnClickListener {

        /**
         * Closes the label menu first, then acts on the label's position: 0 and 2 also clear the
         * calendar flag before replacing the fragment, 1 hands over to MainActivity, and any other
         * index only closes the menu.
         */
        override fun onClick(v: View?) {
            fabViewModel.setMainState(false)
            when (mealIndex) {
                0 -> {
                    // Navigate to food search (disable calendar)
                    calendarViewModel.setFlag(false)
                    fragmentHelper.replaceFragment(FoodSearchFragment2::class.java)
                }
                1 -> {
                    // Let the activity handle this label
                    (activity as MainActivity).openSecondMealOption()
                }
                2 -> {
                    // Navigate to my food section
                    calendarViewModel.setFlag(false)
                    fragmentHelper.replaceFragment(MyFoodFragment::class.java)
                }
            }
        }
    }

    // Inner click listener for weight logging
    inner class WeightLogClickListener(
        private val inflater: LayoutInflater,
        private val container: ViewGroup?,
        private val rootView: View
    ) : View.OnClickListener {

        /**
         * Builds a weight dialog with a value picker (1 to 500) and a unit picker where 0 means
         * kilograms and 1 pounds. The value listener writes each change to preferencesHelper at
         * once, so the stored weight follows the picker while the dialog is open. The positive
         * button writes the final value and also records it for the selected date.
         */
        override fun onClick(v: View?) {
            // Inflate weight picker dialog
            val dialogView = inflater.inflate(R.layout.view_weight_picker, container, false)
            
            // Setup weight picker number display
            val weightPicker = dialogView.findViewById<NumberPicker>(ViewIds.weightPicker)
            // Resolves the theme's primary text colour so setupNumberPicker can tint the picker
            // digits to match the light or dark theme.
            val primaryTextColor = TypedValue().apply {
                context!!.theme.resolveAttribute(android.R.attr.textColorPrimary, this, true)
            }
            setupNumberPicker(weightPicker, 1, 500, primaryTextColor.data)
            
            // Setup weight unit picker (kg/lbs)
            val unitPicker = dialogView.findViewById<NumberPicker>(ViewIds.weightUnitPicker)
            val unitPrimaryTextColor = TypedValue().apply {
                context!!.theme.resolveAttribute(android.R.attr.textColorPrimary, this, true)
            }
            setupNumberPicker(unitPicker, 0, 1, unitPrimaryTextColor.data)

            // Setup unit preferences
            val units = arrayOf(
                resources.getString(R.string.dialog_weight_units_kg),
                resources.getString(R.string.dialog_weight_units_lbs)
            )

            // Replaces the raw 0 and 1 of the unit picker with the two localised unit labels.
            // displayedValues needs exactly max minus min plus one entries, which is two here.
            unitPicker.displayedValues = units

            // Set current values
            dialogView.findViewById<NumberPicker>(ViewIds.weightPicker).value = preferencesHelper.weight
            // The unit picker's position mirrors isWeightUnitMetric: metric selects 0 and imperial
            // selects 1.
            dialogView.findViewById<NumberPicker>(ViewIds.weightUnitPicker).value =
                if (!preferencesHelper.isWeightUnitMetric) 1 else 0

            // Handle weight value changes
            val previousWeight = preferencesHelper.weight
            val previousUnitMetric = preferencesHelper.isWeightUnitMetric

            val numberPicker = dialogView.findViewById<NumberPicker>(ViewIds.weightPicker)
            // Kilograms are stored as the picker value times 1000 and pounds go through
            // poundsToGrams, so the preference keeps one unit whichever unit the picker shows. For
            // example, 70 kg is stored as 70000.
            numberPicker.setOnValueChangedListener { _, _, newVal ->
                if (preferencesHelper.isWeightUnitMetric) {
                    preferencesHelper.weight = newVal * 1000
                } else {
                    preferencesHelper.weight = preferencesHelper.poundsToGrams(newVal)
                }
            }

            // Handle unit changes (kg/lbs)
            val unitNumberPicker = dialogView.findViewById<NumberPicker>(ViewIds.weightUnitPicker)
            // Flips isWeightUnitMetric as soon as the unit picker moves. The value listener above
            // reads that flag to choose its conversion, so the two pickers stay in step.
            unitNumberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
                val prefs = AppPreferences(context!!)
                val weightPicker = dialogView.findViewById<NumberPicker>(ViewIds.weightPicker)
                
                if (newVal == 0) { // Switched to metric
                    preferencesHelper.isWeightUnitMetric = true
                    // Show stored weight in the new unit
                    weightPicker.value = preferencesHelper.weight
                } else { // Switched to imperial
                    preferencesHelper.isWeightUnitMetric = false
                    // Show stored weight in the new unit
                    weightPicker.value = preferencesHelper.weight
                }
            }

            // Create confirmation dialog
            val dialogBuilder = MaterialAlertDialogBuilder(
                rootView.context, R.style.MaterialAlertDialogTheme
            )
            dialogBuilder.setTitle(getString(R.string.dialog_weight_title))

            // Handle positive button (Save)
            dialogBuilder.setPositiveButton(
                resources.getString(R.string.dialog_btn_positive),
                { dialog, whichButton ->
                    // Report weight logging to achievements
                    achievementsViewModel.checkTrophy(2)

                    // Save weight value based on unit type
                    val unitPicker =
                        dialogView.findViewById<NumberPicker>(ViewIds.weightUnitPicker)
                    // On Save the unit picker's position, not the preference, decides the
                    // conversion, and the unit flag is then written to match what the user saw.
                    if (unitPicker.value == 1) { // Imperial units
                        val weightValue =
                            dialogView.findViewById<NumberPicker>(ViewIds.weightPicker)
                        preferencesHelper.weight = preferencesHelper.poundsToGrams(weightValue.value)
                        preferencesHelper.isWeightUnitMetric = false
                    } else { // Metric units
                        val weightValue =
                            dialogView.findViewById<NumberPicker>(ViewIds.weightPicker)
                        preferencesHelper.weight = weightValue.value * 1000
                        preferencesHelper.isWeightUnitMetric = true
                    }

                    // Update UI with new weight
                    val logWeightSubtitle = rootView.findViewById<TextView>(ViewIds.logWeightSubtitle)
                    // The card text is the picker value followed directly by the unit label. For
                    // example, 72 with kilograms gives the last-logged label, a space, then 72 and
                    // the kg label with no space between them.
                    logWeightSubtitle.text = StringBuilder().apply {
                        append(resources.getString(R.string.last_logged))
                        append(" ")
                        append(
                            dialogView.findViewById<NumberPicker>(ViewIds.weightPicker).value
                        )
                        if (preferencesHelper.isWeightUnitMetric) {
                            append(resources.getString(R.string.dialog_weight_units_kg))
                        } else {
                            append(resources.getString(R.string.dialog_weight_units_lbs))
                        }
                    }

                    // Store weight for the selected date
                    preferencesHelper.setDateValue(
                        foodLogViewModel.getSelectedDate(),
                        if (preferencesHelper.isWeightUnitMetric) {
                            dialogView.findViewById<NumberPicker>(ViewIds.weightPicker).value * 1000
                        } else {
                            preferencesHelper.poundsToGrams(
                                dialogView.findViewById<NumberPicker>(ViewIds.weightPicker).value
                            )
                        }
                    )

                    // Switch log weight button to statistics
                    val logWeightButton = rootView.findViewById<Button>(ViewIds.btnLogWeight)
                    // Once the date has a weight, the same button opens statistics instead.
                    // HomeCardsBinder makes the same switch on later date changes by checking
                    // getDateValue for that date.
                    logWeightButton.text = resources.getString(R.string.btn_see_stats_text)
                    
                    // Update click listener to launch statistics screen
                    rootView.findViewById<Button>(ViewIds.btnLogWeight).setOnClickListener {
                        fragmentHelper.replaceFragment(StatisticsFragment::class.java)
                    }

                    // Show progress checkmark
                    val checkIcon = rootView.findViewById<ImageView>(ViewIds.weightCheckedIcon)
                    // The check icon marks that the selected date now has a stored weight,
                    // matching the non-zero getDateValue test in HomeCardsBinder.
                    checkIcon.visibility = View.VISIBLE
                    dialog.dismiss()
                }
            )

            // Handle negative button (Cancel)
            dialogBuilder.setNegativeButton(
                resources.getString(R.string.dialog_btn_negative),
                { dialog, whichButton ->
                    preferencesHelper.isWeightUnitMetric = previousUnitMetric
                    preferencesHelper.weight =
                        if (preferencesHelper.isWeightUnitMetric) {
                            previousWeight * 1000
                        } else {
                            preferencesHelper.poundsToGrams(previousWeight)
                        }
                    dialog.dismiss()
                }
            )

            // Show confirmation dialog
            dialogBuilder.setView(dialogView)
            dialogBuilder.setOnCancelListener(NegativeCancelListener.INSTANCE)
            dialogBuilder.show()
        }
    }

    // Swipe callback for meal food items with swipe-to-delete functionality
    inner class SwipeToDeleteCallback(
        var adapter: MealAdapter,
        var foodLogViewModel: DiaryViewModel
    ) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

        /**
         * The drawables and paint are loaded once per callback instead of on every draw frame.
         * context!! needs the fragment to be attached when the callback is built, which holds in
         * onCreateView and in the selectedDate observer.
         */
        private val deleteIcon = ContextCompat.getDrawable(context!!, R.drawable.ic_delete)!!
        private val deleteIconWidth = deleteIcon.intrinsicWidth
        private val deleteIconHeight = deleteIcon.intrinsicHeight
        private val background = resources.getDrawable(R.drawable.toolbar_gradient)
        /**
         * The CLEAR transfer mode erases pixels instead of painting them. It is used for the strip
         * left behind when a swipe settles.
         */
        private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            val itemView = viewHolder.itemView

            // Set swipe item background
            val typedValue = TypedValue()
            viewHolder.itemView.context.theme.resolveAttribute(
                android.R.attr.itemBackground,
                typedValue,
                true
            )
            // Gives the row an opaque theme background, so the gradient and icon drawn behind it
            // show only in the strip the swipe uncovers.
            itemView.setBackgroundColor(typedValue.data)

            val itemHeight = itemView.bottom - itemView.top
            // A dX of 0 while the gesture is not active means the row has settled back after the
            // swipe was released.
            val isCanceled = (dX == 0f) && !isCurrentlyActive

            if (isCanceled) {
                canvas.drawRect(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), clearPaint)
            } else {
                // The gradient is stretched 30 pixels past both sides of the row so that no edge
                // shows while the row slides.
                background.setBounds(itemView.left - 30, itemView.top, itemView.right + 30, itemView.bottom)
                background.draw(canvas)

                // The icon is centred vertically, and the same margin, half of row height minus
                // icon height, is used horizontally from whichever side the swipe uncovers. For a
                // 120 px row and a 48 px icon the margin is 36, so a right swipe places the icon
                // from left plus 36 to left plus 84.
                val deleteIconTop = itemView.top + (itemHeight - deleteIconHeight) / 2
                val deleteIconBottom = deleteIconTop + deleteIconHeight
                val deleteIconLeft: Int
                val deleteIconRight: Int

                // A positive dX is a swipe to the right, which uncovers the left edge. Otherwise
                // the icon sits against the right edge.
                if (dX > 0) {
                    deleteIconLeft = itemView.left + (itemHeight - deleteIconHeight) / 2
                    deleteIconRight = itemView.left + (itemHeight - deleteIconHeight) / 2 + deleteIconWidth
                } else {
                    deleteIconLeft = itemView.right - (itemHeight - deleteIconHeight) / 2 - deleteIconWidth
                    deleteIconRight = itemView.right - (itemHeight - deleteIconHeight) / 2
                }

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
                deleteIcon.draw(canvas)
            }
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        /**
         * The drag directions passed to the constructor are 0, so no move can start. Returning
         * false keeps the list order fixed.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

        // The swiped log is removed and the cards of the selected date are bound again.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // adapterPosition must index adapter.logs, the list of the adapter this callback was
            // built with. That is why HomeCardsBinder builds a new callback for each new adapter.
            foodLogViewModel.deleteLogEntry(adapter.logs[viewHolder.adapterPosition])
            foodLogViewModel.setSelectedDate(foodLogViewModel.getSelectedDate())
        }
    }

    // Listener for daily goal dialog progress slider
    inner class ProgressSeekBarListener(
        private val caloriesText: TextView,
        private val speedSubtitle: TextView
    ) : SeekBar.OnSeekBarChangeListener {
        
        /**
         * Turns the slider position into a goal with calculateCalorieGoal and writes it into the
         * manual goal field, so moving the slider overwrites a typed goal. The subtitle joins the
         * goal direction (empty for maintain, goal 1) with the progress_speed entry at the same
         * position, so that array needs an entry for every slider position.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val calorieGoal = baseMetabolicRateViewModel.calculateCalorieGoal(progress)
            val formatter = UnitFormatter(seekBar.context)
            
            if (!formatter.isWithinEnergyLimit(calorieGoal)) {
                calorieWarningShown = true
            } else if (calorieWarningShown) {
                calorieWarningShown = false
                Toast.makeText(
                    seekBar.context,
                    resources.getString(R.string.calories_warning_text),
                    Toast.LENGTH_SHORT
                ).show()
            }
            
            caloriesText.text = calorieGoal.toString()
            
            // Update subtitle based on goal
            speedSubtitle.text = StringBuilder().apply {
                append(
                    when (preferencesHelper.goal) {
                        0 -> seekBar.context.resources.getString(R.string.intro_lose_weight)
                        1 -> ""
                        else -> seekBar.context.resources.getString(R.string.intro_gain_weight)
                    }
                )
                append(" ")
                append(seekBar.context?.resources?.getStringArray(R.array.progress_speed)?.let {
                    it[progress]
                })
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Not implemented
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Not implemented
        }
    }

    // Listener for tracking touch points
    inner class TouchPositionListener : View.OnTouchListener {
        /**
         * Records the pressed view's top-left corner on screen, not the finger position. It
         * returns false so the view's click listener still receives the gesture, and because touch
         * comes before click, touchPoint is set before any click on the same view.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
                val location = IntArray(2)
                v?.getLocationOnScreen(location)
                touchPoint = Point(location[0], location[1])
            }
            return false
        }
    }

    // Open the fab menu for a meal and attach label click listeners
    fun setupMealCardClicks(mealIndex: Int) {
        // Marks the label menu as open and stores the meal in foodViewModel.selectedIndex. Each
        // label's card and small fab then get the same listener, keyed by the label's position.
        fabViewModel.setMainState(true)
        foodViewModel.selectedIndex.value = mealIndex
        
        for (i in 0 until fabHelper.labelViews.size) {
            fabHelper.labelViews[i].findViewById<CardView>(R.id.labelCard)
                .setOnClickListener(MealCardClickListener(i))
            fabHelper.labelViews[i].findViewById<FloatingActionButton>(R.id.labelFab)
                .setOnClickListener(MealCardClickListener(i))
        }
    }

    // Open URL in browser
    fun openUrl(myUrl: String) {
        // ACTION_VIEW lets the system choose a handler for the URI. When none is installed,
        // startActivity throws ActivityNotFoundException, which is only logged.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)))
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
        }
    }

    // Share meal details via text
    fun shareMeal(mealIndex: Int) {
        // Prepare share intent
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        // Each entry's energy is food energy times quantity times the unit's grams, divided by
        // 100; kilojoules multiply that by 4.184 before rounding. Rounding happens per entry, so
        // foods of 250 and 150 calories give lines of 1046 and 628 kJ and a total of 1674.
        var energyTotal = 0
        val mealBuilder = StringBuilder()

        // Build list of foods in meal
        for (foodEntry in foodLogViewModel.getLogsForTagAndDate(
            resources.getStringArray(R.array.list_of_meals)[mealIndex],
            foodLogViewModel.getSelectedDate()
        )) {
            // Add food name
            mealBuilder.append(resources.getString(R.string.share_meal_food))
            mealBuilder.append(foodViewModel.getFoodById(foodEntry.idFood).name)
            mealBuilder.append(" ")

            // Add food calories and measurement unit (cal/kJ)
            mealBuilder.append(
                if (preferencesHelper.isEnergyValueUnitMetric) {
                    "${(foodViewModel.getFoodById(foodEntry.idFood).energy * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100).roundToInt()} ${resources.getString(R.string.dialog_energy_value_units_cal)}"
                } else {
                    "${(foodViewModel.getFoodById(foodEntry.idFood).energy * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100 * 4.184f).roundToInt()} ${resources.getString(
                        R.string.dialog_energy_value_units_kJ)}"
                }
            )
            // line.separator is the platform's line break, so the shared text uses the device's
            // own newline.
            mealBuilder.append(System.getProperty("line.separator"))

            // Update total calorie amount
            energyTotal += if (preferencesHelper.isEnergyValueUnitMetric) {
                (foodViewModel.getFoodById(foodEntry.idFood).energy * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100).roundToInt()
            } else {
                (foodViewModel.getFoodById(foodEntry.idFood).energy * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100 * 4.184f).roundToInt()
            }
        }

        // Prepare meal summary text
        val shareText = StringBuilder().apply {
            // Add meal name
            append(resources.getStringArray(R.array.list_of_meals)[mealIndex])
            append(System.getProperty("line.separator"))

            // Add calories eaten/recommended from meal card subtitle
            val mealSubtitle = mealCards[mealIndex].findViewById<TextView>(ViewIds.mealSubtitle)
            // The second line is copied from the meal card's subtitle. It holds whatever
            // updateMealCard last wrote for this meal: eaten over recommended, or the
            // recommendation alone.
            append(mealSubtitle.text)
            append(System.getProperty("line.separator"))

            // Add ingredient list
            append(mealBuilder.toString())
            append(System.getProperty("line.separator"))

            // Add total calorie amount
            append(getString(R.string.share_meal_total_text))
            append(" ")
            append(energyTotal.toString())
            append(" ")
            append(
                if (preferencesHelper.isEnergyValueUnitMetric) {
                    resources.getString(R.string.dialog_energy_value_units_cal)
                } else {
                    resources.getString(R.string.dialog_energy_value_units_kJ)
                }
            )
            append(System.getProperty("line.separator"))

            // Add closing text
            append(resources.getString(R.string.share_challenge_bottom_text))
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText.toString())

        // Show share options
        activity?.startActivityForResult(
            Intent.createChooser(intent, getString(R.string.share_challenge_chooser_text)),
            15
        )
    }

    // Create and configure popup window showing meal logging options
    fun createPopupWindow(context: Context): PopupWindow {
        // Builds a new focusable popup sized to its layout. The icons and the frame are tinted for
        // dark or light using the same theme test as the goal dialog.
        val window = PopupWindow(context)

        // Set an empty background drawable
        window.setBackgroundDrawable(BitmapDrawable())

        // Inflate popup layout
        val layoutInflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.popup_window, null)

        // Setup icons for add food and share meal
        val addFoodIcon =
            popupView.findViewById<ImageView>(R.id.popupWindowAddFoodIcon)?.drawable!!
        // DrawableCompat.wrap returns drawables whose tint can be set on every API level, and
        // setTint below acts on these wrappers.
        val wrappedDrawable3 =
            DrawableCompat.wrap(addFoodIcon)
        val shareIcon =
            popupView.findViewById<ImageView>(R.id.popupWindowShareIcon)?.drawable!!
        val wrappedDrawable4 =
            DrawableCompat.wrap(shareIcon)

        val currentNightMode =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        // The theme counts as dark when the configuration is in night mode; otherwise only when
        // the saved theme_mode preference equals MODE_NIGHT_YES. With no saved value the default
        // depends on the API level (auto battery for 21 to 27, follow system from 28, no night
        // below 21). None of those equals MODE_NIGHT_YES, so an unset preference with a light
        // configuration gives the light styling.
        val isDarkTheme = if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            // Night mode is active, we're using dark theme

            true
        } else {
            // There is no night mode active
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.getInt(
                "theme_mode",
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 -> AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    else -> AppCompatDelegate.MODE_NIGHT_NO
                }
            ) == AppCompatDelegate.MODE_NIGHT_YES
        }
        val popupContainer = popupView.findViewById<FrameLayout>(R.id.popupWindowRoot)

        when {
            isDarkTheme -> {
                DrawableCompat.setTint(wrappedDrawable3, resources.getColor(R.color.white_70percent))
                DrawableCompat.setTint(wrappedDrawable4, resources.getColor(R.color.white_70percent))
                popupContainer?.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame)
            }
            else -> {
                DrawableCompat.setTint(wrappedDrawable3, resources.getColor(R.color.black_54percent))
                DrawableCompat.setTint(wrappedDrawable4, resources.getColor(R.color.black_54percent))
                popupContainer?.setBackgroundResource(android.R.drawable.dialog_holo_light_frame)
            }
        }

        // Make popup focusable
        window.isFocusable = true

        // Wrap popup size to its content
        window.width = LinearLayout.LayoutParams.WRAP_CONTENT
        window.height = LinearLayout.LayoutParams.WRAP_CONTENT

        // Use layout for popup window
        window.contentView = popupView
        return window
    }

    // Update meal card display with food items and calorie info
    fun updateMealCard(foodLog: ArrayList<FoodLogEntry>, index: Int) {
        // Get subtitle text view reference
        val mealSubtitle = mealCards[index].findViewById<TextView>(ViewIds.mealSubtitle)

        // Show food log as list in meal card
        val defaultSubtitleColor = if (foodLog.isNotEmpty()) {
            // Apply full padding to the meal list
            mealCards[index].findViewById<RecyclerView>(ViewIds.mealRecycler).setPadding(
                resources.getDimension(R.dimen.meal_card_horizontal_margin).toInt(),
                resources.getDimension(R.dimen.meal_card_vertical_margin).toInt(),
                resources.getDimension(R.dimen.meal_card_horizontal_margin).toInt(),
                resources.getDimension(R.dimen.meal_card_vertical_margin).toInt()
            )

            // Add calorie amount and unit to subtitle
            var currentCalories = 0
            // Per-entry calories are energy times quantity times the unit's gram weight over 100,
            // rounded. For 250 per 100 g, quantity 2 of a 50 g unit, this adds 250.
            for (foodEntry in foodLog) {
                currentCalories += (foodViewModel.getFoodById(foodEntry.idFood).energy * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams /
                        100).roundToInt()
            }

            val isMetric = preferencesHelper.isEnergyValueUnitMetric
            // A manual goal of 0 means none is set, so calculateCalorieGoal at the saved speed is
            // used as it is. A manual goal is kept in calories and is multiplied by 4.184 when the
            // display unit is kilojoules.
            val totalGoalCalories =
                if (preferencesHelper.manualGoalCalories == 0) {
                    baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.progressSpeed).toFloat()
                } else {
                    if (isMetric) {
                        preferencesHelper.manualGoalCalories.toFloat()
                    } else {
                        preferencesHelper.manualGoalCalories * 4.184F
                    }
                }
            // The day's goal is split by getMealRatio. With a goal of 2000, lunch (index 1, ratio
            // 0.35) is recommended 700.
            val mealRecommendation = (getMealRatio(index) * totalGoalCalories).roundToInt()
            // Eaten energy is summed in calories and converted once at the end for kilojoules, so
            // 400 calories shows as 1674.
            val displayCalories = if (isMetric) currentCalories else (currentCalories * 4.184f).roundToInt()

            // The text reads eaten, a slash, the recommendation, the unit and the eaten label, for
            // example 400/700 followed by the calorie unit.
            mealSubtitle.text = StringBuilder().run {
                append(displayCalories)
                append("/")
                append(mealRecommendation)
                append(" ")
                append(if (isMetric) {
                    resources.getString(R.string.dialog_energy_value_units_cal)
                } else {
                    resources.getString(R.string.dialog_energy_value_units_kJ)
                })
                append(" ")
                append(resources.getString(R.string.meal_card_eaten))
            }

            // Get text view text color
            resources.getColor(R.color.colorSecondary)
        } else {
            // Remove bottom padding of the empty meal list
            mealCards[index].findViewById<RecyclerView>(ViewIds.mealRecycler).setPadding(
                resources.getDimension(R.dimen.meal_card_horizontal_margin).toInt(),
                resources.getDimension(R.dimen.meal_card_vertical_margin).toInt(),
                resources.getDimension(R.dimen.meal_card_horizontal_margin).toInt(),
                0
            )

            // Add calorie recommendation to subtitle
            mealSubtitle.text = StringBuilder().apply {
                append(resources.getString(R.string.meal_card_recommended))
                append(" ")
                
                // Same split as the branch above, but a manual kilojoule goal is converted before
                // the share is rounded. A 2000-calorie manual goal with the dinner ratio of 0.25
                // shows 2092 kJ.
                val mealRecommendation = if (preferencesHelper.manualGoalCalories == 0) {
                    // User is using auto-calculation of calorie goal
                    val totalCaloriesPerDay = baseMetabolicRateViewModel.calculateCalorieGoal(
                        preferencesHelper.progressSpeed
                    )
                    (getMealRatio(index) * totalCaloriesPerDay).roundToInt()
                } else {
                    // User is using manually set goal value
                    if (preferencesHelper.isEnergyValueUnitMetric) {
                        (getMealRatio(index) * preferencesHelper.manualGoalCalories).roundToInt()
                    } else {
                        (getMealRatio(index) * preferencesHelper.manualGoalCalories * 4.184f).roundToInt()
                    }
                }
                append(mealRecommendation)
                append(" ")
                append(if (preferencesHelper.isEnergyValueUnitMetric) {
                    resources.getString(R.string.dialog_energy_value_units_cal)
                } else {
                    resources.getString(R.string.dialog_energy_value_units_kJ)
                })
            }

            // Get text view text color
            val typedValue = TypedValue()
            // An empty meal's subtitle uses the theme's secondary text colour, while a meal with
            // entries uses colorSecondary, so the colour also shows whether anything was eaten.
            context!!.theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)
            typedValue.data
        }
        mealSubtitle.setTextColor(defaultSubtitleColor)

        // Show card dividers if there is any food items in food log
        mealCards[index].findViewById<View>(ViewIds.mealDivider).visibility =
            if (foodLog.isNotEmpty()) View.VISIBLE else View.GONE

        // Show card dots if there is any food items in food log
        mealCards[index].findViewById<ImageView>(ViewIds.mealCardActionMore).visibility =
            if (foodLog.isNotEmpty()) View.VISIBLE else View.GONE
        // The label beside the more icon copies the icon's visibility, so both appear only when
        // the meal has entries.
        mealCards[index].findViewById<View>(R.id.mealCardActionMoreLabel).visibility =
            mealCards[index].findViewById<ImageView>(ViewIds.mealCardActionMore).visibility

        // Update daily summary section on food log tab
        val caloriesCurrent = arrayOfNulls<Int>(4)
        // The slots are 0 calories, 1 carbohydrates, 2 protein and 3 fat. They start at 0 so the
        // !! reads below never meet the nulls that arrayOfNulls creates.
        for (i in caloriesCurrent.indices) {
            caloriesCurrent[i] = 0
        }

        // The totals cover every log of the selected date, not only this meal, and each entry is
        // truncated with toInt. HomeCardsBinder calls this once per card, so the whole day's
        // summary is recomputed each time.
        for (foodEntry in foodLogViewModel.getLogsForDate(foodLogViewModel.getSelectedDate())) {
            // Add calories to total calorie amount
            caloriesCurrent[0] = caloriesCurrent[0]!! + (foodViewModel.getFoodById(foodEntry.idFood).energy * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100).toInt()

            // Add carbohydrates to total carbohydrates amount
            caloriesCurrent[1] = caloriesCurrent[1]!! + (foodViewModel.getFoodById(foodEntry.idFood).carbohydrates * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100).toInt()

            // Add protein to total protein amount
            caloriesCurrent[2] = caloriesCurrent[2]!! + (foodViewModel.getFoodById(foodEntry.idFood).protein * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100).toInt()

            // Add fat to total fat amount
            caloriesCurrent[3] = caloriesCurrent[3]!! + (foodViewModel.getFoodById(foodEntry.idFood).fat * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100).toInt()
        }

        // Capitalize the calories eaten title
        activity?.findViewById<TextView>(R.id.caloriesEatenTitle)?.let {
            it.text = StringBuilder().apply {
                // Upper-cases only the first character of the eaten label, using the default
                // locale, and keeps the rest as it is, so eaten becomes Eaten.
                append(resources.getString(R.string.meal_card_eaten).substring(0, 1)
                    .uppercase(Locale.getDefault()))
                append(resources.getString(R.string.meal_card_eaten).substring(1))
            }
        }

        // Show eaten calories under title
        activity?.findViewById<TextView>(R.id.caloriesEaten)?.let {
            it.text = StringBuilder().apply {
                val totalCalories = caloriesCurrent[0]!!
                // The total is held in calories. The kilojoule display multiplies it by 4.184 and
                // rounds.
                append(
                    if (preferencesHelper.isEnergyValueUnitMetric) {
                        "$totalCalories ${resources.getString(R.string.dialog_energy_value_units_cal)}"
                    } else {
                        "${(totalCalories * 4.184f).roundToInt()} ${resources.getString(R.string.dialog_energy_value_units_kJ)}"
                    }
                )
            }
        }

        // Show food optimal calorie goal minus eaten calories under title
        activity?.findViewById<TextView>(R.id.caloriesRemaining)?.let {
            it.text = StringBuilder().apply {
                // There are four cases from two flags: automatic or manual goal, and calorie or
                // kilojoule display. The automatic goal is used as given and only eaten energy is
                // converted, while a manual goal is stored in calories and the difference is
                // converted. A negative remainder shows as 0, so 2300 eaten against 2000 shows 0.
                val energyUnit = when {
                    preferencesHelper.manualGoalCalories == 0 && !preferencesHelper.isEnergyValueUnitMetric -> {
                        // User uses auto-calculated goal and prefers kj
                        val calorieGoal = baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.progressSpeed) - caloriesCurrent[0]!!*4.184f
                        append(if (calorieGoal.roundToInt() > 0) calorieGoal.roundToInt() else 0)
                        resources.getString(R.string.dialog_energy_value_units_kJ)
                    }
                    preferencesHelper.manualGoalCalories == 0 -> {
                        // User uses auto-calculated goal and prefers cal
                        val calorieGoal = baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.progressSpeed) - caloriesCurrent[0]!!
                        append(if (calorieGoal > 0) calorieGoal else 0)
                        resources.getString(R.string.dialog_energy_value_units_cal)
                    }
                    !preferencesHelper.isEnergyValueUnitMetric -> {
                        // User uses manual set goal and prefers kj
                        val calorieGoal = (preferencesHelper.manualGoalCalories - caloriesCurrent[0]!!)*4.184f
                        append(if (calorieGoal.roundToInt() > 0) calorieGoal.roundToInt() else 0)
                        resources.getString(R.string.dialog_energy_value_units_kJ)
                    }
                    else -> {
                        // User uses manual set goal and prefers cal
                        val calorieGoal = preferencesHelper.manualGoalCalories - caloriesCurrent[0]!!
                        append(if (calorieGoal > 0) calorieGoal else 0)
                        resources.getString(R.string.dialog_energy_value_units_cal)
                    }
                }
                append(" ")
                append(energyUnit)
            }
        }

        // Show optimal / calculated carbs, protein, fat amount
        val amountGoal = if (preferencesHelper.manualGoalCalories == 0) {
            // Use automatic goal
            if (preferencesHelper.isEnergyValueUnitMetric) {
                // Macro goals are worked out from calories. The automatic goal is divided by 4.184
                // for kilojoule users, and a manual goal, already in calories, is used as stored.
                baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.progressSpeed)
            } else {
                (baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.progressSpeed)/4.184f).roundToInt()
            }
        } else {
            preferencesHelper.manualGoalCalories
        }
        activity?.findViewById<TextView>(R.id.carbsState)?.let {
            it.text = StringBuilder().apply {
                // Show carbohydrates amount eaten / optimal per day
                append(caloriesCurrent[1]!!.toString())
                append(" / ")
                // Carbohydrate grams are the share of the calorie goal divided by 4 per gram. When
                // losing weight (ratio 0.4) on 2000, this gives 200.
                append(((getMacroRatios()[0] * amountGoal) / 4).roundToInt())
                // The unit label is the first list_of_units entry, appended with no space before
                // it.
                append(resources.getStringArray(R.array.list_of_units)[0])
            }
        }
        activity?.findViewById<TextView>(R.id.proteinState)?.let {
            it.text = StringBuilder().apply {
                // Show protein amount eaten / optimal per day
                append(caloriesCurrent[2]!!.toString())
                append(" / ")
                // Protein also uses 4 calories per gram, so a ratio of 0.3 on 2000 gives 150.
                append(((getMacroRatios()[1] * amountGoal) / 4).roundToInt())
                append(resources.getStringArray(R.array.list_of_units)[0])
            }
        }
        activity?.findViewById<TextView>(R.id.fatsState)?.let {
            it.text = StringBuilder().apply {
                // Show fat amount eaten / optimal per day
                append(caloriesCurrent[3]!!.toString())
                append(" / ")
                // Fat uses 9 calories per gram: 0.3 of 2000 is 600, which shows as 67.
                append(((getMacroRatios()[2] * amountGoal) / 9).roundToInt())
                append(resources.getStringArray(R.array.list_of_units)[0])
            }
        }

        // Refresh calendar view
        (activity as MainActivity).calendar.rootView.findViewById<CalendarView>(ViewIds.calendarView).notifyCalendarChanged()
    }

    /**
     * Inflates the layout, fetches the shared view models, wires the goal dialog to the activity's
     * viewState view, finds the four meal cards and registers the three observers. The
     * selectedDate observer is registered last because it reads mealCards, the swipe helpers and
     * every view model set above.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)

        // Prepare ViewModels
        activity?.let {
            // ViewModelProvider keyed on the activity returns the same instances to every fragment
            // of that activity. This is how setSelectedDate or setFlag calls made elsewhere reach
            // the observers here.
            foodViewModel = ViewModelProvider(it).get(FoodViewModel::class.java)
            foodLogViewModel = ViewModelProvider(it).get(DiaryViewModel::class.java)
            fragmentHelper = FragmentNavigator(it)
            fabViewModel = ViewModelProvider(it).get(FabViewModel::class.java)
            preferencesHelper = AppPreferences(it)
            calendarViewModel = ViewModelProvider(it).get(FlagViewModel::class.java)
            baseMetabolicRateViewModel = ViewModelProvider(it).get(CalorieViewModel::class.java)
            achievementsViewModel = ViewModelProvider(it).get(ChallengesViewModel::class.java)
            createFoodViewModel = ViewModelProvider(it).get(FoodLogViewModel::class.java)
        }

        // Initialize fab helper
        fabHelper = FabLabelHelper()

        // Observe fab state
        fabViewModel.mainState.observe(viewLifecycleOwner, FabMenuObserver(this))

        // Add user's weight goal dialog to the overview section
        activity?.let {
            // viewState is part of the activity's layout, not this fragment's, so it is looked up
            // through the activity. If it is absent, the goal dialog is never wired.
            it.findViewById<LinearLayout>(R.id.viewState)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Goal and speed are written to preferences while the dialog's controls
                    // change, so their old values are kept here for Cancel to restore.
                    val previousGoal = preferencesHelper.goal
                    val previousSpeed = preferencesHelper.progressSpeed
                    useCalories = preferencesHelper.isEnergyValueUnitMetric

                    // Inflate daily goal dialog
                    val dialogView = inflater.inflate(R.layout.view_my_goal_dialog, container, false)

                    // Setup seekbar background for light / dark theme
                    val progressSpeedSeekBar = dialogView.findViewById<SeekBar>(ViewIds.progressSpeedSeekBar)
                    val dialogContext = dialogView.context
                    // Same dark-theme test as createPopupWindow, applied to the dialog's context
                    // to choose the seek bar drawable.
                    val isDarkTheme = if (dialogContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                        true
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(dialogContext).getInt(
                            "theme_mode",
                            when {
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 -> AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                                else -> AppCompatDelegate.MODE_NIGHT_NO
                            }
                        ) == AppCompatDelegate.MODE_NIGHT_YES
                    }
                    val themeRes = when {
                        // Get seek bar drawable resource from theme
                        isDarkTheme -> R.drawable.seek_bar_for_dark_theme
                        else -> R.drawable.seek_bar_for_light_theme
                    }
                    progressSpeedSeekBar.progressDrawable = resources.getDrawable(themeRes)

                    // Show energy unit next to manual goal
                    dialogView.findViewById<TextView>(ViewIds.myGoalManualCaloriesUnit).text =
                            dialogView.resources.getString(
                                if (preferencesHelper.isEnergyValueUnitMetric) R.string.dialog_energy_value_units_cal else R.string.dialog_energy_value_units_kJ
                            )

                    // Listen for goal selection radio group changes
                    dialogView.findViewById<RadioGroup>(ViewIds.goalRadioGroup)
                        .setOnCheckedChangeListener { _, checkedId ->
                            // User build muscle or lose weight was selected
                            if (checkedId == R.id.buildMuscleRadioBtn || checkedId == R.id.loseWeightRadioBtn) {
                                // Goal codes are 0 lose weight, 1 maintain and 2 build muscle. The
                                // radio listener stores them immediately, and Save stores them
                                // again from the checked button.
                                preferencesHelper.goal = when (checkedId) {
                                    R.id.loseWeightRadioBtn -> 0
                                    else -> 2
                                }

                                dialogView.findViewById<SeekBar>(ViewIds.progressSpeedSeekBar).visibility =
                                    View.VISIBLE
                                dialogView.findViewById<TextView>(ViewIds.progressSpeedSubtitle).visibility =
                                    View.VISIBLE
                            } else {
                                // User wants to maintain weight
                                preferencesHelper.goal = 1

                                // Maintaining weight has no speed, so the slider and its subtitle
                                // are hidden instead of showing a rate for losing or gaining.
                                dialogView.findViewById<SeekBar>(ViewIds.progressSpeedSeekBar).visibility =
                                    View.GONE
                                dialogView.findViewById<TextView>(ViewIds.progressSpeedSubtitle).visibility =
                                    View.GONE
                            }

                            // Update daily goal value on goal change
                            dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories)
                                .setText((if (preferencesHelper.manualGoalCalories == 0) {
                                    // Refreshes the goal field for the new goal. The automatic
                                    // value comes from calculateCalorieGoal at the saved speed,
                                    // and a manual value is shown converted to kilojoules when
                                    // that is the display unit.
                                    baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.progressSpeed)
                                } else {
                                    if (preferencesHelper.isEnergyValueUnitMetric) {
                                        preferencesHelper.manualGoalCalories
                                    } else {
                                        (preferencesHelper.manualGoalCalories * 4.184f).roundToInt()
                                    }
                                }).toString())

                            // Update seek bar progress display
                            dialogView.findViewById<SeekBar>(ViewIds.progressSpeedSeekBar).progress =
                                preferencesHelper.progressSpeed

                            // Update progress speed subtitle as selected
                            dialogView.findViewById<TextView>(ViewIds.progressSpeedSubtitle).text =
                                StringBuilder().apply {
                                    append(
                                        // Goal direction text
                                        when (preferencesHelper.goal) {
                                            0 -> dialogView.context.resources.getString(R.string.intro_lose_weight)
                                            1 -> ""
                                            else -> dialogView.context.resources.getString(R.string.intro_gain_weight)
                                        }
                                    )
                                    append(" ")
                                    append(dialogView.context?.resources?.getStringArray(R.array.progress_speed)
                                        ?.let {
                                            // The saved speed indexes progress_speed directly, so
                                            // the array needs an entry for every speed that can be
                                            // stored.
                                            it[preferencesHelper.progressSpeed]
                                        })
                                }
                        }

                    // Setup calorie goal option (lose weight / maintain / build muscle)
                    dialogView.findViewById<RadioGroup>(ViewIds.goalRadioGroup).check(
                        when (preferencesHelper.goal) {
                            // The check is set after the listener is attached, so when it changes
                            // the checked button, the listener also sets visibility, field and
                            // subtitle for the dialog's first view.
                            0 -> R.id.loseWeightRadioBtn
                            1 -> R.id.maintainWeightRadioBtn
                            else -> R.id.buildMuscleRadioBtn
                        }
                    )

                    // Initialize calorie seek bar change listener to update manual goal value
                    dialogView.findViewById<SeekBar>(ViewIds.progressSpeedSeekBar).setOnSeekBarChangeListener(
                        ProgressSeekBarListener(
                            dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories),
                            dialogView.findViewById<TextView>(ViewIds.progressSpeedSubtitle)
                        )
                    )

                    // Display current calorie goal
                    dialogView.findViewById<SeekBar>(ViewIds.progressSpeedSeekBar)
                        .progress = preferencesHelper.progressSpeed
                    // Written after the progress is set. Setting progress can fire
                    // ProgressSeekBarListener, which puts the slider's computed goal into this
                    // field, and this line then replaces it with the manual goal when there is
                    // one.
                    dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories)
                        .setText((if (preferencesHelper.manualGoalCalories == 0) {
                            baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.progressSpeed)
                        } else {
                            if (preferencesHelper.isEnergyValueUnitMetric) {
                                preferencesHelper.manualGoalCalories
                            } else {
                                (preferencesHelper.manualGoalCalories * 4.184f).roundToInt()
                            }
                        }).toString())

                    // Validate manual goal when the field loses focus
                    dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories)
                        .onFocusChangeListener = object : View.OnFocusChangeListener {
                        // When the field loses focus, the typed goal is converted to calories if
                        // it was entered in kilojoules, clamped by clampEnergyTarget and written
                        // back to the field.
                        override fun onFocusChange(v: View?, hasFocus: Boolean) {
                            // Updated manual goal value from input field
                            if (!hasFocus) {
                                val nonNullView = v!!
                                val formatter = UnitFormatter(nonNullView.context)
                                val inputCalories = if (preferencesHelper.isEnergyValueUnitMetric) {
                                    dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories).text.toString().toInt()
                                } else {
                                    (dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories).text.toString().toInt() / 4.184f).roundToInt()
                                }
                                val validCalories = formatter.clampEnergyTarget(inputCalories)
                                
                                if (!UnitFormatter(nonNullView.context!!).isWithinEnergyLimit(validCalories.toInt())) {
                                    calorieWarningShown = true
                                } else if (calorieWarningShown) {
                                    calorieWarningShown = false
                                    Toast.makeText(
                                        nonNullView.context,
                                        resources.getString(R.string.calories_warning_text),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                
                                dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories)
                                    .setText(validCalories)
                            }
                        }
                    }

                    // Show daily goal dialog with confirm / cancel buttons
                    MaterialAlertDialogBuilder(
                        rootView.context, R.style.MaterialAlertDialogTheme
                    ).apply {
                        setTitle(resources.getString(R.string.fragment_settings_goal_title))

                        // Handle positive button (Save) click
                        setPositiveButton(resources.getString(R.string.dialog_btn_positive),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // Save reads the goal from the checked radio button, the speed
                                    // from the slider and the manual goal from the field. Only
                                    // Save writes manualGoalCalories, so Cancel needs to restore
                                    // only goal and speed.
                                    preferencesHelper.goal = when (dialogView.findViewById<RadioGroup>(ViewIds.goalRadioGroup).checkedRadioButtonId) {
                                        R.id.loseWeightRadioBtn -> 0
                                        R.id.maintainWeightRadioBtn -> 1
                                        else -> 2
                                    }

                                    // Save daily goal speed to be shown
                                    preferencesHelper.progressSpeed =
                                        dialogView.findViewById<SeekBar>(ViewIds.progressSpeedSeekBar).progress

                                    // Save manually entered energy value
                                    // An empty field saves 0: no manual goal, the computed one applies.
                                    val energyValue =
                                        if (useCalories) {
                                            dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories).text.toString().toIntOrNull() ?: 0
                                        } else {
                                            ((dialogView.findViewById<EditText>(ViewIds.myGoalManualCalories).text.toString().toIntOrNull() ?: 0) / 4.184f).roundToInt()
                                        }
                                    preferencesHelper.manualGoalCalories = energyValue

                                    // Notify changes to food log tab
                                    foodLogViewModel.setSelectedDate(foodLogViewModel.getSelectedDate())

                                    // Close dialog
                                    dialog!!.dismiss()
                                }
                            })

                        // Handle negative button (Cancel) click
                        setNegativeButton(
                            resources.getString(R.string.dialog_btn_negative),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // Close dialog and ignore all changes
                                    dialog!!.dismiss()

                                    // Undo preference changes
                                    preferencesHelper.goal = previousGoal
                                    preferencesHelper.progressSpeed = previousSpeed
                                }
                            })
                        // setView, the cancel listener and show all act on the same builder inside
                        // apply, so a new dialog is built and shown on each click on viewState.
                        setView(dialogView)
                        setOnCancelListener(NegativeCancelListener.INSTANCE)
                        show()
                    }
                }
            })
        }

        // Initialize meal cards by finding their views
        mealCards = listOf(
            rootView.findViewById(ViewIds.breakfastCard),
            rootView.findViewById(ViewIds.lunchCard),
            rootView.findViewById(ViewIds.dinnerCard),
            rootView.findViewById(ViewIds.snackCard)
        )

        // Create swipe-to-delete helpers for meal lists
        val itemTouchHelper = arrayOfNulls<ItemTouchHelper>(mealCards.size)
        // Placeholder helpers on empty adapters fill the array so that requireNoNulls succeeds.
        // They are never attached, and HomeCardsBinder replaces each one with a helper for the
        // real adapter.
        for (i in itemTouchHelper.indices) {
            // Adapter with an empty food list
            val mealItems = ArrayList<FoodLogEntry>()
            val adapter = MealAdapter(
                mealItems, null, null
            )
            itemTouchHelper[i] = ItemTouchHelper(
                SwipeToDeleteCallback(
                    adapter,
                    foodLogViewModel
                )
            )
        }

        // Show last logged weight amount and measurement unit
        val logWeightSubtitle = rootView.findViewById<TextView>(ViewIds.logWeightSubtitle)
        logWeightSubtitle.text = StringBuilder().apply {
            // Write weight text
            append(resources.getString(R.string.last_logged))
            append(" ")
            append(preferencesHelper.weight)
            if (preferencesHelper.isWeightUnitMetric) {
                append(resources.getString(R.string.dialog_weight_units_kg))
            } else {
                append(resources.getString(R.string.dialog_weight_units_lbs))
            }
        }

        // Observe calendar flag
        calendarViewModel.flag.observe(viewLifecycleOwner, CalendarToggleObserver(this))

        // Recalculate and update home fragment cards on date change
        foodLogViewModel.selectedDate.observe(viewLifecycleOwner, HomeCardsBinder(this, rootView, inflater, container, itemTouchHelper.requireNoNulls()))
        return rootView
    }

    // Show spotlight once the intro was shown
    override fun onResume() {
        super.onResume()
        // Back in front (after the intro or another screen), Home shows the figures of the current settings.
        foodLogViewModel.setSelectedDate(foodLogViewModel.getSelectedDate())
        // The spotlight is requested only once the intro flag is set, and only until the spotlight
        // flag is set. Both flags are read from the same preferences.
        if (preferencesHelper.preferences.getBoolean("introShown", false)) {
            if (!preferencesHelper.preferences.getBoolean("spotlightShown", false)) {
                (activity as MainActivity).showSpotlight()
            }
        }
    }

    // Handle back button press on home fragment
    override fun onBackPressed() {
        // Back closes things in this order: an expanded fab (an open group before the fab itself),
        // then the label menu, then the calendar. Only when none of them is open does back finish
        // the activity.
        when {
            // Fab expanded - collapse fab
            fabViewModel.getFabExpanded()!! -> {
                // Collapse fab if fab expanded on active meal card
                for (i in 0 until fabViewModel.groupStates.size) {
                    // Only the first open group is collapsed per back press. The fab stays
                    // expanded until a press finds no open group.
                    if (fabViewModel.getGroupState(i).value!!) {
                        fabViewModel.setGroupState(i, false)
                        return
                    }
                }

                // Collapse fab if fab expanded on home fragment
                activity?.findViewById<FloatingActionButton>(R.id.menuOpenFab)?.animate()!!.rotationBy(
                    45.0f
                )
                // The fab icon is rotated by 45 degrees and the expanded flag is cleared in the
                // same press.
                fabViewModel.setFabExpanded(false)
            }
            // Collapse expanded meal cards
            fabViewModel.isMainState() -> {
                fabViewModel.setMainState(false)
                return
            }
            // Close calendar if it is open
            calendarViewModel.getFlag()!! -> {
                calendarViewModel.setFlag(false)
                return
            }
            // Close the activity
            else -> {
                activity!!.finish()
            }
        }
    }
    
    // Get animation frame based on calorie intake
    fun getAnimationFrame(): Int {
        // Sums the day's calories, truncating each entry, and scales them against the goal as
        // eaten times energyFactor over goal. With 1000 eaten and a 2000 goal this is 113, which
        // falls in the 91 to 120 band and returns frame 120.
        var totalCalories = 0
        for (foodEntry in foodLogViewModel.getLogsForDate(foodLogViewModel.getSelectedDate())) {
            totalCalories += (foodViewModel.getFoodById(foodEntry.idFood).energy * foodEntry.quantity * createFoodViewModel.getMealItem(foodEntry.units).weightInGrams / 100).toInt()
        }

        // Scale eaten calories against user's goal
        val percentGoalCalories = (totalCalories*energyFactor /
                (if (preferencesHelper.manualGoalCalories == 0) {
                    // Use automatic goal
                    if (!preferencesHelper.isEnergyValueUnitMetric) {
                        (baseMetabolicRateViewModel.calculateCalorieGoal(
                            preferencesHelper.progressSpeed
                        )) / 4.184f
                    } else {
                        // The goal is brought to calories here. The automatic goal is divided by
                        // 4.184 for kilojoule users, and a manual goal is already stored in
                        // calories.
                        baseMetabolicRateViewModel.calculateCalorieGoal(
                            preferencesHelper.progressSpeed
                        ).toFloat()
                    }
                } else {
                    // Use manually entered goal
                    preferencesHelper.manualGoalCalories.toFloat()
                })).toInt()

        // The quotient is a Float, so a goal of 0 does not throw. Nothing eaten gives NaN, which
        // toInt turns into 0. Anything eaten gives infinity, which toInt clamps to Int.MAX_VALUE,
        // giving frame 225.
        val animationFrame = when {
            percentGoalCalories <= 30 -> {
                // Low intake maps to frame 0, except on the date stored as the first day in the
                // app, where a non-zero value up to 30 starts at frame 60.
                if (foodLogViewModel.selectedDate.value != preferencesHelper.firstTimeInApp || percentGoalCalories == 0) {
                    // Not the first day in the app, or nothing eaten

                    0
                } else {
                    // First day in the app

                    60
                }
            }
            percentGoalCalories in 31..60 -> {
                60
            }
            percentGoalCalories in 61..90 -> {
                90
            }
            percentGoalCalories in 91..120 -> {
                120
            }
            percentGoalCalories in 121..150 -> {
                150
            }
            // The last band runs from 151 to 196, and any higher value reaches the final frame
            // 225.
            percentGoalCalories in 151..196 -> {
                196
            }
            else -> {
                225
            }
        }
        return animationFrame
    }

    // Get recommended macro ratios based on goal
    fun getMacroRatios(): Array<Float> {
        // Three shares of the calorie goal, for carbohydrates, protein and fat, and each set sums
        // to 1.0. Goal 0 gives 0.4, 0.3, 0.3; goal 1 gives 0.5, 0.25, 0.25; any other value gives
        // 0.6, 0.2, 0.2.
        val ratios = Array(3) { 0f }
        when (preferencesHelper.goal) {
            0 -> {
                // User's goal is losing weight
                ratios[0] = 0.4f
                ratios[1] = 0.3f
                ratios[2] = 0.3f
            }
            1 -> {
                // User's goal is maintaining weight
                ratios[0] = 0.5f
                ratios[1] = 0.25f
                ratios[2] = 0.25f
            }
            else -> {
                // User's goal is building muscle
                ratios[0] = 0.6f
                ratios[1] = 0.2f
                ratios[2] = 0.2f
            }
        }
        return ratios
    }

    // Get meal-specific calorie ratio based on meal index
    fun getMealRatio(index: Int): Float {
        // Breakfast 0.30, lunch 0.35, dinner 0.25 and any other index (the snack card) 0.10. These
        // add up to 1.0, so the four recommendations split the whole daily goal.
        return when (index) {
            0 -> 0.30f
            1 -> 0.35f
            2 -> 0.25f
            else -> 0.10f
        }
    }

    // Animate home screen based on calories eaten
    fun updateHomeAnimation() {
        // The frame stored for the date is the starting point. If the new frame is at least as
        // high, the animation plays forward from it; otherwise speed -1 plays the range backwards,
        // from the stored frame down to the new one. The new frame is then stored under frame plus
        // the date.
        if (preferencesHelper.getFrame(foodLogViewModel.getSelectedDate()) <= getAnimationFrame()) {
            // Animation direction is forward
            activity?.findViewById<LottieAnimationView>(R.id.homeAnimation)?.setMinAndMaxFrame(preferencesHelper.getFrame(foodLogViewModel.getSelectedDate()), getAnimationFrame())
            activity?.findViewById<LottieAnimationView>(R.id.homeAnimation)?.speed = 1.0f
        } else {
            // Animation direction is backward
            activity?.findViewById<LottieAnimationView>(R.id.homeAnimation)?.speed = -1.0f
            activity?.findViewById<LottieAnimationView>(R.id.homeAnimation)?.setMinAndMaxFrame(getAnimationFrame(), preferencesHelper.getFrame(foodLogViewModel.getSelectedDate()))
        }
        // Save current frame for current date
        preferencesHelper.preferences.edit().putInt(
            "frame" + foodLogViewModel.getSelectedDate(),
            getAnimationFrame()
        ).apply()
        activity?.findViewById<LottieAnimationView>(R.id.homeAnimation)?.playAnimation()
    }

    /**
     * Rebinds the whole home screen for a selected date. Because it observes selectedDate, any
     * code that sets the date again reruns all of this for every card.
     */
    class HomeCardsBinder(
        val home: HomeFragment,
        private val rootView: View,
        private val inflater: LayoutInflater,
        private val container: ViewGroup?,
        private val itemTouchHelpers: Array<ItemTouchHelper>
    ) : Observer<String> {
        override fun onChanged(dateString: String) {
            val vm = home.foodLogViewModel
            vm.loadMacros(dateString)
            home.updateHomeAnimation()
            // The weight card is hidden on the date stored as the first day in the app and shown
            // on every other date.
            rootView.findViewById<CardView>(ViewIds.logWeightHomeCard).visibility =
                if (vm.selectedDate.value != home.preferencesHelper.getFirstTimeInApp())
                    View.VISIBLE else View.GONE

            val timestamp = vm.selectedDate.value!!
            // A non-zero stored weight for the date turns the button into a statistics link.
            // Otherwise the button opens the weight dialog.
            if (home.preferencesHelper.getDateValue(timestamp) != 0) {
                rootView.findViewById<ImageView>(ViewIds.weightCheckedIcon).visibility = View.VISIBLE
                rootView.findViewById<Button>(ViewIds.btnLogWeight).text =
                    home.resources.getString(R.string.btn_see_stats_text)
                rootView.findViewById<Button>(ViewIds.btnLogWeight)
                    .setOnClickListener(NavigateClickListener(this))
            } else {
                rootView.findViewById<ImageView>(ViewIds.weightCheckedIcon).visibility = View.GONE
                rootView.findViewById<Button>(ViewIds.btnLogWeight).text =
                    home.resources.getString(R.string.bnt_log_weight_text)
                rootView.findViewById<Button>(ViewIds.btnLogWeight)
                    .setOnClickListener(home.WeightLogClickListener(inflater, container, rootView))
            }

            // For each card position, the title comes from list_of_meals at the same index, and
            // that name is also the tag the logs are filtered by.
            for (i in 0 until home.mealCards.size) {
                home.mealCards[i].findViewById<TextView>(ViewIds.mealTitle).text =
                    home.resources.getStringArray(R.array.list_of_meals)[i]
                val meal = vm.getLogsForTagAndDate(
                    home.resources.getStringArray(R.array.list_of_meals)[i],
                    vm.getSelectedDate()
                )
                home.updateMealCard(
                    vm.getLogsForTagAndDate(
                        home.resources.getStringArray(R.array.list_of_meals)[i],
                        vm.getSelectedDate()
                    ), i
                )
                // The meal's logs are shown in a new adapter on every rebind, with a
                // LogSelectListener tied to this binder and the card index.
                var mealAdapter: MealAdapter?
                mealAdapter = MealAdapter(meal, null, LogSelectListener(this, i))
                home.mealCards[i].findViewById<RecyclerView>(ViewIds.mealRecycler).adapter = mealAdapter
                // The previous helper is detached first so the list keeps a single swipe handler.
                // The new callback holds the new adapter, whose logs onSwiped indexes.
                itemTouchHelpers[i].attachToRecyclerView(null)
                val itemTouchHelper: ItemTouchHelper
                home.SwipeToDeleteCallback(mealAdapter, vm).also {
                    itemTouchHelper = ItemTouchHelper(it)
                }
                itemTouchHelpers[i] = itemTouchHelper
                itemTouchHelpers[i].attachToRecyclerView(home.mealCards[i].findViewById<RecyclerView>(ViewIds.mealRecycler))
                // Touch listeners on the card and its more icon record touchPoint before the click
                // listeners set below receive the same gesture.
                home.mealCards[i].setOnTouchListener(home.TouchPositionListener())
                home.mealCards[i].findViewById<ImageView>(ViewIds.mealCardActionMore)
                    .setOnTouchListener(home.TouchPositionListener())
                home.mealCards[i].setOnClickListener(app.home.MealCardClickListener(this, meal, i))
                home.mealCards[i].findViewById<ImageView>(ViewIds.mealCardActionMore)
                    .setOnClickListener(MoreActionClickListener(this, i))
            }

            val mainActivity = home.activity as MainActivity
            var isDrinkWaterAppInstalled = false
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // reaching the next line means it is present.
            try {
                mainActivity.packageManager
                    .getPackageInfo("lannero.drinkwaterreminder.hydration.watertracker.drinkwater",
                        PackageManager.GET_META_DATA)
                isDrinkWaterAppInstalled = true
            } catch (ignored: PackageManager.NameNotFoundException) {

            }

            // The promotion card is hidden when that app is installed or when the stored click
            // count for its download button has reached 2.
            if (isDrinkWaterAppInstalled || home.preferencesHelper.preferences.getInt(
                    "drinkWaterCardDownloadButtonClickCount",
                    0
                ) >= 2
            ) {
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion).visibility = View.GONE
                // The bottom margin goes on the last visible card. On the first day the weight
                // card is hidden, so the snack card gets it; on other dates the weight card below
                // it gets the margin and the snack card gets none.
                if (vm.selectedDate.value == home.preferencesHelper.getFirstTimeInApp()) {
                    (rootView.findViewById<View>(ViewIds.snackCard).layoutParams as LinearLayout.LayoutParams)
                        .apply {
                            bottomMargin =
                                home.resources.getDimension(R.dimen.home_card_bottom_margin).toInt()
                        }.also {
                            rootView.findViewById<View>(ViewIds.snackCard).layoutParams = it
                        }
                } else {
                    (rootView.findViewById<View>(ViewIds.snackCard).layoutParams as LinearLayout.LayoutParams)
                        .apply {
                            bottomMargin = 0
                        }.also {
                            rootView.findViewById<View>(ViewIds.snackCard).layoutParams = it
                        }
                    (rootView.findViewById<View>(ViewIds.logWeightHomeCard).layoutParams as LinearLayout.LayoutParams)
                        .apply {
                            bottomMargin =
                                home.resources.getDimension(R.dimen.home_card_bottom_margin).toInt()
                        }.also {
                            rootView.findViewById<View>(ViewIds.logWeightHomeCard).layoutParams = it
                        }
                }
            } else {
                // Otherwise the shared promotion layout is filled with this card's title, button
                // text and image. The card and its button get separate listeners, built with 0 and
                // 1.
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<AppCompatButton>(ViewIds.crossPromotionBtn)
                    .text = home.resources.getString(R.string.btn_drink_water_reminder_free_download_text)
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<TextView>(ViewIds.crossPromotionTitle)
                    .text = home.resources.getString(R.string.drink_water_reminder_card_title)
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<ImageView>(ViewIds.crossPromotionImage)
                    .setImageDrawable(
                        home.resources.getDrawable(
                            R.drawable.cross_promotion_drink_water_tiny
                        )
                    )
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .setOnClickListener(CrossPromotionClickListener(0, home))
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<AppCompatButton>(ViewIds.crossPromotionBtn)
                    .setOnClickListener(CrossPromotionClickListener(1, home))
            }
        }
    }


    class FabMenuObserver(private val home: HomeFragment) : Observer<Boolean> {
        /**
         * Shows or hides the FAB labels and locks the drawer while the FAB menu is open
         */
        override fun onChanged(it: Boolean) {
            // Reads isMainState from the view model instead of the emitted value. Labels are
            // placed relative to touchPoint, which TouchPositionListener must have set before the
            // menu opens.
            if (home.fabViewModel.isMainState()) {
                home.fabHelper.showLabels(
                    home.context!!,
                    home.activity?.findViewById<RelativeLayout>(R.id.rootLayout)!!,
                    home.touchPoint!!
                )
                home.activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } else {
                home.fabHelper.hideLabels(
                    home.context!!,
                    home.activity?.findViewById<RelativeLayout>(R.id.rootLayout)!!
                )
                home.activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED)
            }
            // While the menu is open, the main fab cannot be clicked and the dim overlay covers
            // the screen; both are reset when the menu closes.
            val isOpen = home.fabViewModel.isMainState()
            home.activity?.findViewById<FloatingActionButton>(R.id.menuOpenFab)?.isClickable =
                !isOpen
            home.activity?.findViewById<View>(R.id.dimScreen)?.visibility =
                if (isOpen) View.VISIBLE else View.GONE
        }
    }

    class CalendarToggleObserver(private val home: HomeFragment) : Observer<Boolean> {
        /**
         * Shows or hides the calendar part of HomeFragment depending on the state of the ViewModel
         * and scrolls the home screen back to the top
         */
        override fun onChanged(it: Boolean) {
            val mainActivity = home.activity as MainActivity
            // Reads getFlag instead of the emitted value. Calendar mode hides the animation, the
            // progress view and viewState, turns off the drawer indicator and gives the app bar
            // the gradient.
            if (home.calendarViewModel.getFlag()!!) {
                mainActivity.findViewById<LinearLayout>(ViewIds.calendarRoot).visibility =
                    View.VISIBLE
                mainActivity.findViewById<LottieAnimationView>(ViewIds.homeAnimation).visibility =
                    View.GONE
                mainActivity.findViewById<View>(ViewIds.foodProgressView).visibility = View.GONE
                mainActivity.findViewById<View>(ViewIds.viewState).visibility = View.GONE
                mainActivity.toggle.setDrawerIndicatorEnabled(false)
                mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).background =
                    mainActivity.resources.getDrawable(R.drawable.toolbar_gradient)
            } else {
                // Leaving calendar mode resets the app bar height to app_bar_height and replaces
                // the gradient with the theme's floating background colour.
                val appbarParams = mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).layoutParams as CoordinatorLayout.LayoutParams
                appbarParams.height = mainActivity.resources.getDimension(R.dimen.app_bar_height).toInt()
                mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).layoutParams = appbarParams
                mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).setBackgroundColor(
                    TypedValue().let { mainActivity.theme.resolveAttribute(R.attr.colorBackgroundFloating, it, true); it.data } )
                mainActivity.findViewById<LinearLayout>(ViewIds.calendarRoot).visibility =
                    View.GONE
                mainActivity.findViewById<LottieAnimationView>(ViewIds.homeAnimation).visibility =
                    View.VISIBLE
                mainActivity.findViewById<View>(ViewIds.foodProgressView).visibility =
                    View.VISIBLE
                mainActivity.findViewById<View>(ViewIds.viewState).visibility = View.VISIBLE
                mainActivity.toggle.setDrawerIndicatorEnabled(true)
            }
            // view!! needs the fragment's view to exist. The observer is registered with
            // viewLifecycleOwner, so it runs only while that view is alive.
            val scrollView = home.view!!.findViewById<NestedScrollView>(ViewIds.homeScrollView)
            // Scrolling by the negative of the current offsets lands at 0,0; with scrollY at 800,
            // the call scrolls by -800.
            val scrollXDiff = 0 - scrollView.scrollX
            val scrollYDiff = 0 - scrollView.scrollY
            // smooth scroll back to the top within 250 ms
            scrollView.smoothScrollBy(scrollXDiff,
                scrollYDiff,
                250)
        }
    }
}

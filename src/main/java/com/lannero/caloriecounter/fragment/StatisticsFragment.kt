/*
 * Builds the statistics screen: seven collapsible cards whose state lives in view models scoped to
 * the host activity, so selections and expanded cards are kept when the view is rebuilt.
 * onCreateView gets the view models, works out the selected week and year from the food log's
 * date, and wires clicks on card headers, options and arrows. Clicks change view-model state. The
 * observers turn that state back into visibility, arrow direction, purchase badges and scroll
 * position. The option lists must exist before the selection observers run, because those
 * observers index into them.
 */
package com.lannero.caloriecounter.fragment

import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.charts.LineChart
import e.a.a.a.FragmentHelper
import e.a.a.a.PreferencesHelper
import e.a.a.a.ScrollToCardRunnable
import e.a.a.a.ScrollToChildRunnable
import e.a.a.a.StatisticsHelper
import e.a.a.c.BaseFragment
import e.a.a.c.HistoryFragment
import e.a.a.c.LogSizeClickListener
import e.a.a.e.BaseMetabolicRateViewModel
import e.a.a.e.CalendarViewModel
import e.a.a.e.FoodLogViewModel
import e.a.a.e.FoodViewModel
import e.a.a.e.MeasurementsViewModel
import e.a.a.e.StatisticsViewModel
import e.a.a.e.WaterViewModel
import java.time.LocalDate
import java.time.temporal.WeekFields
import java.util.ArrayList
import java.util.Locale
import nutrition.healthy.diet.dietplan.caloriecounter.R
import unnamed.OptionClickListener
import unnamed.ProBadgeClickListener

/**
 * Holds no data of its own. Every selection and expanded flag is read from StatisticsViewModel, so
 * two views of this fragment in the same activity show the same state.
 */
class StatisticsFragment : BaseFragment() {

    private lateinit var calendarVM: CalendarViewModel
    private lateinit var fragmentHelper: FragmentHelper
    private lateinit var foodLogVM: FoodLogViewModel
    private lateinit var statisticsVM: StatisticsViewModel
    private lateinit var measurementVM: MeasurementsViewModel
    private lateinit var baseMetabolicRateVM: BaseMetabolicRateViewModel
    private lateinit var preferencesHelper: PreferencesHelper

    private lateinit var rootView: View
    private var isFirstLoad: Boolean = false

    /**
     * Week-of-year number of the food log's selected date. It starts at 1 and is replaced in
     * onCreateView before StatisticsHelper reads it.
     */
    private var selectedPeriod: Int = 1
    private var dateRange: LocalDate = LocalDate.now()

    private lateinit var statisticsHelper: StatisticsHelper

    private val dayStep: Int = 20
    private val collapsedCardHeight: Int = 50
    private val layoutResId: Int = 20

    /**
     * The order here is the card index. cardExpanded[i] and expandCard(i, ...) use the same
     * numbering, so index 3 is the weight tracker card.
     */
    private var statsCards: ArrayList<CardView> = ArrayList()
    /**
     * The order matches the Nutrient enum, so a selection index picks both the option view and the
     * enum name shown in the total title.
     */
    private var nutrientIntakeOptions: ArrayList<View> = ArrayList()
    /**
     * The order matches the BodyMeasurements enum and the body_measurements string array, indices
     * 0 to 4.
     */
    private var bodyMeasurementOptions: ArrayList<View> = ArrayList()

    /**
     * The order of entries is significant: ordinal i is option i in nutrientIntakeOptions and in
     * the nutrient_intake_options strings.
     */
    enum class Nutrient { CARBS, PROTEIN, FATS, MINERALS, VITAMINS, OTHER }
    enum class BodyMeasurements { WAIST, HIPS, CHEST, NECK, UPPER_ARMS }

    /**
     * Builds the whole view in one pass. The steps run in this order: view models, date-derived
     * week and year, card headers, view lists, observers, option labels, date arrows, then the
     * one-time initial load.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false)

        // The fragment must be attached to an activity here. Otherwise none of the lateinit view
        // models are assigned, and reading foodLogVM on the next statement throws.
        activity?.let {
            fragmentHelper = FragmentHelper(it)
            // Every view model is taken from the activity's provider, so it outlives this
            // fragment's view and is shared with other fragments in the same activity.
            calendarVM = ViewModelProvider(it)[CalendarViewModel::class.java]
            foodLogVM = ViewModelProvider(it)[FoodLogViewModel::class.java]

            preferencesHelper = PreferencesHelper(it)

            statisticsVM = ViewModelProvider(it)[StatisticsViewModel::class.java]
            val foodVM = ViewModelProvider(it)[FoodViewModel::class.java]
            measurementVM = ViewModelProvider(it)[MeasurementsViewModel::class.java]
            val waterVM = ViewModelProvider(it)[WaterViewModel::class.java]
            baseMetabolicRateVM = ViewModelProvider(it)[BaseMetabolicRateViewModel::class.java]
        }

        // Parses the stored date as an ISO date and takes its week number under the default
        // locale's week rules. The date-range arrows and charts start from this week.
        selectedPeriod = LocalDate.parse(foodLogVM.selectedDate).get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear())

        statisticsHelper = StatisticsHelper(context!!).apply {
            this.week = selectedPeriod

            // Moves to day 7 of the same locale week before taking the year. For a week that
            // starts in late December and ends in January, the year comes from the January end.
            val selectedDate = (LocalDate.parse(foodLogVM.selectedDate)).with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 7L)
            this.year = selectedDate.year
        }

        // Fills the cards once for the initial week. The nutrient observer calls this again each
        // time a nutrient is chosen.
        updateStatisticsCards(rootView)


        // =============================== CARD HEADERS ===============================

        rootView.findViewById<LinearLayout>(R.id.calorieIntakeTitleAndArrowParent).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.calorieIntakeTitleAndArrowParent),
                rootView
            )
        )
        // The header row and its arrow icon get separate listener instances. Both are bound to the
        // same header parent, so tapping either one toggles the same card.
        rootView.findViewById<ImageView>(R.id.calorieIntakeCollapseButton).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.calorieIntakeTitleAndArrowParent),
                rootView
            )
        )

        rootView.findViewById<LinearLayout>(R.id.macroIntakeTitleAndArrowParent).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.macroIntakeTitleAndArrowParent),
                rootView
            )
        )
        rootView.findViewById<ImageView>(R.id.macroIntakeCollapseButton).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.macroIntakeTitleAndArrowParent),
                rootView
            )
        )
        // The subtitle is shown only while the macro card is collapsed. It reads "<short carbs>,
        // <protein> <and> <fat>", with the last two lower-cased in the default locale.
        rootView.findViewById<TextView>(R.id.macroIntakeSubtitle).text =
            resources.getString(R.string.nutrient_carbohydrates_short) + ", " + resources.getString(
                R.string.nutrient_protein
            ).toLowerCase(Locale.getDefault()) + " " + getString(R.string.string_and) + " " +
                    resources.getString(R.string.nutrient_fat).toLowerCase(Locale.getDefault())

        rootView.findViewById<ImageView>(R.id.nutrientIntakeCollapseButton).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.nutrientIntakeTitleAndArrowParent),
                rootView
            )
        )
        rootView.findViewById<LinearLayout>(R.id.nutrientIntakeTitleAndArrowParent).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.nutrientIntakeTitleAndArrowParent),
                rootView
            )
        )

        rootView.findViewById<LinearLayout>(R.id.weightTrackerTitleAndArrowParent).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.weightTrackerTitleAndArrowParent),
                rootView
            )
        )
        rootView.findViewById<ImageView>(R.id.weightTrackerCollapseButton).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.weightTrackerTitleAndArrowParent),
                rootView
            )
        )

        rootView.findViewById<LinearLayout>(R.id.bodyMeasurementTitleAndArrowParent).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.bodyMeasurementTitleAndArrowParent),
                rootView
            )
        )
        rootView.findViewById<ImageView>(R.id.bodyMeasurementsCollapseButton).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.bodyMeasurementTitleAndArrowParent),
                rootView
            )
        )

        rootView.findViewById<LinearLayout>(R.id.bmiTitleAndArrowParent).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.bmiTitleAndArrowParent),
                rootView
            )
        )
        rootView.findViewById<ImageView>(R.id.bmiCollapseButton).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.bmiTitleAndArrowParent),
                rootView
            )
        )

        rootView.findViewById<LinearLayout>(R.id.bodyFatTitleAndArrowParent).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.bodyFatTitleAndArrowParent),
                rootView
            )
        )
        rootView.findViewById<ImageView>(R.id.bodyFatCollapseButton).setOnClickListener(
            CardToggleClickListener(
                rootView.findViewById(R.id.bodyFatTitleAndArrowParent),
                rootView
            )
        )

        // =================================== ARRAY LISTS ===================================
        statsCards = arrayListOf<CardView>(
            rootView.findViewById(R.id.calorieIntakeCard),
            rootView.findViewById(R.id.macroIntakeCard),
            rootView.findViewById(R.id.nutrientIntakeCard),
            rootView.findViewById(R.id.weightTrackerCard),
            rootView.findViewById(R.id.bodyMeasurementCard),
            rootView.findViewById(R.id.bmiCard),
            rootView.findViewById(R.id.bodyFatCard)
        )

        // These six views must stay in Nutrient order. The selection observer uses the selected
        // index directly as a position in this list.
        nutrientIntakeOptions = arrayListOf<View>(
            rootView.findViewById(R.id.nutrientIntakeCarbs),
            rootView.findViewById(R.id.nutrientIntakeProteins),
            rootView.findViewById(R.id.nutrientIntakeFats),
            rootView.findViewById(R.id.nutrientIntakeMinerals),
            rootView.findViewById(R.id.nutrientIntakeVitamins),
            rootView.findViewById(R.id.nutrientIntakeOthers)
        )

        bodyMeasurementOptions = arrayListOf<View>(
            rootView.findViewById(R.id.bodyMeasurementWaist),
            rootView.findViewById(R.id.bodyMeasurementHips),
            rootView.findViewById(R.id.bodyMeasurementChest),
            rootView.findViewById(R.id.bodyMeasurementNeck),
            rootView.findViewById(R.id.bodyMeasurementUpperArms)
        )

        // =============================== OBSERVE DATA ===============================
        statisticsVM.periodSelection.observe(viewLifecycleOwner, Observer {
            // Any change of period redraws the charts for the new range, and nothing else on the
            // card changes.
            updateCharts(rootView)
        })

        // Runs whenever the chosen nutrient changes, including -1 when nothing is chosen. Index 0
        // is also set by expanding the card with no selection.
        statisticsVM.nutrientSelection.observe(viewLifecycleOwner, Observer { nutrient ->
            if (preferencesHelper.isPurchased("cc.all")) {
                // Without the purchase, the header badge shows only while the total row is hidden,
                // so only one badge is visible at a time.
                rootView.findViewById<ImageView>(R.id.nutrientIntakeProBadge).visibility = GONE
            } else
                rootView.findViewById<ImageView>(R.id.nutrientIntakeProBadge).visibility = if (rootView.findViewById<LinearLayout>(R.id.nutrientIntakeTotalParent).visibility != VISIBLE) VISIBLE else GONE


            // The divider is hidden only when the second option (index 1) is selected. For every
            // other index, including -1, it stays visible.
            rootView.findViewById<View>(R.id.nutrientIntakeDivider).visibility = if (nutrient != null && nutrient == 1) GONE else VISIBLE

            rootView.findViewById<ImageView>(R.id.nutrientIntakeTotalProBadge).visibility = if (preferencesHelper.isPurchased("cc.all")) GONE else VISIBLE

            rootView.findViewById<TextView>(R.id.nutrientIntakeTotalValue).visibility = if (preferencesHelper.isPurchased("cc.all")) VISIBLE else GONE

            // Only the first option's left padding changes. It gets horizontal padding when it is
            // selected and none otherwise, while the other three sides stay fixed.
            nutrientIntakeOptions[0].findViewById<TextView>(R.id.optionText).setPadding(if (nutrient != null && nutrient == 0) resources.getDimension(R.dimen.horizontal_padding).toInt() else 0,
                resources.getDimension(R.dimen.vertical_padding).toInt(),
                resources.getDimension(R.dimen.horizontal_padding).toInt(),
                resources.getDimension(R.dimen.vertical_padding).toInt())
            if (nutrient > -1) {
                // The scroll is posted so it runs after layout, when the chosen option's position
                // inside the horizontal strip is known.
                rootView.findViewById<HorizontalScrollView>(R.id.nutrientIntakeHorizontalScrollView).post(ScrollToChildRunnable(
                        rootView.findViewById(R.id.nutrientIntakeHorizontalScrollView),
                        nutrientIntakeOptions[nutrient])
                )

                // Selecting an option sets only its own background here. Nothing in this observer
                // resets the background of the option chosen before.
                nutrientIntakeOptions[nutrient].findViewById<TextView>(R.id.optionText).setBackgroundDrawable(statisticsHelper.getBackground(nutrient))

                // Builds a readable title from the enum name. For example, CARBS becomes "C" +
                // "arbs" = "Carbs", followed by a space and the total-intake string.
                rootView.findViewById<TextView>(R.id.nutrientIntakeTotalTitle).text =
                    Nutrient.values()[nutrient].toString().substring(0, 1) + Nutrient.values()[nutrient].toString().substring(1).toLowerCase(Locale.getDefault()) + " " + context!!.resources.getString(R.string.nutrient_intake_total)

                rootView.findViewById<LinearLayout>(R.id.nutrientIntakeTotalParent).visibility = VISIBLE

                // Refills the cards so the totals match the newly chosen nutrient.
                updateStatisticsCards(rootView)
            }
        })

        // Without the purchase, the badge shows only while the chart area is hidden. With it, the
        // badge is always hidden.
        statisticsVM.bodyMeasurementSelection.observe(viewLifecycleOwner, Observer { bodyMeasurement ->
            rootView.findViewById<ImageView>(R.id.bodyMeasurementProBadge).visibility = if (preferencesHelper!!.isPurchased("cc.all")) GONE else if (rootView.findViewById<FrameLayout>(R.id.bodyMeasurementChartParent).visibility != VISIBLE) VISIBLE else GONE

            // Uses the same rule as the nutrient list: the first option gets left padding only
            // while it is selected.
            bodyMeasurementOptions[0].findViewById<TextView>(R.id.optionText).setPadding(if (bodyMeasurement != null && bodyMeasurement == 0) resources.getDimension(R.dimen.horizontal_padding).toInt() else 0,
                resources.getDimension(R.dimen.vertical_padding).toInt(),
                resources.getDimension(R.dimen.horizontal_padding).toInt(),
                resources.getDimension(R.dimen.vertical_padding).toInt())
            // Same flow as the nutrient observer: scroll to the option after layout, highlight it,
            // then show the chart area.
            if (bodyMeasurement > -1) {
                rootView.findViewById<HorizontalScrollView>(R.id.bodyMeasurementHorizontalScrollView).post(ScrollToChildRunnable(
                    rootView.findViewById(R.id.bodyMeasurementHorizontalScrollView),
                    bodyMeasurementOptions[bodyMeasurement]))

                bodyMeasurementOptions[bodyMeasurement].findViewById<TextView>(R.id.optionText).setBackgroundDrawable(statisticsHelper.getBackground(bodyMeasurement))

                // The log-size button is re-bound on every selection. Purchased users get a
                // listener carrying the chosen measurement index, and everyone else gets
                // LogSizeClickListener.
                if (preferencesHelper.isPurchased("cc.all"))
                    rootView.findViewById<Button>(R.id.btnLogSize)
                        .setOnClickListener(BodyMeasurementClickListener(bodyMeasurement, inflater, container, rootView))
                else
                    rootView.findViewById<Button>(R.id.btnLogSize).setOnClickListener(LogSizeClickListener(this))

                rootView.findViewById<FrameLayout>(R.id.bodyMeasurementChartParent).visibility = VISIBLE
            }
        })

        //region ONCHANGED
        for (i in statsCards.indices) {
            // One observer per card. The card index i ties cardExpanded[i] to statsCards[i], and
            // the when below picks the branch by comparing view ids.
            statisticsVM.cardExpanded[i].observe(viewLifecycleOwner, Observer { isExpanded ->
                when {
                    statsCards[i].id == rootView.findViewById<CardView>(R.id.calorieIntakeCard).id -> {
                        // A scaleY of -1 mirrors the arrow vertically, so one drawable serves as
                        // both the expanded and the collapsed arrow.
                        rootView.findViewById<ImageView>(R.id.calorieIntakeCollapseButton).scaleY = if (isExpanded) 1f else -1f
                        rootView.findViewById<LineChart>(R.id.calorieIntakeChart).visibility = if (isExpanded) VISIBLE else GONE
                        rootView.findViewById<Button>(R.id.btnEditHistory).visibility = if (isExpanded) VISIBLE else GONE
                    }
                    statsCards[i].id == rootView.findViewById<CardView>(R.id.macroIntakeCard).id -> {
                        rootView.findViewById<ImageView>(R.id.macroIntakeCollapseButton).scaleY = if (isExpanded) 1f else -1f
                        rootView.findViewById<LineChart>(R.id.macroIntakeChart).visibility = if (isExpanded) VISIBLE else GONE
                        rootView.findViewById<LinearLayout>(R.id.macroIntakeIconParent).visibility = if (isExpanded) VISIBLE else GONE
                        rootView.findViewById<TextView>(R.id.macroIntakeSubtitle).visibility = if (isExpanded) GONE else VISIBLE
                    }
                    statsCards[i].id == rootView.findViewById<CardView>(R.id.nutrientIntakeCard).id -> {
                        // Expanding with nothing selected picks the first nutrient. That fires the
                        // nutrientSelection observer, which fills the total row and refreshes the
                        // cards.
                        if (statisticsVM.nutrientPosition() == -1 && isExpanded)
                            statisticsVM.setNutrientPosition(0)

                        rootView.findViewById<ImageView>(R.id.nutrientIntakeCollapseButton).scaleY = if (isExpanded) 1f else -1f
                        // The numbers passed to ProBadgeClickListener tell the badges apart. This
                        // screen uses 0 to 8, each once.
                        rootView.findViewById<ImageView>(R.id.nutrientIntakeProBadge).setOnClickListener(ProBadgeClickListener(0, this))
                        rootView.findViewById<ImageView>(R.id.nutrientIntakeTotalProBadge).setOnClickListener(ProBadgeClickListener(1, this))

                        rootView.findViewById<LinearLayout>(R.id.nutrientIntakeTotalParent).visibility = if (isExpanded) VISIBLE else GONE

                        // Must run after the total row's visibility is set above, because without
                        // the purchase the badge shows only when that row is hidden.
                        if (preferencesHelper.isPurchased("cc.all"))
                            rootView.findViewById<ImageView>(R.id.nutrientIntakeProBadge).visibility = GONE
                        else
                            rootView.findViewById<ImageView>(R.id.nutrientIntakeProBadge).visibility = if (rootView.findViewById<LinearLayout>(R.id.nutrientIntakeTotalParent).visibility != VISIBLE) VISIBLE else GONE
                    }
                    statsCards[i].id == rootView.findViewById<CardView>(R.id.weightTrackerCard).id -> {
                        rootView.findViewById<ImageView>(R.id.weightTrackerCollapseButton).scaleY = if (isExpanded) 1f else -1f
                        rootView.findViewById<LineChart>(R.id.weightChart).visibility = if (isExpanded) VISIBLE else GONE
                        rootView.findViewById<Button>(R.id.btnLogWeight).visibility = if (isExpanded) VISIBLE else GONE
                    }
                    statsCards[i].id == rootView.findViewById<CardView>(R.id.bodyMeasurementCard).id -> {
                        if (statisticsVM.bodyMeasurementPosition() == -1 && isExpanded)
                            statisticsVM.setBodyMeasurementPosition(0)

                        // Purchased users see the button in the theme's secondary colour.
                        // Otherwise it is shown muted: a fixed 40% black in light mode, or the
                        // theme's secondary text colour in dark mode.
                        if (preferencesHelper.isPurchased("cc.all")) {
                            val value = TypedValue()
                            context!!.theme.resolveAttribute(R.attr.colorSecondary, value, true)
                            rootView.findViewById<Button>(R.id.btnLogSize).setTextColor(value.data)
                        } else {
                            val currentContext = context!!
                            // Dark mode comes either from the system night mode or from the saved "theme_mode" setting
                            val sdkInt = Build.VERSION.SDK_INT
                            // The uiMode night bits (mask 0x30) equal 32 when the system is in
                            // night mode. Failing that, a saved theme_mode of 2 counts as dark.
                            // The defaults, which depend on the API level (3 for 21 to 27, -1 for
                            // 28 and up, 1 otherwise), never equal 2.
                            val isDarkMode = (currentContext.resources.configuration.uiMode and 0x30) == 32 || run {
                                val defaultSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentContext)
                                defaultSharedPreferences.getInt("theme_mode", if (sdkInt in 21..27) 3 else if (sdkInt >= 28) -1 else 1) == 2
                            }
                            if (!isDarkMode)
                                rootView.findViewById<Button>(R.id.btnLogSize).setTextColor(context!!.resources.getColor(R.color.black_40percent))
                            else {
                                val value = TypedValue()
                                context!!.theme.resolveAttribute(android.R.attr.textColorSecondary, value, true)
                                rootView.findViewById<Button>(R.id.btnLogSize).setTextColor(value.data)
                            }
                        }

                        rootView.findViewById<ImageView>(R.id.bodyMeasurementsCollapseButton).scaleY = if (isExpanded) 1f else -1f
                        rootView.findViewById<ImageView>(R.id.bodyMeasurementProBadge).setOnClickListener(ProBadgeClickListener(2, this))
                        rootView.findViewById<ImageView>(R.id.bodyMeasurementProChartImage).setOnClickListener(ProBadgeClickListener(3, this))

                        rootView.findViewById<Button>(R.id.btnLogSize).visibility = if (isExpanded) VISIBLE else GONE
                        rootView.findViewById<FrameLayout>(R.id.bodyMeasurementChartParent).visibility = if (isExpanded) VISIBLE else GONE

                        rootView.findViewById<ImageView>(R.id.bodyMeasurementChartOverlay).setOnClickListener(ProBadgeClickListener(4, this))

                        // Without the purchase, an overlay and a placeholder image cover the
                        // chart, and tapping them opens the purchase flow through
                        // ProBadgeClickListener.
                        rootView.findViewById<ImageView>(R.id.bodyMeasurementChartOverlay).visibility = if (preferencesHelper.isPurchased("cc.all")) GONE else VISIBLE
                        rootView.findViewById<ImageView>(R.id.bodyMeasurementProChartImage).visibility = if (preferencesHelper.isPurchased("cc.all")) GONE else VISIBLE

                        // Evaluated after the chart area's visibility is set, so the badge sits in
                        // the header only while the card is collapsed.
                        rootView.findViewById<ImageView>(R.id.bodyMeasurementProBadge).visibility = if (preferencesHelper.isPurchased("cc.all")) GONE else if (rootView.findViewById<FrameLayout>(R.id.bodyMeasurementChartParent).visibility != VISIBLE) VISIBLE else GONE
                    }
                    statsCards[i].id == rootView.findViewById<CardView>(R.id.bmiCard).id -> {
                        rootView.findViewById<ImageView>(R.id.bmiCollapseButton).scaleY = if (isExpanded) 1f else -1f
                        rootView.findViewById<FrameLayout>(R.id.bmiChartParent).visibility = if (isExpanded) VISIBLE else GONE

                        // Same badge rule as the other locked cards. It must follow the chart
                        // parent's visibility change above.
                        rootView.findViewById<ImageView>(R.id.bmiProBadge).visibility = if (preferencesHelper!!.isPurchased("cc.all")) GONE else if (rootView.findViewById<FrameLayout>(R.id.bmiChartParent).visibility != VISIBLE) VISIBLE else GONE

                        rootView.findViewById<ImageView>(R.id.bmiChartOverlay).visibility = if (preferencesHelper!!.isPurchased("cc.all")) GONE else VISIBLE
                        rootView.findViewById<ImageView>(R.id.bmiProChartImage).visibility = if (preferencesHelper!!.isPurchased("cc.all")) GONE else VISIBLE

                        rootView.findViewById<ImageView>(R.id.bmiProBadge).setOnClickListener(ProBadgeClickListener(5, this))
                        // The whole chart area is clickable and routes to ProBadgeClickListener,
                        // with or without the purchase.
                        rootView.findViewById<FrameLayout>(R.id.bmiChartParent).setOnClickListener(ProBadgeClickListener(6, this))
                    }
                    statsCards[i].id == rootView.findViewById<CardView>(R.id.bodyFatCard).id -> {
                        rootView.findViewById<ImageView>(R.id.bodyFatCollapseButton).scaleY = if (isExpanded) 1f else -1f

                        rootView.findViewById<ImageView>(R.id.bodyFatChartOverlay).visibility = if (preferencesHelper!!.isPurchased("cc.all")) GONE else VISIBLE
                        rootView.findViewById<ImageView>(R.id.bodyFatProChartImage).visibility = if (preferencesHelper!!.isPurchased("cc.all")) GONE else VISIBLE

                        rootView.findViewById<FrameLayout>(R.id.bodyFatChartParent).visibility = if (isExpanded) VISIBLE else GONE
                        rootView.findViewById<ImageView>(R.id.bodyFatProBadge).visibility = if (preferencesHelper!!.isPurchased("cc.all")) GONE else if (rootView.findViewById<FrameLayout>(R.id.bodyFatChartParent).visibility != VISIBLE) VISIBLE else GONE

                        rootView.findViewById<ImageView>(R.id.bodyFatProBadge).setOnClickListener(ProBadgeClickListener(7, this))
                        rootView.findViewById<FrameLayout>(R.id.bodyFatChartParent).setOnClickListener(ProBadgeClickListener(8, this))
                    }
                }
                // Only expanding scrolls the page. The scroll is posted so the newly visible
                // content is already laid out when the card's position is measured.
                if (isExpanded) {
                    rootView.findViewById<ScrollView>(R.id.statisticsScrollView).post(ScrollToCardRunnable(
                        rootView.findViewById(R.id.statisticsScrollView),
                        statsCards[i])
                    )
                }
            })
        }
        //endregion


        // =============================== OTHER ===============================
        val logWeightBtn = rootView.findViewById<Button>(R.id.btnLogWeight)
        // The same listener class is also run directly by the initial load below, without a tap.
        logWeightBtn.setOnClickListener(LogWeightClickListener(inflater, container, rootView))

        // One colour array serves both lists. Option i gets colour i, so the five body
        // measurements reuse the first five nutrient colours.
        val colors = context!!.resources.obtainTypedArray(R.array.macro_nutrient_and_body_measurements_options)
        // Labels come from string arrays by index. Each array needs at least as many entries as
        // its option list, or the lookup throws.
        for (i in nutrientIntakeOptions.indices) {
            nutrientIntakeOptions[i].findViewById<TextView>(R.id.optionText).text =
                resources.getStringArray(R.array.nutrient_intake_options)[i].uppercase(Locale.getDefault())

            nutrientIntakeOptions[i].findViewById<TextView>(R.id.optionText)
                .setTextColor(ResourcesCompat.getColor(resources, colors.getResourceId(i, -1), context!!.theme))

            // The first argument, 0 here and 1 below, tells the listener which list the option
            // belongs to. i is its position in that list.
            nutrientIntakeOptions[i].findViewById<TextView>(R.id.optionText).setOnClickListener(
                OptionClickListener(0, i, this, rootView)
            )
        }
        for (i in bodyMeasurementOptions.indices) {
            bodyMeasurementOptions[i].findViewById<TextView>(R.id.optionText).text =
                resources.getStringArray(R.array.body_measurements)[i].uppercase(Locale.getDefault())

            bodyMeasurementOptions[i].findViewById<TextView>(R.id.optionText)
                .setTextColor(ResourcesCompat.getColor(resources, colors.getResourceId(i, -1), context!!.theme))

            bodyMeasurementOptions[i].findViewById<TextView>(R.id.optionText).setOnClickListener(
                OptionClickListener(1, i, this, rootView)
            )
        }
        // Recycled only after both loops, since both read from the same typed array.
        colors.recycle()

        // =============================== DATE RANGE VIEWS ===============================
        rootView.findViewById<ImageView>(R.id.dateRangeLeftArrow).setOnClickListener(
            DateRangeClickListener(true)
        )
        // The flag sets the direction: true on the left arrow, false on the right.
        rootView.findViewById<ImageView>(R.id.dateRangeRightArrow).setOnClickListener(
            DateRangeClickListener(false)
        )

        rootView.findViewById<Button>(R.id.btnEditHistory).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens the history screen and asks the calendar view model to show its calendar,
                // so the history opens with the calendar in view.
                fragmentHelper.openFragment(HistoryFragment::class.java)
                calendarVM.showCalendar(true)
            }
        })

        // The flag lives in the activity-scoped view model and is cleared at once, so this block
        // runs only for the first view built per view model.
        if (statisticsVM.needsInitialLoad) {
            statisticsVM.needsInitialLoad = false

            // Loads the data before the card is expanded, so the weight card opens with its data
            // requested.
            statisticsVM.loadData()

            // Index 3 is the weight tracker card in statsCards.
            statisticsVM.expandCard(3, true)
            // Runs the log-weight action as if the button had been tapped, so weight entry opens
            // straight away on first load.
            LogWeightClickListener(inflater, container, rootView).onClick(
                rootView.findViewById(R.id.btnLogWeight)
            )
        }

        // The same view is kept in rootView, and the listeners and observers set up above keep
        // using it.
        return rootView
    }
}

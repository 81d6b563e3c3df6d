/*
 * Handles two kinds of taps on the statistics screen: one opens a dialog for logging a body
 * measurement for the current food-log date, and the other flips the stored visibility of one of
 * seven collapsible statistic cards. The measurement listener reads the saved value and unit
 * system from the preferences helper. It writes every picker change straight back to storage. On
 * the positive button it keeps the picked value with its unit, and on the negative button it
 * restores the starting value and unit. The card listener maps the tapped header to its card,
 * finds that card's index in cardViews, and asks the statistics view model to invert the
 * visibility stored for that index.
 */
package com.lannero.caloriecounter.fragment

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.home.NegativeCancelListener
import e.a.a.a.PreferencesHelper
import e.a.a.a.resolveThemeColor
import e.a.a.a.setupPicker
import e.a.a.c.BaseFragment
import e.a.a.e.FoodLogViewModel
import e.a.a.e.StatisticsViewModel
import java.util.Locale
import nutrition.healthy.diet.dietplan.caloriecounter.R

/**
 * Fragment built on the fragment_statistics layout; both inner listeners reach its statisticsVM
 * field and cardViews list through their link to this instance.
 */
class StatisticsFragment : BaseFragment(R.layout.fragment_statistics) {

    /**
     * Declared lateinit, so any read before it is assigned, such as in the positive button
     * handler, throws UninitializedPropertyAccessException.
     */
    private lateinit var statisticsVM: StatisticsViewModel

    /**
     * A card's position in this list is the index passed to the view model's isCardVisible and
     * setCardVisible; indexOf on a card not in the list gives -1, which is then passed on
     * unchanged.
     */
    private var cardViews = ArrayList<CardView>()

    enum class Nutrient {
        CARBS, PROTEIN, FATS, MINERALS, VITAMINS, OTHER
    }

    /**
     * Ordered WAIST, HIPS, CHEST, NECK, UPPER_ARMS; isOfUserInterest treats position 0 as waist
     * and 1 as hips, matching the first two ordinals here.
     */
    enum class BodyMeasurement {
        WAIST, HIPS, CHEST, NECK, UPPER_ARMS
    }

    /**
     * Listener for one measurement row: position indexes both the body_measurements string array
     * and the stored per-date measurement, inflater and parent build the dialog view, and rootView
     * supplies the context for the dialog and the unit labels.
     */
    inner class BodyMeasurementClickListener(
        val position: Int,
        val inflater: LayoutInflater,
        val parent: ViewGroup?,
        val rootView: View
    ) : View.OnClickListener {
        /**
         * Each click inflates a fresh dialog view, so picker ranges, starting values and listeners
         * are set anew every time; v must not be null, because the first colour lookup uses v!!.
         */
        override fun onClick(v: View?) {
            val dialogView = inflater.inflate(
                R.layout.view_log_body_measurement,
                parent, false
            )
            val title = dialogView.findViewById<TextView>(
                R.id.viewMeasurementTitle
            )
            // Upper-cases only the first character of the array entry and keeps the rest, so an
            // entry such as "neck" becomes "Neck"; an empty entry would make substring(0, 1)
            // throw.
            val measurementName = resources.getStringArray(
                R.array.body_measurements
            )[position].substring(0, 1).uppercase(Locale.getDefault()) + resources.getStringArray(
                R.array.body_measurements)[position].substring(1)
            // The text joins the capitalised name, the size label, the dialog text, the lowercase
            // name and the size label again with single spaces, and ends with a colon.
            title.text = buildString {
                append(measurementName)
                append(" ")
                append(resources.getString(
                    R.string.body_measurement_dialog_text_size
                ))
                append(" ")
                append(resources.getString(
                    R.string.body_measurement_dialog_text
                ))
                append(" ")
                append(resources.getStringArray(
                    R.array.body_measurements)[position]
                )
                append(" ")
                append(resources.getString(
                    R.string.body_measurement_dialog_text_size
                ))
                append(":")
            }
            val bodyMeasurementValuePicker = dialogView.findViewById<
                    NumberPicker>(
                R.id.bodyMeasurementValuePicker
            )
            // Passes the value range 1 to 300 and the theme's primary text colour to setupPicker.
            setupPicker(
                bodyMeasurementValuePicker,
                1,
                300,
                resolveThemeColor(v!!.context, android.R.attr.textColorPrimary)
            )
            val bodyMeasurementUnitPicker = dialogView.findViewById<
                    NumberPicker>(
                R.id.bodyMeasurementUnitPicker
            )
            // Unit picker spans two values: 0 stands for metric and 1 for imperial, as the
            // isMetric checks below show.
            setupPicker(
                bodyMeasurementUnitPicker,
                0,
                1,
                resolveThemeColor(v.context, android.R.attr.textColorPrimary)
            )

            val bodyMeasurementUnitPickerLabel = dialogView.findViewById<
                    NumberPicker>(
                R.id.bodyMeasurementUnitPicker
            )
            // Labels index 0 with the cm string and index 1 with the ft/in string; NumberPicker
            // needs at least as many labels as values in its range, here two.
            bodyMeasurementUnitPickerLabel.displayedValues = arrayOf(
                rootView.context.resources.getString(
                    R.string.dialog_height_units_cm
                ),
                rootView.context.resources.getString(
                    R.string.dialog_height_units_ft_in
                )
            )
            val bodyMeasurementValuePickerWithInitialValue = dialogView.findViewById<
                    NumberPicker>(
                R.id.bodyMeasurementValuePicker
            )
            // Starts the value picker at what getBodyMeasurementValue returns for the current date
            // and this position.
            bodyMeasurementValuePickerWithInitialValue.value =
                getPreferencesHelper(this@StatisticsFragment).getBodyMeasurementValue(
                    getFoodLogVM(this@StatisticsFragment).currentDate(),
                    position
                )
            val bodyMeasurementUnitPickerWithInitialValue = dialogView.findViewById<
                    NumberPicker>(
                R.id.bodyMeasurementUnitPicker
            )
            // Starts the unit picker at 1 when the stored preference is imperial and at 0
            // otherwise.
            bodyMeasurementUnitPickerWithInitialValue.value =
                if (!getPreferencesHelper(
                        this@StatisticsFragment
                    ).isMetric()) 1 else 0

            // store initial measurement value
            val initialMeasurementValue = getPreferencesHelper(
                this@StatisticsFragment
            ).getBodyMeasurementValue(
                getFoodLogVM(this@StatisticsFragment).currentDate(), position
            )

            // store initial body measurement unit (imperial/metric)
            val initialBodyMeasurementMetric = getPreferencesHelper(this@StatisticsFragment).isMetric()

            // Each scroll of the value picker saves at once, before any button is pressed. In
            // metric the picked number is stored times ten, so 85 becomes 850; in imperial it goes
            // through convertToStorage. The unit is read from preferences at change time, so it
            // follows any earlier move of the unit picker.
            dialogView.findViewById<NumberPicker>(R.id.bodyMeasurementValuePicker)
                .setOnValueChangedListener { _, _, newVal ->
                    if (getPreferencesHelper(this@StatisticsFragment).isMetric()) {
                        // metric
                        getPreferencesHelper(this@StatisticsFragment).setBodyMeasurement(
                            getFoodLogVM(this@StatisticsFragment).currentDate(), newVal * 10, position)
                    }
                    else {
                        // imperial
                        getPreferencesHelper(this@StatisticsFragment).setBodyMeasurement(
                            getFoodLogVM(this@StatisticsFragment).currentDate(),
                            getPreferencesHelper(this@StatisticsFragment).convertToStorage(newVal),
                            position
                        )
                    }
                }
            // Switching units saves the new preference at once, where 0 means metric. It then
            // resets the value picker from getBodyMeasurementValue for the current date and
            // position.
            dialogView.findViewById<NumberPicker>(R.id.bodyMeasurementUnitPicker)
                .setOnValueChangedListener { _, _, newVal ->
                    getPreferencesHelper(
                        this@StatisticsFragment
                    ).setMetric(newVal == 0)
                    dialogView.findViewById<NumberPicker>(R.id.bodyMeasurementValuePicker).value =
                        getPreferencesHelper(this@StatisticsFragment).getBodyMeasurementValue(
                            getFoodLogVM(this@StatisticsFragment).currentDate(), position
                        )
                }

            // Builds the dialog on the root view's context with the MaterialAlertDialogTheme
            // style.
            val materialDialogBuilder = MaterialAlertDialogBuilder(
                rootView.context,
                R.style.MaterialAlertDialogTheme
            )
            // Dialog title is the measurement name with its first letter upper-cased for the
            // default locale.
            materialDialogBuilder.setTitle(
                this@StatisticsFragment.resources.getStringArray(
                    R.array.body_measurements
                )[position].capitalize(
                    Locale.getDefault()
                )
            )
            materialDialogBuilder.setPositiveButton(
                this@StatisticsFragment.resources.getString(
                    R.string.dialog_btn_positive
                ),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Compares the starting value with the picker's current value through
                        // isOfUserInterest. The view model's bodyMeasurementChanged flag is raised
                        // only when that returns true, and this handler never clears it.
                        if (isOfUserInterest(initialMeasurementValue,
                                dialogView.
                                findViewById<NumberPicker>(
                                    R.id.bodyMeasurementValuePicker
                                ).value, position)) {
                            statisticsVM.bodyMeasurementChanged = true
                        }
                       // Chooses the conversion from the unit picker's position, not from the
                       // stored preference. It then sets the preference to match, so the stored
                       // value and the unit setting agree when the dialog closes.
                       if (dialogView.findViewById<NumberPicker>(
                            R.id.bodyMeasurementUnitPicker
                        ).value == 1) {
                           // imperial
                           getPreferencesHelper(
                                this@StatisticsFragment
                            ).setBodyMeasurement(
                                getFoodLogVM(this@StatisticsFragment).currentDate(),
                                getPreferencesHelper(
                                    this@StatisticsFragment
                                ).convertToStorage(
                                    dialogView.findViewById<NumberPicker>(
                                        R.id.bodyMeasurementValuePicker
                                    ).value
                                ),
                                position
                            )
                            getPreferencesHelper(
                                this@StatisticsFragment
                            ).setMetric(false)
                        } else {
                            getPreferencesHelper(
                                this@StatisticsFragment
                            ).setBodyMeasurement(
                                getFoodLogVM(this@StatisticsFragment).currentDate(),
                                (dialogView.findViewById<NumberPicker>(
                                    R.id.bodyMeasurementValuePicker
                                ).value) * 10,
                                position
                            )
                            getPreferencesHelper(
                                this@StatisticsFragment
                            ).setMetric(true)
                        }
                        // Persists the view model's current card states after the measurement and
                        // unit are saved.
                        getStatisticsVM(this@StatisticsFragment).saveCardStates(getStatisticsVM(this@StatisticsFragment).currentCardStates())
                        dialog.dismiss()
                    }
                }
            )
            // Cancel restores the starting unit preference first and then rewrites the starting
            // value under that unit, undoing whatever the picker listeners saved while the dialog
            // was open.
            materialDialogBuilder.setNegativeButton(
                resources.getString(
                    R.string.dialog_btn_negative
                )
            ) { dialog, _ ->
                getPreferencesHelper(
                    this@StatisticsFragment
                ).setMetric(
                    initialBodyMeasurementMetric
                )
                // Same conversion as the value listener: metric stores the starting value times
                // ten, and imperial passes it through convertToStorage.
                if (getPreferencesHelper(this@StatisticsFragment).isMetric()) {
                    // metric
                    getPreferencesHelper(this@StatisticsFragment).setBodyMeasurement(
                        getFoodLogVM(this@StatisticsFragment).currentDate(),
                        initialMeasurementValue * 10,
                        position
                    )
                }
                else {
                    // imperial
                    getPreferencesHelper(this@StatisticsFragment).setBodyMeasurement(
                        getFoodLogVM(this@StatisticsFragment).currentDate(),
                        getPreferencesHelper(this@StatisticsFragment).convertToStorage(
                            initialMeasurementValue
                        ),
                        position
                    )
                }
                dialog.dismiss()
            }
            materialDialogBuilder.setView(dialogView)
            // Dismissing by back press or outside tap goes to NegativeCancelListener.INSTANCE, not
            // to the negative button handler above, so the restoring steps there do not run.
            materialDialogBuilder.setOnCancelListener(NegativeCancelListener.INSTANCE)
            materialDialogBuilder.show()
        }

        /**
         * Decides from position whether a change counts. For waist (0), only a drop counts, so 90
         * to 88 is true. For hips (1), a new value within one of the start counts, so 100 to 101
         * is true but 100 to 102 is false. For every other position, only a rise counts.
         */
        private fun isOfUserInterest(
            initialMeasurementValue: Int, newMeasurementValue: Int, position: Int
        ): Boolean {
            if (position == 0) {
                // waist
                return initialMeasurementValue > newMeasurementValue
            }
            else if (position == 1) {
                // hips
                return (newMeasurementValue - 1 <= initialMeasurementValue) &&
                        (newMeasurementValue + 1 >= initialMeasurementValue)
            }
            else {
                // other measurements
                return initialMeasurementValue < newMeasurementValue
            }
        }

    }

    /**
     * Toggles one statistic card when its title-and-arrow header is tapped; titleAndArrowParent is
     * the header this listener serves, and rootView is where the headers and cards are looked up.
     */
    inner class CardToggleClickListener(
        val titleAndArrowParent: LinearLayout, val rootView: View
    ) : View.OnClickListener {
        /**
         * Matches the header by view id against the seven known headers in turn; only the first
         * match acts, and a header that matches none leaves every card state unchanged.
         */
        override fun onClick(v: View?) {
            // Reads the card's current visibility at its cardViews index and stores the opposite,
            // so each tap flips it; the same read-then-invert pattern repeats for every card
            // below.
            if (titleAndArrowParent.id == rootView.findViewById<LinearLayout>(R.id.calorieIntakeTitleAndArrowParent).id) {
                getStatisticsVM(this@StatisticsFragment).setCardVisible(
                    cardViews.indexOf(rootView.findViewById(R.id.calorieIntakeCard)),
                    !(getStatisticsVM(this@StatisticsFragment).isCardVisible(cardViews.indexOf(rootView.findViewById(R.id.calorieIntakeCard))))
                )
            }
            else if (titleAndArrowParent.id == rootView.findViewById<LinearLayout>(R.id.macroIntakeTitleAndArrowParent).id) {
                getStatisticsVM(this@StatisticsFragment).setCardVisible(
                    cardViews.indexOf(rootView.findViewById(R.id.macroIntakeCard)),
                    !(getStatisticsVM(this@StatisticsFragment).isCardVisible(cardViews.indexOf(rootView.findViewById(R.id.macroIntakeCard))))
                )
            }
            else if (titleAndArrowParent.id == rootView.findViewById<LinearLayout>(R.id.nutrientIntakeTitleAndArrowParent).id) {
                getStatisticsVM(this@StatisticsFragment).setCardVisible(
                    cardViews.indexOf(rootView.findViewById(R.id.nutrientIntakeCard)),
                    !getStatisticsVM(this@StatisticsFragment).isCardVisible(
                        cardViews.indexOf(
                            rootView.findViewById(
                                R.id.nutrientIntakeCard
                            )
                        )
                    )
                )
            }
            else if (titleAndArrowParent.id == rootView.findViewById<LinearLayout>(R.id.weightTrackerTitleAndArrowParent).id) {
                getStatisticsVM(this@StatisticsFragment).setCardVisible(
                    cardViews.indexOf(rootView.findViewById(R.id.weightTrackerCard)),
                    !(getStatisticsVM(this@StatisticsFragment).isCardVisible(cardViews.indexOf(rootView.findViewById(R.id.weightTrackerCard))))
                )
            }
            else if (titleAndArrowParent.id == rootView.findViewById<LinearLayout>(R.id.bodyMeasurementTitleAndArrowParent).id) {
                getStatisticsVM(this@StatisticsFragment).setCardVisible(
                    cardViews.indexOf(rootView.findViewById(R.id.bodyMeasurementCard)),
                    !(getStatisticsVM(this@StatisticsFragment).isCardVisible(cardViews.indexOf(rootView.findViewById(R.id.bodyMeasurementCard))))
                )
            }
            else if (titleAndArrowParent.id == rootView.findViewById<LinearLayout>(R.id.bmiTitleAndArrowParent).id) {
                getStatisticsVM(this@StatisticsFragment).setCardVisible(
                    cardViews.indexOf(rootView.findViewById(R.id.bmiCard)),
                    !(getStatisticsVM(this@StatisticsFragment).isCardVisible(cardViews.indexOf(rootView.findViewById(R.id.bmiCard))))
                )
            }
            else if (titleAndArrowParent.id == rootView.findViewById<LinearLayout>(R.id.bodyFatTitleAndArrowParent).id) {
                // Body fat is the last header checked; this listener changes only the view model's
                // state and does not itself show or hide any view.
                getStatisticsVM(this@StatisticsFragment).setCardVisible(
                    cardViews.indexOf(rootView.findViewById(R.id.bodyFatCard)),
                    !getStatisticsVM(this@StatisticsFragment).isCardVisible(
                        cardViews.indexOf(rootView.findViewById(R.id.bodyFatCard))
                    )
                )
            }
        }
    }

}

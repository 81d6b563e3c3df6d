/*
 * Handles the confirm button of the add-nutrient dialog: it reads nutrient name, dose and unit
 * from the dialog's views and rejects empty input with a centred toast. Otherwise it converts the
 * dose, records it on the fragment's view model, refreshes the fragment's nutrient lists and
 * dismisses the dialog.
 */
package app.home

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.view.View
import app.ui.ids.ViewIds
import app.chart.AppPreferences
import nutrition.healthy.diet.dietplan.caloriecounter.R

class AddNutrientClickListener(private val fragment: CreateFoodFragment, private val rootView: View) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            val nutrientEditText: AutoCompleteTextView = rootView.findViewById(ViewIds.addNutrientName)
            val nutrientNameIsEmpty: Boolean = nutrientEditText.text.isEmpty()
            val doseEditText: EditText = rootView.findViewById(ViewIds.addNutrientDose)
            val doseIsEmpty: Boolean = doseEditText.text.isEmpty()

            // Both the name and the dose field must hold text; if either is empty, nothing is
            // stored.
            if (nutrientNameIsEmpty || doseIsEmpty) {
                val toast: Toast = Toast.makeText(fragment.context!!, fragment.getString(R.string.dialog_error_text), Toast.LENGTH_SHORT)
                val toastMessage: TextView = toast.view?.findViewById<View>(android.R.id.message) as TextView
                toastMessage.gravity = Gravity.CENTER
                toast.show()
            } else {
                // When an existing item is being edited, adding a nutrient marks the food as
                // changed.
                if (fragment.createFoodVM.selectedItem != null) {
                    fragment.createFoodVM.foodEdited.value = true
                }
                val nutrient = nutrientEditText.text.toString()
                val context: Context = fragment.context!!
                val appPreferences = AppPreferences(context)
                var dose = doseEditText.text.toString().toFloat()
                val spinner = rootView.findViewById<Spinner>(ViewIds.spinnerNutrients)
                val unit = spinner.selectedItem as String

                // every nutrient is saved into the database in grams
                val unitsList = context.resources.getStringArray(R.array.list_of_units)
                // Units are matched against the unit array by index, so the array's order decides
                // the scale. With unitsList[1] a dose of 500 becomes 0.5, with unitsList[2] it
                // becomes 0.0005, and liters are multiplied by 1000. unitsList[0] and any
                // unmatched unit leave the dose unchanged.
                when (unit) {
                    unitsList[1] -> {
                        dose /= 1000
                    }
                    unitsList[2] -> {
                        dose /= 1000000
                    }
                    context.getString(R.string.unit_liters) -> {
                        dose *= 1000
                    }
                    context.getString(R.string.unit_milliliters) -> {
                        // milliliters are kept as they are
                    }
                }
                // The unit passed on is the spinner text as shown, not the unit the dose was
                // converted to.
                fragment.createFoodVM.addServing(nutrient, dose, rootView.findViewById<Spinner>(ViewIds.spinnerNutrients).selectedItem as String)
                fragment.updateNutrientLists(fragment.createFoodVM.servings)
                dialog.dismiss()
            }
        }
    }

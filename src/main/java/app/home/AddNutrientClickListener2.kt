/*
 * Positive-button handler of the add-nutrient dialog. It reads name, dose and unit from the dialog
 * view and shows a centred error toast if name or dose is blank. Otherwise it scales the dose by
 * the chosen unit, passes it to the create-food view model's addServing, refreshes the fragment's
 * nutrient lists from servings and dismisses the dialog.
 */
package app.home

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.ui.ids.ViewIds
import app.chart.AppPreferences
import nutrition.healthy.diet.dietplan.caloriecounter.R

class AddNutrientClickListener2(
        val fragment: CreateFoodFragment, private val view: View) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val isNameEmpty = view.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName).text.isEmpty()
        val isDoseEmpty = view.findViewById<EditText>(ViewIds.addNutrientDose).text.isEmpty()
        // An error shows if
        // either field is blank.
        val isDialogEmpty = isDoseEmpty or isNameEmpty
        if (isDialogEmpty) {
            val toast = Toast.makeText(fragment.context!!, fragment.getString(R.string.dialog_error_text), Toast.LENGTH_SHORT)
            (toast.view?.findViewById<View>(android.R.id.message) as TextView).gravity = Gravity.CENTER
            toast.show()
        } else {
            with(fragment.createFoodVM) {
                val nutrientName = view.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName).text.toString()
                val appHelper = AppPreferences(fragment.context!!)
                // toFloat throws NumberFormatException for text that does not parse as a number.
                var doseAmount = view.findViewById<EditText>(ViewIds.addNutrientDose).text.toString().toFloat()
                val selectedMassUnit = view.findViewById<Spinner>(ViewIds.spinnerNutrients).selectedItem as String
                // convert the dose according to the selected unit
                when (selectedMassUnit) {
                    fragment.context!!.resources.getStringArray(R.array.list_of_units)[1] -> doseAmount /= 1000
                    fragment.context!!.resources.getStringArray(R.array.list_of_units)[2] -> doseAmount /= 1000000
                    fragment.context!!.getString(R.string.unit_liters) -> doseAmount *= 1000
                    fragment.context!!.getString(R.string.unit_milliliters) -> doseAmount
                }
                // The unit passed with the converted dose is still the spinner's original text.
                addServing(nutrientName, doseAmount, view.findViewById<Spinner>(ViewIds.spinnerNutrients).selectedItem as String)
                fragment.updateNutrientLists(fragment.createFoodVM.servings)
                dialog.dismiss()
            }
        }
    }
}

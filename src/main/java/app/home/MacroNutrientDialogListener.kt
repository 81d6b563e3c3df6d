/*
 * Handles the confirm button of a macro-nutrient input dialog opened from CreateFoodFragment. An
 * empty field shows a centered error toast. Otherwise the typed value is written into resultView
 * with the chosen unit, and when an item is being edited, foodEdited records whether the number
 * changed. In both cases the dialog closes and the fragment recomputes energy and macros.
 */
package app.home

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.chart.UnitFormatter
import nutrition.healthy.diet.dietplan.caloriecounter.R

class MacroNutrientDialogListener(private val fragment: CreateFoodFragment,private val dialogView:View, private val resultView: TextView, private val nutrientName: String) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (dialogView.findViewById<EditText>(R.id.macroNutrientValue).text.isEmpty()) {
            val toast = Toast.makeText(fragment.context!!, fragment.getString(R.string.dialog_error_text), Toast.LENGTH_SHORT)
            (toast.view?.findViewById<View>(android.R.id.message) as TextView).gravity = Gravity.CENTER
            toast.show()
        } else {
            //if something has changed since original dialog box inflation
            if (fragment.createFoodVM.selectedItem != null)
                // Compares, as floats, the number extracted from the displayed text with the typed
                // value. For example, shown 12 g with typed 12.0 gives false, while typed 15 gives
                // true. A later confirm with an equal value sets it back to false.
                fragment.createFoodVM.foodEdited.value = (fragment.quantitiesHelper.extractNumber(resultView.text.toString()).toFloat() != dialogView.findViewById<EditText>(
                        R.id.macroNutrientValue
                    ).text.toString().toFloat())
            // The last argument is true only when nutrientName equals the energy nutrient's
            // string, which selects the formatter's energy handling.
            resultView.text = UnitFormatter(fragment.context!!).formatValueWithUnit(
                dialogView.findViewById<EditText>(R.id.macroNutrientValue).text.toString().toFloat(), dialogView.findViewById<Spinner>(R.id.macroNutrientUnit).selectedItem as String, nutrientName == fragment.getString(R.string.nutrient_energy)
            )
        }
        // The dismiss and the energy and macro refresh also run when the input was empty.
        dialog!!.dismiss()
        fragment.updateEnergyAndMacros()
    }
}

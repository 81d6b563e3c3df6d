/*
 * Validates and applies the positive button of a serving dialog. Empty name or size fields get a
 * centered error toast and the dialog stays open. Otherwise the name, plus the size converted
 * through quantitiesHelper with the spinner's unit, are written straight into the shared FoodUnit.
 * The servings list is then refreshed and the dialog dismissed.
 */
package app.home

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.calendar.FoodUnit
import app.ui.ids.ViewIds
import nutrition.healthy.diet.dietplan.caloriecounter.R

class AddServingClickListener2(private val fragment: CreateFoodFragment, private val dialogView: View, private val food : FoodUnit) : DialogInterface.OnClickListener {

    override fun onClick(di : DialogInterface, i: Int) {
        // nothing gets typed in
        if ((dialogView.findViewById<View>(ViewIds.addServingName) as EditText).text.length == 0 || (dialogView.findViewById<View>(ViewIds.addServingSize) as EditText).text.length == 0) {
            val toast = Toast.makeText(fragment.context!!, fragment.getString(R.string.dialog_error_text), Toast.LENGTH_SHORT)
            val toastMessage = toast.view?.findViewById<View>(android.R.id.message) as TextView
            toastMessage.gravity = Gravity.CENTER
            toast.show()
            return
        }
        val viewModel = fragment.createFoodVM
        // The edit check runs only when the view model has a selected item, and it must come
        // before the assignments below so it compares against the old values. For example, an
        // unchanged name "Cup" whose size now converts to 250 instead of 240 sets foodEdited to
        // true.
        if (viewModel.selectedItem != null) viewModel.foodEdited.value = (food.name != (dialogView.findViewById<View>(ViewIds.addServingName) as EditText).text.toString() || food.weightInGrams != fragment.quantitiesHelper.convertToBaseUnit((dialogView.findViewById<View>(ViewIds.addServingSize) as EditText).text.toString().toFloat(), (dialogView.findViewById<View>(ViewIds.spinnerServing) as Spinner).selectedItem as String))
        // edit the current food in place
        food.name = (dialogView.findViewById<View>(ViewIds.addServingName) as EditText).text.toString()
        food.weightInGrams = fragment.quantitiesHelper.convertToBaseUnit(
            (dialogView.findViewById<View>(ViewIds.addServingSize) as EditText).text.toString().toFloat(),
            (dialogView.findViewById<View>(ViewIds.spinnerServing) as Spinner).selectedItem as String
        )
        // The weight is already converted to the base unit, so the unit is reset to grams whatever
        // the spinner showed.
        food.unit = "g"
        // The adapter holds references to these FoodUnit objects, so a full refresh is enough to
        // show the in-place edit.
        val adapter = (fragment.requireView().findViewById<View>(ViewIds.servingsRecycler) as RecyclerView).adapter!!
        adapter.notifyDataSetChanged()
        di.dismiss()
    }
}

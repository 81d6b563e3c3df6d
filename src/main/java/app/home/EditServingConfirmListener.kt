/*
 * Handles the confirm button of the edit-serving dialog for one serving card. It applies the same
 * name, empty and zero-size checks as the add-serving flow. When they pass, it writes the new name
 * and the size-with-unit text into that card's views and rebuilds the nutrients card title. Only
 * these text views and the edited flag change here; the view model's items list is not touched.
 */
package app.home

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.ui.ids.ViewIds
import nutrition.healthy.diet.dietplan.caloriecounter.R

class EditServingConfirmListener(
    private val host: CreateFoodFragment,
    private val dialogView: View,
    private val cardLayout: LinearLayout
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        // Check if weight and name have been inputted
        val dialogWeightError = dialogView.findViewById<EditText>(ViewIds.addServingSize).text.isEmpty()
        val dialogNameError = dialogView.findViewById<EditText>(ViewIds.addServingName).text.isEmpty()
        // `or` evaluates both checks, and an empty field in either stops here. The toFloat call
        // below therefore only sees non-empty text.
        if (dialogNameError or dialogWeightError) {
            val toast =
                    Toast.makeText(host.context!!, host.getString(R.string.dialog_error_text), Toast.LENGTH_SHORT)
            val toastView = toast.view
            val textView = toastView?.findViewById<TextView>(android.R.id.message)
            textView!!.gravity = Gravity.CENTER
            toast.show()
            return
        }

        // Check if weight is non-zero
        if (dialogView.findViewById<EditText>(ViewIds.addServingSize).text.toString().toFloat() == 0f) {
            val toast = Toast.makeText(
                host.context!!,
                host.getString(R.string.dialog_zero_serving_weight_error_text),
                Toast.LENGTH_SHORT
            )
            val toastView = toast.view
            val textView = toastView?.findViewById<TextView>(android.R.id.message)
            textView!!.gravity = Gravity.CENTER
            toast.show()
            return
        }

        // if a food is already selected, set the loading flag
        if (host.createFoodVM.selectedItem != null) {
            // The edited flag is raised only when an existing food is selected.
            host.createFoodVM.foodEdited.value = true
        }

        cardLayout.findViewById<TextView>(ViewIds.servingNameFood).text =
                dialogView.findViewById<EditText>(ViewIds.addServingName).text.toString()
        // The typed size and the spinner's unit are joined through the concatenate_two_strings
        // format as raw text. Unlike adding a serving, no unit conversion happens here.
        cardLayout.findViewById<TextView>(ViewIds.servingSizeFood).text =
                host.resources.getString(R.string.concatenate_two_strings,
                        dialogView.findViewById<EditText>(ViewIds.addServingSize).text.toString(),
                        dialogView.findViewById<Spinner>(ViewIds.spinnerServing).selectedItem as String)

        // This runs after the card update so the title is built from the servingSizeFood text as
        // it now stands in the host's view.
        host.requireView().findViewById<TextView>(ViewIds.nutrientsCardTitle).text = host.getString(
            R.string.fragment_create_new_food_nutrients_card_title,
            host.requireView().findViewById<TextView>(ViewIds.servingSizeFood).text.toString())


        dialog.dismiss()
    }
}

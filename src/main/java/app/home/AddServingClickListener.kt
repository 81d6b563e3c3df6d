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

class AddServingClickListener(
    private val host: CreateFoodFragment,
    private val dialogView: View
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        // Check if weight and name have been inputted
        val dialogWeightError = dialogView.findViewById<EditText>(ViewIds.addServingSize).text.isEmpty()
        // Both fields are checked before any parsing, so an empty size never reaches toFloat.
        val dialogNameError = dialogView.findViewById<EditText>(ViewIds.addServingName).text.isEmpty()
        // A non-short-circuit or is used, so both lookups have already run, and either empty field
        // shows the same message.
        if (dialogNameError or dialogWeightError) {
            val toast =
                    Toast.makeText(host.context!!, host.getString(R.string.dialog_error_text), Toast.LENGTH_SHORT)
            val toastView = toast.view
            val textView = toastView?.findViewById<TextView>(android.R.id.message)
            // The message is centred through the toast's default view; the non-null assertion
            // throws if the toast has no such view or text field.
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
        if (host.createFoodViewModel.selectedItem != null) {
            // The loading flag is raised only when an item is already selected; with nothing
            // selected the serving is added without it.
            host.createFoodViewModel.loading.i(true)
        }

        // New servings are saved with ids of zero, the abbreviation "g" and the entered size
        // converted to the base unit by the chosen spinner unit, for example a size in the
        // selected unit scaled to grams.
        host.createFoodViewModel.items.add(
                FoodUnit(0L, 0L,
                        dialogView.findViewById<EditText>(ViewIds.addServingName).text.toString(),
                        "g",
                        host.quantitiesHelper.convertToBaseUnit(
                                dialogView.findViewById<EditText>(ViewIds.addServingSize).text.toString().toFloat(),
                                dialogView.findViewById<Spinner>(ViewIds.spinnerServing).selectedItem as String
                        ),
                        false)
        )

        val servingsRecycler = host.findViewCached(ViewIds.servingsRecycler) as RecyclerView
        // The whole list is refreshed because the new serving was added straight to the backing
        // list, not through the adapter.
        servingsRecycler.adapter!!.notifyDataSetChanged()

        // The dialog is closed only on success; each error path returns early and leaves it open.
        dialog.dismiss()
    }
}

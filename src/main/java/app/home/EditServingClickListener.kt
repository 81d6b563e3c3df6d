/*
 * Handles two buttons of the create-food screen by action code: 0 validates and saves, and 1 opens
 * a dialog for editing the standard serving. That dialog is prefilled from the values currently
 * shown and confirmed by EditServingConfirmListener, which receives the dialog view and the
 * serving layout. Any other action throws.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ids.ViewIds
import nutrition.healthy.diet.dietplan.caloriecounter.R

class EditServingClickListener(private val action: Int, private val fragment: CreateFoodFragment) : View.OnClickListener {
	override fun onClick(v: View?) {
		when(action) {
			0 -> {
				fragment.validateAndSave()
			}
			1 -> {
				val standardServingLayout = fragment.requireView().findViewById<LinearLayout>(ViewIds.standardServingFood)

				// start editing the serving
				val dialogView: View = LayoutInflater.from(fragment.context)
					.inflate(R.layout.view_add_serving_dialog, null, false)
				dialogView.findViewById<EditText>(ViewIds.addServingName).setText(standardServingLayout.findViewById<TextView>(ViewIds.servingNameFood).text)
				// The size text must hold a number and a unit separated by one space. For example,
				// "100 X" gives the field "100" and the unit "X"; with no space, servingSize[1] is
				// out of range.
				val servingSize = fragment.requireView().findViewById<TextView>(ViewIds.servingSizeFood).text.toString().split(" ")
				dialogView.findViewById<EditText>(ViewIds.addServingSize).setText(servingSize[0])
				dialogView.findViewById<Spinner>(ViewIds.spinnerServing).adapter = fragment.spinnerAdapter
				dialogView.findViewById<Spinner>(ViewIds.spinnerServing).setSelection(
					when (servingSize[1]) {
						fragment.resources.getStringArray(R.array.list_of_units)[0] -> 0
						fragment.resources.getStringArray(R.array.list_of_units)[1] -> 1
						else -> 2
					}
				)
				MaterialAlertDialogBuilder(fragment.context!!, R.style.MaterialAlertDialogTheme)
					.setTitle(fragment.getString(R.string.dialog_edit_serving_title))
					.setPositiveButton(fragment.getString(R.string.dialog_btn_positive), EditServingConfirmListener(fragment, dialogView, standardServingLayout))
					.setNegativeButton(fragment.getString(R.string.dialog_btn_negative), CloseDialogListener.INSTANCE)
					.setView(dialogView)
					.show()
			}
			else -> throw NullPointerException()
		}
	}
}

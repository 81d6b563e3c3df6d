/*
 * Dispatches three clicks of the create-food screen by action code. Action 0 flips the view
 * model's state flag, 1 shows a centred toast about calories, and 2 opens the add-serving dialog;
 * any other action throws.
 */
package app.home

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ids.ViewIds
import nutrition.healthy.diet.dietplan.caloriecounter.R

class MultiClickListener(private val action: Int, private val fragment: CreateFoodFragment) : View.OnClickListener {

	override fun onClick(v: View?) {
		when(action) {
			0 -> {
				fragment.createNewFoodVM.setState(!fragment.createNewFoodVM.isState())
			}
			1 -> {
				// Only an argument equal to 0 picks the food text; 1, as sent by
				// AddQuantityFragment, or a missing value picks the meal text.
				val id = if (fragment.arguments!!["selected_create_mood"] == 0) R.string.toast_on_calories_clicked_food else R.string.toast_on_calories_clicked_meal
				val toast: Toast = Toast.makeText(fragment.context!!, fragment.getString(id), Toast.LENGTH_SHORT)
				val toastMessage: TextView = toast.view?.findViewById<View>(android.R.id.message) as TextView
				toastMessage.gravity = Gravity.CENTER
				toast.show()
			}
			2 -> {
				//start adding the serving dialog
				val dialogView: View = LayoutInflater.from(fragment.context).inflate(R.layout.view_add_serving_dialog, null, false)
				dialogView.findViewById<Spinner>(ViewIds.spinnerServing).adapter = fragment.spinnerAdapter
				dialogView.findViewById<Spinner>(ViewIds.spinnerServing).onItemSelectedListener = ServingPreferenceListener(fragment)
				// The spinner starts at the position stored under "serving_spinner", or at 0 when
				// nothing is stored.
				dialogView.findViewById<Spinner>(ViewIds.spinnerServing).setSelection(fragment.preferencesHelper.preferences.getInt("serving_spinner", 0))
				// On confirm, AddServingClickListener receives the dialog view; cancelling goes to
				// ClearDialogListener.
				MaterialAlertDialogBuilder(fragment.context!!, R.style.MaterialAlertDialogTheme)
					.setTitle(fragment.getString(R.string.dialog_add_serving_tittle))
					.setPositiveButton(fragment.getString(R.string.dialog_btn_positive), AddServingClickListener(fragment, dialogView)
					)
					.setNegativeButton(fragment.getString(R.string.dialog_btn_negative), ClearDialogListener.INSTANCE
					)
					.setView(dialogView)
					.show()
			}
			else -> throw NullPointerException()
		}
	}
}

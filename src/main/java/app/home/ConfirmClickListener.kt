/*
 * Runs the save confirmed in a dialog. Action 0 validates a new food, or saves the selected item
 * to the database before saving; action 1 only saves; any other action throws.
 */
package app.home

import android.content.DialogInterface

class ConfirmClickListener(private val action: Int, private val fragment: CreateFoodFragment) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when(action) {
			0 -> {
				dialog.dismiss()
				if (fragment.createFoodViewModel.selectedItem == null) {
					fragment.validateAndSave()
				} else {
					fragment.saveFoodToDatabase()
					fragment.saveFood()
				}
			}
			1 -> {
				dialog.dismiss()
				fragment.saveFood()
			}
			else -> throw NullPointerException()
		}
	}
}

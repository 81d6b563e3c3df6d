/*
 * Clears focus from the add-food name field when the keyboard reports the back key; a null event
 * throws because of the non-null assertion.
 */
package app.home

import android.view.KeyEvent
import android.view.View
import com.lannero.caloriecounter.util.ExtendedEditText
import app.ui.ids.ViewIds

class BackKeyListener(private val rootView: View) : ExtendedEditText.KeyImeChangeListener {
	override fun onKeyImeEvent(keyCode: Int, event: KeyEvent?) {
		if (KeyEvent.KEYCODE_BACK == event!!.keyCode) {
			rootView.findViewById<ExtendedEditText>(ViewIds.addFoodName).clearFocus()
		}
	}
}

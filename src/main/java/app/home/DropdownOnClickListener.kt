/*
 * Shows the suggestion dropdown of a clicked AutoCompleteTextView; other views fail the cast.
 */
package app.home

import android.view.View
import android.widget.AutoCompleteTextView

object DropdownOnClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        (view as AutoCompleteTextView).showDropDown()
    }
}

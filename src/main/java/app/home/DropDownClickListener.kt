/*
 * Opens the clicked AutoCompleteTextView's suggestions; any other view type throws.
 */
package app.home

import android.view.View
import android.widget.AutoCompleteTextView

object DropDownClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        (v as AutoCompleteTextView).showDropDown()
    }
}

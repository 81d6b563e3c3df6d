/*
 * Styles the closed spinner item of serving lists: each entry's text gets a fixed size, the
 * theme's secondary colour and centred gravity. Drop-down rows keep ArrayAdapter's default look
 * because only getView is overridden.
 */
package app.home

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import nutrition.healthy.diet.dietplan.caloriecounter.R

class ServingSpinnerAdapter(private val quantityFragment: QuantityFragment, strings: Array<String>, context: Context, resource: Int, objects: Array<String>)
	: ArrayAdapter<String>(context, resource, objects) {

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val view = super.getView(position, convertView, parent) as TextView

		// getDimension already returns pixels, so the size is set in pixel units to avoid scaling
		// it twice.
		view.setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			quantityFragment.resources.getDimension(R.dimen.text_size_18)
		)

		val typedValue = TypedValue()
		context.theme.resolveAttribute(R.attr.colorSecondary, typedValue, true)
		view.setTextColor(typedValue.data)

		// set every entry to the middle
		view.gravity = Gravity.CENTER

		return view
	}
}

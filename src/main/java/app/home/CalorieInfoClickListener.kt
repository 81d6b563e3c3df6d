/*
 * Click listener for CreateFoodFragment's calories field that shows a short toast with its text
 * centered.
 */
package app.home

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import nutrition.healthy.diet.dietplan.caloriecounter.R

class CalorieInfoClickListener(private val fragment: CreateFoodFragment) : View.OnClickListener {
    // shows a toast when the calories field is clicked
    override fun onClick(view: View) {
        val toast = Toast.makeText(fragment.context!!, fragment.getString(R.string.toast_on_calories_clicked_food), Toast.LENGTH_SHORT)
        // Centering is done by reaching the message TextView inside the toast's default view.
        val toastMessage = toast.view?.findViewById<View>(android.R.id.message) as TextView
        toastMessage.gravity = Gravity.CENTER
        toast.show()
    }
}

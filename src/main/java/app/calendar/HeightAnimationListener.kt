/*
 * Writes each animated integer into the view's layout height and requests a new layout, so the
 * height follows the animation.
 */
package app.calendar

import android.animation.ValueAnimator
import android.view.View

class HeightAnimationListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        view.layoutParams.height = valueAnimator.animatedValue as Int
        view.requestLayout()
    }

}

package extensions

import android.view.View

/**
 * Fades the view in (shown) or out (hidden, then gone), from the alpha it has now.
 */
fun View.animationFade(show: Boolean) {
    // Cancelling first keeps a fade-out still running from hiding the view after it is shown.
    animate().cancel()
    if (show) {
        visibility = View.VISIBLE
        animate().alpha(1f)
    } else {
        animate().alpha(0f).withEndAction { visibility = View.GONE }
    }
}

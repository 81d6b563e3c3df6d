/*
 * A drag callback that refuses every drag, so touch cannot drag the app bar.
 */
package com.lannero.caloriecounter.activity

import com.google.android.material.appbar.AppBarLayout

class AppBarScrollBehavior : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
}

/*
 * Keeps the floating-button overlay in step with MainActivity's fabViewModel, with each instance
 * handling one kind of change. Kind 0 adds each meal label FAB to the root layout and slides it up
 * when expanded, or slides it back and removes it when collapsed, and locks the drawer while open.
 * Kind 1 creates or removes the spare labels and wires their click listeners. Both kinds set the
 * dim screen's visibility; all state they read or change lives in MainActivity and its fabHelper.
 */
package com.lannero.caloriecounter.activity

import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import app.ui.ids.ViewIds
import app.home.HomeFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import nutrition.healthy.diet.dietplan.caloriecounter.R

// Shared observer: kind 0 follows the meal label FABs, kind 1 the create-food label FABs.
class FabCallback(
    private val kind: Int,
    private val main: MainActivity
) : Observer<Boolean> {

    /**
     * The posted value is ignored; each branch reads the current state from fabViewModel again,
     * and any kind other than 0 or 1 does nothing.
     */
    override fun onChanged(value: Boolean?) {
        when (kind) {
            0 -> {
                if (main.fabHelper.mealLabelFabs.isNotEmpty()) {
                    // The expanded flag is checked once per label, so every label takes the same
                    // path in a given call.
                    for (i in 0 until main.fabHelper.mealLabelFabs.size) {
                        // fabExpanded is force-unwrapped; a null value throws instead of being
                        // treated as closed.
                        if (main.fabViewModel.getFabExpanded()!!) {
                            // The drawer stays locked closed while the labels are shown.
                            main.findViewById<DrawerLayout>(ViewIds.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                            // measure is called so measuredWidth is ready before the label is
                            // attached.
                            main.fabHelper.mealLabelFabs[i].measure(100, 100)
                            val spotlightFabLayoutParams = main.findViewById<RelativeLayout>(ViewIds.spotlightFabParentView).layoutParams
                            val spotlightFabViewMaxWidth =
                                spotlightFabLayoutParams.width
                            // The spotlight parent only grows: a width of 200 with a label
                            // measuring 250 becomes 286, while a wider parent is left as it is.
                            if (spotlightFabViewMaxWidth < main.fabHelper.mealLabelFabs[i].measuredWidth) {
                                spotlightFabLayoutParams.width = main.fabHelper.mealLabelFabs[i].measuredWidth + 36
                                val spotlightFabView = main.findViewById<RelativeLayout>(ViewIds.spotlightFabParentView)
                                spotlightFabView.layoutParams = spotlightFabLayoutParams
                            }
                            main.findViewById<RelativeLayout>(ViewIds.rootLayout).addView(main.fabHelper.mealLabelFabs[i])
                            // Lower indexes move farther: with 3 labels, label 0 rises 3 times
                            // standard_55 and label 2 rises once.
                            main.fabHelper.mealLabelFabs[i].animate()
                                .translationY(-main.resources.getDimension(R.dimen.standard_55) * (main.fabHelper.mealLabelFabs.size - i))
                        } else {
                            // Collapsing sets every group state to false; this repeats for each
                            // label with the same result.
                            for (j in 0 until main.fabViewModel.groupStates.size) {
                                main.fabViewModel.setGroupState(j, false)
                            }
                            // The drawer is unlocked only when HomeFragment is shown; on other
                            // screens it keeps its lock mode.
                            if (main.navigator.isFragmentShown(
                                    HomeFragment::class.java
                                )
                            ) {
                                main.findViewById<DrawerLayout>(ViewIds.drawerLayout).setDrawerLockMode(
                                    DrawerLayout.LOCK_MODE_UNLOCKED
                                )
                            }
                            // The label is removed right after its return animation starts, not
                            // when the animation ends.
                            main.fabHelper.mealLabelFabs[i].animate().translationY(0f)
                            main.findViewById<RelativeLayout>(ViewIds.rootLayout).removeView(
                                main.fabHelper.mealLabelFabs[i]
                            )
                        }
                    }
                }
                // This runs even with no labels, so drawerLocked and the dim screen always follow
                // fabExpanded.
                main.drawerLocked = main.fabViewModel.getFabExpanded()!!
                main.findViewById<View>(ViewIds.dimScreen).visibility =
                    if (main.fabViewModel.getFabExpanded()!!) View.VISIBLE else View.GONE
            }
            1 -> {
                // fabVisible is force-unwrapped, like fabExpanded in kind 0.
                if (main.fabViewModel.getFabVisible()!!) {
                    // With no fabMenu, nothing is created or wired, but the dim screen below still
                    // follows fabVisible.
                    if (main.fabMenu != null) {
                        // The code after this call reads spareLabels[0] and [1], so at least two
                        // spare labels must exist once it returns.
                        main.fabHelper.createLabelsIfNoSpareLabelsExist(
                            main,
                            main.findViewById<RelativeLayout>(ViewIds.rootLayout),
                            main.positionOnScreen
                        )
                        (main.fabHelper.spareLabels[0]
                            .findViewById<View>(R.id.labelFab) as FloatingActionButton).setOnClickListener(
                            main.FabClickListener(
                                1
                            )
                        )
                        (main.fabHelper.spareLabels[0]
                            .findViewById<View>(R.id.labelCard) as CardView).setOnClickListener(
                            main.FabClickListener(
                                1
                            )
                        )
                        (main.fabHelper.spareLabels[1]
                            .findViewById<View>(R.id.labelFab) as FloatingActionButton).setOnClickListener(
                            main.FabClickListener(
                                0
                            )
                        )
                        (main.fabHelper.spareLabels[1]
                            .findViewById<View>(R.id.labelCard) as CardView).setOnClickListener(
                            main.FabClickListener(
                                0
                            )
                        )
                    }
                } else {
                    // Labels are removed whenever fabVisible is false, even when fabMenu is null.
                    main.fabHelper.eliminateLabels(
                        main,
                        main.findViewById<RelativeLayout>(ViewIds.rootLayout)
                    )
                }
                // The dim screen follows fabVisible here, whereas kind 0 ties it to fabExpanded.
                main.findViewById<View>(ViewIds.dimScreen).visibility =
                    if (main.fabViewModel.getFabVisible()!!) View.VISIBLE else View.GONE
            }
        }
    }
}

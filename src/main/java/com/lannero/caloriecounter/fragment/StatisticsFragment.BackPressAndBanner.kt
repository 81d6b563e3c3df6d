/*
 * Handles back navigation for the statistics screen: it clears the view model's detail flags,
 * resets the nutrient-intake and body-measurement selections to -1 when their cards are not shown,
 * and swaps in a new StatisticsContentFragment. loadBannerAd reads the same detail flags to choose
 * a banner type.
 */
package com.lannero.caloriecounter.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.core.shared.ads.BannerAdHelper
import app.core.shared.ui.BaseFragment
import app.core.shared.ui.StatisticsContentFragment
import app.core.shared.viewmodel.StatisticsViewModel
import nutrition.healthy.diet.dietplan.caloriecounter.R
import java.lang.ref.WeakReference

class StatisticsFragment : BaseFragment() {

    private lateinit var statisticsVM: StatisticsViewModel

    private lateinit var rootView: View

    private var selectedPeriod = 1
    private lateinit var cardViews: ArrayList<CardView>

    // Set once the banner has been requested, so it is only loaded once.
    private var isFirstLoad = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Resets the statistics state and switches back to the content screen.
    override fun onBackPressed() {
        with(statisticsVM) {
            isDetailShown.setValue(false)
            isSecondaryDetailShown = false
        }

        // If a card is missing from cardViews, indexOf returns -1, and that index is passed
        // unchanged to isCardShown.
        if (!statisticsVM.isCardShown(cardViews.indexOf(rootView.findViewById<CardView>(R.id.nutrientIntakeCard)))) statisticsVM.setNutrientIntakeSelection(-1)
        if (!statisticsVM.isCardShown(cardViews.indexOf(rootView.findViewById<CardView>(R.id.bodyMeasurementCard)))) statisticsVM.setBodyMeasurementSelection(-1)

        val activityRef = WeakReference(activity!!)
        val transaction = activityRef.get()!!.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
        try {
            transaction.replace(
                R.id.fragment_container,
                StatisticsContentFragment::class.java.newInstance(),
                StatisticsContentFragment::class.java.name
            )
            // commitNow applies the replace at once; if it throws, the error is printed and the
            // options menu is still invalidated.
            transaction.commitNow()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        activityRef.get()!!.invalidateOptionsMenu()
    }

    private fun loadBannerAd(rootView: View) {
        // The primary detail flag is checked first, so with both flags set the type is 5; with
        // neither set it is -1 and no banner loads.
        val bannerType = when {
            statisticsVM.isDetailShown.value == true -> 5
            statisticsVM.isSecondaryDetailShown -> 6
            else -> -1
        }

        if (bannerType != -1 && !isFirstLoad) {
            if (BannerAdHelper(requireActivity()).canShowAds()) {
                // The flag is set only when ads can show, so a refused attempt lets a later call
                // try again.
                isFirstLoad = true
                BannerAdHelper(requireActivity()).showBanner(rootView.findViewById<LinearLayout>(R.id.statisticsParent), bannerType)
            }
        }
    }
}

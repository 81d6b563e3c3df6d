package app.home

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import com.airbnb.lottie.LottieAnimationView
import com.lannero.caloriecounter.activity.MainActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.ids.ViewIds
import app.meal.MealAdapter
import nutrition.healthy.diet.dietplan.caloriecounter.R

class HomeFragment {


    class HomeCardsBinder(
        private val home: HomeFragment,
        private val rootView: View,
        private val inflater: LayoutInflater,
        private val container: ViewGroup?,
        private val itemTouchHelpers: Array<ItemTouchHelper>
    ) : Observer<String> {
        override fun onChanged(dateString: String) {
            val vm = home.foodLogVM
            vm.loadMacros(dateString)
            home.updateHomeAnimation()
            // The weight card is shown on every date except the first-time-in-app date.
            rootView.findViewById<CardView>(ViewIds.logWeightHomeCard).visibility =
                if (vm.selectedDate.value != home.preferencesHelper.getFirstTimeInApp())
                    View.VISIBLE else View.GONE

            // Forced non-null; this relies on the selected date having been set before the
            // observer fires, otherwise it throws.
            val timestamp = vm.selectedDate.value!!
            // A stored value of 0 means no weight was logged for this date, so the button offers
            // logging; any other value means the entry exists and the button leads to stats
            // instead.
            if (home.preferencesHelper.getDateValue(timestamp) != 0) {
                rootView.findViewById<ImageView>(ViewIds.weightCheckedIcon).visibility = View.VISIBLE
                rootView.findViewById<Button>(ViewIds.btnLogWeight).text =
                    home.resources.getString(R.string.btn_see_stats_text)
                rootView.findViewById<Button>(ViewIds.btnLogWeight)
                    .setOnClickListener(NavigateClickListener(this))
            } else {
                rootView.findViewById<ImageView>(ViewIds.weightCheckedIcon).visibility = View.GONE
                rootView.findViewById<Button>(ViewIds.btnLogWeight).text =
                    home.resources.getString(R.string.bnt_log_weight_text)
                rootView.findViewById<Button>(ViewIds.btnLogWeight)
                    .setOnClickListener(home.LogWeightClickListener(inflater, container, rootView))
            }

            // The meal titles array is indexed by card position, so it needs at least as many
            // entries as there are meal cards, and the same entry serves as both the title and the
            // log tag.
            for (i in 0 until home.mealCards.size) {
                home.mealCards[i].findViewById<TextView>(ViewIds.mealTitle).text =
                    home.resources.getStringArray(R.array.list_of_meals)[i]
                val meal = vm.getLogsForTagAndDate(
                    home.resources.getStringArray(R.array.list_of_meals)[i],
                    vm.getSelectedDate()
                )
                home.updateMealCard(
                    vm.getLogsForTagAndDate(
                        home.resources.getStringArray(R.array.list_of_meals)[i],
                        vm.getSelectedDate()
                    ), i
                )
                // A fresh adapter is built on every date change so the list, swipe callback and
                // click listeners all refer to the logs of the newly selected date.
                var mealAdapter: MealAdapter?
                mealAdapter = MealAdapter(meal, null, LogSelectListener(this, i))
                home.mealCards[i].findViewById<RecyclerView>(ViewIds.mealRecycler).adapter = mealAdapter
                // The previous helper must be detached before replacing it; attaching a new one
                // without this would leave the old swipe handler bound to the same RecyclerView,
                // so one swipe could fire two delete callbacks.
                itemTouchHelpers[i].attachToRecyclerView(null)
                val itemTouchHelper: ItemTouchHelper
                app.home.SwipeToDeleteCallback(mealAdapter, vm).also {
                    itemTouchHelper = ItemTouchHelper(it)
                }
                itemTouchHelpers[i] = itemTouchHelper
                itemTouchHelpers[i].attachToRecyclerView(home.mealCards[i].findViewById<RecyclerView>(ViewIds.mealRecycler))
                home.mealCards[i].setOnTouchListener(home.MealCardTouchListener())
                home.mealCards[i].findViewById<ImageView>(ViewIds.mealCardActionMore)
                    .setOnTouchListener(home.MealCardTouchListener())
                home.mealCards[i].setOnClickListener(MealCardClickListener(this, meal, i))
                home.mealCards[i].findViewById<ImageView>(ViewIds.mealCardActionMore)
                    .setOnClickListener(MoreActionClickListener(this, i))
            }

            // The cast throws ClassCastException if this fragment is hosted by any other activity.
            val mainActivity = home.activity as MainActivity
            var isDrinkWaterAppInstalled = false
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line is the only signal that it is installed.
            try {
                mainActivity.packageManager
                    .getPackageInfo("lannero.drinkwaterreminder.hydration.watertracker.drinkwater",
                        PackageManager.GET_META_DATA)
                isDrinkWaterAppInstalled = true
            } catch (ignored: PackageManager.NameNotFoundException) {

            }

            // The promotion card is hidden once the target package is installed or its download
            // button has been tapped at least twice, e.g. a count of 2 hides it even when the
            // package is absent.
            if (isDrinkWaterAppInstalled || home.preferencesHelper.preferences.getInt(
                    "drinkWaterCardDownloadButtonClickCount",
                    0
                ) >= 2
            ) {
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion).visibility = View.GONE
                // On the first-time-in-app date the weight card is hidden, so the snack card is
                // the last visible card and carries the bottom margin; on other dates the margin
                // moves to the weight card below it.
                if (vm.selectedDate.value == home.preferencesHelper.getFirstTimeInApp()) {
                    (rootView.findViewById<View>(ViewIds.snackCard).layoutParams as LinearLayout.LayoutParams)
                        .apply {
                            // getDimension returns pixels as a float; toInt truncates toward zero.
                            bottomMargin =
                                home.resources.getDimension(R.dimen.home_card_bottom_margin).toInt()
                        }.also {
                            // Reassigning layoutParams makes the view request a new layout so the
                            // changed margin takes effect.
                            rootView.findViewById<View>(ViewIds.snackCard).layoutParams = it
                        }
                } else {
                    (rootView.findViewById<View>(ViewIds.snackCard).layoutParams as LinearLayout.LayoutParams)
                        .apply {
                            bottomMargin = 0
                        }.also {
                            rootView.findViewById<View>(ViewIds.snackCard).layoutParams = it
                        }
                    (rootView.findViewById<View>(ViewIds.logWeightHomeCard).layoutParams as LinearLayout.LayoutParams)
                        .apply {
                            bottomMargin =
                                home.resources.getDimension(R.dimen.home_card_bottom_margin).toInt()
                        }.also {
                            rootView.findViewById<View>(ViewIds.logWeightHomeCard).layoutParams = it
                        }
                }
            } else {
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<AppCompatButton>(ViewIds.crossPromotionBtn)
                    .text = home.resources.getString(R.string.btn_drink_water_reminder_free_download_text)
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<TextView>(ViewIds.crossPromotionTitle)
                    .text = home.resources.getString(R.string.drink_water_reminder_card_title)
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<ImageView>(ViewIds.crossPromotionImage)
                    .setImageDrawable(
                        home.resources.getDrawable(
                            R.drawable.cross_promotion_drink_water_tiny
                        )
                    )
                // The card body and its button get separate listeners, told apart by the first
                // argument, 0 for the card and 1 for the button.
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .setOnClickListener(CrossPromotionClickListener(0, home))
                rootView.findViewById<View>(ViewIds.drinkWaterCrossPromotion)
                    .findViewById<AppCompatButton>(ViewIds.crossPromotionBtn)
                    .setOnClickListener(CrossPromotionClickListener(1, home))
            }
        }
    }


    class FabMenuObserver(private val home: HomeFragment) : Observer<Boolean> {
        /**
         * Shows or hides the FAB labels and locks the drawer while the FAB menu is open
         */
        override fun onChanged(it: Boolean) {
            // The open state is read from the view model rather than the observed value, so the
            // observer reacts to the current state even if the emitted value lags.
            if (home.getFabViewModel().isMainState()) {
                home.fabHelper.showLabels(
                    home.context!!,
                    home.activity?.findViewById<RelativeLayout>(R.id.rootLayout)!!,
                    home.positionOnScreen
                )
                // Locking the drawer closed keeps it from being swiped open over the dimmed FAB
                // menu.
                home.activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } else {
                home.fabHelper.hideLabels(
                    home.context!!,
                    home.activity?.findViewById<RelativeLayout>(R.id.rootLayout)!!
                )
                home.activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED)
            }
            val isOpen = home.getFabViewModel().isMainState()
            // The menu FAB stops taking clicks while the menu is open, so it cannot reopen the
            // menu on top of itself.
            home.activity?.findViewById<FloatingActionButton>(R.id.menuOpenFab)?.isClickable =
                !isOpen
            home.activity?.findViewById<View>(R.id.dimScreen)?.visibility =
                if (isOpen) View.VISIBLE else View.GONE
        }
    }

    class CalendarToggleObserver(private val home: HomeFragment) : Observer<Boolean> {
        /**
         * Shows or hides the calendar part of HomeFragment depending on the state of the ViewModel
         * and scrolls the home screen back to the top
         */
        override fun onChanged(it: Boolean) {
            val mainActivity = home.activity as MainActivity
            // Forced non-null; an unset calendar flag throws here.
            if (mainActivity.calendarVM.getFlag()!!) {
                mainActivity.findViewById<LinearLayout>(ViewIds.calendarRoot).visibility =
                    View.VISIBLE
                mainActivity.findViewById<LottieAnimationView>(ViewIds.homeAnimation).visibility =
                    View.GONE
                mainActivity.findViewById<View>(ViewIds.foodProgressView).visibility = View.GONE
                mainActivity.findViewById<View>(ViewIds.viewState).visibility = View.GONE
                mainActivity.toggle.f(false)
                mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).background =
                    mainActivity.resources.getDrawable(R.drawable.toolbar_gradient)
            } else {
                // The app bar height is reset to its standard dimension when the calendar closes,
                // so any height set while it was open does not carry over.
                val appbarParams = mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).layoutParams as CoordinatorLayout.LayoutParams
                appbarParams.height = mainActivity.resources.getDimension(R.dimen.app_bar_height).toInt()
                mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).layoutParams = appbarParams
                mainActivity.findViewById<AppBarLayout>(ViewIds.appBar).setBackgroundColor(
                    TypedValue().let { mainActivity.theme.resolveAttribute(R.attr.colorBackgroundFloating, it, true); it.data } )
                mainActivity.findViewById<LinearLayout>(ViewIds.calendarRoot).visibility =
                    View.GONE
                mainActivity.findViewById<LottieAnimationView>(ViewIds.homeAnimation).visibility =
                    View.VISIBLE
                mainActivity.findViewById<View>(ViewIds.foodProgressView).visibility =
                    View.VISIBLE
                mainActivity.findViewById<View>(ViewIds.viewState).visibility = View.VISIBLE
                mainActivity.toggle.f(true)
            }
            // This local shadows the outer home; from here on, home is the scroll view, not the
            // fragment.
            val home = home.view!!.findViewById<NestedScrollView>(ViewIds.homeScrollView)
            // Scrolling by the negative of the current offset lands exactly at the origin, e.g.
            // scrollY 640 gives a delta of -640.
            val scrollXDiff = 0 - home.scrollX
            val scrollYDiff = 0 - home.scrollY
            // smooth scroll back to the top within 250 ms
            home.B(scrollXDiff,
                scrollYDiff,
                250,
                false)
        }
    }
}

/*
 * Shows a Pro upgrade screen: on Lollipop and newer it draws behind a transparent status bar, and
 * it wires the purchase, close and restore buttons to the inherited mIABHelper. It also shows a
 * description fragment and an intro ViewPager whose page changes restart a repeating Timer. The
 * Timer field is shared by the setup in onCreate, the page listener and onDestroy, which cancels
 * it. Restore results come back through RestoreListener and are reported in a Snackbar; on failure
 * the Snackbar offers to open a link in a browser.
 */
package com.lannero.caloriecounter.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import app.calorie.counter.base.BaseActivity
import app.calorie.counter.base.PageRotateTask
import app.calorie.counter.helper.Analytics
import app.calorie.counter.helper.FragmentHelper
import app.calorie.counter.upgrade.IntroPagerAdapter
import app.calorie.counter.upgrade.SubscriptionFragment
import app.calorie.counter.upgrade.UpgradeFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import java.util.Timer
import me.relex.circleindicator.CircleIndicator
import nutrition.healthy.diet.dietplan.caloriecounter.R

class ProUpgradeActivity : BaseActivity() {

    /**
     * Holds the last index reported by onPageSelected and starts at 0 before any selection.
     */
    private var currentPage: Int = 0
    /**
     * Each reschedule makes a new Timer, because a cancelled java.util.Timer throws
     * IllegalStateException when asked to schedule again.
     */
    private var pageTimer = Timer()
    /**
     * Fixed at true, so onCreate shows SubscriptionFragment and hides the subscriptionDescription
     * view.
     */
    private val showSubscriptionDescription = true
    /**
     * Set in onCreate before any fragment is shown; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentHelper: FragmentHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PreferenceManager.getDefaultSharedPreferences(this)
        fragmentHelper = FragmentHelper(this)
        setContentView(R.layout.activity_base_pro_upgrade)

        // From Lollipop on, draw the layout behind a transparent status bar
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // App bar top margin 0
            val appBar = findViewById<AppBarLayout>(R.id.appBar)
            // The cast requires the app bar's parent to be a CoordinatorLayout; any other parent
            // throws ClassCastException here.
            val lp = appBar.layoutParams as CoordinatorLayout.LayoutParams
            lp.topMargin = 0
            // Transparent status bar
            window.statusBarColor = Color.TRANSPARENT
            // Stable layout drawn behind the status bar
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    // OR-ing with the current value keeps the flags already set on the decor view.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Push the header below the status bar
        val mainContainer = findViewById<LinearLayout>(R.id.activityHeader)
        val mainLP = mainContainer.layoutParams as LinearLayout.LayoutParams
        var statusBarHeight = 0
        // getIdentifier returns 0 when the platform has no such dimen, so statusBarHeight stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        // For example, a 24 px status bar plus a 16 px title margin gives a top margin of 40 px.
        mainLP.topMargin = statusBarHeight + resources.getDimensionPixelSize(R.dimen.pro_upgrade_title_top_margin)
        findViewById<LinearLayout>(R.id.activityHeader).layoutParams = mainLP

        // Purchase source passed by the caller
        val source = intent.extras?.getString("source")

        // Start the Pro purchase
        findViewById<Button>(R.id.buttonUpgrade).setOnClickListener {
            mIABHelper.purchase(source)
        }

        // Close activity
        findViewById<ImageView>(R.id.closeProActivity).setOnClickListener {
            finish()
        }

        // Initiate restore purchases
        findViewById<Button>(R.id.buttonRestorePurchase).setOnClickListener {
            mIABHelper.restorePurchase(
                    object : RestoreListener {
                        override fun onRestoreResult(success: Boolean) {
                            // Each branch assigns the snackbar, so the show call below always has
                            // one to display.
                            val snackbar: Snackbar
                            if (success) {
                                snackbar = Snackbar.make(findViewById(R.id.base_upgrade_activity),
                                        getString(R.string.purchase_verified), 2000)
                            } else {
                                snackbar = Snackbar.make(findViewById(R.id.base_upgrade_activity),
                                        getString(R.string.purchase_not_verified), 2000)
                                // Only the failure message gets an action.
                                snackbar.setAction(getString(R.string.dialog_suggestions_neutral_button_text),
                                        object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                // If no app can handle the link, the user sees a
                                                // second Snackbar and the activity does not crash.
                                                try {
                                                    val uri = Uri.parse(getString(R.string.faq_link))
                                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                                    startActivity(intent)
                                                } catch (e: ActivityNotFoundException) {
                                                    Snackbar.make(findViewById(R.id.base_upgrade_activity),
                                                            getString(R.string.unable_to_open_browser), 1500).show()
                                                }
                                            }
                                        })
                            }
                            snackbar.show()
                        }
                    })
        }

        // Upgrade description
        if (showSubscriptionDescription) {
            fragmentHelper.showFragment(SubscriptionFragment::class.java)
            findViewById<View>(R.id.subscriptionDescription).visibility = View.GONE
        } else {
            fragmentHelper.showFragment(UpgradeFragment::class.java)
        }

        // ViewPager
        val pagerAdapter = IntroPagerAdapter(this)
        findViewById<ViewPager>(R.id.proUpgradePager).adapter = pagerAdapter
        findViewById<CircleIndicator>(R.id.proUpgradePageIndicator).setViewPager(
                findViewById(R.id.proUpgradePager))
        findViewById<ViewPager>(R.id.proUpgradePager).addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) { }
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
                    // Each selection cancels the running timer and starts a new one, so the next
                    // automatic tick comes 3000 ms after this selection and then every 3000 ms.
                    override fun onPageSelected(position: Int) {
                        currentPage = position
                        pageTimer.cancel()
                        // purge removes the cancelled tasks from the old timer's queue.
                        pageTimer.purge()
                        pageTimer = Timer()
                        pageTimer.schedule(PageRotateTask(this@ProUpgradeActivity), 3000, 3000)
                    }
                })
        // The initial Timer starts rotation before any page is selected; a user swipe replaces it,
        // so the 3000 ms count always restarts from the last manual page change.
        // The field's first Timer has a thread of its own, which would otherwise stay idle
        pageTimer.cancel()
        pageTimer = Timer()
        pageTimer.schedule(PageRotateTask(this), 3000, 3000)

        // A non-empty error text from the helper is shown as a short toast.
        val error = mIABHelper.error
        if (error.isNotEmpty()) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        }

        // Callers get RESULT_CANCELED unless a later setResult call replaces it.
        setResult(Activity.RESULT_CANCELED)
        // Logs a view_item event for the helper's current item; when no source was passed,
        // toString gives the text "null".
        Analytics.logEvent(this, mIABHelper.currentItem(), source.toString(), "view_item")
    }

    /**
     * restorePurchase calls this back with the outcome, and the success flag decides which
     * Snackbar message appears.
     */
    interface RestoreListener {
        fun onRestoreResult(success: Boolean)
    }

    /**
     * Cancelling the timer here stops PageRotateTask from running after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageTimer.cancel()
        pageTimer.purge()
    }
}

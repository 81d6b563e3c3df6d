/*
 * Swaps fragments in R.id.fragment_container of one FragmentActivity and reports which fragment is
 * visible. The activity is held only weakly, and every method dereferences it with !!, so calls
 * made after it is collected throw. Both swap methods tag the fragment with its class name, which
 * isFragmentShown later looks up. They commit with commitNow before invalidating the options menu,
 * so the menu is rebuilt for the new fragment.
 */
package app.chart

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import nutrition.healthy.diet.dietplan.caloriecounter.R

class FragmentNavigator(activity: FragmentActivity) {

    private val activityRef = WeakReference(activity)

    fun replaceFragment(fragmentClass: Class<out Fragment>) {
        val fragmentManager = activityRef.get()!!.supportFragmentManager
        fragmentManager.beginTransaction().apply {
            setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            try {
                // newInstance needs a public no-argument constructor; any failure is only printed,
                // the old fragment stays, and the menu is still invalidated.
                replace(R.id.fragment_container, fragmentClass.newInstance(), fragmentClass.name)
                commitNow()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        activityRef.get()!!.invalidateOptionsMenu()
    }

    fun showFragment(fragmentClass: Class<out Fragment>, args: Bundle?) {
        val fragmentManager = activityRef.get()!!.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
        try {
            val fragment = fragmentClass.newInstance()
            // A null args leaves the new fragment with no arguments.
            fragment.arguments = args
            transaction.replace(R.id.fragment_container, fragment, fragmentClass.name)
            transaction.commitNow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activityRef.get()!!.invalidateOptionsMenu()
    }

    fun currentFragment(): Fragment? {
        val fragmentManager = activityRef.get()!!.supportFragmentManager
        // Returns the first visible fragment in the manager's order, or null if none is visible.
        for (fragment in fragmentManager.fragments) {
            if (fragment != null && fragment.isVisible) return fragment
        }
        return null
    }

    fun isFragmentShown(fragmentClass: Class<out Fragment>): Boolean {
        // Only fragments tagged with their class name, as the swap methods do, can be found here.
        if (activityRef.get()!!.supportFragmentManager.findFragmentByTag(fragmentClass.name) != null) {
            val fragment = activityRef.get()!!.supportFragmentManager
                .findFragmentByTag(fragmentClass.name) as Fragment
            if (fragment.isVisible) return true
        }
        return false
    }
}

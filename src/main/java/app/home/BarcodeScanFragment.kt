/*
 * Shows a camera barcode scanner in place of the food search controls and turns each scanned code
 * into a food to log. initViews hides the tabs and search parts and adds a ZXingScannerView to the
 * scan frame. The resume and pause callbacks start and stop its camera, while the activity-scoped
 * BarcodeViewModel drives flash and delayed camera restarts through LiveData. A scan is matched
 * locally first, then looked up online through BarcodeLookup, or answered with a no-connection
 * dialog. bindFoodList fills the day's log list, where deleting an entry shows a snackbar that can
 * write it back.
 */
package app.home

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.calendar.BarcodeViewModel
import app.calendar.ChallengesViewModel
import app.calendar.Food
import app.calendar.FoodLogEntry
import app.chart.BarcodeLookup
import app.chart.FragmentNavigator
import app.food.adapter.FoodClickListener
import app.food.adapter.LogActionListener
import app.food.adapter.LogAdapter
import com.lannero.caloriecounter.activity.MainActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import nutrition.healthy.diet.dietplan.caloriecounter.R

open class BarcodeScanFragment : AddFoodFragment2(), ZXingScannerView.ResultHandler {

    /**
     * Taken from the activity's ViewModelProvider in onActivityCreated, so any fragment asking
     * that provider gets the same instance; it must be set before the observers below are added.
     */
    lateinit var barcodeScanVM: BarcodeViewModel

    /**
     * Null until initViews creates it; every !! use below assumes initViews has already run when
     * that callback fires.
     */
    var barcodeView: ZXingScannerView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            barcodeScanVM = ViewModelProvider(it).get(BarcodeViewModel::class.java)
        }

            // Flash follows the current value of loaded, then the activity's options menu is
            // invalidated so it is rebuilt; this needs barcodeView to exist already.
            barcodeScanVM.loaded.observe(viewLifecycleOwner, Observer { loaded ->
                barcodeView!!.setFlash(barcodeScanVM.loaded.value!!)
                (activity!! as MainActivity).invalidateOptionsMenu()
            })
        barcodeScanVM.scanning.observe(viewLifecycleOwner, Observer { scanning ->
            if (scanning) {
                // Starts the camera 500 ms after scanning becomes true, on the thread that created
                // the Handler; a false value does nothing here.
                Handler().postDelayed({ barcodeView!!.startCamera() }, 500)
            }
        })

    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the fragment leaves the foreground; onResume starts it
        // again.
        barcodeView!!.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // The result handler is registered before the camera starts, so decoded codes reach
        // handleResult.
        barcodeView!!.setResultHandler(this)
        barcodeView!!.startCamera()    }

    override fun handleResult(rawResult: Result) {
        // The local key joins decoded text and format name with a space, e.g. text 5012345678900
        // with format EAN_13 gives "5012345678900 EAN_13"; the online lookup below gets only the
        // text.
        val barcodeText = "${rawResult.text} ${rawResult.barcodeFormat.name}"
        // Each scan counts towards the scanner trophy.
        ViewModelProvider(requireActivity()).get(ChallengesViewModel::class.java).checkTrophy(4)

        // Null means no locally known food for that key, which leads to the network path.
        val food = barcodeScanVM.findFoodByBarcode(barcodeText)

        if(food!= null){
            val bundle = Bundle()
            bundle.putSerializable("food_sent", food)
            // A match opens FoodQuantityFragment with the food stored under "food_sent".
            FragmentNavigator((context as FragmentActivity)).showFragment(FoodQuantityFragment::class.java, bundle)
        } else {
            val context: Context = this.context!!
            val connectivityManager =context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // The online path needs an active network that reports itself connected; with no
            // active network the dialog is shown instead.
            if(activeNetworkInfo!= null && activeNetworkInfo.isConnected){
                BarcodeLookup.fetchProduct(rawResult.text,this.context!!,barcodeScanVM, false)
            } else {
                val builder = this.context?.let { MaterialAlertDialogBuilder(it, R.style.MaterialAlertDialogTheme) }
                builder!!.setTitle(getString(R.string.no_internet_connection_dialog_title))
                    .setMessage(getString(R.string.no_internet_connection_dialog_text))
                    .setPositiveButton(getString(R.string.dialog_btn_positive), DismissClickListener)
                builder.show()
            }
        }
    }

    override fun onBackPressed() {
        // Back always replaces this screen with HomeFragment instead of using the base handling.
        fragmentHelper.replaceFragment(HomeFragment::class.java)
    }

    override fun initViews() {
        requireView().findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.recentlySearchedText).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.searchViewCard).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.barcodeScanFrame).visibility =
            View.VISIBLE
        // The scanner view is built from the activity, with autofocus turned on before it is
        // attached to the now visible scan frame.
        barcodeView = ZXingScannerView(activity)
        barcodeView!!.setAutoFocus(true)
        requireView().findViewById<FrameLayout>(R.id.barcodeScanFrame).addView(barcodeView)
    }

    override fun adjustLayout() {
    }

    /**
     * Builds the log adapter from logs alone: the delete button removes an entry with an undo
     * option, and a row tap opens ScreenFragment for that entry.
     */
    override fun bindFoodList(foods: ArrayList<Food>, logs: ArrayList<FoodLogEntry>) {
        requireView().findViewById<RecyclerView>(R.id.myLogRecycler).adapter =
            LogAdapter(logs, object : FoodClickListener {
                override fun onButtonClick(id: Long) {
                    val logEntry= foodLogVM.getLogEntry(id)
                    // The entry is kept in removedLogEntry so that the undo action can write it
                    // back.
                    removedLogEntry = logEntry
                    foodLogVM.deleteLogEntry(logEntry)
                    (activity!! as MainActivity).onLogRemoved(foodVM.selectedIndex.value!!)
                    updateUi()

                    val container = activity?.findViewById<View>(R.id.fragment_container)!!

                    val snackbar = Snackbar.make(container, resources.getString(
                        R.string.food_deleted_snack), Snackbar.LENGTH_LONG )
                    // Set after make, so the snackbar stays up for 5000 ms rather than the
                    // LENGTH_LONG default.
                    snackbar.duration = 5000
                    snackbar.setAction(resources.getString(R.string.btn_undo_text), object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // Undo writes the stored entry back through updateLogEntry, then
                                // reports an added log for the same meal index and redraws.
                                foodLogVM.updateLogEntry(removedLogEntry!!)
                                (activity!! as MainActivity).onLogAdded(foodVM.selectedIndex.value!!)
                                updateUi()
                            }
                        })

                    snackbar.show()
                }

            }, object : LogActionListener {
                override fun onFoodEntrySelected(log: FoodLogEntry) {
                    val bundle = Bundle()
                    bundle.putSerializable("log_sent", log)
                    // The selected entry travels in the bundle under "log_sent".
                    fragmentHelper.showFragment(ScreenFragment::class.java, bundle)
                }
            })
    }

    /**
     * Stateless singleton passed to the no-internet dialog; its button only dismisses the dialog.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }
}

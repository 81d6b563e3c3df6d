/*
 * Barcode scanner used while creating a food. On a scan it shows a centered toast and posts
 * DeferredAttachRunnable after 500 ms. It then opens CreateFoodFragment in create mode 0, with the
 * barcode text and format name joined by a space. Back opens the same screen in mode 0 without a
 * barcode.
 */
package app.home

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.zxing.Result
import nutrition.healthy.diet.dietplan.caloriecounter.R

class BarcodeScanFragment2 : BarcodeScanFragment() {

    override fun handleResult(rawResult: Result) {
        val toast = Toast.makeText(context!!, getString(R.string.barcode_scanned_text), Toast.LENGTH_SHORT)
        val toastMessage = toast.view?.findViewById<View>(android.R.id.message) as TextView
        toastMessage.setGravity(Gravity.CENTER)
        toast.show()
        val handler = Handler()
        handler.postDelayed(DeferredAttachRunnable(this), 500)
        val bundle = Bundle()
        // The value is text, a space and the format name, e.g. "4006381333931 EAN_13".
        bundle.putString("barcode_value", rawResult.text + " " + rawResult.barcodeFormat.toString())
        bundle.putInt("selected_create_mood", 0)
        fragmentHelper.showFragment(CreateFoodFragment::class.java, bundle)
    }

    override fun onBackPressed() {
        val bundle = Bundle()
        bundle.putInt("selected_create_mood", 0)
        fragmentHelper.showFragment(CreateFoodFragment::class.java, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

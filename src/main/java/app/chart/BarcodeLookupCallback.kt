package app.chart

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.calendar.BarcodeViewModel
import app.home.AddQuantityFragment
import app.home.FoodQuantityFragment
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/**
 * Handles the product lookup response; context must be a FragmentActivity, since it is cast to
 * both Activity and FragmentActivity.
 */
class BarcodeLookupCallback(
    private val context: Context,
    private val barcodeVM: BarcodeViewModel,
    private val fromAdd: Boolean
) : Callback {

    /**
     * Network failures are ignored, so the user gets neither a dialog nor a restarted scan.
     */
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        (context as Activity).runOnUiThread {
            try {
                val responseData = response.body!!.string()
                val jo = JSONObject(responseData)
                // A status other than 1 means the product was not found and falls through to the
                // no-result dialog.
                if (jo["status"] == 1) {
                    val product = jo["product"] as JSONObject
                    val food = BarcodeLookup.parseProduct(product, context, barcodeVM)
                    if (food != null) {
                        val bundle = Bundle()
                        bundle.putSerializable("food_sent", food)
                        // Quantity is optional and is passed on as the raw string.
                        if (product.has("quantity")) {
                            bundle.putSerializable("quantity_sent", product["quantity"].toString())
                        }
                        // fromAdd chooses which quantity screen opens the scanned food.
                        val frag = if (fromAdd) AddQuantityFragment::class.java
                                   else FoodQuantityFragment::class.java
                        FragmentNavigator(context as FragmentActivity)
                            .showFragment(frag, bundle)
                        // Returns early so the no-result dialog is shown only when no fragment was
                        // opened.
                        return@runOnUiThread
                    }
                }
                BarcodeLookup.showNoResultDialog(context, barcodeVM)
            } catch (e: IOException) {
                // Response body could not be read; nothing to show
            }
        }
    }
}

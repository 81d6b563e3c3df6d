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
import org.json.JSONException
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
     * A network failure shows the no-result dialog, whose button restarts the scan.
     */
    override fun onFailure(call: Call, e: IOException) {
        (context as Activity).runOnUiThread { BarcodeLookup.showNoResultDialog(context, barcodeVM) }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read on OkHttp's thread; only the result is handled on the UI thread.
        try {
            val responseData = response.body!!.string()
            (context as Activity).runOnUiThread {
                try {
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
                            val fragmentClass = if (fromAdd) AddQuantityFragment::class.java
                                       else FoodQuantityFragment::class.java
                            FragmentNavigator(context as FragmentActivity)
                                .showFragment(fragmentClass, bundle)
                            // Returns early so the no-result dialog is shown only when no fragment was
                            // opened.
                            return@runOnUiThread
                        }
                    }
                    BarcodeLookup.showNoResultDialog(context, barcodeVM)
                } catch (e: JSONException) {
                    // A body that is not the product's JSON, as an error page, finds no product
                    BarcodeLookup.showNoResultDialog(context, barcodeVM)
                }
            }
        } catch (e: IOException) {
            // Response body could not be read: shown as a failed lookup
            onFailure(call, e)
        }
    }
}

package app.chart

import android.app.Activity
import app.calendar.Food
import app.calendar.FoodLogViewModel
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Applies fetched food JSON to product and then sets the saved flag in productViewModel.
 */
class ProductUpdateCallback(
    private val owner: FoodApiClient,
    private val product: Food,
    private val productViewModel: FoodLogViewModel
) : Callback {

    /**
     * Failures are ignored, so saved is not set.
     */
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        // The body is read on OkHttp's thread; only the update runs on the UI thread.
        try {
            val responseData = response.body!!.string()
            (owner.context as Activity).runOnUiThread {
                try {
                    val jo = JSONObject(responseData)
                    FoodApiClient.applyFoodJson(owner, product, jo, productViewModel)
                    // saved is set only after applyFoodJson has returned without an exception.
                    productViewModel.saved.setValue(true)
                } catch (e: JSONException) {
                    // A body that is not the food's JSON, as an error page, is a failure too
                }
            }
        } catch (e: IOException) {
            // Response body could not be read; nothing to update
        }
    }
}

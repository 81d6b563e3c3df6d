package app.chart

import android.app.Activity
import app.food.adapter.FoodAdapter2
import app.calendar.Food
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Applies the fetched food JSON to product, a row of the adapter, and then refreshes the adapter.
 */
class ProductSaveCallback(
    private val owner: FoodApiClient,
    private val product: Food,
    private val adapter: FoodAdapter2
) : Callback {

    /**
     * Failures are ignored and the adapter stays unchanged.
     */
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        // The body is read on OkHttp's thread; only the update runs on the UI thread.
        try {
            val responseData = response.body!!.string()
            (owner.context as Activity).runOnUiThread {
                // Malformed JSON is only logged and the adapter is not refreshed.
                try {
                    val jo = JSONObject(responseData)
                    FoodApiClient.applyFoodJson(owner, product, jo, adapter.createFoodViewModel)
                    adapter.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: IOException) {
            // Response body could not be read; nothing to update
        }
    }
}

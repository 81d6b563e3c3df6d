/*
 * Turns a food search reply into the search view model's list of Food items, one per entry of the
 * "foods" array. Network failures are ignored. A body that cannot be read or parsed leaves the
 * list as it was, unless it fails after the list is cleared.
 */
package app.chart

import android.app.Activity
import app.calendar.Food
import app.calendar.FoodViewModel
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import nutrition.healthy.diet.dietplan.caloriecounter.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchResultCallback(
    private val owner: FoodApiClient,
    private val searchViewModel: FoodViewModel
) : Callback {

    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        try {
            // A 504 is reported as no connection in a snackbar lasting 5000 ms, and the response
            // is closed without reading the body.
            if (response.code == 504) {
                Snackbar.make(
                    (owner.context as Activity).findViewById(R.id.myFoodRecyclerLayout),
                    "No internet connection", Snackbar.LENGTH_LONG
                ).apply { duration = 5000 }.show()
                response.close()
            } else {
                val responseData = response.body!!.string()
                // An empty body changes nothing.
                if (responseData.isNotEmpty()) {
                    val jo = JSONObject(responseData)
                    // A reply carrying "error" or "errors" leaves the current results in place.
                    if (!jo.has("errors") && !jo.has("error")) {
                        val searchResults = searchViewModel.foods.value!!
                        // Old results and updated ids are cleared before "foods" is read, so a
                        // reply without that array ends with an empty list.
                        searchResults.clear()
                        searchViewModel.updatedFoodIds.clear()
                        val foods = jo["foods"] as JSONArray
                        for (i in 0 until foods.length()) {
                            val item = foods.getJSONObject(i)
                            // Only the description and fdcId are taken from each item; fdcId goes
                            // in the slot where parseProduct puts "Scanned".
                            val food = Food(
                                0, item["description"].toString(),
                                -1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                null, 0, "", item["fdcId"].toString(), false
                            )
                            searchViewModel.addFoodToList(searchViewModel.foods, food)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Response body could not be read; keep the current results
        } catch (e: JSONException) {
            // A body that is not the search JSON, as an error page, keeps the current results too
        }
    }
}

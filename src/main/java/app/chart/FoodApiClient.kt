/*
 * Builds an OkHttp client with a disk cache whose interceptors rewrite Cache-Control headers, so
 * food lookups can be answered from the cache. It also copies one food's JSON record (portions,
 * nutrients, category) into a Food and into the view model's unit list. Connectivity is checked on
 * each request: offline requests are sent to the cache and accept entries up to 30 days old, while
 * online responses are marked fresh for 7 days. applyFoodJson reads portions, then nutrients, then
 * the category, and only afterwards derives a missing energy value from the macronutrients it has
 * just stored.
 */
package app.chart

import android.content.Context
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import app.calendar.Food
import app.calendar.FoodDraft
import app.calendar.FoodLogViewModel
import app.calendar.FoodUnit
import java.io.File
import kotlin.math.roundToInt
import nutrition.healthy.diet.dietplan.caloriecounter.R
import org.json.JSONArray
import org.json.JSONObject
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class FoodApiClient(
        val context: Context
) {

    @JvmField val apiKey = "YOUR_API_KEY"
    /**
     * Seconds in one day, the base unit for every cache age below.
     */
    @JvmField val oneDaySeconds = 86400
    // FoodData Central's address; the setting points it elsewhere (a local server)
    val baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("food_api_base_url", "https://api.nal.usda.gov")
    private val cacheSizeBytes = 104857600 //100megabytes

    //Interceptor rewriting request headers when offline and response headers when online to allow caching data
    private val offlineAwareInterceptor = Interceptor { chain ->
        val request = chain.request()

        // Reading the active network can throw a SecurityException; the exception is logged and
        // the request is treated as offline.
        val activeNetwork = try {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        } catch (e: SecurityException) {
            e.printStackTrace()
            null
        }

        // With no network, the request may only be served from the cache and accepts entries up to
        // 30 × 86400 = 2592000 seconds old; with no cached entry OkHttp answers with a 504 and
        // does not go to the network.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting) {
            val maxStale = 30 * oneDaySeconds
            val builder = request.newBuilder()
            builder.removeHeader("Pragma")
            builder.header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
            chain.proceed(builder.build())
        } else {
            // When online, the response's caching headers are replaced so that it counts as fresh
            // for 7 × 86400 = 604800 seconds.
            val response = chain.proceed(chain.request())
            val maxAge = 7 * oneDaySeconds
            val builder = response.newBuilder()
            builder.removeHeader("Pragma")
            builder.header("Cache-Control", "public, max-age=$maxAge")
            builder.build()
        }
    }

    private val networkInterceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val maxStale = 7 * oneDaySeconds
        val builder = response.newBuilder()
        builder.removeHeader("Pragma")
        builder.header("Cache-Control", "public, max-age=$maxStale")
        builder.build()
    }

    /**
     * Disk cache in the app's cache directory, capped at cacheSizeBytes; OkHttp evicts older
     * entries once the cap is reached.
     */
    private val cache = Cache(File(context.cacheDir, "cacheFileName"), cacheSizeBytes.toLong())

    //Configuring OK HTTP Client. The order of interceptors is important!
    @JvmField val client = OkHttpClient.Builder()
            .cache(cache)
            .addNetworkInterceptor(networkInterceptor) //this is used only in case of network response
            .addInterceptor(PassThroughInterceptor)
            .addInterceptor(offlineAwareInterceptor)
            .build()

    /**
     * Forwards the request unchanged; as the first application interceptor it runs before
     * offlineAwareInterceptor.
     */
    object PassThroughInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request())
        }
    }

    companion object {
        /**
         * Changes food and foodLogViewModel.mealItems in place from one food's JSON; each section
         * runs only if its key is present, and resource strings come from apiClient's context.
         * food.foodOrigin must be non-null when portions are present.
         */
        fun applyFoodJson(apiClient: FoodApiClient, food: Food, apiFood: JSONObject, foodLogViewModel: FoodLogViewModel) {
            val context = apiClient.context

            // Insert the portion sizes (meals)
            if (apiFood.has("foodPortions")) {
                val sizesArray = apiFood["foodPortions"] as JSONArray
                for (i in 0.rangeTo(sizesArray.length() - 1)) {
                    val servingInfo = sizesArray.get(i) as JSONObject
                    // Uses the measure unit's name unless it is "undetermined", in which case the
                    // portion's modifier text names the unit.
                    val unitName: String =
                            if (((servingInfo["measureUnit"] as JSONObject)["name"] != "undetermined"))
                                (servingInfo["measureUnit"] as JSONObject)["name"].toString()
                            else
                                servingInfo["modifier"].toString()
                    // Each portion becomes a unit in grams with its gramWeight, tied to the food's
                    // origin id; a gramWeight that does not parse as a float throws here.
                    val mealItem = FoodUnit(0, food.foodOrigin!!.toLong(), unitName, "g", servingInfo["gramWeight"].toString().toFloat(), false)
                    // A portion equal to one already in the list is skipped, so applying the same
                    // JSON again adds no duplicates.
                    if (!foodLogViewModel.mealItems.contains(mealItem)) {
                        foodLogViewModel.mealItems.add(mealItem)
                    }
                }
            }

            // First, read in the items as an intermediary object
            if (apiFood.has("foodNutrients")) {
                val nutrientsArray = apiFood["foodNutrients"] as JSONArray
                val nutrientsList = ArrayList<FoodDraft>()
                for (i in 0.rangeTo(nutrientsArray.length() - 1)) {
                    val nutrient = nutrientsArray.get(i) as JSONObject
                    // Nutrient entries without an amount are left out entirely.
                    if (nutrient.has("amount")) {
                        nutrientsList.add(FoodDraft(
                                (nutrient["nutrient"] as JSONObject)["name"].toString(),
                                nutrient["amount"].toString().toFloat(),
                                (nutrient["nutrient"] as JSONObject)["unitName"].toString()
                        ))
                    }
                }
                // Store the nutrient values on the food
                for (item in nutrientsList) {
                    // A name that is not found in Food.nutrientsArray yields null, and the
                    // nutrient is ignored.
                    var fieldName: String? = Food.nutrientsArray.firstOrNull { it.name == item.name }?.fieldName
                    // Energy given in kJ is skipped
                    if (item.name == context.getString(R.string.nutrient_energy) && item.unit == "kJ") {
                        // Dropping the kJ entry leaves energy to the entry given in kilocalories.
                        fieldName = null
                    }
                    // Insert food nutrients data
                    if (fieldName != null) {
                        var quantity = item.quantity
                        // Convert unit to 'grams' if necessary
                        when (item.unit) {
                            // Quantities in the second listed unit are scaled by 1/1000, e.g. 250
                            // becomes 0.25, and the third listed unit by 1/1000000; units that
                            // match no branch are stored as given.
                            context.resources.getStringArray(R.array.list_of_units)[1] -> {
                                quantity /= 1000
                            }
                            context.resources.getStringArray(R.array.list_of_units)[2] -> {
                                quantity /= (1000 * 1000)
                            }
                            // Liters become milliliters, e.g. 0.5 becomes 500.
                            context.getString(R.string.unit_liters) -> {
                                quantity *= 1000
                            }
                            context.getString(R.string.unit_milliliters) -> {
                                // Milliliters are left unchanged
                            }
                        }
                        food.insertAttribute(fieldName, quantity)
                    }
                }
            }
            // Set the food's group
            if (apiFood.has("foodCategory")) {
                // Only the listed source categories are renamed to a broader group; all others are
                // stored unchanged.
                var category = (apiFood["foodCategory"] as JSONObject).getString("description")
                if (category == context.getString(R.string.USDA_food_group_sausages_and_luncheon_food) ||
                        category == context.getString(R.string.USDA_food_group_pork_food) ||
                        category == context.getString(R.string.USDA_food_group_beef_food) ||
                        category == context.getString(R.string.USDA_food_group_lamb_vea_and_game_food)) {
                    category = context.getString(R.string.food_group_meat)
                } else if (category == context.getString(R.string.USDA_food_group_legumes_food)) {
                    category = context.getString(R.string.food_group_vegetables)
                }
                food.foodGroup = category
            }

            // Compute the energy value from the other nutrients if it is missing
            if (food.energy == -1f) {
                // This runs after the nutrients were inserted, so it sees the macronutrient values
                // just read; -1 marks the energy as not set.
                val energyFromProteins = food.protein * 4 // 4 kilocalories per 1g of protein
                val energyFromCarbohydrates = food.carbohydrates * 4 // 4 kilocalories per 1g of carbs
                val energyFromFats = food.fat * 9 // 9 kilocalories per 1g of fat
                // For example, protein 10, carbs 20 and fat 5 give 40 + 80 + 45 = 165 kcal; the
                // sum is rounded to a whole number.
                food.energy = (energyFromProteins + energyFromCarbohydrates + energyFromFats).roundToInt().toFloat() // sum up the total energy
            }
        }
    }
}

/*
 * Looks up a scanned barcode on a product API and turns the reply into a Food. fetchProduct builds
 * an OkHttp client that allows only TLS 1.2 with three AES-128-GCM cipher suites. It requests a
 * fixed set of product fields from a base URL read from the default shared preferences, falling
 * back to world.openfoodfacts.org. BarcodeLookupCallback receives the reply asynchronously and
 * calls parseProduct on the UI thread. When no product can be shown, showNoResultDialog opens a
 * dialog whose button sets the view model's scanning flag back to true.
 */
package app.chart

import android.content.Context
import android.preference.PreferenceManager
import app.calendar.BarcodeViewModel
import app.calendar.Food
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Collections
import nutrition.healthy.diet.dietplan.caloriecounter.R
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.TlsVersion
import org.json.JSONObject

object BarcodeLookup {

    fun fetchProduct(
        barcode: String,
        context: Context,
        barcodeScanVM: BarcodeViewModel,
        fromAdd: Boolean
    ) {
        // A server that offers only other TLS versions or suites fails the handshake, and the
        // callback's onFailure then shows the no-result dialog.
        val connectionSpec: ConnectionSpec = ConnectionSpec
            .Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
            )
            .build()

        val client = OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(connectionSpec))
            .build()
        val request: Request = Request.Builder()
            .addHeader("User-Agent", "Calorie Counter/1 " + System.getProperty("http.agent")!!)
            .url(PreferenceManager.getDefaultSharedPreferences(context).getString("product_api_base_url", "https://world.openfoodfacts.org") + "/api/v0/product/$barcode.json?fields=brands,product_name,quantity,code,nutriments,categories,labels,allergens")
            .build()
        // enqueue returns at once; BarcodeLookupCallback gets the response on OkHttp's thread.
        client.newCall(request).enqueue(
            BarcodeLookupCallback(context, barcodeScanVM, fromAdd)
        )
    }

    fun parseProduct(
        product: JSONObject,
        context: Context,
        barcodeVM: BarcodeViewModel
    ): Food? {

        val categories: String? =
            if (product.has("categories")) product["categories"].toString() else null

        // Without a name there is nothing to show, so the dialog is raised here and the caller
        // gets null.
        if (!product.has("product_name")) {
            showNoResultDialog(context, barcodeVM)
            return null
        }

        // Every nutrient starts at 0 and is filled from the nutriments loop below; the categories
        // may be null.
        val food = Food(
            0,
            product["product_name"].toString(),
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            null,
            0,
            categories,
            "Scanned",
            false
        )

        // Parse nutriments block
        val nutriments = product["nutriments"] as JSONObject
        // Only keys equal to a non-empty nutrimentKey in Food.nutrientsArray are used, so
        // companion keys such as "energy_unit" are skipped.
        for (key in nutriments.keys()) {

            // Map the nutriment key to the matching food attribute, skipping unknown keys
            val attribute = Food.nutrientsArray
                .firstOrNull { it.nutrimentKey != "" && it.nutrimentKey == key }
                ?.fieldName ?: continue

            // The unit comes from the companion "<key>_unit" entry; if it is missing, get throws
            // JSONException, which the callback reports as no result.
            val unit = nutriments["${key}_unit"].toString()
            var valueToAdd = nutriments[key].toString().toFloat()

            when {
                unit == "kJ" -> {
                    // Energy in kJ becomes kcal, so 418.4 kJ is stored as 100.
                    valueToAdd /= 4.184f
                }
                unit == "kcal" -> {
                    // Already in kcal, pass through unchanged
                }
                // A value in the unit at index 1 of list_of_units is divided by 1000, so 250
                // becomes 0.25; the index 2 branch divides by a million.
                unit == context.resources.getStringArray(R.array.list_of_units)[1] -> {
                    valueToAdd /= 1000f
                }
                unit == context.resources.getStringArray(R.array.list_of_units)[2] -> {
                    valueToAdd /= 1000000f
                }
                // Liters are scaled to the milliliter scale, so 0.5 becomes 500.
                unit == context.getString(R.string.unit_liters) -> {
                    valueToAdd *= 1000f
                }
                unit == context.getString(R.string.unit_milliliters) -> {
                    // No conversion needed
                }
            }

            // A unit matching no branch is stored unchanged.
            food.insertAttribute(attribute, valueToAdd)
        }

        return food
    }

    fun showNoResultDialog(context: Context, barcodeVM: BarcodeViewModel) {
        val builder = MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialogTheme)
        builder.setTitle(context.getString(R.string.barcode_scan_dialog_no_result_title))
        builder.setMessage(context.getString(R.string.barcode_scan_dialog_no_result_msg))
        builder.setPositiveButton(
            context.getString(R.string.dialog_btn_positive),
            NoResultDismissListener(barcodeVM)
        )
        builder.show()
    }
}

package app.home

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.chart.BarcodeLookup
import app.chart.FragmentNavigator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.Result

class ScanResultFragment : BarcodeScanFragment() {

    override fun handleResult(rawResult: Result) {
        // The lookup key joins the barcode text and format with a space, so the same digits in
        // different formats are distinct foods.
        val foodCode = rawResult.getText() + " " + rawResult.getBarcodeFormat().name;
        /*
          Check if a food with this barcode exists in the db. If it doesn't, hand the barcode to the lookup.
        */
        val foundFood = barcodeScanViewModel.findFoodByBarcode(foodCode)
        if (foundFood == null) {
            // Only the raw barcode text goes to the lookup, without the format suffix.
            BarcodeLookup.fetchProduct(rawResult.text, context!!, barcodeScanViewModel, true)
        } else {
            val bundle = Bundle()
            bundle.putSerializable("food_sent", foundFood)
            (context as FragmentActivity).let {
                FragmentNavigator(it)
            }.showFragment(
                AddQuantityFragment::class.java, bundle
            )
        }
        // Collapsed after either branch so the sheet does not stay open over the next screen.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onBackPressed() {
        val bundle = Bundle()
        // Mode 1 tells CreateFoodFragment it was reached from the scan result screen.
        bundle.putInt("selected_create_mood", 1)
        fragmentHelper.showFragment(CreateFoodFragment::class.java, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

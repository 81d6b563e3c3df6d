/*
 * Dialog button handler that sets the view model's scanning flag to true and then closes the
 * dialog.
 */
package app.chart

import android.content.DialogInterface
import app.calendar.BarcodeViewModel

class NoResultDismissListener(private val barcodeVM: BarcodeViewModel) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        barcodeVM.scanning.value = true
        dialog.dismiss()
    }
}

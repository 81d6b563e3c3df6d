/*
 * Shows a dialog offering the full upgrade with the current price, and with a struck-through base
 * price and sale text when a different base price is known. The user can then buy, close, or check
 * whether the purchase is already owned. The layout is inflated once in onCreateDialog and kept in
 * dialogView, which onCreateView and the snackbars reuse. Purchase and ownership checks go to the
 * hosting MainActivity's iABHelper, so the dialog must be shown from that activity.
 */
package e.a.a.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import app.ui.ids.ViewIds
import app.chart.AppPreferences
import com.lannero.caloriecounter.activity.MainActivity
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.TooltipCompat
import nutrition.healthy.diet.dietplan.caloriecounter.R

class ProUpgradeDialog : AppCompatDialogFragment() {

    private lateinit var dialogView: View

    /**
     * Returns the view inflated in onCreateDialog; the dialog fragment creates its dialog before
     * asking for a content view, so dialogView is already set here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return dialogView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = activity!!.layoutInflater.inflate(R.layout.dialog_pro_upgrade, null)

        val appPrefs = AppPreferences(context!!)

        // Show the relevant sale info
        val pricePresent = dialogView.findViewById<TextView>(ViewIds.price_now)
        pricePresent.text = appPrefs.getItemPrice("cc.all")

        val priceBefore = dialogView.findViewById<TextView>(ViewIds.price_before)
        val saleText = dialogView.findViewById<TextView>(ViewIds.sale_text)

        // The old price is shown only when the base price is known (not "N/A") and differs from
        // the current one, that is, when a sale is running.
        if (appPrefs.getItemPrice("cc.all.base") != "N/A" && appPrefs.getItemPrice("cc.all.base") != appPrefs.getItemPrice("cc.all")) {
            saleText.visibility = View.VISIBLE
            priceBefore.visibility = View.VISIBLE
            priceBefore.text = appPrefs.getItemPrice("cc.all.base")
            priceBefore.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Click listener for "purchase" button
        dialogView.findViewById<Button>(ViewIds.button_positive).setOnClickListener {
            // The dialog closes first, then the fragment's tag is passed on to start the purchase
            // flow.
            dismiss()
            val activity = activity as MainActivity
            val s = tag
            activity.iABHelper.launchPurchaseFlow(s)
        }

        dialogView.findViewById<Button>(ViewIds.button_negative).setOnClickListener {
            dismiss()
        }

        TooltipCompat.setTooltipText(dialogView.findViewById<ImageButton>(ViewIds.button_neutral),
                getString(R.string.tooltip_pro_neutral_button))

        // Asks the billing helper for owned purchases; the answer arrives through the listener
        // below, which reports it in a 2-second snackbar over the dialog's view.
        dialogView.findViewById<ImageButton>(ViewIds.button_neutral).setOnClickListener {
            val activity = activity as MainActivity
            val purchaseListener: PurchaseListener = object : PurchaseListener {
                override fun onResult(isPurchased: Boolean) {
                    val purchaseSnackbar: Snackbar
                    if (isPurchased) {
                        purchaseSnackbar = Snackbar.make(getDialogView(), getString(R.string.purchase_verified), 2000)
                    } else {
                        purchaseSnackbar = Snackbar.make(getDialogView(), getString(R.string.purchase_not_verified), 2000)
                        // When ownership is not confirmed, a Help action opens the FAQ link in a
                        // browser; if no app can handle it, a shorter snackbar says so.
                        purchaseSnackbar.setAction(getString(R.string.help)) {
                            try {
                                val faqButtonIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_link)))
                                startActivity(faqButtonIntent)
                            } catch (e: ActivityNotFoundException) {
                                Snackbar.make(getDialogView(), getString(R.string.unable_to_open_browser), 1500).show()
                            }
                        }
                    }
                    purchaseSnackbar.show()
                }
            }

            activity.iABHelper.queryOwnedPurchases(purchaseListener)
        }

        //Show warning message
        if ((activity as MainActivity).iABHelper.billingMessage.isNotEmpty()) {
            // A non-empty billing message from the helper is shown as a centered toast each time
            // the dialog is created.
            val toast = Toast.makeText(context!!, (activity as MainActivity).iABHelper.billingMessage, Toast.LENGTH_SHORT)
            (toast.view?.findViewById<View>(android.R.id.message) as TextView).gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            toast.show()
        }

        // The inflated layout is the dialog's whole content; the builder sets no title or buttons,
        // so the layout's own buttons drive the dialog.
        val builder = AlertDialog.Builder(activity!!)
        builder.setView(dialogView)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    /**
     * Callback that receives whether the owned-purchase query found the item.
     */
    interface PurchaseListener {
        fun onResult(isOwned: Boolean)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Gives the listener's snackbars the inflated layout as their anchor view.
     */
    fun getDialogView() : View {
        return dialogView
    }
}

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
import k.b.k.h
import k.b.k.s_2
import nutrition.healthy.diet.dietplan.caloriecounter.R

class ProUpgradeDialog : s_2() {

    private lateinit var dialogView: View

    override fun G(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return dialogView
    }

    override fun h0(savedInstanceState: Bundle?): Dialog {
        dialogView = h()!!.layoutInflater.inflate(R.layout.dialog_pro_upgrade, null)

        val appPrefs = AppPreferences(l()!!)

        // Show the relevant sale info
        val pricePresent = dialogView.findViewById<TextView>(ViewIds.price_now)
        pricePresent.text = appPrefs.getItemPrice("cc.all")

        val priceBefore = dialogView.findViewById<TextView>(ViewIds.price_before)
        val saleText = dialogView.findViewById<TextView>(ViewIds.sale_text)

        if (appPrefs.getItemPrice("cc.all.base") != "N/A" && appPrefs.getItemPrice("cc.all.base") != appPrefs.getItemPrice("cc.all")) {
            saleText.visibility = View.VISIBLE
            priceBefore.visibility = View.VISIBLE
            priceBefore.text = appPrefs.getItemPrice("cc.all.base")
            priceBefore.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Click listener for "purchase" button
        dialogView.findViewById<Button>(ViewIds.button_positive).setOnClickListener {
            g0(false, false)
            val activity = h() as MainActivity
            val s = B
            activity.iABHelper.launchPurchaseFlow(s)
        }

        dialogView.findViewById<Button>(ViewIds.button_negative).setOnClickListener {
            g0(false, false)
        }

        j.a.a.b.a.D0(dialogView.findViewById<ImageButton>(ViewIds.button_neutral),
                u(R.string.tooltip_pro_neutral_button))

        dialogView.findViewById<ImageButton>(ViewIds.button_neutral).setOnClickListener {
            val activity = h() as MainActivity
            val purchaseListener: PurchaseListener = object : PurchaseListener {
                override fun onResult(isPurchased: Boolean) {
                    val purchaseSnackbar: Snackbar
                    if (isPurchased) {
                        purchaseSnackbar = Snackbar.h(getDialogView(), u(R.string.purchase_verified), 2000)
                    } else {
                        purchaseSnackbar = Snackbar.h(getDialogView(), u(R.string.purchase_not_verified), 2000)
                        purchaseSnackbar.i(u(R.string.help)) {
                            try {
                                val faqButtonIntent = Intent(Intent.ACTION_VIEW, Uri.parse(u(R.string.faq_link)))
                                e0(faqButtonIntent)
                            } catch (e: ActivityNotFoundException) {
                                Snackbar.h(getDialogView(), u(R.string.unable_to_open_browser), 1500).j()
                            }
                        }
                    }
                    purchaseSnackbar.j()
                }
            }

            activity.iABHelper.queryOwnedPurchases(purchaseListener)
        }

        //Show warning message
        if ((h() as MainActivity).iABHelper.error.isNotEmpty()) {
            val toast = Toast.makeText(l()!!, (h() as MainActivity).iABHelper.error, Toast.LENGTH_SHORT)
            (toast.view?.findViewById<View>(android.R.id.message) as TextView).gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            toast.show()
        }

        val  builder = h.a(h()!!)
        builder.a_5.u = dialogView
        builder.a_5.t = 0
        builder.a_5.v = false

        // Create the AlertDialog object and return it
        return builder.a()
    }

    interface PurchaseListener {
        fun onResult(isOwned: Boolean)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun H() {
        super.H()
    }

    fun getDialogView() : View {
        return dialogView
    }
}

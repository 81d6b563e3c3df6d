package app.food.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import e.a.a.dialog.ProUpgradeDialog

//Opens the dialog from the activity that hosts the holder's view
class NutrientInfoClickListener(val holder: NutrientAdapter.NutrientViewHolder) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val proDialog = ProUpgradeDialog()
        // The row must sit in a FragmentActivity, or this cast throws. The dialog is tagged
        // "nutrient".
        proDialog.show((holder.itemView.context as FragmentActivity).supportFragmentManager, "nutrient")
    }
}

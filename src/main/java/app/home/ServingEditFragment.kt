/*
 * Edits an existing food log entry: loadFood reads the FoodLogEntry passed under "log_sent" and
 * selects its food, then the name and quantity hooks compare the current inputs with that saved
 * entry and post the result to foodLogVM.logEdited. An observer on logEdited shows the save FAB
 * only when something changed and the entry's meal item is not deleted. Saving, from the FAB or
 * the back-press dialog, writes the multiplier and the spinner's meal item, then hides the
 * keyboard and navigates back. loadFood must run before the other hooks, since they force-unwrap
 * savedQuantity.
 */
package app.home

import android.os.Bundle
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.ui.ids.ViewIds
import app.chart.UnitFormatter
import app.calendar.FoodLogEntry
import com.lannero.caloriecounter.util.ExtendedEditText
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import nutrition.healthy.diet.dietplan.caloriecounter.R

open class ServingEditFragment : QuantityFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The FAB is hidden when nothing changed or when the meal item found by
        // savedQuantity.units is marked deleted, so a deleted item can never be saved from here.
        foodLogVM.logEdited.observe(viewLifecycleOwner, Observer<Boolean> { isEdited ->
            if (!isEdited || createFoodVM.getMealItem(savedQuantity!!.units).deleted) {
                activity?.findViewById<ExtendedFloatingActionButton>(R.id.saveFab)?.hide()
            } else {
                activity?.findViewById<ExtendedFloatingActionButton>(R.id.saveFab)?.show()
            }
        })

        // Tapping save always leaves the screen; the entry is written only when logEdited is true.
        activity?.findViewById<ExtendedFloatingActionButton>(R.id.saveFab)?.setOnClickListener {
            saveLogIfEdited()
            hideKeyboardAndGoBack()
        }
    }

    /**
     * logEdited is force-unwrapped, so calling this before any value is set throws.
     */
    private fun saveLogIfEdited() {
        if (foodLogVM.logEdited.value!!) {
            val activeMealItems = createFoodVM.getActiveMealItems(createFoodVM.selectedFood!!.id)
            val quantitySpinner = requireView().findViewById<Spinner>(ViewIds.quantitySpinner)
            // The spinner position indexes activeMealItems, so the spinner must list the same
            // active meal items in the same order; otherwise the wrong id is picked or the index
            // is out of range.
            val mealItemId = activeMealItems[quantitySpinner.selectedItemPosition].id
            foodLogVM.updateLogEntry(savedQuantity!!.id, lastMultiplier, mealItemId)
        }
    }

    /**
     * With no edits, or with a deleted meal item, back leaves at once; otherwise a Save/Discard
     * dialog appears, and both buttons dismiss it and navigate back.
     */
    override fun onBackPressed() {
        if (!foodLogVM.logEdited.value!!
            || createFoodVM.getMealItem(savedQuantity!!.units).deleted
        ) {
            hideKeyboard(requireView().findViewById<ExtendedEditText>(ViewIds.servingCountView))
            hideKeyboard(requireView().findViewById<ExtendedEditText>(ViewIds.servingCountView))
            navigateBack()
        } else {
            // context!! throws if the fragment is no longer attached.
            MaterialAlertDialogBuilder(context!!, R.style.MaterialAlertDialogTheme)
                .setTitle(getString(R.string.dialog_save_title))
                .setMessage(getString(R.string.dialog_save_message))
                .setPositiveButton(getString(R.string.dialog_btn_save)) { dialog, _ ->
                    saveLogIfEdited()
                    dialog.dismiss()
                    hideKeyboardAndGoBack()
                }
                .setNegativeButton(getString(R.string.dialog_btn_discard)) { dialog, _ ->
                    dialog.dismiss()
                    hideKeyboardAndGoBack()
                }
                .show()
        }
    }

    private fun hideKeyboardAndGoBack() {
        val servingCountEditText = requireView().findViewById<ExtendedEditText>(ViewIds.servingCountView)
        hideKeyboard(servingCountEditText)
        navigateBack()
    }

    override fun onFoodNameChanged(foodName: String) {
        val selectedMealItem = createFoodVM.getMealItem(savedQuantity!!.units)
        // For example, an item named "Rice" whose formatAmount gives "100 g" yields "Rice (100
        // g)"; logEdited becomes true only when foodName differs from that exact string.
        foodLogVM.logEdited.postValue("${selectedMealItem.name} (${UnitFormatter(context!!).formatAmount(selectedMealItem.weightInGrams)})" != foodName)
    }

    override fun onQuantityTextChanged(quantity: CharSequence?) {
        // Saved 1.5 with text "1.5" posts false and text "2" posts true; empty or non-numeric text
        // makes toFloat throw.
        foodLogVM.logEdited.postValue(savedQuantity!!.quantity != quantity.toString().toFloat())
    }

    override fun loadFood(fragmentActivity: FragmentActivity) {
        // A missing or wrongly typed argument fails here, before any other hook can use
        // savedQuantity.
        savedQuantity = arguments!!["log_sent"] as FoodLogEntry
        createFoodVM.selectedFood = foodVM.getFoodById(savedQuantity!!.idFood)
        val foodTitleTextView = fragmentActivity.findViewById<TextView>(R.id.quantity_food_title)
        foodTitleTextView.text = createFoodVM.selectedFood!!.name
        // postValue delivers true to the saved observers later on the main thread, not during this
        // call.
        createFoodVM.saved.postValue(true)
    }

    /**
     * Whole numbers drop the decimal part: 2.0 shows "2", while 2.5 shows "2.5".
     */
    override fun updateServingText(view: View?) {
        if (view == null) return
        val servingCountEditText = view.findViewById<ExtendedEditText>(
            ViewIds.servingCountView
        ) ?: return
        servingCountEditText.setText(
            if (quantityHelper.isWholeNumber(savedQuantity!!.quantity)) {
                savedQuantity!!.quantity.toInt().toString()
            } else {
                savedQuantity!!.quantity.toString()
            },
            TextView.BufferType.EDITABLE
        )
    }

    /**
     * Both the add-food FAB and the quantity divider are hidden here.
     */
    override fun hideFabAndShowDivider(rootView: View) {
        activity?.findViewById<ExtendedFloatingActionButton>(R.id.fabAddFood)?.hide()
        rootView.findViewById<View>(ViewIds.quantityLayoutDivider).visibility = View.GONE
    }

    /**
     * Open so a subclass can return somewhere else; by default it replaces the current fragment
     * with MyFoodFragment.
     */
    open fun navigateBack() {
        fragmentHelper.replaceFragment(MyFoodFragment::class.java)
    }
}

package app.food.adapter

import android.view.View

//Passes the position of the clicked ingredient to the adapter's listener
class IngredientClickListener(
    val adapter: IngredientAdapter,
    val position: Int
) :
    View.OnClickListener {
    /**
     * The adapter's listener must also implement IngredientRemoveListener, or this throws
     * ClassCastException.
     */
    override fun onClick(view: View?) {
        (adapter.listener as IngredientRemoveListener).onRemoveClick(position)
    }
}

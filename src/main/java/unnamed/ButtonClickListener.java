/*
 * Forwards a click to a ServingAdapter's listeners according to kind; adapter and unit are stored
 * as Object and cast only when clicked, so a wrong type fails then.
 */
package unnamed;

import android.view.View;

import app.calendar.FoodUnit;
import app.food.adapter.ServingAdapter;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;
    public final Object unit;

    public ButtonClickListener(int kind, Object adapter, Object unit) {
        this.kind = kind;
        this.adapter = adapter;
        this.unit = unit;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 hands the unit to the action listener and then dismisses the dialog; kind 1 only
        // reports the selection and leaves the dialog open.
        if (kind == 0) {
            ((ServingAdapter) this.adapter).actionListener.onAction((FoodUnit) this.unit);
            ((ServingAdapter) this.adapter).dialog.dismiss();
        } else if (kind == 1) {
            ((ServingAdapter) this.adapter).selectionListener.onSelected((FoodUnit) this.unit);
        } else {
            throw null;
        }
    }
}

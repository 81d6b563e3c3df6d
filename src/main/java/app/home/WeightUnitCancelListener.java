/*
 * Negative-button handler for the weight unit dialog that closes it without saving anything; the
 * stateless INSTANCE is shared.
 */
package app.home;

import android.content.DialogInterface;

public final class WeightUnitCancelListener implements DialogInterface.OnClickListener {
    public static final WeightUnitCancelListener INSTANCE = new WeightUnitCancelListener();

    public WeightUnitCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Negative-button handler for the energy unit dialog that just closes it, leaving the stored
 * preference untouched; the stateless INSTANCE is shared.
 */
package app.home;

import android.content.DialogInterface;

public final class EnergyValueUnitCancelListener implements DialogInterface.OnClickListener {
    public static final EnergyValueUnitCancelListener INSTANCE = new EnergyValueUnitCancelListener();

    public EnergyValueUnitCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

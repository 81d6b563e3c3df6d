/*
 * Negative-button handler for the height unit dialog that closes it without saving anything; the
 * stateless INSTANCE is shared.
 */
package app.home;

import android.content.DialogInterface;

public final class HeightUnitCancelListener implements DialogInterface.OnClickListener {
    public static final HeightUnitCancelListener INSTANCE = new HeightUnitCancelListener();

    public HeightUnitCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

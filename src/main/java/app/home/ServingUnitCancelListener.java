/*
 * Negative-button handler for the serving unit dialog that only dismisses it, so the preference
 * stays as it was; the INSTANCE is stateless and shared.
 */
package app.home;

import android.content.DialogInterface;

public final class ServingUnitCancelListener implements DialogInterface.OnClickListener {
    public static final ServingUnitCancelListener INSTANCE = new ServingUnitCancelListener();

    public ServingUnitCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Shared stateless dialog click listener; whichever button it is attached to, the click only
 * dismisses that dialog.
 */
package app.home;

import android.content.DialogInterface;

public final class ClearDialogListener implements DialogInterface.OnClickListener {
    public static final ClearDialogListener INSTANCE = new ClearDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

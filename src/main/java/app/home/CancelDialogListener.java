/*
 * Stateless dialog button listener shared through one static instance; a click on any button just
 * dismisses the dialog it belongs to.
 */
package app.home;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

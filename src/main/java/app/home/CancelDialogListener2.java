/*
 * A dialog button listener that only dismisses the dialog it was clicked in. It holds no state, so
 * one shared INSTANCE serves every caller.
 */
package app.home;

import android.content.DialogInterface;

public final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    public static final CancelDialogListener2 INSTANCE = new CancelDialogListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

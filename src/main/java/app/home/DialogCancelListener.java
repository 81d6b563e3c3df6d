/*
 * Dialog button handler that only dismisses its dialog; it holds no state, so the single INSTANCE
 * can serve any number of dialogs.
 */
package app.home;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    public DialogCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

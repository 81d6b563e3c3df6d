package app.home;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Cancel handler of the dialogs whose controls save each move at once: Back or a tap outside the
 * dialog counts as its Cancel button, which puts back the values from when it opened. It is
 * stateless, so one INSTANCE is shared.
 */
public final class NegativeCancelListener implements DialogInterface.OnCancelListener {
    public static final NegativeCancelListener INSTANCE = new NegativeCancelListener();

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).callOnClick();
    }
}

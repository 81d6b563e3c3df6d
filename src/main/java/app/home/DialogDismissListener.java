/*
 * Dialog button handler whose only action is dismissing the clicked dialog; being stateless, the
 * shared INSTANCE can be reused by any dialog.
 */
package app.home;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    public DialogDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

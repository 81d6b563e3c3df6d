/*
 * A confirm-button listener for a CreateFoodFragment dialog. It dismisses the dialog, then calls
 * saveFoodToDatabase and then saveFood on that fragment.
 */
package app.home;

import android.content.DialogInterface;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final CreateFoodFragment fragment;

    public DialogConfirmListener(CreateFoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.saveFoodToDatabase();
        this.fragment.saveFood();
    }
}

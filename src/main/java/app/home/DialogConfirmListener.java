package app.home;

import android.content.DialogInterface;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final CreateFoodFragment dialogFragment;

    public DialogConfirmListener(CreateFoodFragment createFoodFragment) {
        this.dialogFragment = createFoodFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is closed before saving, so it is not left open while the save runs.
        dialogInterface.dismiss();
        // Writes to the database before saveFood runs; the two calls keep this order.
        this.dialogFragment.saveFoodToDatabase();
        this.dialogFragment.saveFood();
    }
}

package unnamed;

import com.lannero.caloriecounter.activity.MainActivity;

import lib.ui.overlay.prompt.ActionDialog;

/**
 * Both kinds react only to action 6 and ignore every other action.
 */
public final class ActionDialogCallback implements ActionDialog.ActionDialogListener {
    public final int kind;
    public final Object activity;

    public ActionDialogCallback(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // lib.ui.overlay.prompt.ActionDialog.ActionDialogListener
    public final void onActionSelected(ActionDialog actionDialog, int action) {
        int kind = this.kind;
        if (kind == 0) {
            if (action == 6) {
                MainActivity.handleDialogAction((MainActivity) this.activity);
            }
        } else if (kind == 1) {
            if (action == 6) {
                MainActivity.handleDialogAction((MainActivity) this.activity);
            }
        } else {
            // throw null raises a NullPointerException for any other kind, whatever the action.
            throw null;
        }
    }
}

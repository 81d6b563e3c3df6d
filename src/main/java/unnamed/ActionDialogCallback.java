package unnamed;

import com.lannero.caloriecounter.activity.MainActivity;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Both kinds react only to action 6 and ignore every other action.
 */
public final class ActionDialogCallback implements MaterialTapTargetPrompt.PromptStateChangeListener {
    public final int kind;
    public final Object activity;

    public ActionDialogCallback(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // MaterialTapTargetPrompt.PromptStateChangeListener
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        int kind = this.kind;
        if (kind == 0) {
            if (state == 6) {
                MainActivity.handleDialogAction((MainActivity) this.activity);
            }
        } else if (kind == 1) {
            if (state == 6) {
                MainActivity.handleDialogAction((MainActivity) this.activity);
            }
        } else {
            // throw null raises a NullPointerException for any other kind, whatever the action.
            throw null;
        }
    }
}

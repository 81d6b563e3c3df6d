package unnamed;

import com.lannero.caloriecounter.activity.MainActivity;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Both kinds react only to the prompt's dismissal and ignore every other state.
 */
public final class ActionDialogCallback implements MaterialTapTargetPrompt.PromptStateChangeListener {
    public final int kind;
    public final MainActivity activity;

    public ActionDialogCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // MaterialTapTargetPrompt.PromptStateChangeListener
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        if (kind == 0) {
            if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                MainActivity.handleDialogAction(this.activity);
            }
        } else if (kind == 1) {
            if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                MainActivity.handleDialogAction(this.activity);
            }
        } else {
            // throw null raises a NullPointerException for any other kind, whatever the state.
            throw null;
        }
    }
}

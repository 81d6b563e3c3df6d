package e.a.a.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Placeholder so this branch builds on its own: a nutrient row opens ProUpgradeDialog, which issue
 * 13 joins from ProUpgradeDialog.kt. Delete this file when merging that work.
 */
public class ProUpgradeDialog extends AppCompatDialogFragment {
}

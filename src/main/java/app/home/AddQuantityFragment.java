package app.home;

import androidx.fragment.app.Fragment;

/**
 * Placeholder so this branch builds on its own: BarcodeLookupCallback opens AddQuantityFragment for
 * a meal's scanned ingredient, which issue 9 joins from AddQuantityFragment.kt. Delete this file
 * when merging that work.
 */
public class AddQuantityFragment extends Fragment {
}

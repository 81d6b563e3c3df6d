package app.home;

import androidx.fragment.app.Fragment;

/**
 * Placeholder so this branch builds on its own: ServingEditFragment's back goes to MyFoodFragment,
 * which issue 8 joins from MyFoodFragment.kt. Delete this file when merging that work.
 */
public class MyFoodFragment extends Fragment {
}

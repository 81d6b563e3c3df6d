package app.home;

import androidx.fragment.app.Fragment;

/**
 * Placeholder so this branch builds on its own: Settings' back goes to HomeFragment, which the home
 * branch joins from HomeFragment.2.kt. Delete this file when merging that branch.
 */
public class HomeFragment extends Fragment {
}

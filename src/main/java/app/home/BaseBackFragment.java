/*
 * Routes the host activity's back presses to onBackPressed and gives subclasses empty hooks for
 * clearing a view cache and refreshing. The callback is registered in onAttach with the fragment
 * as lifecycle owner. So it only handles presses while the fragment is started, and it is removed
 * when the fragment is destroyed.
 */
package app.home;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

public class BaseBackFragment extends Fragment {
    /**
     * The callback is created enabled, so while registered it handles back presses in place of the
     * activity's default behavior.
     */
    public OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            BaseBackFragment.this.onBackPressed();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ComponentActivity requireActivity = requireActivity();
        requireActivity.getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    // Subclasses that cache views override this.
    public void _$_clearFindViewByIdCache() {
    }

    public void clearViewCache() {
    }

    // Subclasses that show data from elsewhere redraw it here.
    public void refreshView() {
    }

    // Subclasses handle the back press.
    public void onBackPressed() {
    }
}

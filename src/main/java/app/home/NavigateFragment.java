package app.home;

import android.view.View;

import java.util.HashMap;

public final class NavigateFragment extends ServingEditFragment {
    /**
     * Lookups are cached by id until the view is destroyed; the cache is built on first use.
     */
    public HashMap _$_findViewCache11;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache11;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache11 == null) {
            this._$_findViewCache11 = new HashMap();
        }
        View view = (View) this._$_findViewCache11.get(i);
        // A miss with no view returns null without caching; otherwise even a null result is
        // stored.
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache11.put(i, view);
        }
        return view;
    }

    @Override
    public void navigateBack() {
        // Back from this screen always goes to the home screen.
        getFragmentHelper().replaceFragment(HomeFragment.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent's teardown so no views from the destroyed layout are kept.
        _$_clearFindViewByIdCache();
    }
}

/*
 * A ServingEditFragment whose navigateBack replaces the screen with HomeFragment.
 * LogSelectListener opens this fragment from a home card's log entry, so leaving it goes back
 * home. It has an id-keyed view cache that is created on first lookup and cleared in
 * onDestroyView.
 */
package app.home;

import android.view.View;

import java.util.HashMap;

public final class NavigateFragment extends ServingEditFragment {
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void navigateBack() {
        getFragmentHelper().replaceFragment(HomeFragment.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}

/*
 * Click handler shared by two settings rows: position 0 opens PersonalDetailsFragment and position
 * 1 opens UnitsFragment through the settings fragment's navigator, which must already be set or
 * the click throws.
 */
package app.home;

import android.view.View;

import app.chart.FragmentNavigator;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationClickListener implements View.OnClickListener {
    public final int position;
    /**
     * Typed as Object and cast to SettingsFragment on each click, so any other object fails with
     * ClassCastException.
     */
    public final Object fragment;

    @Override
    public final void onClick(View it) {
        FragmentNavigator navigator;
        switch (this.position) {
            case 0:
                navigator = ((SettingsFragment) this.fragment).fragmentHelper;
                if (navigator != null) {
                    navigator.replaceFragment(PersonalDetailsFragment.class);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("fragmentHelper");
                    throw null;
                }
                break;
            case 1:
                navigator = ((SettingsFragment) this.fragment).fragmentHelper;
                if (navigator != null) {
                    navigator.replaceFragment(UnitsFragment.class);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("fragmentHelper");
                    throw null;
                }
            // Any position other than 0 or 1 throws a NullPointerException.
            default:
                throw null;
        }

    }

    public NavigationClickListener(int position, Object fragment) {
        this.position = position;
        this.fragment = fragment;
    }
}

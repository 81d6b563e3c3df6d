/*
 * Opens a companion app's store page from the home fragment when clicked, with kind choosing
 * whether the click is also counted in preferences.
 */
package unnamed;

import android.view.View;

import app.chart.AppPreferences;
import app.home.HomeFragment;

public final class CrossPromotionClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public CrossPromotionClickListener(int kind, HomeFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (kind == 0) {
            this.fragment.openUrl("https://play.google.com/store/apps/details?id=com.example.companionapp");
        } else if (kind == 1) {
            AppPreferences preferencesHelper = this.fragment.getPreferencesHelper();
            // Reads the stored count, defaulting to 0 when absent, and writes it back plus one;
            // apply saves in the background, so the page opens without waiting.
            preferencesHelper.preferences.edit().putInt("drinkWaterCardDownloadButtonClickCount", preferencesHelper.preferences.getInt("drinkWaterCardDownloadButtonClickCount", 0) + 1).apply();
            this.fragment.openUrl("https://play.google.com/store/apps/details?id=com.example.companionapp");
        } else {
            throw null;
        }
    }
}

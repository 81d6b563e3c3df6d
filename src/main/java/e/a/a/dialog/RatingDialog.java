/*
 * Shows a star rating bar, and the first rating change closes this dialog and opens a follow-up.
 * Exactly five stars leads to GooglePlayRateDialog, and any other value leads to
 * SuggestionsDialog. The rating is then stored under starRating. As in GooglePlayRateDialog, the
 * tag "popup" makes it record the time it was shown.
 */
package e.a.a.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.chart.AppPreferences;
import app.util.ViewModelUtils;

import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class RatingDialog extends AppCompatDialogFragment {
    /**
     * Created in onCreateDialog; the rating listener reads it and skips the write if it is still
     * null.
     */
    public AppPreferences prefs;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        Context context = inflate.getContext();
        this.prefs = new AppPreferences(context);
        RatingBar ratingBar = (RatingBar) inflate.findViewById(R.id.ratingBar);
        // On API 24 the rating bar's touch progress offset is set through reflection
        if (Build.VERSION.SDK_INT == 24) {
            try {
                // A missing field or blocked access is only printed, and the dialog is still
                // created. The boxed Float is unwrapped into the float field by Field.set.
                Field declaredField = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
                declaredField.setAccessible(true);
                declaredField.set(ratingBar, Float.valueOf(0.6f));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        ratingBar.setOnRatingBarChangeListener(new StarRatingListener());
        if ("popup".equals(getTag())) {
            AppPreferences appPreferences = this.prefs;
            if (appPreferences != null) {
                appPreferences.preferences.edit().putLong("ratingLastShownTime", System.currentTimeMillis()).apply();
            }
        }
        return new AlertDialog.Builder(activity).setView(inflate).create();
    }

    public final class StarRatingListener implements RatingBar.OnRatingBarChangeListener {
        public StarRatingListener() {
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            RatingDialog.this.dismiss();
            // The check is for exactly 5.0, so a bar that allows half stars sends 4.5 to
            // SuggestionsDialog.
            if (rating == 5.0f) {
                if (RatingDialog.this.getActivity() != null) {
                    GooglePlayRateDialog googlePlayRateDialog = new GooglePlayRateDialog();
                    FragmentActivity activity = RatingDialog.this.getActivity();
                    if (activity != null) {
                        // The follow-up dialog is shown with a null tag, so it does not record a
                        // shown time.
                        googlePlayRateDialog.show(activity.getSupportFragmentManager(), null);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            } else if (RatingDialog.this.getActivity() != null) {
                SuggestionsDialog suggestionsDialog = new SuggestionsDialog();
                FragmentActivity activity = RatingDialog.this.getActivity();
                if (activity != null) {
                    suggestionsDialog.show(activity.getSupportFragmentManager(), null);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            AppPreferences appPreferences = RatingDialog.this.prefs;
            if (appPreferences != null) {
                // The cast truncates, so 4.5 is stored as 4.
                ViewModelUtils.putInt(appPreferences.preferences, "starRating", (int) rating);
            }
        }
    }
}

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

/**
 * Star-rating prompt that routes to the store dialog on 5 stars and to the feedback dialog
 * otherwise.
 */
public final class RatingDialog extends AppCompatDialogFragment {
    public static final Companion Companion = new Companion(null);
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
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "activity!!.layoutInflate….dialog_rate, nullParent)");
        Context context = inflate.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "dialogView.context");
        this.prefs = new AppPreferences(context);
        RatingBar ratingBar = (RatingBar) inflate.findViewById(R.id.ratingBar);
        Intrinsics.checkExpressionValueIsNotNull(ratingBar, "ratingBar");
        // On API 24 the rating bar's touch progress offset is set through reflection
        if (Build.VERSION.SDK_INT == 24) {
            try {
                Field declaredField = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
                Intrinsics.checkExpressionValueIsNotNull(declaredField, "field");
                declaredField.setAccessible(true);
                declaredField.set(ratingBar, Float.valueOf(0.6f));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        // The listener closes this dialog on the first change, so a single tap both rates and
        // moves on.
        ratingBar.setOnRatingBarChangeListener(new StarRatingListener());
        String str = getTag();
        // Only the "popup" tag stamps ratingLastShownTime, matching the store dialog.
        if (str != null && Intrinsics.areEqual((Object) str, (Object) "popup")) {
            AppPreferences appPreferences = this.prefs;
            if (appPreferences != null) {
                appPreferences.preferences.edit().putLong("ratingLastShownTime", System.currentTimeMillis()).apply();
            }
        }
        FragmentActivity activity2 = getActivity();
        if (activity2 != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
            builder.setView(inflate);
            AlertDialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(acti…View(dialogView).create()");
            return dialog;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Any rating change, from the user or not, closes this dialog and opens the next one.
     */
    public final class StarRatingListener implements RatingBar.OnRatingBarChangeListener {
        public StarRatingListener() {
        }

        @Override // android.widget.RatingBar.OnRatingBarChangeListener
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (ratingBar == null) {
                Intrinsics.checkNotNullParameter(ratingBar, "ratingBar");
                throw null;
            }
            RatingDialog.this.dismiss();
            // Only exactly 5.0 counts as top; with half steps 4.5 goes to suggestions.
            if (rating == 5.0f) {
                if (RatingDialog.this.getActivity() != null) {
                    GooglePlayRateDialog googlePlayRateDialog = new GooglePlayRateDialog();
                    FragmentActivity activity = RatingDialog.this.getActivity();
                    if (activity != null) {
                        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                        // The next dialog is shown on the activity's fragment manager, so it
                        // outlives this one being dismissed.
                        googlePlayRateDialog.show(activity.getSupportFragmentManager(), null);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            } else if (RatingDialog.this.getActivity() != null) {
                SuggestionsDialog suggestionsDialog = new SuggestionsDialog();
                FragmentActivity activity2 = RatingDialog.this.getActivity();
                if (activity2 != null) {
                    Intrinsics.checkExpressionValueIsNotNull(activity2, "activity!!");
                    suggestionsDialog.show(activity2.getSupportFragmentManager(), null);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            AppPreferences appPreferences = RatingDialog.this.prefs;
            if (appPreferences != null) {
                // The rating is truncated to int before saving, e.g. 3.5 is stored as 3.
                ViewModelUtils.putInt(appPreferences.preferences, "starRating", (int) rating);
            }
        }
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        }
    }
}

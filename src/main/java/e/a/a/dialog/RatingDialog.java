package e.a.a.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertController;

import app.chart.AppPreferences;

import java.lang.reflect.Field;

import k.b.k.h;
import k.b.k.s_2;

import n.l.b.e_2;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Star-rating prompt that routes to the store dialog on 5 stars and to the feedback dialog
 * otherwise.
 */
public final class RatingDialog extends s_2 {
    public static final Companion Companion = new Companion(null);
    public AppPreferences prefs;

    @Override
    public void H() {
        super.H();
    }

    @Override
    public Dialog h0(Bundle bundle) {
        Activity activity = h();
        if (activity == null) {
            e_2.e();
            throw null;
        }
        e_2.b(activity, "activity!!");
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        e_2.b(inflate, "activity!!.layoutInflate….dialog_rate, nullParent)");
        Context context = inflate.getContext();
        e_2.b(context, "dialogView.context");
        this.prefs = new AppPreferences(context);
        RatingBar ratingBar = (RatingBar) inflate.findViewById(R.id.ratingBar);
        e_2.b(ratingBar, "ratingBar");
        // On API 24 the rating bar's touch progress offset is set through reflection
        if (Build.VERSION.SDK_INT == 24) {
            try {
                Field declaredField = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
                e_2.b(declaredField, "field");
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
        String str = this.B;
        // Only the "popup" tag stamps ratingLastShownTime, matching the store dialog.
        if (str != null && e_2.a((Object) str, (Object) "popup")) {
            AppPreferences appPreferences = this.prefs;
            if (appPreferences != null) {
                appPreferences.preferences.edit().putLong("ratingLastShownTime", System.currentTimeMillis()).apply();
            }
        }
        k.l.d.e_2 activity2 = h();
        if (activity2 != null) {
            h.a builder = new h.a(activity2);
            AlertController.b params = builder.a_5;
            params.u = inflate;
            params.t = 0;
            params.v = false;
            h dialog = builder.a();
            e_2.b(dialog, "AlertDialog.Builder(acti…View(dialogView).create()");
            return dialog;
        }
        e_2.e();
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
                e_2.f("ratingBar");
                throw null;
            }
            RatingDialog.this.g0(false, false);
            // Only exactly 5.0 counts as top; with half steps 4.5 goes to suggestions.
            if (rating == 5.0f) {
                if (RatingDialog.this.h() != null) {
                    GooglePlayRateDialog googlePlayRateDialog = new GooglePlayRateDialog();
                    k.l.d.e_2 activity = RatingDialog.this.h();
                    if (activity != null) {
                        e_2.b(activity, "activity!!");
                        // The next dialog is shown on the activity's fragment manager, so it
                        // outlives this one being dismissed.
                        googlePlayRateDialog.j0(activity.p(), null);
                    } else {
                        e_2.e();
                        throw null;
                    }
                }
            } else if (RatingDialog.this.h() != null) {
                SuggestionsDialog suggestionsDialog = new SuggestionsDialog();
                k.l.d.e_2 activity2 = RatingDialog.this.h();
                if (activity2 != null) {
                    e_2.b(activity2, "activity!!");
                    suggestionsDialog.j0(activity2.p(), null);
                } else {
                    e_2.e();
                    throw null;
                }
            }
            AppPreferences appPreferences = RatingDialog.this.prefs;
            if (appPreferences != null) {
                // The rating is truncated to int before saving, e.g. 3.5 is stored as 3.
                e.c.b.a.a.h(appPreferences.preferences, "starRating", (int) rating);
            }
        }
    }

    public static final class Companion {
        public Companion(n.l.b.c defaultConstructorMarker) {
        }
    }
}

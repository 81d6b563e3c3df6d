package e.a.a.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertController;

import app.ui.ids.ViewIds;
import app.chart.AppPreferences;

import k.b.k.h;
import k.b.k.s_2;

import n.l.b.e_2;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Rating prompt that sends the user to the store listing; its "popup" tag records when it was last
 * shown.
 */
public final class GooglePlayRateDialog extends s_2 {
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
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_google_rate, null);
        e_2.b(inflate, "activity!!.layoutInflate…_google_rate, nullParent)");
        Context context = inflate.getContext();
        e_2.b(context, "dialogView.context");
        this.prefs = new AppPreferences(context);
        ((Button) inflate.findViewById(ViewIds.buttonPositive)).setOnClickListener(new PositiveClickListener());
        ((Button) inflate.findViewById(ViewIds.buttonNegative)).setOnClickListener(new NegativeClickListener());
        ((Button) inflate.findViewById(ViewIds.buttonNeutral)).setOnClickListener(new NeutralClickListener());
        // Only a dialog shown with the tag "popup" stamps ratingLastShownTime, so showing it from
        // elsewhere leaves the prompt schedule unchanged.
        String str = this.B;
        if (str != null && e_2.a((Object) str, (Object) "popup")) {
            AppPreferences appPreferences = this.prefs;
            if (appPreferences != null) {
                // apply() writes asynchronously, so a read straight after may still see the old
                // time in another process.
                appPreferences.preferences.edit().putLong("ratingLastShownTime", System.currentTimeMillis()).apply();
            }
        }
        k.l.d.e_2 activity2 = h();
        if (activity2 != null) {
            // The inflated view is the whole dialog body; it is built with no title or buttons of
            // its own, so all actions come from the layout's buttons.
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
     * "Never" button: sets the same flag as rating, so the prompt is treated as answered for good.
     */
    public final class NeutralClickListener implements View.OnClickListener {
        public NeutralClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == null) {
                e_2.f("view");
                throw null;
            }
            AppPreferences appPreferences = GooglePlayRateDialog.this.prefs;
            if (appPreferences != null) {
                appPreferences.preferences.edit().putBoolean("googlePlayDialogNeverButtonPressed", true).apply();
            }
            // g0(false, false) closes the dialog; prefs is null only if h0 never ran, in which
            // case the flag write is skipped.
            GooglePlayRateDialog.this.g0(false, false);
        }
    }

    public final class NegativeClickListener implements View.OnClickListener {
        public NegativeClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == null) {
                e_2.f("v");
                throw null;
            }
            GooglePlayRateDialog.this.g0(false, false);
        }
    }

    /**
     * Rating button: marks the prompt answered before leaving, so it is not asked again even if no
     * store app opens.
     */
    public final class PositiveClickListener implements View.OnClickListener {
        public PositiveClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == null) {
                e_2.f("v");
                throw null;
            }
            AppPreferences appPreferences = GooglePlayRateDialog.this.prefs;
            if (appPreferences != null) {
                appPreferences.preferences.edit().putBoolean("googlePlayDialogNeverButtonPressed", true).apply();
            }
            try {
                GooglePlayRateDialog.this.e0(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=nutrition.healthy.diet.dietplan.caloriecounter")));
            } catch (ActivityNotFoundException unused) {
                // This fallback is not caught, so a device with neither handler throws
                // ActivityNotFoundException here.
                GooglePlayRateDialog.this.e0(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=nutrition.healthy.diet.dietplan.caloriecounter")));
            }
            GooglePlayRateDialog.this.g0(false, false);
        }
    }
}

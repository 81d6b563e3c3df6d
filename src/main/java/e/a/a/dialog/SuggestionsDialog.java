package e.a.a.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;

import app.ui.ids.ViewIds;

import k.b.k.h;
import k.b.k.s_2;

import n.l.b.e_2;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Feedback prompt for ratings below five; offers an email to the developers or cancel.
 */
public final class SuggestionsDialog extends s_2 {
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
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_suggestions, null);
        e_2.b(inflate, "activity!!.layoutInflate…_suggestions, nullParent)");
        ((Button) inflate.findViewById(ViewIds.buttonPositive)).setOnClickListener(new FeedbackClickListener());
        ((Button) inflate.findViewById(ViewIds.buttonNegative)).setOnClickListener(new CancelClickListener());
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

    public final class CancelClickListener implements View.OnClickListener {
        public CancelClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == null) {
                e_2.f("v");
                throw null;
            }
            SuggestionsDialog.this.g0(false, false);
        }
    }

    public final class FeedbackClickListener implements View.OnClickListener {
        public FeedbackClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == null) {
                e_2.f("v");
                throw null;
            }
            // this is never null here, so the throw below is unreachable.
            Fragment fragment = SuggestionsDialog.this;
            if (fragment != null) {
                try {
                    // SENDTO with a mailto URI limits the chooser to email apps.
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:feedback@mail.example"));
                    // Subject is the localized text plus device data, e.g. "Feedback Pixel 7 13
                    // 1.06"; a new instance is created only to call getDeviceInfo.
                    intent.putExtra("android.intent.extra.SUBJECT", fragment.u(R.string.mail_send_feedback_subject) + " " + new SuggestionsDialog().getDeviceInfo());
                    fragment.e0(intent);
                } catch (ActivityNotFoundException e) {
                    // With no email app the error is only logged and the dialog still closes.
                    e.printStackTrace();
                }
                SuggestionsDialog.this.g0(false, false);
                return;
            }
            throw null;
        }
    }

    /**
     * Manufacturer, model, Android release and a fixed app version string, separated by spaces.
     */
    public final String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " 1.06";
    }
}

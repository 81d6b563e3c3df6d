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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import app.ui.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Feedback prompt for ratings below five; offers an email to the developers or cancel.
 */
public final class SuggestionsDialog extends AppCompatDialogFragment {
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
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_suggestions, null);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "activity!!.layoutInflate…_suggestions, nullParent)");
        ((Button) inflate.findViewById(ViewIds.buttonPositive)).setOnClickListener(new FeedbackClickListener());
        ((Button) inflate.findViewById(ViewIds.buttonNegative)).setOnClickListener(new CancelClickListener());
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

    public final class CancelClickListener implements View.OnClickListener {
        public CancelClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == null) {
                Intrinsics.checkNotNullParameter(view, "v");
                throw null;
            }
            SuggestionsDialog.this.dismiss();
        }
    }

    public final class FeedbackClickListener implements View.OnClickListener {
        public FeedbackClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (view == null) {
                Intrinsics.checkNotNullParameter(view, "v");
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
                    intent.putExtra("android.intent.extra.SUBJECT", fragment.getString(R.string.mail_send_feedback_subject) + " " + new SuggestionsDialog().getDeviceInfo());
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no email app the error is only logged and the dialog still closes.
                    e.printStackTrace();
                }
                SuggestionsDialog.this.dismiss();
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

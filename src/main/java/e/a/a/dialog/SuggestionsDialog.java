/*
 * Offers a feedback dialog with two buttons. The positive button opens a mail composer through a
 * mailto SENDTO intent, with a subject made of a localized string and device details. The negative
 * button only closes the dialog. If no app can take the intent, the error is printed and the
 * dialog still closes.
 */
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

import app.ui.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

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
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_suggestions, null);
        ((Button) inflate.findViewById(ViewIds.buttonPositive)).setOnClickListener(new FeedbackClickListener());
        ((Button) inflate.findViewById(ViewIds.buttonNegative)).setOnClickListener(new CancelClickListener());
        return new AlertDialog.Builder(activity).setView(inflate).create();
    }

    public final class CancelClickListener implements View.OnClickListener {
        public CancelClickListener() {
        }

        @Override
        public void onClick(View view) {
            SuggestionsDialog.this.dismiss();
        }
    }

    public final class FeedbackClickListener implements View.OnClickListener {
        public FeedbackClickListener() {
        }

        @Override
        public void onClick(View view) {
            try {
                // SENDTO with a mailto URI matches only apps that handle that scheme; when there
                // are none, startActivity throws the exception caught below.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
                // Subject is the localized text plus device data, e.g. "Feedback Pixel 7 13
                // 1.06".
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_send_feedback_subject) + " " + getDeviceInfo());
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Runs after both a successful launch and a caught failure.
            SuggestionsDialog.this.dismiss();
        }
    }

    /**
     * Joins manufacturer, model and OS release with spaces and ends with the fixed text "1.06".
     */
    public final String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " 1.06";
    }
}

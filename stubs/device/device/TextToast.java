package device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device's text toast (on the test class path, named in robolectric.properties).
 * For an app targeting API 29, Android's Toast.makeText gives the toast the platform's
 * transient_notification view, whose android.R.id.message the app's code centres; Robolectric's
 * toast has no view. This one keeps Robolectric's toast (its text, show and records) and adds the
 * platform view holding the text.
 */
@Implements(Toast.class)
public class TextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        View view = LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("transient_notification", "layout", "android"), null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        // Set at any target; Android 11+ targets get text toasts with no view.
        toast.setView(view);
        return toast;
    }
}

package com.lannero.caloriecounter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Custom EditText that reports key events to a listener before the IME handles them.
 */
public final class ExtendedEditText extends AppCompatEditText {

    public KeyImeChangeListener keyImeListener;
    
    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    
    /**
     * Key events reach the listener before the IME sees them, for example Back while the keyboard
     * is open.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeListener != null) {
            keyImeListener.onKeyImeEvent(keyCode, event);
        }
        // Returning false lets normal handling continue; the listener only observes and cannot
        // consume the event.
        return false;
    }

    /**
     * Sets the listener notified of key events before the IME.
     *
     * @param listener Listener object.
     */
    public final void setKeyImeChangeListener(KeyImeChangeListener listener) {
        // Pass null to stop delivery; only one listener is kept.
        keyImeListener = listener;
    }

    /**
     * Interface definition for KeyImeChange listener.
     */
    public interface KeyImeChangeListener {
        
        /**
         * Called for each key event received before the IME.
         * 
         * @param keyCode The number of the key that was pressed.
         * @param event The key event.
         */
        void onKeyImeEvent(int keyCode, KeyEvent event);
    }
}

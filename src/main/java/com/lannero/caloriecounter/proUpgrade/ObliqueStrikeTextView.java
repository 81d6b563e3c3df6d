/*
 * A text view that paints a diagonal line across its text, from the bottom-left to the top-right
 * corner, in the theme's secondary text color with a 7-pixel stroke.
 */
package com.lannero.caloriecounter.proUpgrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public final class ObliqueStrikeTextView extends AppCompatTextView {

    public Paint strikePaint;
    public int textColor;
    public ObliqueStrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue typedValue = new TypedValue();
        // Passing true makes the lookup follow theme references before data is read as the color.
        context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        textColor = typedValue.data;
        strikePaint = new Paint();
        strikePaint.setColor(textColor);
        strikePaint.setStrokeWidth(7f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first, so the line lands on top of it.
        super.onDraw(canvas);

        if (strikePaint != null) {
            // Calculate the strike-through line from bottom-left to top-right
            float strikeStartX = 0f;
            // Canvas y grows downward, so on a 200x50 view the line runs from (0,50) to (200,0).
            float strikeStartY = getHeight();
            float strikeEndX = getWidth();
            float strikeEndY = 0;

            // Draw the strike-through line
            canvas.drawLine(strikeStartX, strikeStartY, strikeEndX, strikeEndY, strikePaint);
        }
    }
}

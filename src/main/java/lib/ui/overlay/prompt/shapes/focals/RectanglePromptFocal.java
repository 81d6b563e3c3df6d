/*
 * Draws a rounded-rectangle tap-target focal around a view, padded on every side, with an optional
 * ripple of the same shape. Only the view-based prepare can place it; it sets outerRect and
 * center, from which update and updateRipple derive the animated innerRect and targetRect each
 * frame. Both shapes share one paint, so draw saves and restores its colour and alpha around the
 * ripple.
 */
package lib.ui.overlay.prompt.shapes.focals;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptFocal;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptUtils;

public class RectanglePromptFocal extends PromptFocal {

    public Paint paint;
    public PointF center;
    public Path path;
    public RectF innerRect;
    public RectF outerRect;
    public RectF targetRect;

    public int alpha;
    public float cornerRadiusX;
    public float cornerRadiusY;

    public int glowAlpha;

    public float padding;

    public RectanglePromptFocal() {
        paint = new Paint();
        paint.setAntiAlias(true);
        innerRect = new RectF();
        outerRect = new RectF();
        center = new PointF();
        targetRect = new RectF();

        // Sizes are density-independent: at density 3 the corners get a 6 px radius and the
        // padding is 24 px.
        float density = Resources.getSystem().getDisplayMetrics().density;

        cornerRadiusX = cornerRadiusY = 2 * density;
        padding = 8 * density;
    }

    @Override
    public void update(PromptOptions ctx, float animatedValue, float dimmingAlpha) {
        paint.setAlpha((int)(alpha * dimmingAlpha));
        // innerRect, the drawn and hit-tested shape, is derived each frame from outerRect and
        // center by animatedValue; only prepare writes outerRect.
        PromptUtils.scale(center, outerRect, innerRect, animatedValue, true);
        path = new Path();
        path.addRoundRect(innerRect, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
    }

    @Override
    public void updateRipple(float animatedValue, float dimmingAlpha) {
        // The ripple uses the same derivation into targetRect, so glow and focal grow from the
        // same padded rectangle.
        PromptUtils.scale(center, outerRect, targetRect, animatedValue, true);
        glowAlpha = (int)(mBaseRippleAlpha * dimmingAlpha);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawRipple) {
            int oldAlpha = paint.getAlpha();
            int oldColor = paint.getColor();
            // A colour of 0 is fully transparent, so the glow uses white; colour and alpha are
            // restored before the focal path is drawn.
            if (oldColor == 0) {
                paint.setColor(Color.WHITE);
            }
            paint.setAlpha(glowAlpha);
            canvas.drawRoundRect(targetRect, cornerRadiusX, cornerRadiusY, paint);
            paint.setColor(oldColor);
            paint.setAlpha(oldAlpha);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setColour(int color) {
        paint.setColor(color);
        alpha = Color.alpha(color);
        paint.setAlpha(alpha);
    }

    @Override
    public boolean contains(float x, float y) {
        // Hits test the animated innerRect, while getBounds reports the full padded outerRect.
        return innerRect.contains(x, y);
    }

    @Override
    public RectF getBounds() {
        return outerRect;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public void prepare(PromptOptions ctx, float x, float y) {
        // Always throws; position this focal only through prepare with a view.
        throw new UnsupportedOperationException("RectanglePromptFocal size must be " +
                "set using setSize(PointF)");
    }

    @Override
    public void prepare(PromptOptions ctx, View view, int[] contentOffset) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float left = location[0] - contentOffset[0];
        float top = location[1] - contentOffset[1];
        int width = view.getWidth();
        int height = view.getHeight();
        // outerRect is the view's rectangle grown by padding on each side: left 100, width 50 and
        // padding 24 give left 76 and right 174.
        outerRect.left = left - padding;
        outerRect.top = top - padding;
        outerRect.right = width + left + padding;
        outerRect.bottom = height + top + padding;
        // width / 2 is integer division, so width 51 puts the center at left + 25.
        center.x = left + width / 2;
        center.y = top + height / 2;
    }
}

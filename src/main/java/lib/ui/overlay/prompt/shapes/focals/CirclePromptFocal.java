/*
 * Draws a circular tap-target focal whose radius and path scale with the animation value, with an
 * optional ripple circle behind it. prepare fixes the center and the un-animated bounds from
 * baseRadius. update rebuilds the path each frame, and updateRipple sets the glow radius and alpha
 * that draw reads. The ripple and the focal share one paint, so draw saves and restores its colour
 * and alpha around the ripple.
 */
package lib.ui.overlay.prompt.shapes.focals;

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

public class CirclePromptFocal extends PromptFocal {

    public Paint paint;
    public PointF center;
    public Path path;
    public RectF bounds;

    public float radius;
    public int alpha;
    /**
     * Radius at animatedValue 1 and half the side of bounds; nothing here assigns it, so it must
     * be set before prepare or the bounds collapse to the center point.
     */
    public float baseRadius;

    public float glowRadius;
    public int glowAlpha;
    
    public CirclePromptFocal() {
        paint = new Paint();
        paint.setAntiAlias(true);
        center = new PointF();
        bounds = new RectF();
    }

    @Override
    public void update(PromptOptions ctx, float animatedValue, float dimmingAlpha) {
        // Scales the colour's own alpha saved by setColour: alpha 200 with dimmingAlpha 0.5 gives
        // 100.
        paint.setAlpha((int)(alpha * dimmingAlpha));
        radius = baseRadius * animatedValue;
        // The path exists only once update has run, and draw and getPath use it, so update must
        // come first.
        path = new Path();
        path.addCircle(center.x, center.y, radius, Path.Direction.CW);
    }

    @Override
    public void updateRipple(float animatedValue, float dimmingAlpha) {
        glowRadius = baseRadius * animatedValue;
        glowAlpha = (int)(mBaseRippleAlpha * dimmingAlpha);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawRipple) {
            int oldAlpha = paint.getAlpha();
            int oldColor = paint.getColor();
            // A colour of 0 is fully transparent, so the ripple falls back to white; colour and
            // alpha are then put back so the focal keeps its own.
            if (oldColor == 0) {
                paint.setColor(Color.WHITE);
            }
            paint.setAlpha(glowAlpha);
            canvas.drawCircle(center.x, center.y, glowRadius, paint);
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
        return PromptUtils.isPointInCircle(x, y, center, radius);
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public void prepare(PromptOptions ctx, float x, float y) {
        center.x = x;
        center.y = y;
        bounds.left = x - baseRadius;
        bounds.top = y - baseRadius;
        bounds.right = x + baseRadius;
        bounds.bottom = y + baseRadius;
    }

    @Override
    public void prepare(PromptOptions ctx, View view, int[] contentOffset) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Turns the view's window position into content coordinates and targets its middle; the
        // halves use integer division, so width 45 adds 22.
        prepare(ctx, 
                location[0] - contentOffset[0] + view.getWidth() / 2,
                location[1] - contentOffset[1] + view.getHeight() / 2);
    }

    @Override
    public PointF calculateAngleEdgePoint(float angleDeg, float padding) {
        // Distance from the center is padding plus the full bounds width, twice baseRadius:
        // baseRadius 40, padding 10 and angle 0 give a point 90 right of the center.
        float d = padding + bounds.width();
        float x = bounds.centerX() + d * (float)Math.cos(Math.toRadians(angleDeg));
        float y = bounds.centerY() + d * (float)Math.sin(Math.toRadians(angleDeg));
        return new PointF(x, y);
    }
}

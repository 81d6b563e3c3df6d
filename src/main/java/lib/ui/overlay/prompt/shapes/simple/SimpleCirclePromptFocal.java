package lib.ui.overlay.prompt.shapes.simple;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import util.geometry.ShapeUtils;

import app.support.math.outline.ViewModelUtils;
import lib.ui.overlay.prompt.shapes.PromptContext;
import lib.ui.overlay.prompt.shapes.PromptFocalShape;

/**
 * Circle that grows with the animation value while moving from the focal's center towards its target center.
 */
public class SimpleCirclePromptFocal implements PromptFocalShape {

    public Paint paint;
    public PointF currentCenter;
    public PointF targetCenter;

    public float radius;
    public int alpha;
    public float maxRadius;

    public SimpleCirclePromptFocal() {
        paint = new Paint();
        paint.setAntiAlias(true);
        currentCenter = new PointF();
        targetCenter = new PointF();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(currentCenter.x, currentCenter.y, radius, paint);
    }

    @Override
    public boolean contains(float x, float y) {
        return ShapeUtils.isPointInCircle(x, y, currentCenter, radius);
    }

    @Override
    public void update(PromptContext ctx, float animatedValue, float dimmingAlpha) {
        // The start point is the centre of the prompt focal's bounds; at animatedValue 0 the
        // circle sits there, and at 1 it reaches targetCenter.
        RectF bounds = ctx.promptFocal.getBounds();
        float dx = bounds.centerX();
        float dy = bounds.centerY();
        radius = maxRadius * animatedValue;
        // Rescales the stored alpha rather than the paint's current alpha, so repeated updates
        // never compound the dimming.
        paint.setAlpha((int)(alpha * dimmingAlpha));
        // y moves linearly from the focal's centre to the target: dy 100, target 300, value 0.5
        // gives 200.
        currentCenter.set(
                ViewModelUtils.scaleAbout(targetCenter.x, dx, animatedValue, dx),
                (targetCenter.y - dy) * animatedValue + dy);
    }
}

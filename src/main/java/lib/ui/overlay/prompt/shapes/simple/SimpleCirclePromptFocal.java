package lib.ui.overlay.prompt.shapes.simple;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.support.math.outline.ViewModelUtils;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptUtils;

/**
 * Circle that grows with the animation value while moving from the focal's center towards its target center.
 */
public class SimpleCirclePromptFocal extends PromptBackground {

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
        return PromptUtils.isPointInCircle(x, y, currentCenter, radius);
    }

    @Override
    public void update(PromptOptions ctx, float animatedValue, float dimmingAlpha) {
        // The start point is the centre of the prompt focal's bounds; at animatedValue 0 the
        // circle sits there, and at 1 it reaches targetCenter.
        RectF bounds = ctx.getPromptFocal().getBounds();
        float startX = bounds.centerX();
        float startY = bounds.centerY();
        radius = maxRadius * animatedValue;
        // Rescales the stored alpha rather than the paint's current alpha, so repeated updates
        // never compound the dimming.
        paint.setAlpha((int)(alpha * dimmingAlpha));
        // y moves linearly from the focal's centre to the target: startY 100, target 300, value 0.5
        // gives 200.
        currentCenter.set(
                ViewModelUtils.scaleAbout(targetCenter.x, startX, animatedValue, startX),
                (targetCenter.y - startY) * animatedValue + startY);
    }

    @Override
    public void setColour(int colour) {
        paint.setColor(colour);
        alpha = Color.alpha(colour);
        paint.setAlpha(alpha);
    }

    /**
     * The circle ends centred on the focal and the text together, just large enough to hold both.
     */
    @Override
    public void prepare(PromptOptions ctx, boolean clipToBounds, Rect clipBounds) {
        RectF area = new RectF(ctx.getPromptFocal().getBounds());
        area.union(ctx.getPromptText().getBounds());
        targetCenter.set(area.centerX(), area.centerY());
        maxRadius = (float) Math.hypot(area.width(), area.height()) / 2 + ctx.getTextPadding();
    }
}

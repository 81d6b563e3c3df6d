// Stand-in for MPAndroidChart's LineChart (not served by Maven): a View that draws its LineData as
// plain lines on the canvas, against an x axis and a left (and optional right) y axis with round
// label steps, grid lines, a zero line, point circles and values, a legend and a description. While
// touch is enabled the chart keeps the gesture and a tap marks the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    /**
     * One formatter serves every point value, showing at most two decimals; MPAndroidChart formats
     * point values with each data set's own formatter.
     */
    private final ValueFormatter pointFormatter = new ValueFormatter() {
    };
    private LineData data;
    private boolean touchEnabled = true;
    private Entry highlighted;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    // The plot area and value ranges of the last draw; taps are mapped through them.
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public LineData getData() {
        return data;
    }

    /** Sets the lines to draw; the caller invalidates the view to draw them. */
    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        // Only a finished tap does anything here, and it always marks the nearest point; while
        // touch is enabled, MPAndroidChart by default also drags and pinch-zooms the chart, and a
        // second tap on the marked point clears the mark.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            highlighted = nearestEntry(event.getX(), event.getY());
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn here; MPAndroidChart instead writes its no-data text in
        // the middle of the view.
        if (data == null) {
            return;
        }
        computeRanges();
        float pad = 4 * density;
        float textHeight = paint.getFontSpacing();

        float[] xLabels = xAxis.labelPositions(xMin, xMax);
        float[] leftLabels = axisLeft.labelPositions(yMin, yMax);
        float rightMin = bound(axisRight.getAxisMinimum(), yMin);
        float rightMax = bound(axisRight.getAxisMaximum(), yMax);
        float[] rightLabels = axisRight.labelPositions(rightMin, rightMax);

        float leftWidth = axisLeft.isEnabled() ? widestLabel(axisLeft, leftLabels) + pad : 0;
        float rightWidth = axisRight.isEnabled() ? widestLabel(axisRight, rightLabels) + pad : 0;
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelHeight = xAxis.isEnabled() ? textHeight + pad : 0;
        float legendHeight = legend.isEnabled() ? textHeight + pad : 0;
        content.set(getPaddingLeft() + leftWidth,
                getPaddingTop() + (xOnTop ? xLabelHeight : textHeight / 2),
                getWidth() - getPaddingRight() - rightWidth,
                getHeight() - getPaddingBottom() - legendHeight - (xOnTop ? textHeight / 2 : xLabelHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // Grid lines, axis lines and labels.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density / 2);
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float x : xLabels) {
                canvas.drawLine(toPixelX(x), content.top, toPixelX(x), content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float y : leftLabels) {
                float py = toPixelY(y, yMin, yMax);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled()) {
            for (float y : rightLabels) {
                float py = toPixelY(y, rightMin, rightMax);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
        }
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled()) {
            float axisY = xOnTop ? content.top : content.bottom;
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            paint.setStrokeWidth(axisLeft.getZeroLineWidth() * density);
            float zero = toPixelY(0, yMin, yMax);
            canvas.drawLine(content.left, zero, content.right, zero, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = xOnTop ? content.top - pad - paint.descent() : content.bottom + pad - paint.ascent();
            for (float x : xLabels) {
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(x, xAxis), toPixelX(x), baseline, paint);
            }
        }
        float centre = (paint.ascent() + paint.descent()) / 2;
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float y : leftLabels) {
                canvas.drawText(axisLeft.getValueFormatter().getAxisLabel(y, axisLeft), content.left - pad / 2, toPixelY(y, yMin, yMax) - centre, paint);
            }
        }
        if (axisRight.isEnabled()) {
            paint.setColor(axisRight.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            for (float y : rightLabels) {
                canvas.drawText(axisRight.getValueFormatter().getAxisLabel(y, axisRight), content.right + pad / 2, toPixelY(y, rightMin, rightMax) - centre, paint);
            }
        }

        // The lines, clipped to the plot area like the axis ranges ask.
        canvas.save();
        canvas.clipRect(content.left, content.top - pad, content.right, content.bottom + pad);
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (highlighted != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            // The mark is grey here; MPAndroidChart draws it in the data set's highlight colour.
            paint.setColor(Color.GRAY);
            float hx = toPixelX(highlighted.getX());
            float hy = toPixelY(highlighted.getY(), yMin, yMax);
            canvas.drawLine(hx, content.top, hx, content.bottom, paint);
            canvas.drawLine(content.left, hy, content.right, hy, paint);
        }
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        if (legend.isEnabled()) {
            float x = getPaddingLeft() + pad;
            float baseline = getHeight() - getPaddingBottom() - pad / 2 - paint.descent();
            float box = textHeight * 0.6f;
            paint.setTextAlign(Paint.Align.LEFT);
            for (ILineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, baseline - box, x + box, baseline, paint);
                x += box + pad;
                String label = set.getLabel() == null ? "" : set.getLabel();
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x, baseline, paint);
                x += paint.measureText(label) + 2 * pad;
            }
        }
        String text = description == null ? null : description.getText();
        if (description != null && description.isEnabled() && text != null && !text.isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad - paint.descent(), paint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        path.reset();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY(), yMin, yMax);
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY(), yMin, yMax);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                // This draws a filled dot of 4dp radius; MPAndroidChart's default circle has an
                // 8dp radius with a 4dp hole.
                canvas.drawCircle(px, py, 4 * density, paint);
            }
            if (set.isDrawValuesEnabled()) {
                // Values take the line's colour here; MPAndroidChart draws them in the data set's
                // value text colour, which is black by default.
                paint.setColor(set.getColor());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(pointFormatter.getFormattedValue(e.getY()), px, py - 6 * density, paint);
            }
        }
    }

    /** The axis bounds set by the caller, else those of the data; an empty range is widened. */
    private void computeRanges() {
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        if (dataXMin > dataXMax) {
            dataXMin = dataYMin = 0;
            dataXMax = dataYMax = 1;
        }
        xMin = bound(xAxis.getAxisMinimum(), dataXMin);
        xMax = bound(xAxis.getAxisMaximum(), dataXMax);
        // The y bounds are the data's own here; MPAndroidChart's YAxis by default adds ten percent
        // of the range above and below, on any bound the caller has not set.
        yMin = bound(axisLeft.getAxisMinimum(), dataYMin);
        yMax = bound(axisLeft.getAxisMaximum(), dataYMax);
        // An empty range gains 1 above only, so 5 to 5 becomes 5 to 6; MPAndroidChart widens an
        // empty range by 1 on each side, to 4 to 6.
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private static float bound(float set, float fromData) {
        return Float.isNaN(set) ? fromData : set;
    }

    private float widestLabel(AxisBase axis, float[] positions) {
        float widest = 0;
        for (float value : positions) {
            widest = Math.max(widest, paint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return widest;
    }

    private float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPixelY(float y, float min, float max) {
        if (max <= min) {
            max = min + 1;
        }
        return content.bottom - (y - min) / (max - min) * content.height();
    }

    private Entry nearestEntry(float touchX, float touchY) {
        Entry nearest = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(toPixelX(e.getX()) - touchX);
                float dy = Math.abs(toPixelY(e.getY(), yMin, yMax) - touchY);
                // Nearest in x first; among points at one x, the nearest in y.
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    nearest = e;
                }
            }
        }
        return nearest;
    }
}

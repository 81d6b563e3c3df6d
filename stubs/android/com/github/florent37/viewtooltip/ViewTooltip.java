// Stand-in for florent37 ViewTooltip (not served by Maven): a small rounded text bubble shown in a
// PopupWindow beside a view, in the chosen colour and position; it can close itself after a while
// or when tapped.
package com.github.florent37.viewtooltip;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {
    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final View view;
    private String text = "";
    private int color = Color.BLACK;
    private int corner = 0;
    private boolean withShadow = true;
    private Position position = Position.BOTTOM;
    private boolean autoHide = true;
    private long duration = 4000L;
    private boolean clickToHide = true;
    private PopupWindow popup;

    private ViewTooltip(View view) {
        this.view = view;
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    /** The corner radius, in pixels. */
    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip withShadow(boolean withShadow) {
        this.withShadow = withShadow;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    /** With autoHide, the tooltip closes duration milliseconds after it shows. */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    /**
     * The bubble has no arrow pointing at its view, unlike the library's tooltip.
     */
    public void show() {
        close();
        float density = view.getResources().getDisplayMetrics().density;
        TextView bubble = new TextView(view.getContext());
        bubble.setText(text);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Math.round(8 * density);
        bubble.setPadding(2 * padding, padding, 2 * padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        bubble.setBackground(background);
        if (clickToHide) {
            bubble.setOnClickListener(v -> close());
        }

        // The bubble is at most as wide as the screen less a margin on each side.
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        int margin = padding;
        bubble.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * margin, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x;
        int y;
        switch (position) {
            case TOP:
                x = location[0] + (view.getWidth() - width) / 2;
                y = location[1] - height - margin;
                break;
            case BOTTOM:
                x = location[0] + (view.getWidth() - width) / 2;
                y = location[1] + view.getHeight() + margin;
                break;
            case LEFT:
                x = location[0] - width - margin;
                y = location[1] + (view.getHeight() - height) / 2;
                break;
            default:
                x = location[0] + view.getWidth() + margin;
                y = location[1] + (view.getHeight() - height) / 2;
                break;
        }
        x = Math.max(margin, Math.min(x, screenWidth - width - margin));
        y = Math.max(0, y);

        popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setElevation(withShadow ? 4 * density : 0);
        popup.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
        if (autoHide) {
            view.postDelayed(this::close, duration);
        }
    }

    public void close() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}

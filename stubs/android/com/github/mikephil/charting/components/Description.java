// Stand-in for MPAndroidChart's Description (not served by Maven): a text LineChart draws in its
// bottom right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * MPAndroidChart starts with "Description Label".
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

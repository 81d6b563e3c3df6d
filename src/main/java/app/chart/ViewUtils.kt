/*
 * Theme and view styling helpers. resolveThemeColor reads a theme attribute's resolved value.
 * setupNumberPicker sets a picker's range and text color, using reflection below API 29 and the
 * public setter from 29 on. tintIcon applies the theme's colorPrimary to a drawable.
 */
@file:Suppress("DEPRECATION")
@file:JvmName("ViewUtils")

package app.chart

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.widget.EditText
import android.widget.NumberPicker
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import nutrition.healthy.diet.dietplan.caloriecounter.R

@ColorInt
fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    // With resolveRefs true, references are followed, so data holds the final color when the
    // attribute resolves to one.
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

@Suppress("DiscouragedPrivateApi")
fun setupNumberPicker(picker: NumberPicker, min: Int, max: Int, @ColorInt color: Int) {
    picker.minValue = min
    picker.maxValue = max

    // Sets the picker text color.
    // API 29+ has a direct setter; older versions need the private-field hack.
    if (Build.VERSION.SDK_INT < 29) {
        try {
            // Reflection on the private wheel paint can fail on some builds; each of the three
            // exceptions is only logged, and the EditText children are still recolored.
            val field = picker.javaClass.getDeclaredField("mSelectorWheelPaint")
            field.isAccessible = true
            (field.get(picker) as Paint).color = color
        } catch (e: NoSuchFieldException) {
            Log.w("setNumberPickerTex", e)
        } catch (e: IllegalAccessException) {
            Log.w("setNumberPickerTex", e)
        } catch (e: IllegalArgumentException) {
            Log.w("setNumberPickerTex", e)
        }

        val count = picker.childCount
        // The picker's EditText child draws the selected number, so it is colored separately from
        // the wheel paint.
        for (i in 0 until count) {
            val child = picker.getChildAt(i)
            if (child is EditText) child.setTextColor(color)
        }
        picker.invalidate()
    } else {
        picker.setTextColor(color)
    }
}

/** Tints the drawable [iconRes] with the theme's colorPrimary. */
fun tintIcon(context: Context, iconRes: Int) {
    // 0 is not a valid resource id, so nothing is tinted.
    if (iconRes == 0) return
    val drawable = ContextCompat.getDrawable(context, iconRes)!!
    drawable.setColorFilter(resolveThemeColor(context, R.attr.colorPrimary), PorterDuff.Mode.SRC_IN)
}

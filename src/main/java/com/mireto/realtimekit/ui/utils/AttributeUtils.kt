package com.mireto.realtimekit.ui.utils

import android.content.res.TypedArray
import android.util.TypedValue

object AttributeUtils {
    /**
     * Color literals span a range of types, so one constant cannot match them all.
     */
    fun TypedValue.isColor(): Boolean =
        type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT

    fun TypedValue.isDimension(): Boolean = type == TypedValue.TYPE_DIMENSION

    /**
     * Any TYPE_STRING value passes here, not only color literals.
     */
    fun TypedValue.isReferenceOrColor(): Boolean =
        type == TypedValue.TYPE_STRING || isColor()

    /**
     * Checks if the value at the specified index is a color.
     * @param index The attribute index.
     * @return True if the value is a color, false otherwise.
     */
    fun TypedArray.isValueColor(index: Int): Boolean {
        val value = TypedValue()
        // getValue returns false when the attribute has no value, and that counts as no match.
        return if (!getValue(index, value)) {
            false
        } else {
            value.isColor()
        }
    }

    /**
     * Checks if the value at the specified index is a reference or color.
     * @param index The attribute index.
     * @return True if the value is a reference or color, false otherwise.
     */
    fun TypedArray.isValueReferenceOrColor(index: Int): Boolean {
        val value = TypedValue()
        return if (!getValue(index, value)) {
            false
        } else {
            value.isReferenceOrColor()
        }
    }

    /**
     * Checks if the value at the specified index is a text style flag.
     * @param index The attribute index.
     * @return True if the value is a text style flag, false otherwise.
     */
    fun TypedArray.isValueTextStyleFlag(index: Int): Boolean {
        // An unset attribute falls back to -1, which lies outside 0..3 and so reads as not a style
        // flag.
        val value = getInt(index, -1)
        return value in 0..3
    }
}

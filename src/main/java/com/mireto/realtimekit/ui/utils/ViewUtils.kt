/*
 * Offers visibility changes, fade animations, styled-attribute checks and rounded solid
 * backgrounds for views. The background helpers build a GradientDrawable whose radius comes from
 * RtkBorderRadiusToken scaled by the view's display density. They then replace the view's
 * background with it.
 */
package com.mireto.realtimekit.ui.utils

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.StyleableRes
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken

internal object ViewUtils {

  /** Applies fade in animation */
  fun View.visibleAnimate() {
    // Only alpha is animated and visibility is left as is, so a faded-out view still occupies its
    // layout space.
    animate().alpha(1f)
  }

  /** Applies fade out animation */
  fun View.goneAnimate() {
    animate().alpha(0f)
  }

  /** Hides view */
  fun View.gone() {
    visibility = View.GONE
  }

  /** View occupies space but it is not visible */
  fun View.invisible() {
    visibility = View.INVISIBLE
  }

  /** Makes view visible */
  fun View.visible() {
    visibility = View.VISIBLE
  }

  /**
   * Delegates the check at the given index to AttributeUtils.
   */
  internal fun isTextColorAttributeSet(
      attributes: TypedArray,
      @StyleableRes textColorAttrIndex: Int,
  ) = with(AttributeUtils) { attributes.isValueReferenceOrColor(textColorAttrIndex) }

  internal fun isTextStyleAttributeSet(
      attributes: TypedArray,
      @StyleableRes textStyleAttrIndex: Int,
  ) = with(AttributeUtils) { attributes.isValueTextStyleFlag(textStyleAttrIndex) }

  /**
   * Returns one of the Configuration orientation constants.
   */
  internal fun Context.getOrientation(): Int = resources.configuration.orientation

  internal fun isBackgroundAttributeSet(
      attributes: TypedArray,
      @StyleableRes backgroundAttrIndex: Int,
  ) = with(AttributeUtils) { attributes.isValueReferenceOrColor(backgroundAttrIndex) }

  /**
   * The corner flags run top-left, top-right, bottom-left, bottom-right, and short or false
   * entries give square corners; for example, [true, false, false, true] rounds only top-left and
   * bottom-right.
   */
  internal fun View.setBackground(
      color: Int,
      borderRadiusToken: RtkBorderRadiusToken,
      borderRadiusSize: RtkBorderRadiusToken.BorderRadiusSize,
      corners: BooleanArray? = null,
  ) {
    val radius = borderRadiusToken.getRadius(borderRadiusSize, displayDensity)
    // Without a corners array every corner is rounded
    val tl = if (corners == null || corners.elementAtOrNull(0) == true) radius else 0.0f
    val tr = if (corners == null || corners.elementAtOrNull(1) == true) radius else 0.0f
    val bl = if (corners == null || corners.elementAtOrNull(2) == true) radius else 0.0f
    val br = if (corners == null || corners.elementAtOrNull(3) == true) radius else 0.0f
    val shapeDrawable = GradientDrawable()
    // Each corner takes an x and a y value, clockwise from top-left. They are equal here, so each
    // rounded corner is circular.
    shapeDrawable.cornerRadii =
        floatArrayOf(
            tl,
            tl,
            tr,
            tr,
            br,
            br,
            bl,
            bl,
        )
    shapeDrawable.setColor(color)
    background = shapeDrawable
  }

  /**
   * Rounds all four corners at size ONE and takes the token before the color, unlike the overload
   * above; showToast uses this one.
   */
  fun View.setBackground(
      radiusToken: RtkBorderRadiusToken,
      color: Int,
  ) {
    val shapeDrawable = GradientDrawable()
    shapeDrawable.cornerRadius =
        radiusToken.getRadius(RtkBorderRadiusToken.BorderRadiusSize.ONE, displayDensity)
    shapeDrawable.setColor(color)
    background = shapeDrawable
  }
}

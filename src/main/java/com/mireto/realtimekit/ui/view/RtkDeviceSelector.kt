package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.graphics.drawable.StateListDrawableCompat
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.displayDensity

/**
 * Abstract class representing a selector for RTK devices.
 *
 * This class extends [ConstraintLayout] and serves as a base class for creating
 * selectors that allow the user to choose from a list of available devices.
 * Derived classes must implement the [activate] method to specify how the
 * selector should be activated with the provided [RealtimeKitClient].
 */
abstract class RtkDeviceSelector : ConstraintLayout {
    /**
     * Set in initialize during construction, so both are available once any constructor returns.
     */
    lateinit var spinner: AppCompatSpinner
    lateinit var labelTv: TextView

    /**
     * Activates the device selector with the given [RealtimeKitClient].
     *
     * This method must be implemented by derived classes to specify how the
     * selector should be activated. It is called when the selector needs to
     * interact with the provided [RealtimeKitClient].
     *
     * @param meeting The [RealtimeKitClient] to activate the selector with.
     */
    abstract fun activate(meeting: RealtimeKitClient)

    /**
     * This delegates to the two-argument constructor, so initialize runs exactly once.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initialize(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Creates a [Drawable] for the spinner's background, supporting enabled and disabled states.
     *
     * This function generates a drawable that changes its color based on whether the
     * spinner is enabled or disabled. It uses the provided [RtkDesignTokens] to
     * determine the appropriate colors and border radius.
     *
     * @param view The view to which the drawable will be applied.
     * @param designTokens The design tokens containing color and border radius information.
     *
     * @return A [Drawable] representing the spinner's background with enabled and disabled states.
     */
    private fun createSpinnerBackground(view: View, designTokens: RtkDesignTokens): Drawable {
        // StateListDrawable uses the first state set that matches, in the order added, so the
        // disabled entry must be added before the WILD_CARD entry.
        val stateListDrawable = StateListDrawableCompat()

        val radius = designTokens.borderRadius.getRadius(
            RtkBorderRadiusToken.BorderRadiusSize.ONE,
            view.displayDensity
        )

        // Despite its name, this drawable is registered below for the disabled state. An alpha of
        // 128 out of 255 gives the shade roughly 50% opacity.
        val enabledDrawable = GradientDrawable().apply {
            setColor(ColorUtils.setAlphaComponent(designTokens.colors.background.shade600, 128))
            cornerRadius = radius
        }

        val defaultDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.background.shade900)
            cornerRadius = radius
        }

        // A negative attribute means the state must be absent, so this entry matches only when the
        // spinner is disabled. WILD_CARD matches every state, so adding it first would hide this
        // entry.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), enabledDrawable)
        stateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable)

        return stateListDrawable
    }

    /**
     * Creates a [ColorStateList] for the spinner's label text color, adapting to different states.
     *
     * This function generates a [ColorStateList] that changes the label text color based on
     * different states of the spinner (disabled and default). It uses the provided [RtkDesignTokens]
     * to determine the appropriate colors for each state.
     *
     * @param designTokens The design tokens containing color information.
     *
     * @return A [ColorStateList] representing the label text colors for different states.
     */
    private fun getSpinnerLabelTextColors(designTokens: RtkDesignTokens): ColorStateList {
        // ColorStateList also takes the first matching entry, so the disabled set must stay ahead
        // of WILD_CARD. Its entries line up by index with colors.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled), // disabled
            StateSet.WILD_CARD// default
        )

        // Same order as states: index 0 is for disabled, index 1 for everything else. The disabled
        // color is shade600 at alpha 128 (about half opacity).
        val colors = intArrayOf(
            // Disabled color
            ColorUtils.setAlphaComponent(designTokens.colors.text.onBackground.shade600, 128),

            // Default color
            designTokens.colors.text.onBackground.shade800,
        )

        return ColorStateList(states, colors)
    }

    /**
     * Initializes the RTK Device Selector view with the provided context and attributes.
     *
     * This function is called from the constructor to inflate the layout,
     * retrieve references to the spinner and label text view, and extract
     * the device label from the XML attributes.
     *
     * @param context The context in which this view is running.
     * @param attrs The attributes from the XML layout.
     * @param defStyleAttr The default style attribute.
     * @param defStyleRes The default style resource.
     */
    private fun initialize(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The TypedArray must be recycled. The try/finally below recycles it even if reading the
        // label throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RtkDeviceSelector, defStyleAttr, defStyleRes)

        // The layout is attached to this view, so findViewById can only find the spinner and label
        // after this call.
        LayoutInflater.from(context).inflate(R.layout.rtk_device_selector, this, true)
        spinner = findViewById(R.id.spinner)
        labelTv = findViewById(R.id.rtk_ds_label)

        try {
            // getString returns null when rtk_ds_label is not set in XML, which leaves the label
            // empty.
            val deviceLabel = ta.getString(R.styleable.RtkDeviceSelector_rtk_ds_label)
            labelTv.text = deviceLabel
        } finally {
            ta.recycle()
        }

    }

    /**
     * Applies the given design tokens to the spinner and label text view.
     *
     * This function sets the text color of the spinner's label and the background
     * of the spinner itself based on the provided design tokens.
     *
     * @param designTokens the design tokens to apply.
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {

        // Spinner label text Color
        val colorsStateList = getSpinnerLabelTextColors(designTokens)
        // The color follows labelTv's own enabled state, not the spinner's. disableLabel switches
        // it to the half-alpha disabled color.
        labelTv.setTextColor(colorsStateList)

        // Spinner background
        spinner.background = createSpinnerBackground(spinner, designTokens)
    }

    /**
     * Disables the label text view.
     *
     * This function sets the `isEnabled` property of the label text view to false,
     * which typically causes the text to appear grayed out and prevents user interaction.
     */
    fun disableLabel() {
        labelTv.isEnabled = false
    }
}

/*
 * A clickable control-bar button built as a LinearLayout that inflates an icon, a spacer, a label
 * and a progress spinner. It configures them from styled XML attributes, falling back to design
 * tokens and overridable default resources. Every constructor funnels into init. init resolves
 * attributes inside a try/finally, then applies label visibility, icon size, orientation and
 * spacer size in that order. Later, public setters change the icon, text and tint,
 * applyDesignTokens reapplies theming, and setProcessingState swaps the icon for the spinner while
 * blocking clicks.
 */
package com.mireto.realtimekit.ui.view.controlbarbuttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space

import androidx.appcompat.graphics.drawable.StateListDrawableCompat
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.dpToPx
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.utils.ViewUtils

open class RtkControlBarButton : LinearLayout {
    companion object {
        private const val DEFAULT_ICON_SPACING_DP_HORIZONTAL = 12f
        private const val DEFAULT_ICON_SPACING_DP_BUTTON = 2f
        private const val PRESSED_STATE_DEFAULT_STROKE_WIDTH_DP = 1f
    }

    /**
     * Spacer size in pixels between icon and label, read once in init from rtk_cbb_iconPadding or
     * else the variant's default.
     */
    private var iconPadding: Float = 0.toFloat()
    /**
     * Icon width and height in pixels, from rtk_cbb_iconSize or else the
     * rtk_size_controlbar_button_icon dimension.
     */
    private var iconSize: Int = 0
    private var processing: Boolean = false
    lateinit var iconImageView: AppCompatImageView
    lateinit var labelTextView: AppCompatTextView
    lateinit var iconSpace: Space
    /**
     * init reads this while the base constructor runs, so an override must not depend on subclass
     * fields. The 0 default is not a real resource, so the lookup in init fails and is caught.
     */
    open val defaultIconResId = 0
    open val defaultLabelResId = 0
    lateinit var progressBar: ProgressBar
    /**
     * Only read during init: the private showLabel and hideLabel run nowhere else, so assigning
     * this later does not change visibility.
     */
    var showLabel: Boolean = true

    // 0 = stacked button, 1 = horizontal
    var variant = ControlBarButtonVariant.BUTTON

    /**
     * Delegates with null attrs, so every attribute takes its fallback.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Initializes the view.
     *
     * This method is called when the view is being initialized. It sets up the layout, default values, and attributes.
     *
     * @param context The context of the view.
     * @param attrs The attribute set for the view.
     * @param defStyleAttr The default style attribute for the view.
     * @param defStyleRes The default style resource for the view.
     */
    private fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Inflation has to come first, because every findViewById and apply call below needs the
        // child views to exist.
        inflate(context, R.layout.view_rtk_controlbar_button, this)
        isClickable = true

        iconImageView = findViewById(R.id.imageview_rtk_controlbar_button_icon)
        labelTextView = findViewById(R.id.textview_rtk_controlbar_button_label)
        iconSpace = findViewById(R.id.space_rtk_controlbar_button_icon)
        progressBar = findViewById(R.id.progressbar_rtk_controlbar_button)

        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.RtkControlBarButton,
            defStyleAttr,
            defStyleRes
        )
        try {
            with(ViewUtils) {
                // An XML background wins, and the token state-list background is applied only when
                // none was set.
                if (!isBackgroundAttributeSet(a, R.styleable.RtkControlBarButton_android_background)) {
                    applyBackground(getTokens())
                }

                if (isTextColorAttributeSet(a, R.styleable.RtkControlBarButton_android_textColor)) {
                    val textColor = a.getColor(R.styleable.RtkControlBarButton_android_textColor, Color.WHITE)
                    applyTextColor(textColor)
                } else {
                    applyTextColor(getTokens())
                }
            }

            // getDimension returns pixels and falls back to the inflated label's current size, so
            // the size is set in PX units to avoid a second scaling.
            val textSize =
                a.getDimension(R.styleable.RtkControlBarButton_android_textSize, labelTextView.textSize)
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            // Falls back to the default icon and label when no attribute is set;
            // a failing resource lookup leaves them unset.
            var icon: Drawable? = a.getDrawable(R.styleable.RtkControlBarButton_rtk_cbb_icon)
            if (icon == null) {
                try {
                    icon = ContextCompat.getDrawable(context, defaultIconResId)
                } catch (e: Exception) {
                    icon = null
                }
            }
            setIconDrawable(icon)

            var text: String? = a.getString(R.styleable.RtkControlBarButton_android_text)
            if (text == null) {
                try {
                    text = resources.getString(defaultLabelResId)
                } catch (e: Exception) {
                    text = null
                }
            }
            setText(text)
            // The variant must be known before the default icon padding is computed, since that
            // default depends on it.
            variant = a.getInt(
                R.styleable.RtkControlBarButton_rtk_cbb_variant,
                ControlBarButtonVariant.BUTTON
            )

            showLabel = a.getBoolean(R.styleable.RtkControlBarButton_rtk_cbb_showText, true)
            val defaultIconPadding = calculateDefaultIconPadding(variant)

            iconPadding =
                a.getDimension(
                    R.styleable.RtkControlBarButton_rtk_cbb_iconPadding,
                    defaultIconPadding
                )

            iconSize = a.getDimensionPixelSize(
                R.styleable.RtkControlBarButton_rtk_cbb_iconSize,
                resources.getDimensionPixelSize(R.dimen.rtk_size_controlbar_button_icon)
            )
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup above throws.
            a.recycle()
        }

        // Hiding also collapses the spacer, so no gap is left beside a lone icon.
        if (showLabel) {
            showLabel()
        } else {
            hideLabel()
        }

        applyIconSize(iconSize)
        applyVariant(variant)
        // Runs after applyVariant so the spacer gap follows the orientation just chosen.
        applyIconPadding(iconPadding, variant)
    }

    /**
     * Unlike init, this overwrites any XML background and text color, and it is the only place
     * that tints the progress spinner.
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens = getTokens()) {
        applyBackground(designTokens)
        applyTextColor(designTokens)
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(designTokens.colors.text.onBackground.shade1000)
    }

    private fun applyBackground(designTokens: RtkDesignTokens) {
        background = createBackgroundDrawable(designTokens)
    }

    /**
     * A state list uses the first entry whose states match, so the pressed entry is checked before
     * the disabled one and the wildcard catch-all must be added last. For example, a pressed view
     * gets the outlined drawable, an unpressed disabled view gets the half-transparent one, and
     * anything else gets the plain fill.
     */
    open fun createBackgroundDrawable(designTokens: RtkDesignTokens): Drawable {
        val backgroundDrawable = StateListDrawableCompat()
        val cornerRadius = designTokens.borderRadius.getRadius(
            RtkBorderRadiusToken.BorderRadiusSize.ONE,
            displayDensity
        )

        // The pressed look is the normal fill plus a 1 dp brand-colored outline.
        val defaultDrawable = GradientDrawable().apply {
            setStroke(
                PRESSED_STATE_DEFAULT_STROKE_WIDTH_DP.dpToPx(
                    displayDensity
                ).toInt(),
                designTokens.colors.brand.shade500
            )
            setColor(designTokens.colors.background.shade900)
            setCornerRadius(cornerRadius)
        }
        backgroundDrawable.addState(intArrayOf(android.R.attr.state_pressed), defaultDrawable)

        val disabledDrawable = GradientDrawable().apply {
            // setAlphaComponent keeps the RGB and replaces the alpha with 128 of 255, about half
            // opacity.
            setColor(
                ColorUtils.setAlphaComponent(designTokens.colors.background.shade900, 128)
            )
            setCornerRadius(cornerRadius)
        }
        backgroundDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)

        val defaultStateDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.background.shade900)
            setCornerRadius(cornerRadius)
        }
        backgroundDrawable.addState(StateSet.WILD_CARD, defaultStateDrawable)
        return backgroundDrawable
    }

    private fun applyTextColor(designTokens: RtkDesignTokens) {
        val defaultColor = designTokens.colors.text.onBackground.shade1000
        labelTextView.setTextColor(defaultColor)
    }

    private fun applyTextColor(color: Int) {
        labelTextView.setTextColor(color)
    }

    /**
     * Shows the label and its space.
     */
    private fun showLabel() {
        labelTextView.visibility = VISIBLE
        iconSpace.visibility = VISIBLE
    }

    /**
     * Hides the label and its space.
     */
    private fun hideLabel() {
        labelTextView.visibility = GONE
        iconSpace.visibility = GONE
    }

    /**
     * Any value other than BUTTON or HORIZONTAL leaves orientation and gravity as they are.
     */
    private fun applyVariant(variant: Int) {
        when (variant) {
            ControlBarButtonVariant.BUTTON -> {
                this.orientation = VERTICAL
                gravity = Gravity.CENTER
            }

            ControlBarButtonVariant.HORIZONTAL -> {
                this.orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * For example, HORIZONTAL gives 12 dp, while BUTTON or any other value gives 2 dp, converted
     * to pixels with the display density.
     */
    private fun calculateDefaultIconPadding(variant: Int): Float {
        val padding = if (variant == ControlBarButtonVariant.HORIZONTAL) {
            DEFAULT_ICON_SPACING_DP_HORIZONTAL
        } else
            DEFAULT_ICON_SPACING_DP_BUTTON
        return padding.dpToPx(displayDensity)
    }

    /**
     * In the vertical BUTTON layout the spacer gets height only, and in HORIZONTAL width only, so
     * the gap runs along the layout axis. The new params replace those from the inflated layout,
     * and other variants leave them untouched.
     */
    private fun applyIconPadding(iconPadding: Float, variant: Int) {
        when (variant) {
            ControlBarButtonVariant.BUTTON -> {
                this.iconSpace.layoutParams = LayoutParams(0, iconPadding.toInt())
            }

            ControlBarButtonVariant.HORIZONTAL -> {
                this.iconSpace.layoutParams = LayoutParams(iconPadding.toInt(), 0)
            }
        }
    }

    /**
     * Edits the existing params and reassigns them so a new layout pass is requested. The cast
     * requires the icon's parent to be a LinearLayout.
     */
    private fun applyIconSize(iconSize: Int) {
        iconImageView.apply {
            val layoutParams = this.layoutParams as LayoutParams
            layoutParams.width = iconSize
            layoutParams.height = iconSize
            this.layoutParams = layoutParams
        }
    }

    fun setIconDrawable(drawable: Drawable?) {
        iconImageView.setImageDrawable(drawable)
    }

    fun setText(text: String?) {
        labelTextView.text = text
    }

    /**
     * Tints through imageTintList, so the tint also applies to drawables set afterwards.
     */
    fun setIconTint(color: Int) {
        iconImageView.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * While processing, the spinner takes the icon's place and clicks are ignored; false restores
     * both. The label is left as it is.
     */
    fun setProcessingState(processing: Boolean) {
        if (processing) {
            iconImageView.visibility = GONE
            progressBar.visibility = VISIBLE
            isClickable = false
        } else {
            iconImageView.visibility = VISIBLE
            progressBar.visibility = GONE
            isClickable = true
        }
        this.processing = processing
    }
}

/*
 * A button whose look comes from design tokens, not from its own style. Construction reads only
 * the variant from the XML attribute; nothing is drawn from the tokens until applyDesignTokens or
 * refresh is called. That call builds a state-list background for the current variant, then sets
 * the text colour, the text size and no text transformation. Each background builder computes one
 * corner radius and uses it for every state drawable. It adds state entries in priority order and
 * ends with a wildcard fallback.
 */
package com.mireto.realtimekit.ui.view.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.annotation.NonNull
import androidx.appcompat.graphics.drawable.StateListDrawableCompat
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.ColorUtils
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.designtokens.TokenRepo
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.dpToPx
import com.mireto.realtimekit.ui.utils.displayDensity
import org.jetbrains.annotations.NotNull

open class RtkButton : AppCompatButton {

	companion object {

		/**
		 * Width of the focused-state outline in dp, converted to pixels with the view's display
		 * density before use.
		 */
		private const val FOCUSED_STATE_DEFAULT_STROKE_WIDTH_IN_DP = 4f
	}

	/**
	 * Changing this after construction does not repaint; call applyDesignTokens or refresh again
	 * to rebuild the background for the new variant.
	 */
	@ButtonVariant
	var variant: Int = ButtonVariant.PRIMARY

	/**
	 * Delegates to the two-argument constructor, so init runs exactly once whichever constructor
	 * is used.
	 */
	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

		init(context, attrs, 0)
	}

	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
	) : super(context, attrs, defStyleAttr) {

		init(context, attrs, defStyleAttr)
	}

	private fun applyBackground(
		@NotNull designTokens: RtkDesignTokens,
		@ButtonVariant variant: Int,
	) {

		// Any value other than SECONDARY or DANGER, including an undeclared int such as 2, falls
		// to the else branch and gets the primary background.
		val drawable: Drawable = when (variant) {
			ButtonVariant.SECONDARY -> {
				createSecondaryVariantBackgroundDrawable(

					designTokens = designTokens
				)
			}

			ButtonVariant.DANGER -> {
				createDangerVariantBackgroundDrawable(

					designTokens = designTokens
				)
			}

			else -> // ButtonVariant.PRIMARY
				createPrimaryVariantBackgroundDrawable(designTokens = designTokens)
		}
		setBackground(drawable)
	}

	private fun applyTextColor(@NotNull designTokens: RtkDesignTokens) = setTextColor(

		designTokens.colors.text.onBackground.shade1000
	)

	/**
	 * Danger has only a disabled entry and a wildcard entry, so pressed or focused danger buttons
	 * keep the plain danger colour.
	 */
	private fun createDangerVariantBackgroundDrawable(
		@NotNull designTokens: RtkDesignTokens
	): Drawable {

		// StateListDrawable uses the first entry whose state spec matches the current view state,
		// so entries are added from most to least specific, with the wildcard last.
		val selector = StateListDrawableCompat()
		val cornerRadius = designTokens.borderRadius.getRadius(

			size = RtkBorderRadiusToken.BorderRadiusSize.ONE,
			displayDensity = displayDensity
		)

		// Disabled Button BG : color.danger with 50% alpha
		val disabledButtonDrawable = GradientDrawable()
		disabledButtonDrawable.run {

			setColor(

				ColorUtils.setAlphaComponent(
					/* color = */ designTokens.colors.status.danger,
					/* alpha = */ 128
				)
			)

			setCornerRadius(cornerRadius)
		}

		selector.addState(

			intArrayOf(-android.R.attr.state_enabled),
			disabledButtonDrawable
		)

		// Default Button BG : color.danger
		val defaultButtonDrawable = GradientDrawable()
		defaultButtonDrawable.run {

			setColor(designTokens.colors.status.danger)
			setCornerRadius(cornerRadius)
		}

		// Added last because WILD_CARD matches every state; added earlier, it would hide the
		// disabled entry.
		selector.addState(

			StateSet.WILD_CARD,
			defaultButtonDrawable
		)

		return selector
	}

	private fun createPrimaryVariantBackgroundDrawable(
		@NotNull designTokens: RtkDesignTokens
	): StateListDrawableCompat {

		val selector = StateListDrawableCompat()
		val cornerRadius = designTokens.borderRadius.getRadius(

			size = RtkBorderRadiusToken.BorderRadiusSize.ONE,
			displayDensity = displayDensity
		)

		// Pressed Button BG : color.brand.shade700
		val pressedButtonDrawable = GradientDrawable()
		pressedButtonDrawable.run {

			setColor(designTokens.colors.brand.shade700)
			setCornerRadius(cornerRadius)
		}

		// Pressed comes first, so a button that is both focused and pressed shows the pressed
		// colour, not the focus outline.
		selector.addState(

			intArrayOf(android.R.attr.state_pressed),
			pressedButtonDrawable
		)

		// Disabled Button BG : color.brand.shade500 with 50% alpha
		val disabledButtonDrawable = GradientDrawable()
		disabledButtonDrawable.run {

			setColor(

				ColorUtils.setAlphaComponent(
					/* color = */ designTokens.colors.brand.shade500,
					/* alpha = */ 128
				)
			)

			setCornerRadius(cornerRadius)
		}

		// A negative state attribute matches when that state is absent, so this entry applies to
		// any disabled button that is not pressed.
		selector.addState(

			intArrayOf(-android.R.attr.state_enabled),
			disabledButtonDrawable
		)

		// Focused Button BG : color.brand.shade500 with 4dp stroke
		val focusedButtonDrawable = GradientDrawable()
		focusedButtonDrawable.run {

			setColor(designTokens.colors.brand.shade500)

			// Outline is 4dp, truncated to whole pixels by toInt, in shade500 at alpha (0.48 ×
			// 255).toInt() = 122, drawn over a fill of the same colour.
			setStroke(

				FOCUSED_STATE_DEFAULT_STROKE_WIDTH_IN_DP.dpToPx(

					displayDensity = this@RtkButton.displayDensity
				).toInt(),

				ColorUtils.setAlphaComponent(

					/* color = */ designTokens.colors.brand.shade500,
					/* alpha = */ (0.48f * 255.0f).toInt()
				)
			)

			setCornerRadius(cornerRadius)
		}

		selector.addState(

			intArrayOf(android.R.attr.state_focused),
			focusedButtonDrawable
		)

		// Default Button BG : color.brand.shade500
		val defaultButtonDrawable = GradientDrawable()
		defaultButtonDrawable.run {

			setColor(designTokens.colors.brand.shade500)
			setCornerRadius(cornerRadius)
		}

		// Fallback for enabled buttons that are neither pressed nor focused.
		selector.addState(StateSet.WILD_CARD, defaultButtonDrawable)
		return selector
	}

	/**
	 * Secondary has pressed, disabled and default entries but no focused one, so focus does not
	 * change its look.
	 */
	private fun createSecondaryVariantBackgroundDrawable(
		@NotNull designTokens: RtkDesignTokens
	): Drawable {

		val selector = StateListDrawableCompat()
		val cornerRadius = designTokens.borderRadius.getRadius(

			size = RtkBorderRadiusToken.BorderRadiusSize.ONE,
			displayDensity = displayDensity
		)

		// Pressed Button BG : color.background.shade900
		val pressedButtonDrawable = GradientDrawable()
		pressedButtonDrawable.run {

			setColor(designTokens.colors.background.shade900)
			setCornerRadius(cornerRadius)
		}

		selector.addState(

			intArrayOf(android.R.attr.state_pressed),
			pressedButtonDrawable
		)

		// Disabled Button BG : color.background.shade600 with 50% alpha
		val disabledButtonDrawable = GradientDrawable()
		disabledButtonDrawable.run {

			setColor(

				ColorUtils.setAlphaComponent(
					/* color = */ designTokens.colors.background.shade600,
					/* alpha = */ 128
				)
			)

			setCornerRadius(cornerRadius)
		}

		selector.addState(

			intArrayOf(-android.R.attr.state_enabled),
			disabledButtonDrawable
		)

		// Default Button BG : color.background.shade600
		val defaultButtonDrawable = GradientDrawable()
		defaultButtonDrawable.run {

			setColor(designTokens.colors.background.shade600)
			setCornerRadius(cornerRadius)
		}

		selector.addState(

			StateSet.WILD_CARD,
			defaultButtonDrawable
		)

		return selector
	}

	/**
	 * Reads the variant attribute, falling back to PRIMARY when it is absent; defStyleRes 0 means
	 * only the theme attribute named by defStyleAttr can supply a default style.
	 */
	private fun init(

		@NonNull context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
	) {

		context.obtainStyledAttributes(

			/* set = */ attrs,
			/* attrs = */ R.styleable.RtkButton,
			/* defStyleAttr = */ defStyleAttr,
			/* defStyleRes = */ 0
		).apply {

			try {

				// Read custom attributes from XML attrs.

				variant = getInt(

					R.styleable.RtkButton_rtk_btn_variant,

					ButtonVariant.PRIMARY // Fallback value
				)
			} finally {

				// In finally, so the TypedArray is recycled even if reading the attribute throws.
				recycle()
			}
		}
	}

	/**
	 * Must run after the variant is final and whenever the tokens change, because the background
	 * is built from the variant current at call time.
	 */
	fun applyDesignTokens(@NotNull designTokens: RtkDesignTokens) {

		applyBackground(

			designTokens = designTokens,
			variant = variant
		)

		applyTextColor(designTokens = designTokens)
		// TextView.setTextSize(float) reads the value as sp.
		setTextSize(TokenRepo.fontSizeRepo.getFontSize())
		// Null removes any transformation, such as an all-caps one a button can get from its
		// theme, so labels show exactly as set.
		setTransformationMethod(/* method = */ null)
	}

	fun refresh(@NotNull uiTokens: RtkDesignTokens) = applyDesignTokens(designTokens = uiTokens)
}

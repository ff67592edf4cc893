/*
 * Text view drawn as bold text on a rounded badge whose fill and border both use the brand color
 * from TokenRepo, with the text in the icon color. Each constructor builds the badge through
 * refresh.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mireto.realtimekit.ui.designtokens.TokenRepo
import com.mireto.realtimekit.ui.utils.Utils.px

internal class RtkLabelBackGroundView : AppCompatTextView {
    /**
     * Delegates to the two-argument constructor, so refresh runs once.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        refresh()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defaultStyle: Int) : super(context, attributeSet, defaultStyle) {
        refresh()
    }

    /**
     * Builds a new GradientDrawable on every call, so calling it again picks up the current
     * TokenRepo values. The radius and the stroke width are each looked up with 10 and passed
     * through px.
     */
    fun refresh() {
        val drawable = GradientDrawable()
        drawable.cornerRadius = TokenRepo.borderRadiusRepo.getBorderRadius(10).px.toFloat()
        drawable.setColor(TokenRepo.colorRepo.getBrandColor())
        // The stroke uses the same brand color as the fill, so the border blends into the badge.
        drawable.setStroke(
            TokenRepo.borderWidthRepo.getBorderWidth(10).px
                .toInt(),
            TokenRepo.colorRepo.getBrandColor()
        )
        background = drawable
        setTextColor(TokenRepo.colorRepo.getIconColor())
        typeface = Typeface.DEFAULT_BOLD
    }
}

/*
 * Shows a participant avatar as either a remotely loaded, circle-cropped picture or name initials,
 * drawn over an oval coloured background. init inflates the layout, then reads the background
 * colour, text colour and initials text size from styled attributes, falling back to design tokens
 * or a default size. activate stores the participant and either shows initials straight away, when
 * there is no picture, or starts a Coil load. That load's listener shows the image on success and
 * falls back to initials on error. refresh recomputes only the initials text, and
 * applyDesignTokens recolours the background and the text from tokens.
 */
package com.mireto.realtimekit.ui.view.avatarview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import coil.Coil
import coil.ImageLoader
import coil.dispose
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.CircleCropTransformation
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.AttributeUtils.isColor
import com.mireto.realtimekit.ui.utils.TextUtils.isAlphabet
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.utils.dpToPx
import com.mireto.realtimekit.ui.utils.displayDensity

internal class RtkAvatarView : FrameLayout {
    companion object {
        /**
         * Shown whenever a name yields no usable initials, including a blank name.
         */
        private const val DEFAULT_NAME_INITIALS = "P"
        private const val CHAR_SPACE = ' '
        /**
         * In dp; it is converted to pixels only when the textSize attribute is absent.
         */
        private const val NAME_INITIALS_DEFAULT_TEXT_SIZE = 36f

        /**
         * True only when the attribute is present and resolves to a colour value; any other value
         * makes init fall back to the token colour.
         */
        private fun isBackgroundColorSet(attributes: TypedArray): Boolean {
            val outValue = TypedValue()
            return when {
                attributes.getValue(R.styleable.RtkAvatarView_rtk_av_backgroundColor, outValue)
                    .not() -> {
                    false
                }
                else -> {
                    outValue.isColor()
                }
            }
        }
    }

    private lateinit var nameInitialsTextView: AppCompatTextView
    private lateinit var avatarImageView: AppCompatImageView

    private var participant: RtkMeetingParticipant? = null
    private var shape: Int = AvatarShape.CIRCULAR

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * The layout must be inflated before the findViewById calls; the typed array is recycled in
     * finally even if a getter throws.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        inflate(context, R.layout.view_rtk_avatar, this)
        nameInitialsTextView =
            findViewById(R.id.textview_rtk_avatar_name_initials) as AppCompatTextView
        avatarImageView = findViewById(R.id.imageview_rtk_avatar) as AppCompatImageView
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.RtkAvatarView, defStyleAttr, defStyleRes)
        try {
            if (isBackgroundColorSet(typedArray)) {
                applyBackground(
                    typedArray.getColor(R.styleable.RtkAvatarView_rtk_av_backgroundColor, Color.WHITE)
                )
            } else {
                applyBackground(getTokens())
            }
            if (ViewUtils.isTextColorAttributeSet(
                    typedArray,
                    R.styleable.RtkAvatarView_android_textColor
                ).not()
            ) {
                applyTextColor(getTokens())
            } else {
                applyTextColor(
                    typedArray.getColor(R.styleable.RtkAvatarView_android_textColor, Color.WHITE)
                )
            }

            // getDimension returns pixels, and the 36 dp default becomes, for example, 72 px at
            // density 2.0; hence COMPLEX_UNIT_PX below, so the size is not scaled a second time.
            val rtkAvNameInitialsTextSize = typedArray.getDimension(
                R.styleable.RtkAvatarView_android_textSize,
                NAME_INITIALS_DEFAULT_TEXT_SIZE.dpToPx(displayDensity)
            )
            nameInitialsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rtkAvNameInitialsTextSize)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Stored so refresh can later recompute initials for the same participant.
     */
    fun activate(participant: RtkMeetingParticipant) {
        this.participant = participant
        showParticipantAvatar(participant)
    }

    private fun showParticipantAvatar(participant: RtkMeetingParticipant) {
        if (participant.picture.isNullOrBlank()) {
            // Disposing cancels any load still pending on this ImageView, so a late success from
            // an earlier picture cannot replace these initials.
            avatarImageView.dispose()
            hideAvatarImageView()
            showParticipantNameInitials(participant.name)
        } else {
            // Uses Coil's shared image loader for this context rather than building a new one.
            val loader: ImageLoader = Coil.imageLoader(avatarImageView.context)
            val request: ImageRequest = ImageRequest.Builder(avatarImageView.context)
                .data(participant.picture)
                .target(avatarImageView)
                .apply {
                    transformations(CircleCropTransformation())
                    // Only onError and onSuccess change visibility; a start or cancel leaves the
                    // current image and initials as they are.
                    listener(object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) {

                        }

                        override fun onCancel(request: ImageRequest) {

                        }

                        // Falls back to initials from the participant captured when the request
                        // was built.
                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            hideAvatarImageView()
                            showParticipantNameInitials(participant.name)
                        }

                        // The image view may still be GONE from an earlier participant without a
                        // picture, so it is made visible explicitly.
                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            hideNameInitials()
                            avatarImageView.visible()
                        }

                    })
                }
                .build()
            loader.enqueue(request)
        }
    }

    private fun hideAvatarImageView() {
        avatarImageView.visibility = View.GONE
    }

    private fun showParticipantNameInitials(name: String) {
        val nameInitials = calculateNameInitials(name)
        nameInitialsTextView.text = nameInitials
        nameInitialsTextView.visibility = View.VISIBLE
    }

    /**
     * Updates only the text; visibility is untouched, so while a picture is showing, the new
     * initials stay hidden.
     */
    fun refresh() {
        participant?.let {
            val nameInitials = calculateNameInitials(it.name)
            nameInitialsTextView.text = nameInitials
        }
    }

    /**
     * Keeps letters and spaces, splits on single spaces and takes the first character of each
     * non-blank piece among the first maxInitials pieces. For example, "Ada Lovelace" gives "AL",
     * " Ada" gives "A" because the leading empty piece is skipped, and "  Ada" gives "P" because
     * both counted pieces are empty.
     */
    private fun calculateNameInitials(name: String, maxInitials: Int = 2): String {
        return when {
            name.isBlank() -> {
                DEFAULT_NAME_INITIALS
            }
            else -> {
                val sb = StringBuilder()
                name.forEach {
                    if (it.isAlphabet() || it == CHAR_SPACE) {
                        sb.append(it)
                    }
                }
                val nameSplits = sb.toString().split(CHAR_SPACE)
                when {
                    nameSplits.isEmpty() -> {
                        DEFAULT_NAME_INITIALS
                    }
                    else -> {
                        val initials = StringBuilder()
                        // Only the first maxInitials pieces are looked at, including the empty
                        // ones that leading or doubled spaces produce.
                        nameSplits.forEachIndexed { index, s ->
                            if (index < maxInitials) {
                                if (s.isNotBlank()) {
                                    // The character is kept in its original case, so "ada
                                    // lovelace" gives "al".
                                    initials.append(s.first())
                                }
                            } else {
                                // Returning from the lambda only skips this element; the loop
                                // still visits the rest but appends nothing past maxInitials.
                                return@forEachIndexed
                            }
                        }
                        when {
                            initials.isEmpty() -> {
                                DEFAULT_NAME_INITIALS
                            }
                            else -> {
                                initials.toString()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun hideNameInitials() {
        nameInitialsTextView.visibility = View.GONE
    }

    /**
     * Replaces any colours set through XML attributes with the token colours.
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        applyBackground(designTokens)
        applyTextColor(designTokens)
    }

    private fun applyTextColor(color: Int) {
        nameInitialsTextView.setTextColor(color)
    }

    private fun applyTextColor(tokens: RtkDesignTokens) {
        nameInitialsTextView.setTextColor(tokens.colors.text.onBackground.shade1000)
    }

    private fun applyBackground(tokens: RtkDesignTokens) {
        // A new oval drawable replaces the background on every call, filled with the brand 500
        // shade.
        val drawable = ShapeDrawable(OvalShape()).apply {
            paint.color = tokens.colors.brand.shade500
        }
        background = drawable
    }

    private fun applyBackground(color: Int) {
        // Same oval background as the token version, filled with an explicit colour taken from the
        // attribute.
        val drawable = ShapeDrawable(OvalShape()).apply {
            paint.color = color
        }
        background = drawable
    }
}

/*
 * Renders one meeting participant as a rounded card that shows either the participant's video
 * surface or an avatar, with a name tag placed along a chosen edge. Construction inflates the
 * layout and reads the XML attributes. It falls back to design tokens for the background color and
 * corner radius when those attributes are absent. activate binds a participant and registers a
 * listener whose video updates re-run updateState, which picks between the video view and the
 * avatar. The video view is moved into this card at index 0 and released on detach along with the
 * listener, and each layout change re-limits the name tag to 60% of the tile width.
 */
package com.mireto.realtimekit.ui.view.participanttile

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.participants.RtkParticipantUpdateListener
import com.mireto.realtimekit.platform.VideoView
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.AttributeUtils.isColor
import com.mireto.realtimekit.ui.utils.AttributeUtils.isDimension
import com.mireto.realtimekit.ui.utils.dpToPx
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.view.avatarview.RtkAvatarView
import com.mireto.realtimekit.ui.view.nametagview.RtkNameTagView

/** [RtkParticipantTileView] is used to render a View for a participant's tile. */
internal class RtkParticipantTileView : CardView {
        private lateinit var avatarView: RtkAvatarView
        /**
         * The participant the tile currently shows; null before activate and after detach, and
         * read by the listener and refreshParticipantVideo to re-run updateState.
         */
        private var participant: RtkMeetingParticipant? = null
        private lateinit var nameTagView: RtkNameTagView

        /** 0..5: top start, top center, top end, bottom start, bottom center, bottom end */
        private var nameTagPosition: Int = NameTagPosition.BOTTOM_LEFT

        /**
         * The video view currently added as a child, kept so it can be shown again, replaced,
         * hidden or removed on detach.
         */
        private var participantVideoView: VideoView? = null
        /**
         * Set by activate when the participant is an RtkSelfParticipant, and makes updateState use
         * that participant's selfPreview view instead of getVideoView.
         */
        private var selfPreview: Boolean = false
        /**
         * Read only when a video view is added, so calling setZOrderMediaOverlay affects views
         * added afterwards, not one already in the tile.
         */
        private var zOrderMediaOverlay = false

        /**
         * One listener instance is reused across activations, so the same object can be removed
         * from a previous participant before being added to the next.
         */
        private val participantVideoUpdateListener =
            object : RtkParticipantUpdateListener {
                override fun onVideoUpdate(
                    participant: RtkMeetingParticipant,
                    isEnabled: Boolean,
                ) {
                    super.onVideoUpdate(participant, isEnabled)
                    // Reads the bound participant rather than the callback argument, so the tile
                    // follows whichever participant is active, and does nothing once it has been
                    // cleared on detach.
                    this@RtkParticipantTileView.participant?.let { updateState(it) }
                }

                // These callbacks only delegate to the interface defaults, so screen share, audio,
                // pin and generic updates change nothing in the tile.
                override fun onScreenShareUpdate(
                    participant: RtkMeetingParticipant,
                    isEnabled: Boolean,
                ) {
                    super.onScreenShareUpdate(participant, isEnabled)
                }

                override fun onAudioUpdate(
                    participant: RtkMeetingParticipant,
                    isEnabled: Boolean,
                ) {
                    super.onAudioUpdate(participant, isEnabled)
                }

                override fun onPinned(participant: RtkMeetingParticipant) {
                    super.onPinned(participant)
                }

                override fun onUnpinned(participant: RtkMeetingParticipant) {
                    super.onUnpinned(participant)
                }

                override fun onUpdate(participant: RtkMeetingParticipant) {
                    super.onUpdate(participant)
                }
            }

        /**
         * JvmOverloads generates the one- and two-argument constructors used from code and XML
         * inflation, and both pass a default style attribute of 0 to init.
         */
        @JvmOverloads
        constructor(
            context: Context,
            attrs: AttributeSet? = null,
        ) : super(context, attrs) {
            init(context, attrs, 0)
        }

        constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
        ) : super(context, attrs, defStyleAttr) {
            init(context, attrs, defStyleAttr)
        }

        private fun init(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
        ) {
            // Inflating into this card must come before the findViewById calls below, because the
            // avatar and name tag are children of the inflated layout.
            View.inflate(context, R.layout.view_rtk_participant_tile, this)

            // A zero elevation gives the card no shadow.
            elevation = 0f

            /** Initialize the avatar View */
            avatarView = findViewById(R.id.rtkavatarview_rtk_participant_tile)

            /** Initialize the nametag View */
            nameTagView = findViewById(R.id.rtknametagview_rtk_participant_tile)

            // Attributes are resolved from the XML set and the default style attribute, with no
            // default style resource.
            val attributes =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.RtkParticipantTileView,
                    defStyleAttr,
                    0,
                )

            // The finally block recycles the TypedArray even if reading an attribute throws.
            try {
                nameTagPosition =
                    attributes.getInt(
                        R.styleable.RtkParticipantTileView_rtk_ptv_nameTagPosition,
                        NameTagPosition.BOTTOM_LEFT,
                    )

                // An explicit XML color wins; otherwise the token video background color is
                // applied.
                if (isCardBackgroundColorSet(attributes)) {
                    applyBackgroundColor(
                        attributes.getColor(R.styleable.RtkParticipantTileView_cardBackgroundColor, Color.WHITE),
                    )
                } else {
                    applyBackgroundColor(getTokens())
                }

                // The same rule applies to the corner radius: an XML dimension overrides the token
                // radius, and DEFAULT_CORNER_RADIUS converted from dp to px is passed as the
                // getDimension fallback.
                if (isCardCornerRadiusSet(attributes)) {
                    applyBorderRadius(
                        attributes.getDimension(
                            R.styleable.RtkParticipantTileView_cardCornerRadius,
                            DEFAULT_CORNER_RADIUS.dpToPx(this.displayDensity),
                        ),
                    )
                } else {
                    applyBorderRadius(getTokens())
                }

                // Applies gravity and base margins now; the width limit is added later in
                // onLayout, once the tile width is known.
                setNameTagPosition(nameTagPosition)
            } finally {
                attributes.recycle()
            }
        }

        /**
         * The sides the tag touches get the margins from the dimen resources and the other sides
         * get 0. For example, BOTTOM_RIGHT uses the right and bottom margins with END or BOTTOM
         * gravity. A value matching no case leaves the existing params unchanged apart from being
         * reassigned.
         */
        private fun setNameTagPosition(nameTagPosition: Int) {
            val nameTagViewLayoutParms = nameTagView.layoutParams as FrameLayout.LayoutParams
            val verticalMarginPx =
                resources.getDimensionPixelSize(R.dimen.rtk_nametag_vertical_margin_in_participanttile)
            val horizontalMarginPx =
                resources.getDimensionPixelSize(R.dimen.rtk_nametag_horizontal_margin_in_participanttile)

            when (nameTagPosition) {
                NameTagPosition.TOP_LEFT -> {
                    nameTagViewLayoutParms.setMargins(horizontalMarginPx, verticalMarginPx, 0, 0)
                    nameTagViewLayoutParms.gravity = Gravity.START or Gravity.TOP
                }

                NameTagPosition.TOP_CENTER -> {
                    nameTagViewLayoutParms.setMargins(0, verticalMarginPx, 0, 0)
                    nameTagViewLayoutParms.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                }

                NameTagPosition.TOP_RIGHT -> {
                    nameTagViewLayoutParms.setMargins(0, verticalMarginPx, horizontalMarginPx, 0)
                    nameTagViewLayoutParms.gravity = Gravity.END or Gravity.TOP
                }

                NameTagPosition.BOTTOM_LEFT -> {
                    nameTagViewLayoutParms.setMargins(horizontalMarginPx, 0, 0, verticalMarginPx)
                    nameTagViewLayoutParms.gravity = Gravity.START or Gravity.BOTTOM
                }

                NameTagPosition.BOTTOM_CENTER -> {
                    nameTagViewLayoutParms.setMargins(0, 0, 0, verticalMarginPx)
                    nameTagViewLayoutParms.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }

                NameTagPosition.BOTTOM_RIGHT -> {
                    nameTagViewLayoutParms.setMargins(0, 0, horizontalMarginPx, verticalMarginPx)
                    nameTagViewLayoutParms.gravity = Gravity.END or Gravity.BOTTOM
                }
            }

            // Reassigning layoutParams makes the name tag lay out again with the new values.
            nameTagView.layoutParams = nameTagViewLayoutParms
        }

        /**
         * Limits the tag to 60% of the tile by filling the opposite side with margin, keeping the
         * margin on its aligned side from setNameTagPosition. Example: width 500 gives
         * constrainedWidth 300. A left-aligned tag with left margin 16 gets right margin 500 - 300
         * - 16 = 184. A centered tag gets both margins (500 - 300) / 2 = 100. Right-aligned
         * positions mirror the left-aligned ones.
         */
        private fun setNameTagConstrainedWidth(
            participantTileWidth: Int,
            nameTagPosition: Int,
        ) {
            val constrainedWidth = (participantTileWidth * 0.6).toInt()
            val nameTagViewLayoutParms = nameTagView.layoutParams as FrameLayout.LayoutParams

            when (nameTagPosition) {
                NameTagPosition.TOP_LEFT -> {
                    nameTagViewLayoutParms.rightMargin =
                        participantTileWidth - constrainedWidth - nameTagViewLayoutParms.leftMargin
                }

                NameTagPosition.TOP_CENTER -> {
                    nameTagViewLayoutParms.leftMargin = (participantTileWidth - constrainedWidth) / 2
                    nameTagViewLayoutParms.rightMargin = nameTagViewLayoutParms.leftMargin
                }

                NameTagPosition.TOP_RIGHT -> {
                    nameTagViewLayoutParms.leftMargin =
                        participantTileWidth - constrainedWidth - nameTagViewLayoutParms.rightMargin
                }

                NameTagPosition.BOTTOM_LEFT -> {
                    nameTagViewLayoutParms.rightMargin =
                        participantTileWidth - constrainedWidth - nameTagViewLayoutParms.leftMargin
                }

                NameTagPosition.BOTTOM_CENTER -> {
                    nameTagViewLayoutParms.leftMargin = (participantTileWidth - constrainedWidth) / 2
                    nameTagViewLayoutParms.rightMargin = nameTagViewLayoutParms.leftMargin
                }

                NameTagPosition.BOTTOM_RIGHT -> {
                    nameTagViewLayoutParms.leftMargin =
                        participantTileWidth - constrainedWidth - nameTagViewLayoutParms.rightMargin
                }
            }
            nameTagView.layoutParams = nameTagViewLayoutParms
        }

        /**
         * Shows video only when video is enabled and a view is available; if video is enabled but
         * the view is null, the avatar is shown. When video is disabled, the current video view is
         * hidden, not removed, so it can be reused later.
         */
        private fun updateState(participant: RtkMeetingParticipant) {
            if (participant.videoEnabled) {
                val participantVideoView =
                    if (selfPreview &&
                        participant is RtkSelfParticipant
                    ) {
                        participant.selfPreview
                    } else {
                        participant.getVideoView()
                    }
                participantVideoView?.let {
                    hideAvatarView()
                    showParticipantVideoView(it)
                } ?: showAvatarView()
            } else {
                hideParticipantVideoView()
                showAvatarView()
            }
        }

        /** Show the avatar view in the participant tile view */
        private fun showAvatarView() {
            avatarView.visibility = VISIBLE
        }

        /** Hide the avatar view in the participant tile view */
        private fun hideAvatarView() {
            avatarView.visibility = GONE
        }

        /** Show the participant video view in the participant tile view */
        private fun showParticipantVideoView(videoView: VideoView) {
            // Reuses the tracked view when it is the same object and still a child, just making it
            // visible again. Otherwise the old view is removed and the new one added. If the
            // tracked view is no longer a child of this tile, removeView is called on it anyway
            // before the new one is added.
            if (participantVideoView != null) {
                val videoViewIndex = indexOfChild(participantVideoView)
                if (videoViewIndex != -1) {
                    if (participantVideoView == videoView) {
                        participantVideoView?.visibility = VISIBLE
                    } else {
                        removeViewAt(videoViewIndex)
                        participantVideoView = addParticipantVideoView(videoView)
                    }
                } else {
                    removeView(participantVideoView)
                    participantVideoView = addParticipantVideoView(videoView)
                }
            } else {
                participantVideoView = addParticipantVideoView(videoView)
            }
        }

        /**
         * Detaches the view from any previous parent first, because addView throws
         * IllegalStateException for a view that already has a parent.
         */
        private fun addParticipantVideoView(videoView: VideoView): VideoView? {
            (videoView.parent as? ViewGroup)?.let { parent ->
                parent.removeView(videoView)
            }
            val layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            // The flag is only ever turned on here and never cleared, so a false flag leaves the
            // view's existing setting as it was.
            if (zOrderMediaOverlay) {
                videoView.setZOrderMediaOverlay(true)
            }

            videoView.apply {
                this.layoutParams = layoutParams
                this.visibility = VISIBLE
            }

            /** Index 0 keeps the video below the avatar and name tag views. */
            addView(videoView, 0)

            // Requests layout and a redraw so the newly added view is measured at full size and
            // drawn.
            videoView.requestLayout()
            videoView.invalidate()

            return videoView
        }

        /** Hide the participant video view in the participant tile view */
        private fun hideParticipantVideoView() {
            participantVideoView?.let {
                it.visibility = GONE
            }
        }

        /**
         * Activate the meeting participant
         *
         * @param participant The meeting participant to activate
         */
        fun activate(participant: RtkMeetingParticipant) {
            // Unregisters from the previous participant and also from the incoming one, so
            // activating the same participant again does not register the listener twice.
            this.participant?.removeParticipantUpdateListener(participantVideoUpdateListener)
            participant.removeParticipantUpdateListener(participantVideoUpdateListener)

            this.selfPreview = participant is RtkSelfParticipant

            this.participant = participant
            this.participant?.addParticipantUpdateListener(participantVideoUpdateListener)

            // The children are bound to the same participant before updateState chooses video or
            // avatar.
            avatarView.activate(participant)
            nameTagView.activate(participant)

            updateState(participant)
        }

        /**
         * Unregisters the listener and drops the participant and video view, so the tile no longer
         * holds them after leaving the window; activate must be called again to show anything.
         */
        override fun onDetachedFromWindow() {
            participant?.removeParticipantUpdateListener(participantVideoUpdateListener)
            this.participant = null
            participantVideoView?.let { removeView(it) }
            participantVideoView = null
            super.onDetachedFromWindow()
        }

        override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
        ) {
            super.onLayout(changed, left, top, right, bottom)
            // Runs only when size or position changed and uses the current width, so the 60% limit
            // follows the tile's size.
            if (changed) {
                setNameTagConstrainedWidth(this.width, nameTagPosition)
            }
        }

        /**
         * Refreshes the participant name.
         *
         */
        fun refreshParticipantName() {
            // Both children are refreshed, because each was bound to the participant in activate.
            nameTagView.refresh()
            avatarView.refresh()
        }

        /**
         * Refreshes the participant video.
         *
         */
        fun refreshParticipantVideo() {
            // Does nothing before activate or after detach, since participant is null then.
            participant?.let { updateState(it) }
        }

        /**
         * Makes video views added from now on use a media overlay surface.
         *
         */
        fun setZOrderMediaOverlay() {
            zOrderMediaOverlay = true
        }

        /**
         * Applies design tokens to this view.
         *
         * @param designTokens The design tokens to apply.
         */
        fun applyDesignTokens(designTokens: RtkDesignTokens) {
            avatarView.applyDesignTokens(designTokens)
            nameTagView.applyDesignTokens(designTokens)
            // Token values replace any XML color and radius applied during construction.
            applyBorderRadius(designTokens)
            applyBackgroundColor(designTokens)
        }

        /**
         * Uses the TWO size from the border radius tokens, converted with the display density.
         */
        private fun applyBorderRadius(designTokens: RtkDesignTokens) {
            radius =
                designTokens.borderRadius.getRadius(
                    RtkBorderRadiusToken.BorderRadiusSize.TWO,
                    this.displayDensity,
                )
        }

        private fun applyBorderRadius(radius: Float) {
            this.radius = radius
        }

        private fun applyBackgroundColor(designTokens: RtkDesignTokens) {
            setCardBackgroundColor(designTokens.colors.videoBackground)
        }

        private fun applyBackgroundColor(color: Int) {
            setCardBackgroundColor(color)
        }

        companion object {
            /**
             * In dp; it is converted to pixels with the display density before use.
             */
            private const val DEFAULT_CORNER_RADIUS = 6f

            /**
             * True only when the attribute is present and resolves to a color type; a missing or
             * differently typed value makes init fall back to the design tokens.
             */
            private fun isCardBackgroundColorSet(attributes: TypedArray): Boolean {
                val value = TypedValue()
                return attributes.getValue(R.styleable.RtkParticipantTileView_cardBackgroundColor, value) &&
                    value.isColor()
            }

            /**
             * True only when the attribute is present and resolves to a dimension type; otherwise
             * init uses the token border radius.
             */
            private fun isCardCornerRadiusSet(attributes: TypedArray): Boolean {
                val value = TypedValue()
                return attributes.getValue(R.styleable.RtkParticipantTileView_cardCornerRadius, value) &&
                    value.isDimension()
            }
        }
    }

/*
 * Shows page controls for the participant grid and keeps them in step with the client's
 * participant state. activate must be called first. It stores the client and registers a listener
 * that redraws the controls through refresh on every onUpdate. It also styles the container and
 * wires the previous and next arrows to setPage. refresh reads only the participants object, so
 * the same code serves the first draw and later updates. The listener is removed when the view
 * leaves the window, if activate ran.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible

internal class RtkGridPaginatorView : ConstraintLayout {
    private lateinit var meeting: RealtimeKitClient
    private lateinit var ivAuto: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var ivPrev: ImageView
    private lateinit var tvPages: RtkLabel
    private lateinit var llPaginatorContainer: ConstraintLayout
    /**
     * Held in a field so the same instance can be removed in onDetachedFromWindow.
     */
    private val participantsEventListener: RtkParticipantsEventListener = object :
        RtkParticipantsEventListener {
        override fun onUpdate(participants: RtkParticipants) {
            super.onUpdate(participants)
            refresh(participants)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        inflate(context, R.layout.grid_paginator, this)
        this.ivNext = findViewById<ImageView>(R.id.ivNext)
        this.ivPrev = findViewById<ImageView>(R.id.ivPrev)
        this.ivAuto = findViewById<ImageView>(R.id.ivAuto)
        this.tvPages = findViewById<RtkLabel>(R.id.tvPages)
        this.llPaginatorContainer = findViewById<ConstraintLayout>(R.id.llPaginatorContainer)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.grid_paginator, this)
        this.ivNext = findViewById<ImageView>(R.id.ivNext)
        this.ivPrev = findViewById<ImageView>(R.id.ivPrev)
        this.ivAuto = findViewById<ImageView>(R.id.ivAuto)
        this.tvPages = findViewById<RtkLabel>(R.id.tvPages)
        this.llPaginatorContainer = findViewById<ConstraintLayout>(R.id.llPaginatorContainer)
    }

    /**
     * Page 0 shows the auto icon instead of a page count. Other pages show the current page over
     * pageCount minus one, e.g. page 2 with pageCount 4 gives "2/3".
     */
    private fun refresh(participants: RtkParticipants) {
        if (participants.currentPageNumber == 0) {
            ivAuto.visible()
            tvPages.gone()
        } else {
            tvPages.visible()
            ivAuto.gone()
            tvPages.text =
                """${participants.currentPageNumber}/${(participants.pageCount - 1)}"""
            tvPages.setTextSize(16f)
        }
        ivPrev.setEnabled(participants.canGoPreviousPage)
        ivNext.setEnabled(participants.canGoNextPage)
        // With no page in either direction the whole container is hidden; any possible move shows
        // it again.
        if (!participants.canGoNextPage && !participants.canGoPreviousPage) {
            llPaginatorContainer.gone()
        } else {
            llPaginatorContainer.visible()
        }
    }

    /**
     * Sets meeting, which onDetachedFromWindow reads only once it has been set here.
     */
    fun activate(rtkAndroidClient: RealtimeKitClient, uiTokens: RtkDesignTokens = tokens) {
        meeting = rtkAndroidClient
        meeting.addParticipantsEventListener(participantsEventListener)

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(uiTokens.colors.background.shade700)
        drawable.cornerRadius = uiTokens.borderRadius.getRadius(
            RtkBorderRadiusToken.BorderRadiusSize.ONE, displayDensity
        )

        llPaginatorContainer.background = drawable
        // The check reads the client's state at click time, so a click past the last page does
        // nothing; e.g. on page 3 a next click calls setPage(4) only while canGoNextPage is true.
        ivNext.setOnClickListener {
            if (rtkAndroidClient.participants.canGoNextPage) {
                rtkAndroidClient.participants.setPage(rtkAndroidClient.participants.currentPageNumber + 1)
            }
        }
        ivPrev.setOnClickListener {
            if (rtkAndroidClient.participants.canGoPreviousPage) {
                rtkAndroidClient.participants.setPage(rtkAndroidClient.participants.currentPageNumber - 1)
            }
        }
        // Draws the current state at once rather than waiting for the first update event.
        refresh(rtkAndroidClient.participants)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Guards against detaching before activate, where reading the lateinit field would throw.
        if (::meeting.isInitialized) {
            meeting.removeParticipantsEventListener(participantsEventListener)
        }
    }
}

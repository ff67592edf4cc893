/*
 * Renders a meeting's stage inside this LinearLayout in one of two ways. It shows a paged grid of
 * active participants, or, on the first page when screen shares, plugins or a pin exist, one main
 * renderer with optional tabs beside a strip of participants. activate stores the
 * RealtimeKitClient, draws once with force and registers listeners whose relevant events call
 * refresh, which rereads client state and picks the layout. The mode field records whether the
 * grid or the strip was filled last, so switching between them rebuilds that list's adapter.
 */
package com.mireto.realtimekit.ui.view.grid

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.RtkMeetingRoomEventListener
import com.mireto.realtimekit.RtkParticipant
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.meta.MediaConnectionUpdate
import com.mireto.realtimekit.meta.SocketConnectionState
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.plugins.RtkPluginsEventListener
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.spotlight.ActiveTab
import com.mireto.realtimekit.spotlight.ActiveTabType
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.view.RtkImageButton
import com.mireto.realtimekit.ui.view.RtkTabSyncToggleButton
import com.mireto.realtimekit.ui.view.RtkVideoPeer
import com.mireto.realtimekit.waitingroom.WaitListStatus
import com.mireto.realtimekit.ui.utils.ViewUtils.getOrientation

/**
 * These are the two values mode can hold; the methods compare mode against the same text written
 * as literals.
 */
private const val MODE_CUSTOM = "custom"
private const val MODE_ACTIVE = "active"

internal class RtkGridView : LinearLayout {
    /**
     * Set only by activate. refresh and every listener read it, so calling refresh before activate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var meeting: RealtimeKitClient
    /**
     * Caches WebViews by plugin id. onPluginActivated or addPluginView fill it and deactivation
     * clears an entry, so switching tabs reuses one view per plugin instead of asking the plugin
     * again.
     */
    private val pluginWebViews = HashMap<String, WebView>()
    /**
     * Set only by enableFocusMode. When true, refresh hides the full-screen button and the
     * participant strip; the constructors read it while it is still false.
     */
    private var isInFocusMode: Boolean = false
    private lateinit var rvPeers: RecyclerView
    private lateinit var adapter: PeersPageAdapter
    /**
     * Holds "active" after the grid was filled and "custom" after the strip. It starts as
     * "active", so the first strip fill builds a new adapter.
     */
    private var mode: String = "active"
    /**
     * Twelve spans let PeerHelper's spans of 12, 6 and 4 place one, two or three tiles per row.
     * Being lazy, the same manager survives grid adapter resets.
     */
    private val gridLayoutManager by lazy {
        GridLayoutManager(
            context,
            12,
        )
    }
    /**
     * refreshHorizontalPeers picks one of the two strip managers by orientation, and only when it
     * rebuilds the strip adapter.
     */
    private val horizontalLayoutManager by lazy {
        LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false,
        )
    }
    private val verticalLayoutManager by lazy {
        LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false,
        )
    }

    private val peerHelper = PeerHelper()

    /**
     * Only changes to the active list, pins and remote screen shares redraw; the other callbacks
     * just call the interface defaults.
     */
    private val participantsEventListener = object : RtkParticipantsEventListener {
        override fun onActiveParticipantsChanged(active: List<RtkRemoteParticipant>) {
            super.onActiveParticipantsChanged(active)
            refresh()
        }

        override fun onActiveSpeakerChanged(participant: RtkRemoteParticipant?) {
            super.onActiveSpeakerChanged(participant)
        }

        override fun onAllParticipantsUpdated(allParticipants: List<RtkParticipant>) {
            super.onAllParticipantsUpdated(allParticipants)
        }

        override fun onAudioUpdate(participant: RtkRemoteParticipant, audioEnabled: Boolean) {
            super.onAudioUpdate(participant, audioEnabled)
        }

        override fun onNewBroadcastMessage(type: String, payload: Map<String, Any?>) {
            super.onNewBroadcastMessage(type, payload)
        }

        override fun onParticipantJoin(participant: RtkRemoteParticipant) {
            super.onParticipantJoin(participant)
        }

        override fun onParticipantLeave(participant: RtkRemoteParticipant) {
            super.onParticipantLeave(participant)
        }

        override fun onParticipantPinned(participant: RtkRemoteParticipant) {
            super.onParticipantPinned(participant)
            refresh()
        }

        override fun onParticipantUnpinned(participant: RtkRemoteParticipant) {
            super.onParticipantUnpinned(participant)
            refresh()
        }

        override fun onScreenShareUpdate(participant: RtkRemoteParticipant, isEnabled: Boolean) {
            super.onScreenShareUpdate(participant, isEnabled)
            refresh()
        }

        override fun onUpdate(participants: RtkParticipants) {
            super.onUpdate(participants)
        }

        override fun onVideoUpdate(participant: RtkRemoteParticipant, videoEnabled: Boolean) {
            super.onVideoUpdate(participant, videoEnabled)
        }
    }
    /**
     * The strip's adapter is kept apart from the grid's, so each list diffs against its own last
     * content.
     */
    private lateinit var rvPeersAdapter: PeersPageAdapter

    constructor(context: Context) : this(context, null)

    /**
     * Inflates the layout, looks up every child view, wires the tabs list to handleTabClick and
     * sets the full-screen and sync button handlers. The three-argument constructor repeats these
     * steps, so a change here must be made there too.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_grid_2, this)
        rvPeers = findViewById(R.id.rvPeers)
        clCustomGrid = findViewById(R.id.clCustomGrid)
        rvPeersHorizontal = findViewById(R.id.rvPeersHorizontal)
        clCustomRenderer = findViewById(R.id.rlCustomRenderer)
        llCustomRendererTags = findViewById(R.id.hsvTags)
        syncToggle = findViewById(R.id.syncToggle)
        tagsAdapter = RenderTagsAdapter { tag, pos ->
            handleTabClick(tag, pos)
        }
        llCustomRendererTags.layoutManager = LinearLayoutManager(
            llCustomRendererTags.context,
            HORIZONTAL,
            false,
        )
        llCustomRendererTags.adapter = tagsAdapter
        dvpCustom = findViewById(R.id.dvpFloating)
        ivPinned = findViewById(R.id.ivPinned)
        emptyStageView = findViewById(R.id.linearlayout_rtkgrid_empty_stage_container)
        emptyStageTitleTextView = findViewById(R.id.textview_rtkgrid_empty_stage_title)
        emptyStageMessageTextView = findViewById(R.id.textview_rtkgrid_empty_stage_message)
        fullScreenView = findViewById(R.id.ivFullScreen)
        // A view cannot be put in focus mode before it is constructed, so this always takes the
        // else branch; refresh later hides the button in focus mode.
        if (isInFocusMode) {
            fullScreenView.gone()
        } else {
            fullScreenView.visible()
            refreshFullScreenButton()
            // Toggles the strip and the icon. refresh never makes the strip visible again, so
            // after entering full screen only this handler brings it back.
            fullScreenView.setOnClickListener {
                if (isInFullScreen) {
                    rvPeersHorizontal.visible()
                } else {
                    rvPeersHorizontal.gone()
                }
                isInFullScreen = !isInFullScreen
                refreshFullScreenButton()
            }
        }
        // Publishes the selected tab when it differs from the local user's active tab, then flips
        // the toggle. The check runs before the flip, so a tap that turns syncing off can still
        // sync. For example, if index 1 holds tab "b" and selfActiveTab is "a", syncTab("b", its
        // type) runs. With selectedTabIndex at -1, getOrNull gives null and nothing is sent.
        syncToggle.setOnClickListener {
            val meta = meeting.meta
            val selfActiveTabId = meta.selfActiveTab?.id
            val tappedTab = tagsAdapter.currentList.getOrNull(
                tagsAdapter.selectedTabIndex,
            )
            if (tappedTab != null && selfActiveTabId != tappedTab.id) {
                meta.syncTab(tappedTab.id, tappedTab.type)
            }
            syncToggle.isActivated = !syncToggle.isActivated
        }
    }

    /**
     * Same setup as the two-argument constructor, with the style attribute also passed to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleInt: Int) : super(
        context,
        attrs,
        defStyleInt,
    ) {
        View.inflate(context, R.layout.view_grid_2, this)
        rvPeers = findViewById(R.id.rvPeers)
        clCustomGrid = findViewById(R.id.clCustomGrid)
        rvPeersHorizontal = findViewById(R.id.rvPeersHorizontal)
        clCustomRenderer = findViewById(R.id.rlCustomRenderer)
        llCustomRendererTags = findViewById(R.id.hsvTags)
        syncToggle = findViewById(R.id.syncToggle)
        tagsAdapter = RenderTagsAdapter { tag, pos ->
            handleTabClick(tag, pos)
        }
        llCustomRendererTags.layoutManager = LinearLayoutManager(
            llCustomRendererTags.context,
            HORIZONTAL,
            false,
        )
        llCustomRendererTags.adapter = tagsAdapter
        dvpCustom = findViewById(R.id.dvpFloating)
        ivPinned = findViewById(R.id.ivPinned)
        emptyStageView = findViewById(R.id.linearlayout_rtkgrid_empty_stage_container)
        emptyStageTitleTextView = findViewById(R.id.textview_rtkgrid_empty_stage_title)
        emptyStageMessageTextView = findViewById(R.id.textview_rtkgrid_empty_stage_message)

        fullScreenView = findViewById(R.id.ivFullScreen)
        if (isInFocusMode) {
            fullScreenView.gone()
        } else {
            fullScreenView.visible()
            refreshFullScreenButton()
            fullScreenView.setOnClickListener {
                if (isInFullScreen) {
                    rvPeersHorizontal.visible()
                } else {
                    rvPeersHorizontal.gone()
                }
                isInFullScreen = !isInFullScreen
                refreshFullScreenButton()
            }
        }
        syncToggle.setOnClickListener {
            val meta = meeting.meta
            val selfActiveTabId = meta.selfActiveTab?.id
            val tappedTab = tagsAdapter.currentList.getOrNull(
                tagsAdapter.selectedTabIndex,
            )
            if (tappedTab != null && selfActiveTabId != tappedTab.id) {
                meta.syncTab(tappedTab.id, tappedTab.type)
            }
            syncToggle.isActivated = !syncToggle.isActivated
        }
    }

    /**
     * These child views are assigned in the constructor bodies rather than by initializers, hence
     * lateinit.
     */
    private lateinit var clCustomGrid: ConstraintLayout
    private lateinit var rvPeersHorizontal: RecyclerView
    private lateinit var clCustomRenderer: RelativeLayout
    private lateinit var llCustomRendererTags: RecyclerView
    private lateinit var syncToggle: RtkTabSyncToggleButton
    private lateinit var tagsAdapter: RenderTagsAdapter
    /**
     * A single video view is shared by the pinned participant and a single screen share;
     * addPluginView hides it.
     */
    private lateinit var dvpCustom: RtkVideoPeer
    /**
     * The pin badge is made visible only by the pinned branch of refresh.
     */
    private lateinit var ivPinned: View

    private lateinit var emptyStageView: LinearLayoutCompat
    private lateinit var emptyStageTitleTextView: AppCompatTextView
    private lateinit var emptyStageMessageTextView: AppCompatTextView

    private lateinit var fullScreenView: RtkImageButton
    /**
     * Records whether the full-screen button has hidden the strip; it only drives the icon and
     * that button's handler.
     */
    private var isInFullScreen: Boolean = false

    /**
     * Draws first with force, so the grid adapter is rebuilt against the new client, and then
     * registers listeners. Each listener is removed before being added, so a repeated call, as
     * onAttachedToWindow makes, first drops the earlier registration.
     */
    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        refresh(force = true)
        meeting.removeParticipantsEventListener(participantsEventListener)
        meeting.removePluginsEventListener(pluginsEventListener)
        meeting.removeMeetingRoomEventListener(selfRejoinListener)
        meeting.removeSelfEventListener(selfEventListener)
        meeting.addParticipantsEventListener(participantsEventListener)
        meeting.addPluginsEventListener(pluginsEventListener)
        meeting.addMeetingRoomEventListener(selfRejoinListener)
        meeting.addSelfEventListener(selfEventListener)
        // Stage events are listened to only in webinars and livestreams, while
        // onDetachedFromWindow removes this listener for every meeting type.
        if (meeting.meta.meetingType == RtkMeetingType.WEBINAR ||
            meeting.meta.meetingType == RtkMeetingType.LIVESTREAM
        ) {
            meeting.removeStageEventListener(stageEventListener)
            meeting.addStageEventListener(stageEventListener)
        }
    }

    /**
     * Re-registers and redraws when an already activated view is attached again; before the first
     * activate nothing happens.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (::meeting.isInitialized) {
            activate(meeting)
        }
    }

    /**
     * Unregistering stops a detached view from redrawing, while the cached plugin WebViews stay in
     * pluginWebViews.
     */
    override fun onDetachedFromWindow() {
        if (::meeting.isInitialized) {
            meeting.removeParticipantsEventListener(participantsEventListener)
            meeting.removePluginsEventListener(pluginsEventListener)
            meeting.removeMeetingRoomEventListener(selfRejoinListener)
            meeting.removeSelfEventListener(selfEventListener)
            meeting.removeStageEventListener(stageEventListener)
        }
        super.onDetachedFromWindow()
    }

    private val pluginsEventListener = object : RtkPluginsEventListener {
        override fun onPluginMessage(
            plugin: RtkPlugin,
            type: String,
            payload: Any?,
        ) {
            super.onPluginMessage(plugin, type, payload)
        }

        override fun onPluginActivated(plugin: RtkPlugin) {
            super.onPluginActivated(plugin)

            // If the plugin gives no view, the method returns before caching, syncing or
            // redrawing.
            val pluginView = plugin.getPluginView() ?: return
            pluginWebViews[plugin.id] = pluginView

            // syncTabs
            if (meeting.localUser.id == plugin.enabledBy) {
                // Only the participant who enabled the plugin publishes it as the active tab.
                meeting.meta.syncTab(
                    plugin.id,
                    ActiveTabType.PLUGIN,
                )
            }

            // Render data in the UI
            refresh()
        }

        override fun onPluginDeactivated(plugin: RtkPlugin) {
            super.onPluginDeactivated(plugin)
            // Dropping the cached view means a later activation stores the plugin's new view.
            pluginWebViews.remove(plugin.id)
            refresh()
        }

        override fun onPluginFileRequest(plugin: RtkPlugin) {
        }
    }

    /**
     * Reacts to active-tab updates and completed joins; the other callbacks call the interface
     * defaults.
     */
    private val selfRejoinListener = object : RtkMeetingRoomEventListener {
        override fun onActiveTabUpdate(meeting: RealtimeKitClient, activeTab: ActiveTab) {
            super.onActiveTabUpdate(meeting, activeTab)
            // Updates made by the local user are skipped, because that user's own choices are
            // already applied through handleTabClick or refreshTabs.
            if (activeTab.userId != meeting.localUser.id) {
                onActiveTab(activeTab)
            }
        }

        override fun onMediaConnectionUpdate(update: MediaConnectionUpdate) {
            super.onMediaConnectionUpdate(update)
        }

        override fun onMeetingEnded() {
            super.onMeetingEnded()
        }

        override fun onMeetingInitCompleted(meeting: RealtimeKitClient) {
            super.onMeetingInitCompleted(meeting)
        }

        override fun onMeetingInitFailed(exception: MeetingError) {
            super.onMeetingInitFailed(exception)
        }

        override fun onMeetingInitStarted() {
            super.onMeetingInitStarted()
        }

        override fun onMeetingRoomJoinCompleted(meeting: RealtimeKitClient) {
            super.onMeetingRoomJoinCompleted(meeting)
            // Forces a grid adapter rebuild once the join completes.
            refresh(true)
        }

        override fun onMeetingRoomJoinFailed(exception: MeetingError) {
            super.onMeetingRoomJoinFailed(exception)
        }

        override fun onMeetingRoomJoinStarted() {
            super.onMeetingRoomJoinStarted()
        }

        override fun onMeetingRoomLeaveCompleted() {
            super.onMeetingRoomLeaveCompleted()
        }

        override fun onMeetingRoomLeaveStarted() {
            super.onMeetingRoomLeaveStarted()
        }

        override fun onSocketConnectionUpdate(
            socketState: SocketConnectionState,
        ) {
            super.onSocketConnectionUpdate(socketState)
        }
    }

    private val stageEventListener = object : RtkStageEventListener {
        override fun onNewStageAccessRequest(accessRequest: RtkRemoteParticipant) {
            super.onNewStageAccessRequest(accessRequest)
        }

        override fun onPeerStageStatusUpdated(
            participant: RtkRemoteParticipant,
            oldStatus: StageStatus,
            newStatus: StageStatus,
        ) {
            super.onPeerStageStatusUpdated(participant, oldStatus, newStatus)
        }

        override fun onRemovedFromStage() {
            super.onRemovedFromStage()
        }

        override fun onStageAccessRequestAccepted() {
            super.onStageAccessRequestAccepted()
        }

        override fun onStageAccessRequestRejected() {
            super.onStageAccessRequestRejected()
        }

        override fun onStageAccessRequestsUpdated(requests: List<RtkRemoteParticipant>) {
            super.onStageAccessRequestsUpdated(requests)
        }

        override fun onStageStatusUpdated(oldStatus: StageStatus, status: StageStatus) {
            super.onStageStatusUpdated(oldStatus, status)
            // Only these two states redraw. They decide whether the empty-stage check and the grid
            // or strip count the local user as on stage.
            if (status == StageStatus.ON_STAGE || status == StageStatus.OFF_STAGE) {
                refresh()
            }
        }
    }

    /**
     * Pin and screen-share changes of the local user redraw; the other callbacks call the
     * interface defaults.
     */
    private val selfEventListener = object : RtkSelfEventListener {
        override fun onAudioDeviceChanged(device: AudioDevice) {
            super.onAudioDeviceChanged(device)
        }

        override fun onAudioDevicesUpdated(devices: List<AudioDevice>) {
            super.onAudioDevicesUpdated(devices)
        }

        override fun onAudioUpdate(isEnabled: Boolean) {
            super.onAudioUpdate(isEnabled)
        }

        override fun onMeetingRoomJoinedWithoutCameraPermission() {
            super.onMeetingRoomJoinedWithoutCameraPermission()
        }

        override fun onMeetingRoomJoinedWithoutMicPermission() {
            super.onMeetingRoomJoinedWithoutMicPermission()
        }

        override fun onPermissionsUpdated(permissions: SelfPermissions) {
            super.onPermissionsUpdated(permissions)
        }

        override fun onPinned() {
            super.onPinned()
            refresh()
        }

        override fun onRemovedFromMeeting() {
            super.onRemovedFromMeeting()
        }

        override fun onScreenShareStartFailed(reason: String) {
            super.onScreenShareStartFailed(reason)
        }

        override fun onScreenShareUpdate(isEnabled: Boolean) {
            super.onScreenShareUpdate(isEnabled)
            refresh()
            // The redraw above runs first, so the new local share is already among the tabs. It is
            // published only when the user may spotlight and the sync toggle is on.
            if (isEnabled && meeting.localUser.permissions.miscellaneous.canSpotLight && syncToggle.isActivated) {
                meeting.meta.syncTab(
                    meeting.localUser.id,
                    ActiveTabType.SCREENSHARE,
                )
            }
        }

        override fun onUnpinned() {
            super.onUnpinned()
            refresh()
        }

        override fun onUpdate(participant: RtkSelfParticipant) {
            super.onUpdate(participant)
        }

        override fun onVideoDeviceChanged(device: VideoDevice) {
            super.onVideoDeviceChanged(device)
        }

        override fun onVideoUpdate(isEnabled: Boolean) {
            super.onVideoUpdate(isEnabled)
        }

        override fun onWaitListStatusUpdate(status: WaitListStatus) {
            super.onWaitListStatusUpdate(status)
        }
    }

    /**
     * Applies the argument's colours and radius to the empty-stage card and its texts. The
     * full-screen button's tints come from the global tokens instead.
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        val background = GradientDrawable().apply {
            setColor(designTokens.colors.videoBackground)
            cornerRadius = designTokens.borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.THREE,
                displayDensity,
            )
        }
        emptyStageView.background = background
        emptyStageTitleTextView.setTextColor(designTokens.colors.text.onBackground.shade1000)
        emptyStageMessageTextView.setTextColor(designTokens.colors.text.onBackground.shade1000)

        fullScreenView.applyDesignTokens(designTokens)
        fullScreenView.backgroundTintList =
            ColorStateList.valueOf(tokens.colors.background.shade900)
        fullScreenView.imageTintList =
            ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
    }

    /**
     * Only sets the flag; it takes effect at the next refresh.
     */
    fun enableFocusMode() {
        isInFocusMode = true
    }

    /**
     * Rereads the client and shows one layout: the empty-stage card, the paged grid, or the main
     * renderer with tabs and strip. force only reaches refreshPeersPage, where it rebuilds the
     * grid adapter.
     */
    fun refresh(force: Boolean = false) {
        // The local user's share goes first, so it becomes tab 0.
        val screenShares = if (meeting.localUser.screenShareEnabled) {
            listOf(meeting.localUser) + meeting.participants.screenShares
        } else {
            meeting.participants.screenShares
        }
        val activePlugins = meeting.plugins.active
        val canSpotLight = meeting.localUser.permissions.miscellaneous.canSpotLight
        // A pinned local user takes precedence over a pinned remote participant.
        val pinned = if (meeting.localUser.isPinned) {
            meeting.localUser
        } else {
            meeting.participants.pinned
        }
        if (isInFocusMode) {
            fullScreenView.gone()
        } else {
            fullScreenView.visible()
        }
        // True only when no one is active, the local user is not on stage, and there are no
        // shares, plugins or pin.
        val hasNoMedia = meeting.participants.active.isEmpty() &&
            meeting.localUser.stageStatus != StageStatus.ON_STAGE &&
            screenShares.isEmpty() &&
            activePlugins.isEmpty() &&
            pinned == null
        // Only webinars show the empty card; other meeting types fall through to the layouts below
        // even when there is nothing to show.
        if (meeting.meta.meetingType == RtkMeetingType.WEBINAR && hasNoMedia) {
            rvPeers.gone()
            clCustomGrid.gone()
            showEmptyStageView()
        } else {
            // The pin badge, video view and plugin container are cleared first, and the chosen
            // branch shows what it needs.
            hideEmptyStageView()
            ivPinned.gone()
            dvpCustom.gone()
            clCustomRenderer.gone()
            // The renderer layouts exist only on page 0; any later page always shows the grid.
            if (meeting.participants.currentPageNumber == 0) {
                rvPeers.gone()
                clCustomGrid.visible()
                // The show closure puts this share in the main view. The sync closure publishes it
                // only if the toggle is on when the closure runs.
                val screenShareTabs = screenShares.map { peer ->
                    RenderTag(peer, {
                        addScreenSharePeer(peer)
                    }, { tabId, type ->
                        if (syncToggle.isActivated) {
                            meeting.meta.syncTab(tabId, type)
                        }
                    })
                }
                // Plugin tags work the same way: show draws the plugin's WebView, and sync depends
                // on the toggle at call time.
                val pluginTags = activePlugins.map { plugin ->
                    RenderTag(
                        plugin,
                        {
                            addPluginView(plugin)
                        },
                        { tabId, type ->
                            if (syncToggle.isActivated) {
                                meeting.meta.syncTab(tabId, type)
                            }
                        },
                    )
                }
                // No screen
                // share active
                if (screenShares.isEmpty() && activePlugins.isNotEmpty()) {
                    // a single plugin is shown without tabs
                    if (activePlugins.size == 1) {
                        // A single plugin is drawn directly with no tabs. refreshTabs with an
                        // empty list clears the tabs and returns before showing anything, because
                        // its index is -1.
                        syncToggle.gone()
                        llCustomRendererTags.gone()
                        addPluginView(activePlugins.first())
                        refreshTabs(emptyList(), meeting.meta.selfActiveTab)
                    } else {
                        // The sync toggle appears only for users allowed to spotlight.
                        syncToggle.visibility = if (canSpotLight) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        llCustomRendererTags.visible()
                        refreshTabs(pluginTags, meeting.meta.selfActiveTab)
                    }

                    // In focus mode the strip is hidden instead of filled.
                    if (isInFocusMode) {
                        rvPeersHorizontal.gone()
                    } else {
                        refreshHorizontalPeers()
                    }
                }
                // Active
                // screen share but
                // no active plugins
                else if (screenShares.isNotEmpty() && activePlugins.isEmpty()) {
                    // A single share is drawn directly with no tabs, as with a single plugin.
                    if (screenShares.size == 1) {
                        syncToggle.gone()
                        llCustomRendererTags.gone()
                        addScreenSharePeer(screenShares.first())
                        refreshTabs(emptyList(), meeting.meta.selfActiveTab)
                    } else {
                        syncToggle.visibility = if (canSpotLight) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        llCustomRendererTags.visible()
                        refreshTabs(screenShareTabs, meeting.meta.selfActiveTab)
                    }

                    if (isInFocusMode) {
                        rvPeersHorizontal.gone()
                    } else {
                        refreshHorizontalPeers()
                    }
                }
                // Both active screen
                // shares and plugins
                else if (screenShares.isNotEmpty() && activePlugins.isNotEmpty()) {
                    // -----------------------------------------
                    // TABS (screenshares + plugins)
                    // -----------------------------------------
                    llCustomRendererTags.visible()
                    syncToggle.visibility = if (canSpotLight) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // Shares come first, then plugins. For example, two shares and one plugin with
                    // no matching selfActiveTab select index 2, so the plugin is shown.
                    val tabs = screenShareTabs + pluginTags
                    refreshTabs(tabs, meeting.meta.selfActiveTab)
                    if (isInFocusMode) {
                        rvPeersHorizontal.gone()
                    } else {
                        refreshHorizontalPeers()
                    }
                } else if (pinned != null) {
                    // The pinned participant fills the main view and is left out of the strip
                    // below.
                    dvpCustom.refresh(pinned)
                    clCustomRenderer.gone()
                    dvpCustom.visible()
                    syncToggle.gone()
                    ivPinned.visible()
                    if (isInFocusMode) {
                        rvPeersHorizontal.gone()
                    } else {
                        refreshHorizontalPeers(showPinned = false)
                    }
                } else {
                    // With nothing special on page 0, the plain grid is shown.
                    refreshPeersPage(force)
                }
            } else {
                // Pages after the first always use the grid.
                refreshPeersPage(force)
            }
        }
    }

    /**
     * Fills the side strip. The adapter is replaced when none exists or the grid was filled last,
     * and that rebuild also sets forceRender on every entry.
     */
    private fun refreshHorizontalPeers(showPinned: Boolean = true) {
        val refresh = mode == "active"
        if (rvPeersHorizontal.adapter == null || refresh) {
            rvPeersAdapter = PeersPageAdapter()
            rvPeersHorizontal.layoutManager =
                if (context.getOrientation() == 1) {
                    horizontalLayoutManager
                } else {
                    verticalLayoutManager
                }
            rvPeersHorizontal.adapter = rvPeersAdapter
        }
        val data = mutableListOf<GridChildData>()
        val pinned = if (meeting.localUser.isPinned) {
            meeting.localUser
        } else {
            meeting.participants.pinned
        }
        // On page 0 an on-stage local user leads the strip.
        var actives = if (meeting.participants.currentPageNumber == 0 &&
            meeting.localUser.stageStatus == StageStatus.ON_STAGE
        ) {
            listOf(meeting.localUser) + meeting.participants.active
        } else {
            meeting.participants.active
        }
        if (!showPinned) {
            // Filters out the pinned participant by id. With no pin, pinned?.id is null and
            // matches no one, so everyone stays.
            actives = actives.filter { it.id != pinned?.id }
        }
        data.addAll(
            peerHelper.getChildren(
                actives,
                true,
                refresh,
                context.getOrientation() == 1,
            ),
        )
        rvPeersAdapter.submitList(data)
        // Marks the strip as filled last, so the next refreshPeersPage rebuilds the grid adapter.
        mode = "custom"
    }

    /**
     * Fills the paged grid, rebuilding its adapter on force, when the strip was filled last, or
     * when none exists.
     */
    private fun refreshPeersPage(force: Boolean = false) {
        rvPeers.visible()
        clCustomGrid.gone()
        val refresh = mode == "custom"
        val reset = force || refresh
        if (rvPeers.adapter == null || reset) {
            adapter = PeersPageAdapter()
            rvPeers.layoutManager = gridLayoutManager
            rvPeers.adapter = adapter
        }
        (rvPeers.layoutManager as GridLayoutManager).spanSizeLookup = object :
            GridLayoutManager.SpanSizeLookup() {
            // Each tile takes its own span out of 12; otherwise GridLayoutManager gives every item
            // one span. For example, four peers each get span 6, so two fit per row.
            override fun getSpanSize(position: Int): Int {
                val child = adapter.currentList[position]
                return child.span
            }
        }
        // If there are no participants but page number is > 0, move to first page
        if (meeting.participants.active.isEmpty()) {
            // If the current page past the first has no active participants, it moves back to page
            // 0.
            if (meeting.participants.currentPageNumber > 0) {
                meeting.participants.setPage(0)
            }
        }
        // On page 0 an on-stage local user is appended last and counts toward PeerHelper's layout:
        // three remote peers plus self give four half-by-half tiles.
        val activePeers = if (meeting.participants.currentPageNumber == 0 &&
            meeting.localUser.stageStatus == StageStatus.ON_STAGE
        ) {
            meeting.participants.active + meeting.localUser
        } else {
            meeting.participants.active
        }
        val data = peerHelper.getChildren(
            activePeers,
            false,
            reset,
            context.getOrientation() == 1,
        )
        // A fresh list object is passed each time, since ListAdapter ignores a submit of the list
        // instance it already holds.
        adapter.submitList(ArrayList(data))
        mode = "active"
    }

    /**
     * Loads the tabs, selects one and shows it without syncing. The selection is the tab whose id
     * matches selfActiveTab, or else the last tab. For tags A, B, C, a selfActiveTab of B gives 1,
     * while none or an unknown id gives 2. An empty list gives -1, so the tabs are cleared and the
     * method returns.
     */
    private fun refreshTabs(tags: List<RenderTag>, selfActiveTab: ActiveTab?) {
        val selectedIndex = selfActiveTab?.let {
            tags.indexOfFirst { tab -> tab.id == it.id }.takeIf { i -> i != -1 }
        } ?: (tags.size - 1)
        tagsAdapter.submitList(tags)
        val selectedTab = tags.getOrNull(selectedIndex) ?: return
        tagsAdapter.updateSelectedTab(selectedIndex)
        llCustomRendererTags.smoothScrollToPosition(selectedIndex)
        selectedTab.show()
    }

    private fun addPluginView(plugin: RtkPlugin) {
        // Get view for plugin
        val view = pluginWebViews.getOrPut(plugin.id) {
            // If the plugin gives no view, the whole method returns and nothing is cached or
            // changed.
            plugin.getPluginView()
                ?: return
        }
        clCustomRenderer.removeAllViews()
        // A view can have only one parent, and adding one still attached elsewhere throws
        // IllegalStateException, so it is detached first.
        val parentView = view.parent
        if (parentView is ViewGroup) {
            parentView.removeView(view)
        }
        clCustomRenderer.addView(view)
        view.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT,
        )
        clCustomRenderer.visible()
        dvpCustom.gone()
        ivPinned.gone()
    }

    /**
     * Shows the participant's screen share in the shared video view and hides the plugin container
     * and pin badge.
     */
    private fun addScreenSharePeer(p: RtkMeetingParticipant) {
        dvpCustom.refresh(
            participant = p,
            isScreenShare = true,
        )
        clCustomRenderer.gone()
        dvpCustom.visible()
        ivPinned.gone()
    }

    /**
     * Always shows the tab to this user. Publishing needs spotlight permission, and RenderTag's
     * sync closure also needs the toggle on.
     */
    private fun handleTabClick(tag: RenderTag, position: Int) {
        llCustomRendererTags.smoothScrollToPosition(position)
        tag.show()
        if (meeting.localUser.permissions.miscellaneous.canSpotLight) {
            tag.sync()
        }
    }

    private fun hideEmptyStageView() {
        emptyStageView.gone()
    }

    /**
     * Users who can join the stage see the presenter title plus the message; everyone else sees
     * only the viewer title.
     */
    private fun showEmptyStageView() {
        emptyStageView.visible()
        val currentParticipantCanJoinStage = meeting.localUser.canJoinStage()
        if (currentParticipantCanJoinStage) {
            emptyStageTitleTextView.setText(R.string.rtkgrid_empty_stage_title_for_presenter)
            emptyStageMessageTextView.setText(R.string.rtkgrid_empty_stage_message)
            emptyStageMessageTextView.visible()
        } else {
            emptyStageTitleTextView.setText(R.string.rtkgrid_empty_stage_title_for_viewer)
            emptyStageMessageTextView.gone()
        }
    }

    private fun refreshFullScreenButton() {
        if (isInFullScreen) {
            fullScreenView.setImageResource(R.drawable.exit_full_screen)
        } else {
            fullScreenView.setImageResource(R.drawable.fullscreen)
        }
    }

    /**
     * Follows another user's active-tab change: if that tab is in the current list, it is
     * selected, scrolled to and shown; otherwise the update is ignored. Nothing is synced back.
     */
    private fun onActiveTab(activeTab: ActiveTab) {
        val index = tagsAdapter.currentList.indexOfFirst { tab -> tab.id == activeTab.id }
            .takeIf { it != -1 } ?: return
        val tab = tagsAdapter.currentList.getOrNull(index) ?: return
        tagsAdapter.updateSelectedTab(index)
        llCustomRendererTags.smoothScrollToPosition(index)
        tab.show()
    }
}

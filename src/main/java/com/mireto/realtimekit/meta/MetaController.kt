/*
 * Holds one session's meeting metadata and forwards connection and spotlight changes to the event
 * controller as events. Org, meeting and user ids come from the decoded auth token, while title
 * and start time are read from and written to the shared MeetingInfo. Meeting type and display
 * name come from the ParticipantInfo. setParticipantInfo must run before displayName, isWebinar,
 * isGroupCall or meetingType are read, because reading the lateinit field earlier throws.
 * setConnectionStateProviders installs callbacks that turn provider changes into
 * OnMediaConnectionUpdate and OnSocketConnectionUpdate events, and clear detaches them.
 * setSpotlightController starts collecting the spotlit tab in scope.
 */
package com.mireto.realtimekit.meta

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.events.IEventController
import com.mireto.realtimekit.events.RtkEventType
import com.mireto.realtimekit.models.RtkMeetingState
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.network.info.RtkDesignToken
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.spotlight.ActiveTab
import com.mireto.realtimekit.spotlight.ActiveTabType
import com.mireto.realtimekit.spotlight.SpotlightController
import com.mireto.realtimekit.utils.AuthTokenDecoder
import com.mireto.realtimekit.utils.PeerIdGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * When meeting is null, active-tab events are never emitted.
 */
internal class MetaController(
    authTokenPayload: AuthTokenDecoder.AuthTokenPayload,
    private val meetingInfo: MeetingInfo,
    private val eventController: IEventController,
    private val meeting: RealtimeKitClient?,
    private val peerIdGenerator: PeerIdGenerator,
    private val scope: CoroutineScope,
) : IMetaController {

    /**
     * roomJoined must be true before spotlight tab changes are turned into events.
     */
    override var roomJoined: Boolean = false
    override var socketJoined: Boolean = false

    /**
     * Neither of these is assigned here, so reading one before it is set elsewhere throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var roomUuid: String
    override lateinit var designToken: RtkDesignToken

    private lateinit var participantInfo: ParticipantInfo

    private var mediaConnectionStateProvider: MediaConnectionStateProvider? = null
    private var socketConnectionStateProvider: SocketConnectionStateProvider? = null
    /**
     * Starts at NotInitialised and can be written from anywhere in the module, and meetingState
     * exposes it read-only.
     */
    internal var _meetingState: RtkMeetingState = RtkMeetingState.NotInitialised

    fun init() {
    }

    override val meetingState: RtkMeetingState
        get() = _meetingState

    /**
     * With no provider set, or after clear, a fresh default is built on each read.
     */
    override val mediaConnectionState: MediaConnectionState
        get() = mediaConnectionStateProvider?.mediaConnectionState
            ?: MediaConnectionState.createDefault()

    /**
     * The fallback uses attempt 0, so isReconnectionFailure on it is false.
     */
    override val socketConnectionState: SocketConnectionState
        get() = socketConnectionStateProvider?.socketConnectionState
            ?: SocketConnectionState(SocketState.DISCONNECTED, false, 0)

    /**
     * This is generated once at construction and stays fixed until refreshPeerId replaces it.
     */
    private var meetingUserPeerId: String = peerIdGenerator.generate()
    override val displayName: String
        get() = participantInfo.name
    override val authToken: String
        get() = meetingInfo.authToken
    override val peerId: String
        get() = meetingUserPeerId
    override val userId: String
        get() = _userId
    override val orgId: String
        get() = _organisationId

    /**
     * These properties are initialised in declaration order during construction, and the getters
     * above only read them at call time.
     */
    private val _organisationId = authTokenPayload.orgId
    private val _meetingId = authTokenPayload.meetingId
    private val _userId = authTokenPayload.participantId

    /**
     * A null title in MeetingInfo is returned as an empty string.
     */
    override val meetingTitle: String
        get() = meetingInfo.meetingTitle ?: ""

    override fun setMeetingTitle(title: String?) {
        meetingInfo.meetingTitle = title
    }

    override val meetingStatedTimestamp: String
        get() = meetingInfo.meetingStartedAt ?: ""

    override val meetingId: String
        get() = _meetingId

    override fun setMeetingStartedTimestamp(timestamp: String?) {
        meetingInfo.meetingStartedAt = timestamp
    }

    override fun setParticipantInfo(participantInfo: ParticipantInfo) {
        this.participantInfo = participantInfo
    }

    override fun isWebinar(): Boolean {
        // This is an exact, case-sensitive match on the preset's view type string.
        return participantInfo.presetInfo.config.viewType == "WEBINAR"
    }

    override fun isGroupCall(): Boolean {
        return participantInfo.presetInfo.config.viewType == "GROUP_CALL"
    }

    override val meetingConfig: MeetingConfig
        get() = meetingInfo.config

    override val meetingType: RtkMeetingType
        get() = RtkMeetingType.fromViewTypeString(participantInfo.presetInfo.config.viewType)

    private var spotlightController: SpotlightController? = null

    internal val selfActiveTab: ActiveTab?
        get() = spotlightController?.spotlitActiveTab?.value

    /**
     * init runs before the flow is collected, and the collector lives as long as scope.
     */
    fun setSpotlightController(spotlightController: SpotlightController) {
        this.spotlightController = spotlightController
        spotlightController.let { spotlightC ->
            spotlightC.init()

            spotlightC.spotlitActiveTab
                .onEach { activeTab ->
                    handleActiveTabUpdate(activeTab)
                }
                .launchIn(scope)
        }
    }

    fun setConnectionStateProviders(
        mediaConnectionStateProvider: MediaConnectionStateProvider,
        socketConnectionStateProvider: SocketConnectionStateProvider
    ) {
        this.mediaConnectionStateProvider = mediaConnectionStateProvider
        this.socketConnectionStateProvider = socketConnectionStateProvider

        // A provider holds one callback, so setting it replaces any callback installed earlier.
        this.mediaConnectionStateProvider?.onTransportConnectionStateChanged = { transport, state ->
            emitMediaConnectionStateUpdate(transport, state)
        }

        this.socketConnectionStateProvider?.onSocketConnectionStateChanged = { state ->
            emitSocketConnectionStateUpdate(state)
        }
    }

    override fun refreshPeerId(): String {
        meetingUserPeerId = peerIdGenerator.generate()
        return meetingUserPeerId
    }

    override fun syncTab(id: String, tabType: ActiveTabType) {
        RtkLogger.info("RealtimeKitMeta::syncTab::$id for ${tabType::class.simpleName}")
        // The call is asynchronous: it returns before the spotlight is updated, and it does
        // nothing if no spotlight controller is set.
        scope.launch {
            spotlightController?.spotlightActiveTab(id, tabType)
        }
    }

    /**
     * Only the connection-state providers are detached here, so both connection getters then
     * return their defaults.
     */
    override fun clear() {
        // remove event handlers
        this.mediaConnectionStateProvider?.onTransportConnectionStateChanged = null
        this.socketConnectionStateProvider?.onSocketConnectionStateChanged = null

        // remove references
        this.mediaConnectionStateProvider = null
        this.socketConnectionStateProvider = null
    }

    private fun handleActiveTabUpdate(activeTab: ActiveTab?) {
        // An update that arrives before the room is joined is dropped, not queued.
        if (activeTab == null || !roomJoined || meeting == null) {
            return
        }
        eventController.triggerEvent(RtkEventType.OnActiveTabUpdate(activeTab, meeting))
    }

    private fun emitMediaConnectionStateUpdate(
        transport: TransportType,
        connectionState: MediaConnectionState.TransportConnectionState
    ) {
        // The transport's state and reconnected flag are copied into the event payload along with
        // which transport changed.
        val update = MediaConnectionUpdate(
            transport,
            connectionState.state,
            connectionState.reconnected
        )
        eventController.triggerEvent(RtkEventType.OnMediaConnectionUpdate(update))
    }

    private fun emitSocketConnectionStateUpdate(socketConnectionState: SocketConnectionState) {
        eventController.triggerEvent(RtkEventType.OnSocketConnectionUpdate(socketConnectionState))
    }
}

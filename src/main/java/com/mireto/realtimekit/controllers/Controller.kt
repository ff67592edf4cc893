/*
 * Owns the per-meeting subsystems of the client and drives their lifecycle: init decodes the auth
 * token, builds MetaController, and then wires chat, polls, participants, self, waitlist, stage,
 * plugins, recording, AI, connected meetings and the SFU client around one socket service and one
 * internal event emitter. Most feature controllers take over an app-facing EventEmitter field by
 * copying it and then replacing it, so listeners registered before init keep working. Work that
 * must not interleave runs on the single-thread serialScope. Init and room switching are
 * serialized by initLock, and initCompleted records whether a meeting is set up. joinRoom waits
 * for the socket to connect, and leaveRoom, leaveRoomForSwitch and release tear the graph down in
 * a fixed order and reset initCompleted.
 */
package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ai.AiController
import com.mireto.realtimekit.ai.RtkAi
import com.mireto.realtimekit.ai.RtkAiEventListener
import com.mireto.realtimekit.chat.BaseChatController
import com.mireto.realtimekit.chat.RtkChat
import com.mireto.realtimekit.chat.RtkChatEventListener
import com.mireto.realtimekit.chat.RtkChatFactory
import com.mireto.realtimekit.connectedmeetings.ConnectedMeetingsController
import com.mireto.realtimekit.connectedmeetings.ConnectedMeetingsSocketServiceController
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetings
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingsEventListener
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.events.EventController
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.EventMulticaster
import com.mireto.realtimekit.events.IEventController
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.events.RtkEventType
import com.mireto.realtimekit.host.HostSocketServiceController
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.internal.BuildKonfig
import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.callstats.events.DeviceInfo
import com.mireto.realtimekit.internal.callstats.events.PeerMetaData
import com.mireto.realtimekit.internal.callstats.models.Environment
import com.mireto.realtimekit.internal.callstats.observers.CallStatsObserver
import com.mireto.realtimekit.internal.sockrates.WebSocketConnectionState
import com.mireto.realtimekit.livestream.ILivestreamController
import com.mireto.realtimekit.livestream.LivestreamController
import com.mireto.realtimekit.livestream.RtkLivestream
import com.mireto.realtimekit.media.IPermissionController
import com.mireto.realtimekit.media.IRoomNodeController
import com.mireto.realtimekit.media.MediaRoomController
import com.mireto.realtimekit.media.PermissionController
import com.mireto.realtimekit.media.PermissionType
import com.mireto.realtimekit.media.sfu.IRtkSfu
import com.mireto.realtimekit.media.sfu.IRtkSfuUtils
import com.mireto.realtimekit.media.sfu.RtkSfuClient
import com.mireto.realtimekit.meta.MeetingConfig
import com.mireto.realtimekit.meta.MeetingInfo
import com.mireto.realtimekit.meta.MetaController
import com.mireto.realtimekit.meta.RtkMeta
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.models.RtkMeetingState
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.ApiClient
import com.mireto.realtimekit.network.BaseApiService
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.plugins.ClientPluginsController
import com.mireto.realtimekit.plugins.RtkClientPluginConfig
import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.plugins.RtkPlugins
import com.mireto.realtimekit.plugins.RtkPluginsEventListener
import com.mireto.realtimekit.plugins.socketservice.DefaultPluginsSocketHandler
import com.mireto.realtimekit.polls.BasePollsController
import com.mireto.realtimekit.polls.PollsSocketServiceController
import com.mireto.realtimekit.polls.RtkPolls
import com.mireto.realtimekit.polls.RtkPollsEventListener
import com.mireto.realtimekit.recording.RecordingController
import com.mireto.realtimekit.recording.RecordingSocketServiceController
import com.mireto.realtimekit.recording.RtkRecording
import com.mireto.realtimekit.recording.RtkRecordingEventListener
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.socket.SocketController
import com.mireto.realtimekit.socket.handlers.MediaNodeSocketHandler
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.socket.handlers.SocketRoomEventHandler
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import com.mireto.realtimekit.socket.socketservice.SockratesSocketService
import com.mireto.realtimekit.stage.BaseStageController
import com.mireto.realtimekit.stage.RtkStage
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageSocketServiceController
import com.mireto.realtimekit.store.RtkStoreManager
import com.mireto.realtimekit.utils.AuthTokenDecoder
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.PeerIdGenerator
import com.mireto.realtimekit.waitingroom.BaseWaitlistController
import com.mireto.realtimekit.waitingroom.RtkWaitlistEventListener
import com.mireto.realtimekit.waitingroom.WaitlistSubscription
import com.mireto.realtimekit.waitingroom.hive.DefaultWaitlistHostSocketHandler
import com.mireto.realtimekit.waitingroom.hive.HiveWaitlistController
import com.mireto.realtimekit.waitingroom.hive.HiveWaitlistSubscription
import com.mireto.realtimekit.waitingroom.hive.WaitlistHostSocketHandler

import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Central per-meeting object behind IController. A single instance is reused across meetings:
 * leaving or switching resets initCompleted, and the next init rebuilds the submodules in place.
 */
internal class Controller(internal val _platformUtilsProvider: IRtkPlatformUtilsProvider) : IController {


    /**
     * These lateinit fields are assigned during initCore and initMeetingSubmodules. Reading one
     * before that point throws UninitializedPropertyAccessException, which is why later providers
     * capture them in lambdas instead of reading them eagerly.
     */
    internal lateinit var _apiClient: ApiClient
    internal lateinit var _metaController: MetaController
    internal lateinit var _selfController: SelfController
    private lateinit var _participantController: ParticipantController
    internal lateinit var _roomNodeController: IRoomNodeController
    private lateinit var _hostController: IHostController
    internal lateinit var _permissionController: PermissionController
    private lateinit var _livestreamController: LivestreamController
    private lateinit var _waitlistController: BaseWaitlistController
    lateinit var sockratesSocketService: SockratesSocketService
    private lateinit var callStatsClient: CallStats
    internal lateinit var _sfuUtils: IRtkSfuUtils
    private lateinit var _stores: RtkStoreManager
    private lateinit var _stage: RtkStage
    private lateinit var _connectedMeetings: RtkConnectedMeetings
    private lateinit var _participants: RtkParticipants
    private lateinit var _aiController: AiController
    private lateinit var _ai: RtkAi
    private lateinit var _pluginsSocketHandler: DefaultPluginsSocketHandler
    private lateinit var _polls: RtkPolls

    /**
     * A dedicated single thread named "Controller", so coroutines launched here by MetaController,
     * participants, self, waitlist, AI and connected meetings run one at a time.
     */
    internal val serialScope: CoroutineScope = CoroutineScope(newSingleThreadContext("Controller"))

    /**
     * Set by init and restored by switchToConnectedMeeting. It is cleared by leaveRoom,
     * leaveRoomForSwitch and release, and initInternal sends the init-completed event only while
     * it is non-null.
     */
    private var meetingClient: RealtimeKitClient? = null
    /**
     * Kept from the last init so that switchToConnectedMeeting can reuse the same domain for the
     * next meeting.
     */
    private var _baseDomain: String = ""

    /**
     * One event controller for the lifetime of this object; it is disposed only in release.
     */
    private var _eventController: EventController = EventController()

    //region: Publicly exposed controllers
    lateinit var chatController: BaseChatController
    /**
     * Like the other controllers in this region, each is assigned during initMeetingSubmodules and
     * then also serves as the EventEmitter field for its listener type.
     */
    lateinit var pollsController: BasePollsController
    lateinit var recordingController: RecordingController
    lateinit var stageController: BaseStageController
    lateinit var pluginsController: ClientPluginsController
    lateinit var connectedMeetingsController: ConnectedMeetingsController
    //endregion

    // region chatEventListeners
    var chatEventListeners: EventEmitter<RtkChatEventListener> = EventEmitter()
    // endregion

    // region participantEventListener
    var participantEventListener: EventEmitter<RtkParticipantsEventListener> = EventEmitter()
    // endregion

    // region pollsEventListener
    var pollsEventListener: EventEmitter<RtkPollsEventListener> = EventEmitter()
    // endregion

    // region selfEventListeners
    var selfEventListeners: EventEmitter<RtkSelfEventListener> = EventEmitter()
    // endregion

    // region recordingEventListeners
    var recordingEventListeners: EventEmitter<RtkRecordingEventListener> = EventEmitter()
    // endregion

    // region waitlistEventListener
    var waitlistEventListener: EventEmitter<RtkWaitlistEventListener> = EventEmitter()
    // endregion

    // region pluginsEventListener
    var pluginsEventListener: EventEmitter<RtkPluginsEventListener> = EventEmitter()
    // endregion

    private var _pluginConfigs: List<RtkClientPluginConfig> = emptyList()

    // region stageEventListeners
    var stageEventListeners: EventEmitter<RtkStageEventListener> = EventEmitter()
    // endregion

    // region connectedMeetingsEventListeners
    var connectedMeetingsEventListeners: EventEmitter<RtkConnectedMeetingsEventListener> = EventEmitter()
    // endregion

    // region aiEventListeners
    var aiEventListeners: EventEmitter<RtkAiEventListener> = EventEmitter()
    // endregion

    private var _internalEventsEmitter: EventEmitter<InternalEvents> = EventEmitter()

    //region : internal utilities exposed for internal communication
    val platformUtilsProvider: IRtkPlatformUtilsProvider
        get() = _platformUtilsProvider

    /**
     * Builds and initialises a fresh PermissionController without storing it, so the caller
     * decides where it lives; _permissionController is assigned elsewhere.
     */
    internal fun createPermissionController(): PermissionController {
        val permissionController = PermissionController(_platformUtilsProvider)
        permissionController.init()

        return permissionController
    }

    val internalEventEmitter: EventEmitter<InternalEvents>
        get() = _internalEventsEmitter

    val eventController: IEventController
        get() = _eventController

    val metaController: MetaController
        get() = _metaController

    val participantController: ParticipantController
        get() = _participantController

    val participants: RtkParticipants
        get() = _participants

    val selfController: SelfController
        get() = _selfController

    val roomNodeController: IRoomNodeController
        get() = _roomNodeController

    val hostController: IHostController
        get() = _hostController

    val apiClient: IApiClient
        get() = _apiClient

    val permissionController: IPermissionController
        get() = _permissionController

    val livestreamController: ILivestreamController
        get() = _livestreamController

    val waitlistController: BaseWaitlistController
        get() = _waitlistController

    val sfuUtils: IRtkSfuUtils
        get() = _sfuUtils

    val stage: RtkStage
        get() = _stage

    val stores: RtkStoreManager
        get() = _stores

    val connectedMeetings: RtkConnectedMeetings
        get() = _connectedMeetings

    override val ai: RtkAi
        get() = _ai

    val meeting: RealtimeKitClient?
        get() = meetingClient
    //endregion

    //region : public interface methods
    override val self: RtkSelfParticipant
        get() = selfController.self

    /**
     * The public feature handles below have private setters because only initMeetingSubmodules
     * assigns them, once per init.
     */
    override lateinit var chat: RtkChat
        private set

    override lateinit var recording: RtkRecording
        private set

    override val polls: RtkPolls
        get() = _polls

    override lateinit var meta: RtkMeta
        private set

    override lateinit var plugins: RtkPlugins
        private set

    override lateinit var livestream: RtkLivestream
        private set

    override suspend fun init(
        meetingClient: RealtimeKitClient,
        rtkMeetingInfo: RtkMeetingInfo,
        onInitCompleted: (() -> Unit)?,
        onInitFailed: ((MeetingError) -> Unit)?,
    ) {
        // The lock serializes init against initForSwitch. Inside the lock, initCompleted makes
        // repeated init calls no-ops until leaveRoom, leaveRoomForSwitch or release clears it.
        initLock.withLock {
            if (!initCompleted.value) {
                this.meetingClient = meetingClient
                this._baseDomain = rtkMeetingInfo.baseDomain
                // Stored now so that initPluginsFeature can turn these configs into RtkPlugin
                // instances later in the same init.
                _pluginConfigs = rtkMeetingInfo.plugins

                // The token is trimmed before decoding, so surrounding whitespace or a trailing
                // newline in the token does not make AuthTokenDecoder fail.
                val newMeetingInfo = MeetingInfo(
                    authToken = rtkMeetingInfo.getAuthToken().trim(),
                    config = MeetingConfig(
                        enableAudio = rtkMeetingInfo.enableAudio,
                        enableVideo = rtkMeetingInfo.enableVideo
                    ),
                    baseUrl = rtkMeetingInfo.baseDomain
                )

                initInternal(
                    meetingInfo = newMeetingInfo,
                    onMeetingInitialized = onInitCompleted,
                    onMeetingInitFailed = onInitFailed,
                )
                // initInternal catches exceptions and reports failures through callbacks instead
                // of throwing. This flag is therefore set after an attempt whether it succeeded or
                // failed.
                initCompleted.value = true
            }
        }

    }


    /**
     * Invokes the callbacks as follows:
     *  on success: onMeetingInitialized()
     *  on error: onMeetingInitFailed( some meeting error )
     * */
    private suspend fun initInternal(
        meetingInfo: MeetingInfo, // This has authToken
        onMeetingInitialized: (() -> Unit)? = null,
        onMeetingInitFailed: ((MeetingError) -> Unit)? = null,
    ) {
        // The started event always fires first. Exactly one of the completed or failed events
        // follows, from the success branch, the error branch or the catch block.
        _eventController.triggerEvent(RtkEventType.OnMeetingRoomInitStarted)
        try {
            // A null result means success. A non-null MeetingError is an expected failure such as
            // an invalid token, while anything thrown falls to the catch block below as
            // UnknownError.
            var error: MeetingError? = initCore(meetingInfo = meetingInfo)

            if ( error == null ) {
                RtkLogger.info("Controller.init::completed")

                // Send strongly typed event for init success
                meetingClient?.let { client ->
                    val permission = this.selfController.self.permissions
                    // Permissions and plugins are read only after initCore returns null, because
                    // selfController and pluginsController are assigned during that call.
                    val plugin = this.pluginsController.allPlugins
                    eventController.triggerEvent(
                        RtkEventType.OnMeetingRoomInitCompleted(client, permission, plugin)
                    )
                }

                // User callbacks are posted to the main dispatcher through a new MainScope and not
                // awaited, so init returns without waiting for the app's code.
                MainScope().launch {
                    onMeetingInitialized?.invoke()
                }
            } else {
                RtkLogger.info("Controller.init::failed")

                // Send init failure event
                eventController.triggerEvent(RtkEventType.OnMeetingRoomInitFailed(
                    error = error
                ))

                MainScope().launch {
                    onMeetingInitFailed?.invoke(error)
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            // Sets the state explicitly because an exception skips the state assignment at the end
            // of initCore. If the exception came before MetaController was created,
            // _metaController is the previous instance or unset.
            _metaController._meetingState = RtkMeetingState.InitFailed
            RtkLogger.error("Controller::init::failed", e)

            // Send unknown failure event
            val error = MeetingError.UnknownError()
            eventController.triggerEvent(RtkEventType.OnMeetingRoomInitFailed(
                error = error
            ))

            MainScope().launch {
                onMeetingInitFailed?.invoke(MeetingError.UnknownError())
            }
        }
    }

    /**
     * Runs the shared part of init and room switching: dispose internal listeners, decode the
     * token, build MetaController, then doInit. Returns null on success or the first MeetingError.
     * The meeting state ends as InitCompleted or InitFailed whenever doInit returns.
     */
    private suspend fun initCore(
        meetingInfo: MeetingInfo
    ) : MeetingError?
    {
        RtkLogger.info("Controller.init")
        // we dispose before (re)initializing
        internalEventEmitter.dispose()
        // Each beginSection is paired with endSection in the finally block, so early returns and
        // exceptions still close the trace section.
        androidx.tracing.Trace.beginSection("initCore")
        try {

            var decodedAuthToken: AuthTokenDecoder.AuthTokenPayload? = null

            val result = AuthTokenDecoder().decode(meetingInfo.authToken)

            when (result) {
                is AuthTokenDecoder.DecodeResult.Success -> {
                    // Use the decoded data here
                    val payload = result.payload

                    // Dynamically update org and meeting ID in the logger now that we have auth token
                    RtkLogger.setPostInitInfo(
                        organizationId = payload.orgId,
                        meetingId = payload.meetingId
                    )

                    decodedAuthToken = payload
                }
                is AuthTokenDecoder.DecodeResult.Failure -> {
                    val errorMessage = result.message
                    RtkLogger.error("Controller.init::authToken decode failed::$errorMessage")

                    // Returning here skips MetaController creation entirely. The meeting state is
                    // therefore not moved to InitFailed by this method.
                    return MeetingError.InvalidAuthToken()
                }
            }

            // Async trace sections are matched by name and cookie, so a random cookie keeps
            // overlapping runs of the same section distinct.
            val traceCookie = Random.nextInt()
            androidx.tracing.Trace.beginAsyncSection("metaController.init", traceCookie)
            // The !! cannot throw: the only path that leaves decodedAuthToken null is the Failure
            // branch, which has already returned.
            _metaController = MetaController(
                decodedAuthToken!!,
                meetingInfo,
                _eventController,
                meetingClient,
                PeerIdGenerator(),
                serialScope,
            )

            _metaController.init()
            // InitStarted is assigned after init(), so it replaces whatever state
            // MetaController.init set.
            _metaController._meetingState = RtkMeetingState.InitStarted
            androidx.tracing.Trace.endAsyncSection("metaController.init", traceCookie)

            val error = doInit(
                meetingInfo = meetingInfo
            )
            metaController._meetingState = if (error == null) RtkMeetingState.InitCompleted else RtkMeetingState.InitFailed
            return error
        } finally {
            androidx.tracing.Trace.endSection()
        }
    }


    private suspend fun doInit(meetingInfo: MeetingInfo) : MeetingError? {
        // coroutineScope suspends until every child launched by the two-argument doInit finishes.
        // A failing child cancels the others and rethrows here, so initCore sees either a result
        // or an exception.
        return coroutineScope {
            doInit(this, meetingInfo)
        }
    }



    /**
     * Asks only when at least one of audio or video is enabled in the config. For example, audio
     * true and video false requests audio only, and both false skips the platform request. Both
     * outcome callbacks only log.
     */
    private suspend fun askDevicePermissions(
        meetingConfig: MeetingConfig
    ) {
        val enableAudio = meetingConfig.enableAudio
        val enableVideo = meetingConfig.enableVideo
        if (enableAudio || enableVideo) {
            permissionController.askPermissions(
                audioEnabled = enableAudio,
                videoEnabled = enableVideo,
                onPermissionGranted = {
                    RtkLogger.info("both audio and video platform permissions are granted")
                },
                onPermissionDenied = {
                    RtkLogger.info("we do not have access to audio/video permissions")
                },
            )
        }
    }

    /**
     * Builds the meeting object graph in dependency order. Polls and the media room come first.
     * Then host and participants are built, then self, which needs participants, then chat and
     * waitlist, which need self, then the remaining features. The SFU client comes last, after
     * call stats and ICE servers arrive. Each subsystem's init runs only after all are wired.
     */
    internal suspend fun initMeetingSubmodules(
        mediaSocketEventIdProvider: MediaSocketEventIdProvider,
        participantInfo: ParticipantInfo,
        callStats: Deferred<CallStats>,
        iceServersDeferred: Deferred<List<IceServerData>>,
    ) {
        val traceCookie = Random.nextInt()
        androidx.tracing.Trace.beginAsyncSection("initMeetingSubmodules", traceCookie)

        val meetingConfig = this.metaController.meetingConfig
        // Permissions are requested before the SFU is built, so the camera and microphone checks
        // further down see the user's answer.
        askDevicePermissions(meetingConfig)

        // Initialize the socket room eventHandler ( used in roomNodeController )
        val socketRoomEventHandler = SocketRoomEventHandler(socketService = sockratesSocketService)

        // Polls
        this.pollsController = PollsSocketServiceController(
            permissions = participantInfo.presetInfo.permissions.polls,
            socket = sockratesSocketService,
        )
        // The placeholder emitter holding listeners registered before init is handed to the new
        // controller, and the field then points at the controller so later registrations reach it
        // directly. On a later run of this method the field holds the previous controller, so the
        // copy goes from old to new.
        this.pollsController.copy( this.pollsEventListener )
        this.pollsEventListener = this.pollsController

        // Media Node Socket handler
        val mediaNodeSocketHandler = MediaNodeSocketHandler(
            socketService = sockratesSocketService,
            mediaSocketEventIdProvider = mediaSocketEventIdProvider,
            json = BaseApiService.json,
            metaController = metaController,
            apiClient = apiClient
        )

        // Room Node Controller
        val mediaRoomController = MediaRoomController(
            mediaNodeSocketHandler = mediaNodeSocketHandler,
            json = BaseApiService.json,
            socketService = sockratesSocketService,
            socketRoomEventHandler = socketRoomEventHandler,
            metaController = metaController,
            eventController = eventController,
            internalEventsEmitter = internalEventEmitter,
            platformUtilsProvider = platformUtilsProvider,
            apiClient = apiClient,
            pollsController = pollsController,
            meetingClient = meetingClient,
            selfControllerProvider = { selfController },
            participantsControllerProvider = { participantController },
            sfuUtilsProvider = { sfuUtils }
        )

        // Registering the room controller on the internal emitter lets other subsystems' internal
        // events reach it. initCore disposes these registrations at the start of the next init.
        internalEventEmitter.addListener(mediaRoomController)
        this._roomNodeController = mediaRoomController

        // Initialize host controller.
        _hostController = HostSocketServiceController(
            mediaSocketEventIdProvider = mediaSocketEventIdProvider,
            selfHostPermissions = participantInfo.presetInfo.permissions.host,
            socketService = sockratesSocketService,
            mediaRoomController = roomNodeController as MediaRoomController,
            roomSocketHandler = socketRoomEventHandler
        )

        val videoUtils = platformUtilsProvider.videoUtils
        val participantController = ParticipantController(
            participantInfo = participantInfo,
            videoUtils = videoUtils,
            hostController = hostController,
            roomNodeController = roomNodeController,
            scope = serialScope,
            eventController = eventController,
            meetingType = metaController.meetingType,
            roomSocketHandler = socketRoomEventHandler,
            participantUpdateMulticaster = EventMulticaster()
        )

        this._participantController = participantController

        internalEventEmitter.addListener(participantController)
        participantController.copy(participantEventListener)
        // Same copy-then-replace step as for polls: pre-init participant listeners move into the
        // controller.
        participantEventListener = participantController

        _selfController = SelfController(
            _permissionController,
            internalEventEmitter,
            metaController.peerId,
            platformUtilsProvider.mediaUtils,
            participantInfo,
            participantController,
            metaController,
            hostController,
            sockratesSocketService,
            serialScope,
            platformUtilsProvider.videoUtils,
            _eventController
        )

        internalEventEmitter.addListener(selfController)

        selfController.copy(selfEventListeners)
        selfEventListeners = selfController

        // Completes a two-way link: SelfController needed participantController at construction,
        // and participantController can only receive the self participant once SelfController
        // exists.
        participantController.selfParticipant = selfController.getSelfParticipant()

        // Create and init chat
        chat = initChatModule(participantInfo)
        internalEventEmitter.addListener(this.chatController) // sending internal events

        _waitlistController = createWaitlistController(mediaSocketEventIdProvider)
        _waitlistController.copy(waitlistEventListener)
        waitlistEventListener = waitlistController
        // Given to participantController after construction, because the waitlist controller
        // itself needs participantController and hostController.
        participantController.waitlistController = waitlistController

        // Send internal events to _waitlistController
        internalEventEmitter.addListener(_waitlistController)

        _livestreamController = LivestreamController(
            metaController = metaController,
            eventController = eventController,
            apiClient = apiClient,
            socketService = sockratesSocketService
        )

        // Send Internal events to _livestreamController
        internalEventEmitter.addListener(_livestreamController)

        // Set Participants
        _participants = RtkParticipants(
            participantController,
            hostController,
            waitlistController
        )

        (roomNodeController as MediaRoomController)
            .setRtkParticipants(_participants)

        val recording = initialiseRecording(
            apiClient = apiClient,
            isRecorder = participantInfo.presetInfo.permissions.canRecord(),
        )
        this.recording = recording
        recordingController = recording.recordingController

        recordingController.copy(recordingEventListeners)
        recordingEventListeners = recordingController

        this._polls = RtkPolls(
            pollsController = pollsController,
        )

        this.meta = RtkMeta(_metaController)

        this._aiController = AiController(
            socketService = sockratesSocketService,
            apiClient = apiClient,
            scope = serialScope,
            transcriptionEnabled = participantInfo.presetInfo.permissions.miscellaneous.transcriptionEnabled,
            eventEmitter = this.aiEventListeners
        )
        // start() must run before the socket delivers AI messages. Its handlers are removed again
        // by stop() in the leave and release paths.
        this._aiController.start() // begin socket messages arrival handlers
        this._ai = RtkAi(this._aiController)

        _pluginsSocketHandler = DefaultPluginsSocketHandler(
            sockratesSocketService,
            BaseApiService.json
        )

        // Once plugin store updates ( socket messages )
        // update the state flow
        _stores = RtkStoreManager(
            _pluginsSocketHandler,
            pluginsScope,
            metaController::peerId,
            metaController.meetingId
        )

        // Must follow _stores assignment, because ClientPluginsController receives the store
        // manager.
        plugins = initPluginsFeature(
            internalEventsEmitter = internalEventEmitter,
            eventController = _eventController
        )

        pluginsController = plugins.pluginsController

        pluginsController.copy(pluginsEventListener)
        pluginsEventListener = pluginsController

        _stage = initStageFeature()

        // Each of the three connected-meetings flags comes from the participant preset, and the
        // self user id is read from the already-built self participant.
        val connectedMeetings = participantInfo.presetInfo.permissions.connectedMeetings
        val rtkConnectedMeetings = initConnectedMeetingsFeature(
            canAlterConnectedMeetings = connectedMeetings.canAlterConnectedMeetings,
            canSwitchConnectedMeetings = connectedMeetings.canSwitchConnectedMeetings,
            canSwitchToParentMeeting = connectedMeetings.canSwitchToParentMeeting,
            selfUserId = selfController.self.userId
        )

        _connectedMeetings = rtkConnectedMeetings

        livestream = RtkLivestream(
            livestreamController
        )

        val socketSFUHandler = SFUSocketHandler(
            socketService = sockratesSocketService,
            mediaSocketEventIdProvider = mediaSocketEventIdProvider,
        )

        // Initialize the call stats client
        this.callStatsClient = callStats.await()

        val iceServers = iceServersDeferred.await()

        this._sfuUtils = RtkSfuClient(
            rtkParticipants = this._participants,
            socketHandler = socketSFUHandler,
            callStatsClient = callStatsClient,
            platformUtilsProvider = platformUtilsProvider,
            metaController = metaController,
            permissionController = permissionController,
            selfController = selfController,
            apiClient = apiClient,
            participantController = participantController,
            preFetchedIceServers = iceServers
        )

        // SelfController gets the SFU client after construction, because RtkSfuClient itself needs
        // selfController.
        selfController.setSfuUtils(_sfuUtils)

        // Video starts enabled only if the config asks for it, the preset allows publishing and
        // the camera permission is granted. For example, enableVideo true with a denied camera
        // gives false.
        val shouldSetVideo = metaController.meetingConfig.enableVideo && selfController.canPublishVideo() && permissionController.isPermissionGranted(
            PermissionType.CAMERA)
        selfController.self._videoEnabled = shouldSetVideo

        val shouldSetAudio = metaController.meetingConfig.enableAudio && selfController.canPublishAudio() && permissionController.isPermissionGranted(
            PermissionType.MICROPHONE)
        selfController.self._audioEnabled = shouldSetAudio

        // The SFU client is initialised on the main dispatcher, after the audio and video flags
        // above are set.
        withContext(Dispatchers.Main) {
            sfuUtils.let {
                (it as IRtkSfu).init()
            }
        }

        // segregated
        _permissionController.init()
        pollsController.init()
        recordingController.init()
        // Subsystem init runs only after every controller and the SFU client exist, so none of
        // them starts handling events against a half-built graph.
        connectedMeetingsController.init()

        // Livestream state is initialised only for livestream meetings. For group calls the
        // controller exists but stays uninitialised.
        if(metaController.meetingType == RtkMeetingType.LIVESTREAM) {
            _livestreamController.init()
        }

        roomNodeController.init()

        withContext(Dispatchers.Main){
            // Platform media init needs the fully built selfController, so it is kept as the last
            // step.
            platformUtilsProvider.mediaUtils.init(selfController)
        }

        androidx.tracing.Trace.endAsyncSection("initMeetingSubmodules", traceCookie)

    }

    /**
     * Builds the recording controller on the shared socket service with its own scope; the same
     * scope instance is also passed to RtkRecording.
     */
    private fun initialiseRecording(
        apiClient: IApiClient,
        isRecorder: Boolean
    ) : RtkRecording {
        // Each recording instance gets its own serial scope (one worker of the shared IO pool at a
        // time, so no thread is left behind), which is handed to RtkRecording with the controller.
        val _scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

        val recordingController = RecordingSocketServiceController(
            apiClient = apiClient,
            canRecord = isRecorder,
            socket = sockratesSocketService,
            scope = _scope
        )

        return RtkRecording(recordingController, _scope)
    }

    /**
     * Joins the media room once the socket is connected. Callback failures are reported on the
     * main dispatcher, except for the connect timeout, which invokes onRoomJoinFailed directly in
     * the caller's context.
     */
    private suspend fun joinRoomInternal(
        onRoomJoined: (() -> Unit)? = null,
        onRoomJoinFailed: ((MeetingError) -> Unit)? = null
    ) {
        val traceCookie = Random.nextInt()
        androidx.tracing.Trace.beginAsyncSection("joinRoomInternal", traceCookie)
        RtkLogger.info("Controller.joinRoom")

        // check connection
        val connectedTraceCookie = Random.nextInt()
        androidx.tracing.Trace.beginAsyncSection("sockratesSocketServiceConnectionState.first", connectedTraceCookie)
        // first suspends until the state flow holds Connected, or returns at once if it already
        // does. withTimeoutOrNull turns a wait longer than 5000 ms into null.
        val connected = withTimeoutOrNull(5000.toDuration(DurationUnit.MILLISECONDS)) {
            sockratesSocketServiceConnectionState.first { it is WebSocketConnectionState.Connected }
        }
        if ( connected == null ) {
            eventController.triggerEvent(RtkEventType.OnMeetingRoomJoinFailed(
                error = MeetingError.JoinRoomFailed()
            ))
            // A socket that does not connect in time is reported as a join room failure
            onRoomJoinFailed?.invoke( MeetingError.JoinRoomFailed() )
            // The async section is closed on both branches, since returning here skips the end
            // call further down.
            androidx.tracing.Trace.endAsyncSection("sockratesSocketServiceConnectionState.first", connectedTraceCookie)
            return
        }
        androidx.tracing.Trace.endAsyncSection("sockratesSocketServiceConnectionState.first", connectedTraceCookie)

        // Runs when the room node controller reports success. It posts the app callback to main,
        // then sends the call-join stat, which needs callStatsClient from init, and notifies
        // connected meetings.
        val roomJoinedEventHandler = {
            onRoomJoined?.let {
                MainScope().launch {
                    it()
                }
            }

            sendCallJoinCallStatEvent()
            connectedMeetingsController.onJoin()
        }

        val roomJoinFailedHandler: (MeetingError) -> Unit = { meetingError: MeetingError ->
            onRoomJoinFailed?.let {
                MainScope().launch {
                    it(meetingError)
                }
            }
        }

        roomNodeController.joinRoom(
            onRoomJoined = roomJoinedEventHandler,
            onRoomJoinFailed = roomJoinFailedHandler
        )
        // This section and the completed log mark the return of the joinRoom call, not the moment
        // the room is joined, which arrives later through the handlers above.
        androidx.tracing.Trace.endAsyncSection("joinRoomInternal", traceCookie)
        RtkLogger.info("Controller.joinRoom completed")
    }


    override suspend fun joinRoom() {
        joinRoomInternal();
    }

    override suspend fun joinRoom(onRoomJoined: () -> Unit, onRoomJoinFailed: (MeetingError) -> Unit) {
        joinRoomInternal(onRoomJoined, onRoomJoinFailed);
    }

    override suspend fun leaveRoom() {
        RtkLogger.info("Controller.leaveRoom")
        // Teardown order: stop chat rate-limit collection, leave the media room, clear plugins,
        // stop AI, then disconnect and clear the socket. Meta is cleared next, followed by the
        // leave event, listener disposal and media release on main. The controller objects remain,
        // so they can be rebuilt by a later init.
        chatController.stopRateLimitResetEventCollection()

        eventController.triggerEvent(RtkEventType.OnMeetingRoomLeaveStarted)

        // leaving room
        roomNodeController.leaveMediaRoomExt(
            state = "leaveRoom",
        )

        plugins.clear()

        // Shutdown AI
        this._aiController.stop()

        // Socket disconnect and cleanup.
        sockratesSocketService.disconnect()
        sockratesSocketService.clear()
        metaController.clear()

        eventController.triggerEvent(RtkEventType.OnMeetingRoomLeave)

        participantController.releaseListeners()
        disposeListeners()
        withContext(Dispatchers.Main) {
            platformUtilsProvider.mediaUtils.release()
        }

        // Clearing meetingClient and initCompleted lets a following init run fully, since init
        // skips its body while the flag is true.
        meetingClient = null
        this.initCompleted.value = false
        RtkLogger.info("Controller.leaveRoom completed")

        // Drain any queued logs
        RtkLogger.drain()
    }

    /**
     * Mirrors leaveRoom but sends no leave events. App-facing EventEmitters stay registered, so
     * the next initMeetingSubmodules copies their listeners into the new controllers.
     */
    private suspend fun leaveRoomForSwitch() {
        RtkLogger.info("Controller::leaveRoomForSwitch")
        chatController.stopRateLimitResetEventCollection()

        // leaving room
        roomNodeController.leaveMediaRoomExt("roomSwitch")

        plugins.clear()

        // Shutdown AI
        this._aiController.stop()

        // Socket disconnect and cleanup.
        sockratesSocketService.disconnect()
        sockratesSocketService.clear()
        metaController.clear()

        // Does NOT dispose internalEventEmitter or call disposeListeners()
        participantController.releaseListeners()
        withContext(Dispatchers.Main) {
            platformUtilsProvider.mediaUtils.release()
        }

        meetingClient = null
        this.initCompleted.value = false
        RtkLogger.info("Controller::leaveRoomForSwitch completed")
    }

    /**
     * Disposes the internal emitter and each feature controller's listener list. It needs every
     * listed controller to be initialised, so it can only run after initMeetingSubmodules has
     * completed at least once.
     */
    internal fun disposeListeners() {
        internalEventEmitter.dispose()
        chatController.stopRateLimitResetEventCollection()
        chatController.dispose()
        pollsController.dispose()
        stageController.dispose()
        participantController.dispose()
        pluginsController.dispose()
        recordingController.dispose()
        waitlistController.dispose()
        selfController.dispose()
        connectedMeetingsController.dispose()
    }

    /**
     * Full shutdown: like leaveRoom, but it also disposes media utils and the event controller. It
     * skips the socket clear and meta clear. Any exception becomes UnknownError through
     * onReleaseFailed, and logs are drained in every case.
     */
    override suspend fun release(onReleaseSuccess:(()->Unit)?, onReleaseFailed:((MeetingError)->Unit)?) {
        try {

            // leaving room - start
            chatController.stopRateLimitResetEventCollection()

            // leaving room
            roomNodeController.leaveMediaRoomExt("release")

            // stopTracks and nullify refs to medias
            platformUtilsProvider.mediaUtils.dispose()

            plugins.clear()
            // Shutdown AI
            this._aiController.stop()

            sockratesSocketService.disconnect()

            // Disposing the event controller here is why release, unlike leaveRoom, triggers no
            // leave events.
            eventController.dispose()
            // leaving room - end

            disposeListeners()

            meetingClient = null
            this.initCompleted.value = false

            withContext(Dispatchers.Main) {
                platformUtilsProvider.mediaUtils.release()
            }

            // Called in the caller's context after media release on main has finished, not posted
            // to a MainScope as the init callbacks are.
            onReleaseSuccess?.invoke()

        } catch ( ex: Exception ) {
            RtkLogger.error("Controller::release::failed", ex)
            onReleaseFailed?.invoke(MeetingError.UnknownError())
        } finally {
            RtkLogger.drain()
        }
    }

    //endregion

    //region internal auxiliary properties, functions

    // Production domains report to the production call stats environment, all others to staging
    internal fun initialiseCallStatsClient(baseDomain: String, apiClient: IApiClient): CallStats {
        // Only the two production domains listed map to PRODUCTION, by exact match. Any other base
        // domain, such as "localhost:8080" or an empty string, reports to STAGING.
        val environment = if (baseDomain != "dyte.io" && baseDomain != "realtime.mireto.com") {
            Environment.STAGING
        } else {
            Environment.PRODUCTION
        }
        // Call stats get their own serial scope on the shared IO pool. No callbacks are observed,
        // because the observer is empty.
        val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
        return CallStats(object : CallStatsObserver {}, environment, apiClient, RtkLogger, scope)
    }

    companion object {
        internal fun getBaseDomain(meetingInfoBaseUrl: String): String {
            return if (meetingInfoBaseUrl.endsWith("v2") || meetingInfoBaseUrl.endsWith("v1")) "dyte.io" else meetingInfoBaseUrl
        }
    }

    private fun sendCallJoinCallStatEvent() {
        val deviceInfo = DeviceInfo(
            includeDevices = true,
            iosDeviceVersionMap = null,
            androidDeviceVersionMap = null,
            os = platformUtilsProvider.platformUtils.osName,
            osVersion = platformUtilsProvider.platformUtils.osVersion,
        )

        // GROUP_CALL is sent as "groupCall". Every other type is sent as its enum name, for
        // example LIVESTREAM.
        val meetingType = when (metaController.meetingType) {
            RtkMeetingType.GROUP_CALL -> "groupCall"
            else -> metaController.meetingType.name
        }

        val data = PeerMetaData(
            metaData = mapOf(), // don't have these values
            deviceInfo = deviceInfo,
            meetingEnv = null,
            peerId = this.selfController.self.id,
            userId = this.selfController.self.userId,
            roomUUID = this.metaController.roomUuid,
            permissions = mapOf(), // don't have these values
            participantRole = null, // don't have these values
            roomViewType = meetingType,
            sdkName = "mobile-core",
            sdkVersion = BuildKonfig.sdkVersion
        )

        // Requires callStatsClient from initMeetingSubmodules. It is called only from the
        // room-joined handler, which runs after init.
        callStatsClient.sendCallJoinEvent(data)
    }

    private fun initPluginsFeature(
        internalEventsEmitter: EventEmitter<InternalEvents>,
        eventController: EventController
    ) : RtkPlugins {
        val meetingId = metaController.meetingId
        // Each plugin id is prefixed with the meeting id, for example meeting "m1" and config "p7"
        // give "m1:p7", so ids from different meetings do not collide. Self id is passed as a
        // lambda and read when used.
        val configuredPlugins = _pluginConfigs.map {
            RtkPlugin(
                meetingId + ":" + it.id,
                it.name,
                it.icon,
                it.url,
                it.permissions,
                { this.selfController.self.id },
                _platformUtilsProvider,
                pluginsScope,
            )
        }


        val controller = ClientPluginsController(
            plugins = configuredPlugins,
            storeManager = _stores,
            eventController = eventController,
            selfId = { this.selfController.self.id },
            internalEventsEmitter = internalEventsEmitter
        )

        return RtkPlugins(controller)
    }

    private fun initChatModule(
        participantInfo: ParticipantInfo,
    ): RtkChat {
        val selfAsParticipant = this.selfController.getSelfParticipant()
        val permissions = participantInfo.presetInfo.permissions.privateChat

        val controllerFactory = RtkChatFactory(
            selfParticipant = selfAsParticipant,
            privateChatPermissions = permissions,
            sockratesSocketService = sockratesSocketService,
            apiClient = apiClient,
            platformUtilsProvider = platformUtilsProvider,
            roomUUID = metaController.meetingId
        )

        // The factory decides which chat controller to build from the self participant and
        // private-chat permissions. Its controller is stored and takes over the chat listener
        // emitter.
        val rtkChat = controllerFactory.create()
        chatController = rtkChat.chatController
        chatController.copy(chatEventListeners)
        chatEventListeners = chatController

        return rtkChat
    }

    private fun initStageFeature(): RtkStage {
        // The stage gets its own serial scope on the shared IO pool, shared by its controller and
        // RtkStage.
        val _stageScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
        // The stage controller and RtkStage share one single-worker scope on the IO pool, so their
        // stage work runs one task at a time.
        val controller = StageSocketServiceController(
            scope = _stageScope,
            socketService = sockratesSocketService,
            participantController = participantController,
            selfController = selfController,
            mediaUtils = platformUtilsProvider.mediaUtils,
            internalEventsEmitter = internalEventEmitter,
            meetingType = metaController.meetingType,
            roomNodeController = roomNodeController
        )

        stageController = controller
        // This should be copied before any stage listeners are added to stageController
        stageController.copy(stageEventListeners)
        stageEventListeners = stageController

        // init runs before the controller is added to the internal emitter, so its setup completes
        // before internal events can reach it.
        stageController.init()

        internalEventEmitter.addListener(controller)

        return RtkStage(metaController.meetingType, stageController, _stageScope)
    }

    private fun initConnectedMeetingsFeature(
        canAlterConnectedMeetings: Boolean,
        canSwitchConnectedMeetings: Boolean,
        canSwitchToParentMeeting: Boolean,
        selfUserId: String
    ) : RtkConnectedMeetings
    {
        // switchMeetingHandler lets the controller trigger a switch through
        // switchToConnectedMeeting, which tears down and rebuilds this Controller's graph.
        connectedMeetingsController = ConnectedMeetingsSocketServiceController(
            socket = sockratesSocketService,
            scope = serialScope,
            canAlterConnectedMeetings = canAlterConnectedMeetings,
            canSwitchConnectedMeetings = canSwitchConnectedMeetings,
            canSwitchToParentMeeting = canSwitchToParentMeeting,
            selfUserId = selfUserId,
            switchMeetingHandler = this::switchToConnectedMeeting
        )

        connectedMeetingsController.copy(connectedMeetingsEventListeners)
        connectedMeetingsEventListeners = connectedMeetingsController

        // Participant updates are forwarded to connected meetings through this listener,
        // registered on the newly built participantController.
        participantController.addListener(ConnectedMeetingsParticipantListener(connectedMeetingsController))

        return RtkConnectedMeetings(connectedMeetingsController, serialScope)
    }

    /**
     * Switches to another meeting: it captures the client and current audio and video state,
     * leaves the current room without disposing app listeners, and re-initialises with the new
     * token. It then joins, and returns null on success or the first error. meetingId is used only
     * in log lines.
     */
    suspend fun switchToConnectedMeeting(meetingId: String, authToken: String ) : MeetingError? {
        RtkLogger.info("Controller::switchToConnectedMeeting - starting switch to meetingId=$meetingId")

        // Capture current state before leaving
        val client = meetingClient ?: return MeetingError.UnknownError("Cannot switch meeting: meetingClient is null")

        // Use current meeting's audio/video settings
        val newAudioState = this.selfController.self.audioEnabled
        val newVideoState = this.selfController.self.videoEnabled
        val newBaseDomain = _baseDomain

        RtkLogger.info("Controller::switchToConnectedMeeting - captured state: audio=$newAudioState, video=$newVideoState")

        // Leave current room gracefully
        leaveRoomForSwitch()

        RtkLogger.info("Controller::switchToConnectedMeeting - left current room")

        // Restored because leaveRoomForSwitch cleared it, and initCore hands meetingClient to the
        // new MetaController.
        meetingClient = client

        // Initialize new room
        val newMeetingInfo = RtkMeetingInfo(
            enableAudio = newAudioState,
            enableVideo = newVideoState,
            baseDomain = newBaseDomain,
            authToken = authToken
        )

        // Use initForSwitch instead of init - this calls initCore directly
        val initError = initForSwitch(newMeetingInfo)

        if ( initError != null ) {
            // If init fails, the old room has already been left, so the controller is without a
            // joined meeting and initCompleted remains false.
            return initError
        }

        RtkLogger.info("Controller::switchToConnectedMeeting - initialised new meeting meetingId=$meetingId")

        // Join new room using callback (returns error if any)
        val joinErrorDeferred = CompletableDeferred<MeetingError?>()

        // The callback-based join is bridged into this suspend function through
        // CompletableDeferred. The await below suspends until one of the two callbacks completes
        // it.
        client.joinRoom(
            onSuccess = {
                joinErrorDeferred.complete(null)
            },
            onFailure = { error ->
                RtkLogger.error("Controller::switchToConnectedMeeting - join failed: $error")
                joinErrorDeferred.complete(error)
            }
        )

        val joinError = joinErrorDeferred.await()

        RtkLogger.info("Controller::switchToConnectedMeeting - completed for meetingId=$meetingId, joinError=$joinError")

        return joinError
    }

    /**
     * Initialize for room switching: runs initCore under the init lock,
     * without the init-completed check or the init callbacks.
     */
    private suspend fun initForSwitch(meetingInfo: RtkMeetingInfo) : MeetingError? {
        return initLock.withLock {
            try {
                this._baseDomain = meetingInfo.baseDomain
                val newMeetingInfo = MeetingInfo(
                    authToken = meetingInfo.getAuthToken().trim(),
                    config = MeetingConfig(
                        enableAudio = meetingInfo.enableAudio,
                        enableVideo = meetingInfo.enableVideo,
                    ),
                    baseUrl = meetingInfo.baseDomain
                )

                val error = initCore(newMeetingInfo)
                if ( error == null ) {
                    // The flag is set only on success, unlike init, so a failed switch leaves init
                    // free to run again.
                    initCompleted.value = true
                }

                return@withLock error
            } catch (ex: Exception) {
                RtkLogger.error("Controller::initForSwitch::failed", ex)
                return@withLock MeetingError.UnknownError()
            }
        }
    }

    private fun createWaitlistController(
        mediaSocketEventIdProvider: MediaSocketEventIdProvider,
    ) : BaseWaitlistController {
        // The waitlist controller needs selfController, participantController and hostController
        // to exist, so this can only be called after they are built.
        val socketHandler : WaitlistHostSocketHandler = DefaultWaitlistHostSocketHandler(
            socketService = sockratesSocketService,
            mediaSocketEventIdProvider = mediaSocketEventIdProvider,
        )

        val subscription : WaitlistSubscription = HiveWaitlistSubscription(
            socketService = sockratesSocketService
        )

        val controller: HiveWaitlistController = HiveWaitlistController(
            waitlistHostSocketHandler = socketHandler,
            waitlistSubscription = subscription,
            internalEventsEmitter = internalEventEmitter,
            selfParticipant = selfController.getSelfParticipant(),
            scope = serialScope,
            participantController = participantController,
            hostController = hostController
        )

        return controller
    }

    /**
     * Starts as Connecting. joinRoomInternal waits up to 5000 ms for this flow to hold Connected.
     */
    val sockratesSocketServiceConnectionState = MutableStateFlow<WebSocketConnectionState>(
        WebSocketConnectionState.Connecting
    )
    /**
     * Shared by init and initForSwitch, so a switch cannot overlap a normal init.
     */
    private val initLock = DeadlockDetectingMutex()

    /**
     * Declared above socketController because property initializers run in declaration order, and
     * socketController receives this flow directly rather than through a lambda.
     */
    private val initCompleted = MutableStateFlow(false)

    /**
     * Lateinit dependencies are passed as lambdas because this property is built in the
     * constructor, long before init assigns them.
     */
    val socketController = SocketController(
        sockratesSocketService = { sockratesSocketService },
        internalEventEmitter = this._internalEventsEmitter,
        initCompleted,
        metaController = { metaController },
        apiClient = { apiClient },
        serialScope
    )

    /**
     * A separate scope on the default pool, used by RtkPlugin instances and the store manager. It
     * is not tied to serialScope.
     */
    private val pluginsScope : CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)

}

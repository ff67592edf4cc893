/*
 * Sets up a Controller for one meeting. It builds an API client from the base URL's domain, then
 * starts three jobs at once in the given scope: the participant-details fetch, the ICE-server
 * prefetch and the call-stats setup. The participant details then drive the meta state, the socket
 * service and the submodules, with the socket connect and submodule creation running in parallel.
 * Spotlight, the connection-state providers and the meta-update event come last, once the
 * late-initialized fields exist.
 */
package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.events.RtkEventType
import com.mireto.realtimekit.media.sfu.RtkSfuClient
import com.mireto.realtimekit.meta.MeetingInfo
import com.mireto.realtimekit.network.ApiClient
import com.mireto.realtimekit.network.causeOrNull
import com.mireto.realtimekit.network.message
import com.mireto.realtimekit.network.statusCodeOrNull
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import com.mireto.realtimekit.socket.socketservice.SockratesSocketService
import com.mireto.realtimekit.spotlight.HiveSpotlightController
import com.slack.eithernet.ApiResult

import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Returns null when setup succeeds, and a MeetingError for a bad domain, a failed details call or
 * a failed socket connect.
 */
@Suppress("TooGenericExceptionCaught", "LongMethod")
internal suspend fun Controller.doInit(
    scope: CoroutineScope,
    meetingInfo: MeetingInfo,
): MeetingError? {
    // Extract domain from baseUrl
    val domain = Controller.getBaseDomain(meetingInfo.baseUrl)
    // A blank domain is rejected before any client, logger or socket exists, so this return leaves
    // no partial state behind.
    if (domain.isBlank()) {
        RtkLogger.error("Controller.init::invalid base domain::$domain")
        return MeetingError.InvalidBaseUrl()
    }
    // The client reads the auth token and meeting ID from _metaController, so both must be set
    // before doInit runs.
    val apiClient = ApiClient(domain, _metaController.authToken, _metaController.meetingId)
    _apiClient = apiClient

    // Both lambdas are evaluated at call time, so they pick up self and _sfuUtils as they are
    // then, not at this point.
    _platformUtilsProvider.init(
        { _selfController.self },
        { cameraId ->
            // _sfuUtils is lateinit; switching is skipped until it has been set
            val utils = try {
                _sfuUtils
            } catch (e: UninitializedPropertyAccessException) {
                null
            }
            utils?.switchCamera(cameraId)
        },
    )

    // init crash utils
    platformUtilsProvider.platformUtils.listenForCrashes()

    // Set up before any async work, so the failure logs below go through a logger bound to this
    // client.
    RtkLogger.init(apiClient, _metaController, _platformUtilsProvider.platformUtils)
    // Only participant details are awaited here; the ICE-server and call-stats deferreds go
    // unawaited into initSubmodules.
    val deferredParticipantsInfo = scope.async { fetchParticipantDetails(apiClient) }

    val deferredIceServers = scope.async { prefetchIceServers(apiClient) }

    val deferredNetworkMetrics =
        scope.async(Dispatchers.IO) { this@doInit.initCallStats(domain) }

    // Created while the three fetches are in flight, overlapping with them.
    _permissionController = createPermissionController()

    when (val result = deferredParticipantsInfo.await()) {
        is ApiResult.Failure -> {
            val message = result.message()
            val msg = "Controller.init::Failed to get ParticipantInfo::$message"
            result.causeOrNull()?.let { RtkLogger.error(msg, it) } ?: RtkLogger.error(msg)
            // Only HTTP 401 maps to UnauthorisedParticipant. Any other status, or a failure with
            // no status code, gives MeetingInitFailed with the message; for example, 500 yields
            // MeetingInitFailed(message).
            return when (result.statusCodeOrNull()) {
                HttpStatusCode.Unauthorized.value -> {
                    MeetingError.UnauthorisedParticipant()
                }

                else -> {
                    MeetingError.MeetingInitFailed(message)
                }
            }
        }

        is ApiResult.Success -> {
            val participantsInfo = result.value
            // A successful HTTP call can still report success = false. The server's error message
            // is used when present, and the fixed text otherwise.
            if (!participantsInfo.success) {
                return MeetingError.MeetingInitFailed(
                    participantsInfo.error?.message
                        ?: "SDK initialization failed: /participant-details API request failed",
                )
            }

            // Once success is true, data must be non-null; otherwise the !! throws, and nothing in
            // this function catches it.
            val details = participantsInfo.data!!
            val self = ParticipantInfo.fromUserData(participantsInfo)
            RtkLogger.debug("Controller.init::preset::${self.presetInfo}")

            _metaController.designToken = self.presetInfo.ui
            _metaController.setParticipantInfo(self)
            _metaController.setMeetingTitle(details.meeting.title)
            // The socket host is the base domain with an api. prefix, so domain D gives api.D.
            val apiDomain = "api.$domain"
            sockratesSocketService = SockratesSocketService(
                apiDomain,
                _metaController.peerId,
                _metaController.meetingId,
                _metaController.authToken,
            )
            socketController.init()
            // The listener is attached before connectSocket starts, so state changes during the
            // connect reach it.
            sockratesSocketService.addConnectionStateListener(ConnectionStateListener(this))
            // connectSocket yields a MeetingError on failure and null on success, while submodule
            // setup runs beside it.
            val deferredConnect = scope.async { connectSocket() }
            val deferredCreateSubModules =
                scope.async {
                    initSubmodules(
                        participantInfo = self,
                        deferredCallStats = deferredNetworkMetrics,
                        deferredIceServers = deferredIceServers,
                    )
                }

            // On a connect failure, listeners are removed and the error is returned without
            // awaiting submodule creation.
            deferredConnect.await()?.let { socketConnectFailure ->
                disposeListeners()
                return socketConnectFailure
            }

            // The steps below read controller state such as sfuUtils, so they wait for submodule
            // setup to finish.
            deferredCreateSubModules.await()

            // Initialize spotlight controller
            metaController.setSpotlightController(HiveSpotlightController(
                MediaSocketEventIdProvider,
                _selfController,
                serialScope,
                sockratesSocketService,
                _roomNodeController,
            ))

            // Set up connection state providers
            (sfuUtils as? RtkSfuClient)?.let {
                // Runs only when sfuUtils is an RtkSfuClient; any other implementation leaves
                // these providers unset.
                metaController.setConnectionStateProviders(
                    it,
                    socketController,
                )
            }

            // Meta listeners hear of the meeting only after spotlight and the providers are in
            // place.
            eventController.triggerEvent(
                RtkEventType.OnMetaUpdate(
                    _metaController.meetingId,
                    _metaController.meetingTitle,
                    _metaController.meetingStatedTimestamp,
                    _metaController.meetingType.name,
                    _metaController.designToken,
                ),
            )
            // Notify self listeners once all late inits are done
            selfController.emitEvent { listener ->
                listener.onUpdate(selfController.self)
            }
            // Null tells the caller that setup succeeded.
            return null
        }
    }
}

/*
 * Carries out host moderation actions (kicking, muting and pinning peers) and turns each outcome
 * into a Result carrying a HostError. Kicks go to the media room controller first and then to the
 * room socket handler. Mutes encode a request with the message's ADAPTER, look up an event id from
 * the provider and send it through the socket service, and count as done only when the decoded
 * response status is "success". Pins are sent without reading any reply. The private helpers
 * return a Boolean that each public method maps to its own HostError, and exceptions are logged
 * inside each path, so callers receive a Failure rather than a thrown exception.
 */
package com.mireto.realtimekit.host

import com.mireto.realtimekit.media.IRoomNodeController
import com.mireto.realtimekit.network.info.HostPermissions
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.handlers.RoomSocketHandler
import com.mireto.realtimekit.socket.socketservice.MediaSocketEvent
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.utils.Result
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import media.edge.GlobalPeerPinningRequest
import media.edge.HostMediaControlForAllPeerRequest
import media.edge.HostMediaControlForAllPeerResponse
import media.edge.HostMediaControlForPeerRequest
import media.edge.HostMediaControlForPeerResponse

/**
 * Keeps no mutable state: every call builds its request from its arguments alone, so the calls may
 * run in any order. The HostPermissions value is read only by kickAll.
 */
internal class HostSocketServiceController(
    private val mediaSocketEventIdProvider: MediaSocketEventIdProvider,
    private val selfHostPermissions: HostPermissions,
    private val socketService: SocketService,
    private val mediaRoomController: IRoomNodeController,
    private val roomSocketHandler: RoomSocketHandler,
) : IHostController {

    /**
     * The media controller is called before the room socket handler, so if the first call throws,
     * the second is never reached. Any exception, whatever its cause, comes back as
     * KickPermissionDenied with a fixed message.
     */
    override suspend fun kickPeer(peerId: String): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitParticipant::kickPeer::$peerId")
        return try {
            mediaRoomController.kickPeer(peerId)
            roomSocketHandler.kickPeer(peerId)
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("RealtimeKitParticipant::kickPeer::failed", e)
            Result.Failure(HostError.KickPermissionDenied("RealtimeKitParticipant::kick_peer_failed"))
        }
    }

    override suspend fun kickAll(): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitParticipants::kickAll")
        // The permission check runs before any network call. A host without canKickParticipant
        // gets a Failure, and neither the media controller nor the room handler is touched.
        if (!selfHostPermissions.canKickParticipant) {
            RtkLogger.error("HostController::kickAll::self not permitted")
            return Result.Failure(HostError.KickPermissionDenied("Unauthorized: User does not have permission to kick peers."))
        }
        return try {
            mediaRoomController.kickAll()
            roomSocketHandler.kickAll()
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("RealtimeKitParticipants::kickAll::failed", e)
            Result.Failure(HostError.KickPermissionDenied("RealtimeKitParticipants::kick_all_failed"))
        }
    }

    /**
     * Both mute-all methods share hostControlForAll. They differ only in the track kind passed and
     * in which HostError a false result becomes.
     */
    override suspend fun muteAllAudio(allowUnmute: Boolean?): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitHost::muteAllAudio::")
        return if (hostControlForAll(MediaStreamTrackKind.Audio)) {
            Result.Success(Unit)
        } else {
            Result.Failure(HostError.MuteAudioPermissionDenied())
        }
    }

    override suspend fun muteAllVideo(): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitHost::muteAllVideo::")
        return if (hostControlForAll(MediaStreamTrackKind.Video)) {
            Result.Success(Unit)
        } else {
            Result.Failure(HostError.MuteVideoPermissionDenied())
        }
    }

    /**
     * Both per-peer mutes share hostControlForPeer. The helper's false covers a refused status, a
     * null reply and a thrown exception alike, so all three surface as the same permission error.
     */
    override suspend fun muteAudio(peerId: String): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitHost::muteAudio::$peerId")
        return if (hostControlForPeer(peerId, MediaStreamTrackKind.Audio)) {
            Result.Success(Unit)
        } else {
            Result.Failure(HostError.MuteAudioPermissionDenied())
        }
    }

    override suspend fun muteVideo(peerId: String): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitHost::muteVideo::$peerId")
        return if (hostControlForPeer(peerId, MediaStreamTrackKind.Video)) {
            Result.Success(Unit)
        } else {
            Result.Failure(HostError.MuteVideoPermissionDenied())
        }
    }

    override suspend fun pinPeer(peerId: String): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitHost::pinPeer::$peerId")
        return if (pinPeerInternal(peerId)) {
            Result.Success(Unit)
        } else {
            Result.Failure(HostError.PinPermissionDenied())
        }
    }

    /**
     * Unpinning reuses pinPeerInternal with its default peer id, so pin and unpin report any
     * failure as the same PinPermissionDenied.
     */
    override suspend fun unpinPeer(): Result<Unit, HostError> {
        RtkLogger.info("RealtimeKitHost::unpinPeer::")
        return if (pinPeerInternal()) {
            Result.Success(Unit)
        } else {
            Result.Failure(HostError.PinPermissionDenied())
        }
    }

    private suspend fun hostControlForAll(kind: MediaStreamTrackKind): Boolean {
        RtkLogger.info("RealtimeKitHost::hostControlForAll::kind::${kind.name}")

        return try {
            // The arguments are positional: audio flag, video flag, then a third flag fixed to
            // false. For Video this yields (false, true, false), so each request names exactly one
            // kind.
            val request = HostMediaControlForAllPeerRequest(
                kind == MediaStreamTrackKind.Audio,
                kind == MediaStreamTrackKind.Video,
                false,
            )
            val mediaEventId = mediaSocketEventIdProvider.getId(MediaSocketEvent.HOST_CONTROL_ALL_PEERS)
            // A null reply from request falls through to false. That is the same result as a
            // status other than exactly "success", or as a thrown exception.
            socketService.request(
                mediaEventId,
                HostMediaControlForAllPeerRequest.Companion.ADAPTER.encode(request),
            )?.let { response ->
                HostMediaControlForAllPeerResponse.ADAPTER.decode(response).status == "success"
            } ?: false
        } catch (e: Exception) {
            RtkLogger.error("HostSocketService::host_control_for_all_failed::", e)
            false
        }
    }

    private suspend fun hostControlForPeer(peerId: String, kind: MediaStreamTrackKind): Boolean {
        RtkLogger.info("RealtimeKitHost::hostControlForPeer::kind::${kind.name}::$peerId")

        return try {
            // Named arguments mirror the all-peers request, with screenshare always false. Muting
            // Audio for a peer therefore sends audio=true, video=false.
            val request = HostMediaControlForPeerRequest(
                peer_id = peerId,
                audio = kind == MediaStreamTrackKind.Audio,
                video = kind == MediaStreamTrackKind.Video,
                screenshare = false,
            )
            val mediaEventId = mediaSocketEventIdProvider.getId(MediaSocketEvent.HOST_CONTROL_PEER)
            socketService.request(
                mediaEventId,
                HostMediaControlForPeerRequest.Companion.ADAPTER.encode(request),
            )?.let { response ->
                HostMediaControlForPeerResponse.ADAPTER.decode(response).status == "success"
            } ?: false
        } catch (e: Exception) {
            RtkLogger.error("HostSocketService::host_control_for_peer_failed::", e)
            false
        }
    }

    // An empty peer id clears the global pin.
    private suspend fun pinPeerInternal(peerId: String = ""): Boolean {
        return try {
            val mediaEventId = mediaSocketEventIdProvider.getId(MediaSocketEvent.GLOBAL_PIN_PEER)
            // Uses send rather than request, so no reply is read. The true that follows means only
            // that send returned without throwing, not that the pin took effect.
            socketService.send(
                mediaEventId,
                GlobalPeerPinningRequest.ADAPTER.encode(
                    GlobalPeerPinningRequest(peerId),
                ),
            )
            true
        } catch (e: Exception) {
            RtkLogger.error("HostSocketService::pin_peer_failed::", e)
            false
        }
    }
}

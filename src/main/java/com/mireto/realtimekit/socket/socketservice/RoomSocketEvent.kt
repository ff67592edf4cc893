/*
 * Enumerates room, stage, connected-room, waiting-room, transcript and recording events, each
 * given a fixed integer id derived from its slug. The base is zero, so generateSocketEventId
 * returns the slug unchanged and the ids run from 0x0000 to 0x002b; for example, JOIN_ROOM gets id
 * 3.
 */
package com.mireto.realtimekit.socket.socketservice

internal enum class RoomSocketEvent(slug: Int) : SocketEvent {
    GET_PEER_INFO(0x0000),
    UPDATE_PEER_INFO(0x0001),
    GET_ROOM_PEERS_INFO(0x0002),
    JOIN_ROOM(0x0003),
    LEAVE_ROOM(0x0004),
    GET_ROOM_INFO(0x0005),
    UPDATE_ROOM_INFO(0x0006),
    CLOSE_ROOM(0x0007),
    STARTED(0x0008),
    STOPPED(0x0009),
    ERRORED(0x000a),
    GET_STAGE_PEERS(0x000b),
    GET_STAGE_REQUESTS(0x000c),
    REQUEST_STAGE_ACCESS(0x000d),
    CANCEL_STAGE_REQUEST(0x000e),
    GRANT_STAGE_REQUEST(0x000f),
    DENY_STAGE_REQUEST(0x0010),
    ROOM_PEER_COUNT(0x0011),
    JOIN_STAGE(0x0012),
    LEAVE_STAGE(0x0013),

    GET_CONNECTED_ROOMS_DUMP(0x0014),
    CREATE_CONNECTED_ROOMS(0x0015),
    DISABLE_CONNECTED_ROOMS(0x0016),
    MOVE_PEERS_BETWEEN_ROOMS(0x0017),

    TRANSFER_PEER(0x0018),
    MOVED_PEER(0x0019),

    CONNECTED_ROOMS_UPDATED(0x001a),
    CONNECTED_ROOMS_DELETED(0x001b),

    GET_ALL_ADDED_PARTICIPANTS(0x001c),

    BROADCAST_MESSAGE(0x001d),

    KICK(0x001e),
    KICK_ALL(0x001f),

    TRANSCRIPT(0x0020),

    GET_WAITING_ROOM_REQUESTS(0x0021),
    ACCEPT_WAITING_ROOM_REQUESTS(0x0022),
    WAITING_ROOM_REQUEST_ACCEPTED(0x0023),
    DENY_WAITING_ROOM_REQUESTS(0x0024),
    WAITING_ROOM_REQUEST_REJECTED(0x0025),

    PEER_STAGE_STATUS_UPDATE(0x0026),

    BROADCAST_TO_PEERS(0x0027),

    RECORDING_STARTED(0x0028),
    RECORDING_STOPPED(0x0029),
    RECORDING_PAUSED(0x002a),

    GET_ROOM_STAGE_STATE(0x002b);

    /**
     * Must be declared above id, because enum property initializers run in source order. With a
     * base of zero, the 16-bit shift adds nothing to the id.
     */
    private var base: Int = 0x00000000

    /**
     * Computed once for each constant when it is constructed, so changing base afterwards would
     * not change the id.
     */
    override val id: Int = SocketServiceUtils.generateSocketEventId(base, slug)
}

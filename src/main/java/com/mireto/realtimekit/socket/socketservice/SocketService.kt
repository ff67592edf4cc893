package com.mireto.realtimekit.socket.socketservice

import kotlin.time.Duration

/**
 * Service responsible for socket communication between peer and server
 */
interface SocketService {

    /** Callback function that is invoked when the reconnection fails completely */
    var onReconnectFailed: (() -> Unit)?

    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun connect()

    suspend fun disconnect()

    /**
     * Updates url used for socket service
     *
     * @param peerId id of the peer
     * @param oldPeerId previous id of the peer
     */
    fun refreshUrl(peerId: String, oldPeerId: String? = null)

    fun clear()

    /**
     * Subscribe for receiving message
     *
     * @param event message event socketEventId requested
     * @param listener callback function which executed when message received
     */
    fun subscribe(event: Int, listener: SocketServiceEventListener)

    /**
     * Unsubscribe for receiving message
     *
     * @param event message event socketEventId requested
     * @param listener callback function which executed when message received
     */
    fun unsubscribe(event: Int, listener: SocketServiceEventListener)

    /**
     * Add connection state change listener
     *
     * @param listener callback function invoked when state is changed
     */
    fun addConnectionStateListener(listener: SocketServiceConnectionStateListener)

    /**
     * Remove connection state change listener
     *
     * @param listener callback function invoked when state is changed
     */
    fun removeConnectionStateListener(listener: SocketServiceConnectionStateListener)

    /**
     * Send message without response
     *
     * @param event message type
     * @param payload data for sending
     * @param messageId unique message identifier
     */
    suspend fun send(event: Int, payload: ByteArray?, messageId: String? = null)

    /**
     * Request message that expects a response
     *
     * @param event message type
     * @param payload data for sending
     * @param messageId unique message identifier
     * @param responseEvent type of expected event
     * @param timeout time out of waiting response
     * @param errorEvent type of expected error event
     */
    suspend fun request(
        event: Int,
        payload: ByteArray? = null,
        messageId: String? = null,
        responseEvent: Int? = null,
        timeout: Duration? = null,
        errorEvent: Int? = null,
    ): ByteArray?

    companion object {
        /**
         * This is base 0 with slug 0xFFFF under generateSocketEventId. It is the largest 16-bit
         * slug, so it stays clear of RoomSocketEvent ids, which are currently up to 0x002b. It
         * also stays clear of PresetSocketEvent ids from 0x00050000 and media ids from 0x03000000.
         */
        const val ERROR_EVENT: Int = 0x0000FFFF
    }
}

/*
 * Wraps a WebRTC data channel so JSON-encoded DCMessage values can be sent one way or as
 * request/response pairs, matched through an internal "_bolt" payload field that carries an id. A
 * request stores a CompletableDeferred in pendingRequests under its bolt id, sends the message,
 * and waits with a timeout. Incoming chunks go through processMessage, which reassembles them in
 * dataChannelCache, answers handshakes, and completes the matching deferred. All other messages
 * are returned to the caller. Both maps are read and written only under channelLock, and close
 * cancels every waiting request and drops partly received messages.
 */
package com.mireto.realtimekit.internal.media.webrtc.datachannel

import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.DataChannel as RTCDataChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * A generic data channel abstraction to facilitate both bi-directional messaging and request/response functionality
 */
internal class DataChannel(
    private val rtcDataChannel: RTCDataChannel,
    private val logger: IRtkLogger,
) {
    /**
     * Keyed by bolt id. request adds the entry before sending and removes it in its finally block,
     * so a response that arrives after that finds no entry and is handed back from processMessage
     * like any other message.
     */
    private val pendingRequests = mutableMapOf<String, CompletableDeferred<DCMessage>>()
    private val channelLock = ReentrantLock()
    /**
     * Overwritten under channelLock with the version of every incoming message that carries a
     * bolt.
     */
    private var serverProtocolVersion = 1.0
    /**
     * Keyed by chunked-message id; each list has one slot per chunk and a slot stays null until
     * that index arrives. The entry is removed once every slot is filled, or on close.
     */
    private val dataChannelCache = mutableMapOf<String, MutableList<DCMessageChunked?>>()

    companion object {
        private const val BOLT_IDENTIFIER = "_bolt"
        private const val KEY_BOLT = "_bolt"
        private const val DC_MESSAGE_TYPE_BOLT = "_bolt"

        private const val ERROR_IDENTIFIER = "error"
        private const val KEY_ERROR = "error"
        private const val DC_MESSAGE_TYPE_ERROR = "error"

        // serialised messages longer than this are split into chunks
        private const val MAX_CHUNK_SIZE = 16384

        // Throws if the payload already has a non-null "_bolt" value. A JsonNull value is
        // replaced, because adding a pair to a map overwrites an existing key. Each call generates
        // a fresh id.
        private fun createRequest(data: DCMessage): DCMessage {
            data.payload[KEY_BOLT]?.let {
                if (it !is JsonNull) {
                    error("rpc fields are internal values")
                }
            }
            return DCMessage(
                data.type,
                data.payload +
                    Pair(
                        KEY_BOLT,
                        createBoltPayload(DCMessage.generateId(), BoltSendType.REQUEST),
                    ),
            )
        }

        // Both the "_bolt" and "handshake" types count as handshakes, which are answered with a
        // pong and never reach the caller.
        private fun isBoltHandshake(dcMessage: DCMessage): Boolean = dcMessage.type == DC_MESSAGE_TYPE_BOLT || dcMessage.type == "handshake"

        // Reuses the request's bolt id so the peer can match this response to its pending entry.
        private fun createResponse(boltId: String, data: DCMessage): DCMessage {
            data.payload[KEY_BOLT]?.let {
                if (it !is JsonNull) {
                    error("rpc fields are internal values")
                }
            }
            return DCMessage(
                data.type,
                data.payload + Pair(KEY_BOLT, createBoltPayload(boltId, BoltSendType.RESPONSE)),
            )
        }

        // The version field is always the constant 1.0.
        private fun createBoltPayload(
            id: String,
            sendType: BoltSendType,
        ) = buildJsonObject {
            put("id", id)
            put("type", sendType.toString())
            put("version", 1.0)
        }

        // Removes "_bolt" so request callers receive only the application payload.
        private fun withoutInternalBoltFields(dcMessage: DCMessage): DCMessage =
            dcMessage.copy(
                payload =
                    dcMessage.payload
                        .minus(KEY_BOLT),
            )

        // Produces a single frame with no chunking, whatever the length; request and the handshake
        // reply send through this.
        private fun serialise(dcMessage: DCMessage): ByteArray = Json.encodeToString<DCMessage>(dcMessage).encodeToByteArray()

        // Returns an empty string when the message has no bolt.
        internal fun getRequestId(dcMessage: DCMessage): String = dcMessage.bolt?.id ?: ""
    }

    internal fun getLabel(): String = rtcDataChannel.label

    /**
     * Send a message on the data channel
     */
    @OptIn(ExperimentalUuidApi::class)
    internal suspend fun send(dcMessage: DCMessage) {
        withContext(Dispatchers.Default) {
            val messageAsStr = Json.encodeToString<DCMessage>(dcMessage)
            // The length is counted in characters, not encoded bytes.
            if (messageAsStr.length > MAX_CHUNK_SIZE) {
                // Each piece is 16184 characters, which leaves room for the DCMessageChunked
                // wrapper. For example, 40000 characters become pieces of 16184, 16184 and 7632,
                // so count is 3.
                val chunks = messageAsStr.chunked(16 * 1024 - 200)
                val count = chunks.size
                // All chunks share this random id so the receiver can group them in its cache.
                val messageId = Uuid.random().toString()

                chunks.forEachIndexed { chunkIndex, messageStrChunk ->
                    val chunked = DCMessageChunked(messageId, count, chunkIndex, messageStrChunk)
                    val chunkedAsStr = Json.encodeToString<DCMessageChunked>(chunked)
                    logger.debug("Sending data channel message chunk", mapOf("chunk" to chunkedAsStr))
                    // Chunks go out in index order, but the receiver places each one by
                    // chunkIndex.
                    rtcDataChannel.send(chunkedAsStr.encodeToByteArray())
                }
            } else {
                logger.debug("Sending data channel message", mapOf("message" to messageAsStr))
                rtcDataChannel.send(messageAsStr.encodeToByteArray())
            }
        }
    }

    /**
     * Send a request and wait for response
     */
    internal suspend fun request(data: DCMessage): DCMessage =
        withContext(Dispatchers.Default) {
            // Throws before anything is registered if the caller's payload already holds a bolt.
            val requestData = createRequest(data)
            val requestId =
                requestData.bolt?.id
                    ?: throw Exception("Bolt id not found")

            val deferred = CompletableDeferred<DCMessage>()

            // The count includes this request. With 3 pending, the timeout below is 1000 × (5 +
            // 0.3) = 5300 ms.
            val requestCount =
                channelLock.withLock {
                    pendingRequests[requestId] = deferred
                    return@withLock pendingRequests.count()
                }

            try {
                val sent = rtcDataChannel.send(serialise(requestData))
                // A false return from the channel is turned into an exception, so the catch
                // cancels the deferred.
                if (!sent) {
                    throw Exception("Failed to send request")
                }

                // base timeout of 5s plus 100ms for every pending request
                val timeout = 1000 * (5 + requestCount * 0.1)
                withTimeout(timeout.toLong().toDuration(DurationUnit.MILLISECONDS)) {
                    deferred.await()
                }
            } catch (e: TimeoutCancellationException) {
                deferred.cancel()
                throw Exception("Request timeout", e)
            } catch (e: Exception) {
                deferred.cancel()
                throw e
            } finally {
                // Runs on success, failure and timeout alike, so no entry outlives its request.
                channelLock.withLock {
                    pendingRequests.remove(requestId)
                }
            }
        }

    /**
     * Respond to a request
     */
    internal suspend fun respond(id: String, message: DCMessage) {
        // id should be the bolt id of the incoming request, as read by getRequestId. The response
        // goes through send, so long responses are chunked.
        withContext(Dispatchers.Default) {
            val response = createResponse(id, message)
            send(response)
        }
    }

    /**
     * Send error response
     */
    internal suspend fun sendError(id: String, error: Exception) {
        withContext(Dispatchers.Default) {
            // A null error.message becomes JsonNull, and the requesting side then falls back to
            // its default error text.
            val message =
                DCMessage(
                    DC_MESSAGE_TYPE_ERROR,
                    mapOf(
                        KEY_ERROR to JsonPrimitive(error.message),
                        KEY_BOLT to createBoltPayload(id, BoltSendType.RESPONSE),
                    ),
                )
            send(message)
        }
    }

    /**
     * Close the data channel and clear pending requests
     */
    internal fun close() {
        // Errors from closing are swallowed so that the pending requests and the cache below are
        // still cleared.
        try {
            rtcDataChannel.close()
        } catch (_: Exception) {
        }
        channelLock.withLock {
            // Each waiting request coroutine resumes with this cancellation, and request's catch
            // rethrows it.
            pendingRequests.values.forEach { deferred ->
                deferred.cancel(CancellationException("DataChannel closed"))
            }
            pendingRequests.clear()
            dataChannelCache.clear()
        }
    }

    /**
     * Process incoming message chunks
     * Returns the complete DCMessage if all chunks are received and it wasn't handled internally, null otherwise
     */
    internal fun processMessage(dcMessageChunked: DCMessageChunked): DCMessage? {
        // Rejects a count of zero or below and any index outside 0 until count.
        if (dcMessageChunked.count <= 0 || dcMessageChunked.chunkIndex !in 0 until dcMessageChunked.count) {
            logger.warn(
                "Incoming data channel message chunk is invalid",
                Exception("Invalid chunk ${dcMessageChunked.chunkIndex} of ${dcMessageChunked.count}"),
            )
            return null
        }

        val messageChunks =
            channelLock.withLock {
                // The first chunk seen for an id creates a list of count nulls.
                val cache = dataChannelCache[dcMessageChunked.id]
                    ?: MutableList<DCMessageChunked?>(dcMessageChunked.count) { null }
                        .also { dataChannelCache[dcMessageChunked.id] = it }

                // A chunk whose count differs from the list created for its id is dropped, and the
                // existing partial message is kept.
                if (cache.size != dcMessageChunked.count) {
                    return@withLock null
                }

                // A duplicate chunk just overwrites its own slot.
                cache[dcMessageChunked.chunkIndex] = dcMessageChunked
                // Takes a copy inside the lock so the completeness check and join can run outside
                // it.
                return@withLock cache.toList()
            }

        if (messageChunks == null) {
            logger.warn(
                "Incoming data channel message chunk is invalid",
                Exception("Chunk count mismatch for message ${dcMessageChunked.id}"),
            )
            return null
        }

        // For example, with a count of 3 where only indices 0 and 2 have arrived, slot 1 is still
        // null, so null is returned and the cache keeps waiting.
        if (messageChunks.count() != dcMessageChunked.count || messageChunks.any { it == null }) {
            // full message isn't received
            return null
        }

        // join all chunks
        val dcMessageAsStr =
            messageChunks.fold("") { acc, chunked ->
                acc + (chunked?.chunk ?: "")
            }

        // The entry is removed before decoding, so a message that fails to decode is also
        // discarded.
        channelLock.withLock {
            dataChannelCache.remove(dcMessageChunked.id)
        }

        val dcMessage =
            try {
                Json.decodeFromString<DCMessage>(dcMessageAsStr)
            } catch (e: Exception) {
                logger.warn("Incoming data channel message is corrupted", e)
                val requestDeferred =
                    channelLock.withLock {
                        pendingRequests[dcMessageChunked.id]
                    }
                if (requestDeferred != null) {
                    requestDeferred.completeExceptionally(
                        Exception("Response data for request ${dcMessageChunked.id} corrupted"),
                    )
                }
                return null
            }

        // Handshakes are answered here and never returned, even if their bolt id matches a pending
        // request.
        if (isBoltHandshake(dcMessage)) {
            processBoltHandshake(dcMessage)
            return null
        }

        dcMessage.bolt?.let { bolt ->
            val requestDeferred =
                channelLock.withLock {
                    serverProtocolVersion = bolt.version
                    pendingRequests[bolt.id]
                }

            // Only a bolt id that matches a pending request is consumed here. Otherwise the
            // message is returned with its bolt intact, so getRequestId can read the id for
            // respond.
            requestDeferred?.let { deferred ->
                processResponse(dcMessage, deferred)
                return null
            }
        }

        return dcMessage
    }

    /**
     * Process bolt handshake message
     */
    private fun processBoltHandshake(boltHandshakeDCMessage: DCMessage) {
        // Falls back to a generated id of length 8 when the handshake carries no bolt.
        val id = boltHandshakeDCMessage.bolt?.id ?: DCMessage.generateId(8)
        val message = DCMessage(BOLT_IDENTIFIER, mapOf(Pair("message", JsonPrimitive("pong"))))
        val response = createResponse(id, message)
        // Written directly to the channel on the calling thread, without chunking.
        rtcDataChannel.send(serialise(response))
    }

    /**
     * Process response and resolve/reject the corresponding deferred
     */
    private fun processResponse(
        dcMessage: DCMessage,
        requestDeferred: CompletableDeferred<DCMessage>,
    ) {
        logger.debug(
            "Processing data channel response",
            mapOf("requestId" to (dcMessage.bolt?.id ?: ""), "response" to dcMessage.toString()),
        )

        // The text comes from the "error" payload field. A missing value, a non-primitive value or
        // JsonNull falls back to the default message.
        if (dcMessage.type == DC_MESSAGE_TYPE_ERROR) {
            val errorMessage =
                (dcMessage.payload[KEY_ERROR] as? JsonPrimitive)?.contentOrNull
                    ?: "Error response for request ${dcMessage.bolt?.id}"
            requestDeferred.completeExceptionally(Exception(errorMessage))
        } else {
            requestDeferred.complete(
                withoutInternalBoltFields(dcMessage),
            )
        }
    }
}

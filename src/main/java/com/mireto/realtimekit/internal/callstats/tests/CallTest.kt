/*
 * Runs a loopback connectivity test between two local WebRTC peer connections in the same process.
 * start builds both connections, pc1 offers and pc2 answers, and each side's ICE candidates are
 * passed straight to the other once they pass a candidate filter. pc1 opens a data channel and
 * sends a greeting when it opens; pc2 must reply with the expected text, and pc1 receiving that
 * reply completes the test. A timer coroutine fails the test if neither outcome arrives before the
 * timeout, and both outcomes close the two connections before calling the done or failed callback.
 */
package com.mireto.realtimekit.internal.callstats.tests

import com.mireto.realtimekit.internal.callstats.models.ParsedIceCandidate
import com.shepeliev.webrtckmp.IceCandidate
import com.mireto.realtimekit.internal.callstats.models.TestResult
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.DataChannel
import com.shepeliev.webrtckmp.OfferAnswerOptions
import com.shepeliev.webrtckmp.PeerConnection
import com.shepeliev.webrtckmp.RtcConfiguration
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.onDataChannel
import com.shepeliev.webrtckmp.onIceCandidate
import com.shepeliev.webrtckmp.onIceConnectionStateChange
import com.shepeliev.webrtckmp.onIceGatheringState
import com.shepeliev.webrtckmp.onRemovedIceCandidates
import com.shepeliev.webrtckmp.onSignalingStateChange
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Default filter that lets every candidate through, so any candidate type may be used to connect.
 */
val noFilter: (candidate: IceCandidate) -> Boolean = { _: IceCandidate -> true }

/**
 * The type strings follow the ICE candidate grammar: "host" is a local interface address, "srflx"
 * a server-reflexive address and "relay" a relayed address.
 */
val isHost: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate -> parseIceCandidate(candidate).type == "host" }

val isNotHostCandidate: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate ->
    parseIceCandidate(
        candidate
    ).type != "host"
}

val isRelay: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate -> parseIceCandidate(candidate).type == "relay" }

val isReflexive: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate -> parseIceCandidate(candidate).type == "srflx" }

fun parseIceCandidate(iceCandidate: IceCandidate): ParsedIceCandidate {
    val candidate = iceCandidate.candidate
    // The 10 skips the length of "candidate:"; a line with fewer than eight fields after it makes
    // the index reads below throw IndexOutOfBoundsException.
    val candidateV = candidate.substring(candidate.indexOf("candidate:") + 10)
    val values: List<String> = candidateV.split(" ")
    val candidateIpAddress = values[4]
    val candidateType = values[7]
    val protocol = values[2]

    return ParsedIceCandidate(
        type = candidateType,
        ip = candidateIpAddress,
        protocol = protocol
    )
}

internal abstract class CallTest(
    private val config: RtcConfiguration,
    private val filter: (IceCandidate) -> Boolean = noFilter,
    private val done: suspend (Any) -> Unit,
    private val failed: suspend (String) -> Unit,
    private val testType: String,
    private val coroutineScope: CoroutineScope,
    private val logger: IRtkLogger
) {
    /**
     * Holds noFilter until createDataChannels switches it to the constructor filter, so candidates
     * handled before that switch are not filtered.
     */
    private var iceCandidateFilter: (IceCandidate) -> Boolean = noFilter
    lateinit var pc1: PeerConnection
    lateinit var pc2: PeerConnection
    lateinit var ch1: DataChannel
    lateinit var ch2: DataChannel

    /**
     * Assigned only at the end of establishConnection; testFailed checks isInitialized before
     * touching it, but testComplete does not.
     */
    private lateinit var testTimerJob: Job

    /**
     * addIceCandidate suspends but this callback does not, so each accepted candidate is added to
     * pc2 in a new coroutine, and the log below can print before the add finishes.
     */
    private val onIceCandidatePC1: (IceCandidate) -> Unit = { data ->
        logger.debug("Found ICE Candidate for PC1")
        logger.debug("Ice Candidate Filter: $iceCandidateFilter")
        if (iceCandidateFilter(data)) {
            coroutineScope.launch {
                pc2.addIceCandidate(data)
            }
            logger.debug("Added ice candidate in PC2")
        }
    }

    private val onIceCandidatePC2: (IceCandidate) -> Unit = { data ->
        logger.debug("Found ICE Candidate for PC2")
        if (iceCandidateFilter(data)) {
            coroutineScope.launch {
                pc1.addIceCandidate(data)
            }
            logger.debug("Added ice candidate in PC1")
        }
    }

    /**
     * pc2 must hold the offer as its remote description before it can create an answer, so the
     * answer is created only after both descriptions are set here.
     */
    private val onCreateSuccessPC1: suspend (SessionDescription) -> Unit = { description ->
        logger.debug("PC1 SDP on create succeeded!")
        pc1.setLocalDescription(description)
        logger.debug("PC1 has set the local description!")
        pc2.setRemoteDescription(description)
        logger.debug("PC2 has set the remote description!")

        onCreateSuccessPC2(pc2.createAnswer(OfferAnswerOptions()))
        logger.debug("PC2 Creating Answer")
    }

    /**
     * Finishes negotiation; once both sides have local and remote descriptions, ICE can pair the
     * forwarded candidates.
     */
    private val onCreateSuccessPC2: suspend (SessionDescription) -> Unit = { description ->
        logger.debug("PC2 SDP on create succeeded!")
        pc1.setRemoteDescription(description)
        logger.debug("PC1 has set the remote description!")
        pc2.setLocalDescription(description)
        logger.debug("PC2 has set the local description!")
    }

    /**
     * pc2 receives the channel that pc1 created and stores it as ch2; it gets no open callback
     * because only pc1 sends first.
     */
    private val onDataChannelPC2: (DataChannel) -> Unit = { dataChannel ->
        ch2 = dataChannel
        handle(ch2, null, onMessageDC2)
        logger.debug("Data Channel 2 set!")
    }

    open val onOpenDC1: () -> Unit = {
        logger.debug("Data Channel 1 Open: ${ch1.readyState}")
        ch1.send("Namastey Duniyaa".encodeToByteArray())
        logger.debug("Sending Namastey Duniyaa from data channel 1")
    }

    /**
     * Replies only to the exact greeting; any other text fails the test.
     */
    open val onMessageDC2: suspend (ByteArray) -> Unit = { data ->
        val receivedData = data.decodeToString()
        logger.debug("Received message from Data Channel 1: $receivedData")
        if (receivedData == "Namastey Duniyaa") {
            val reply = "Duniyaa".encodeToByteArray()
            logger.debug("Sending Duniyaa from data channel 1")
            ch2.send(reply)
        } else
            testFailed("Invalid data transmitted, expected: \"Namastey Duniyaa\", received: $receivedData")
    }

    /**
     * Getting the exact reply on ch1 is the only path to success, reported as TestResult(true).
     */
    private val onMessageDC1: suspend (ByteArray) -> Unit = { data ->
        val receivedData = data.decodeToString()
        logger.debug("Received message from Data Channel 2: $receivedData")
        if (receivedData == "Duniyaa") {
            logger.debug("Data successfully transmitted between peers")
            testComplete(TestResult(true))
        } else
            testFailed("Invalid data transmitted, expected: Duniyaa, received: $receivedData")
    }

    /**
     * The channel label includes testType; the !! throws NullPointerException if the channel
     * cannot be created.
     */
    private fun createDataChannels() {
        iceCandidateFilter = filter
        ch1 = pc1.createDataChannel("sendDataChannel_$testType")!!
        handle(ch1, onOpenDC1, onMessageDC1)
        logger.debug("Data Channel 1 set!")
    }

    /**
     * Both connections must exist before establishConnection, because each candidate callback
     * writes to the other connection.
     */
    suspend fun start(timeout: Duration) {
        pc1 = makePeerConnection(config, onIceCandidatePC1, null)
        logger.debug("Made Peer Connection 1")
        pc2 = makePeerConnection(config, onIceCandidatePC2, onDataChannelPC2)
        logger.debug("Made Peer Connection 2")
        establishConnection(timeout)
    }

    private suspend fun establishConnection(timeout: Duration = 10.seconds) {
        createDataChannels()
        onCreateSuccessPC1(pc1.createOffer(OfferAnswerOptions()))
        logger.debug("PC1 Creating Offer")
        // Fails the test unless it completes before the timeout
        testTimerJob = GlobalScope.launch {
            delay(timeout)
            testFailed("Time limit exceeded for the test!")
        }
    }

    private fun makePeerConnection(
        config: RtcConfiguration,
        onIceCandidateCallback: (IceCandidate) -> Unit,
        onDataChannelCallback: ((DataChannel) -> Unit)?,
    ): PeerConnection {
        val peerConnection = PeerConnection(config)
        handle(peerConnection, onIceCandidateCallback, onDataChannelCallback)
        return peerConnection
    }

    /**
     * Cancels the timer first so it cannot report a failure after success, then closes both
     * connections before reporting.
     */
    suspend fun testComplete(data: Any) {
        testTimerJob.cancel()

        close()
        done(data)
    }

    suspend fun testFailed(error: String) {
        logger.info("Test failed: $error")
        // When the timeout itself calls this, the code runs inside testTimerJob; skipping the
        // self-cancel lets close and the suspending failed callback run instead of hitting a
        // CancellationException.
        if (::testTimerJob.isInitialized && currentCoroutineContext()[Job] !== testTimerJob) testTimerJob.cancel()
        close()
        failed(error)
    }

    /**
     * Closes only the two peer connections; the data channels are not closed separately.
     */
    private fun close() {
        pc1.close()
        pc2.close()
    }

    /**
     * Each flow is collected in coroutineScope. Only candidate and data-channel events drive the
     * test; signaling, connection, gathering and removed-candidate changes are only logged.
     */
    private fun handle(
        peerConnection: PeerConnection,
        onIceCandidateCallback: (IceCandidate) -> Unit,
        onDataChannelCallback: ((DataChannel) -> Unit)?,
    ) {
        peerConnection.onIceCandidate.onEach { candidate -> onIceCandidateCallback(candidate) }.launchIn(coroutineScope)
        peerConnection.onDataChannel.onEach { dataChannel -> onDataChannelCallback?.invoke(dataChannel) }
            .launchIn(coroutineScope)
        peerConnection.onSignalingStateChange.onEach { signalingState -> logger.debug("On Signaling Change: $signalingState") }
            .launchIn(coroutineScope)
        peerConnection.onIceConnectionStateChange.onEach { iceConnectionState -> logger.debug("On Ice Connection Change: $iceConnectionState") }
            .launchIn(coroutineScope)
        peerConnection.onIceGatheringState.onEach { iceGatheringState -> logger.debug("On Ice Gathering Change: $iceGatheringState") }
            .launchIn(coroutineScope)
        peerConnection.onRemovedIceCandidates.onEach { removedIceCandidates -> logger.debug("On Removed Ice Candidates: $removedIceCandidates") }
            .launchIn(coroutineScope)
    }

    /**
     * onOpenCallback is null for ch2, so only ch1 acts when it opens; messages on both channels go
     * to their suspending handlers.
     */
    private fun handle(
        dataChannel: DataChannel,
        onOpenCallback: (() -> Unit)?,
        onMessageCallback: suspend (ByteArray) -> Unit,
    ) {
        dataChannel.onMessage.onEach { message -> onMessageCallback(message) }.launchIn(coroutineScope)
        dataChannel.onOpen.onEach { onOpenCallback?.invoke() }.launchIn(coroutineScope)
    }
}

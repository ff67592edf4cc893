// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) tracks and streams: tracks keep their enabled and ended state, no media flows.
package com.shepeliev.webrtckmp

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import realtimekit.org.webrtc.VideoSink

enum class MediaStreamTrackKind { Audio, Video }

sealed class MediaStreamTrackState {
    object Live : MediaStreamTrackState()
    object Ended : MediaStreamTrackState()
}

abstract class MediaStreamTrack internal constructor(
    val id: String,
    val kind: MediaStreamTrackKind,
) {
    var enabled: Boolean = true

    internal val state = MutableStateFlow<MediaStreamTrackState>(MediaStreamTrackState.Live)

    /** Ends the track for good; collectors of [onEnded] are told. */
    fun stop() {
        state.value = MediaStreamTrackState.Ended
    }

    override fun toString(): String = "${kind}Track(id=$id, enabled=$enabled, readyState=${state.value})"
}

val MediaStreamTrack.readyState: MediaStreamTrackState
    get() = state.value

/** Emits once when the track has ended, also to a collector that starts afterwards. */
val MediaStreamTrack.onEnded: Flow<Unit>
    get() = state.filter { it is MediaStreamTrackState.Ended }.map { }

class AudioTrack internal constructor(id: String = UUID.randomUUID().toString()) :
    MediaStreamTrack(id, MediaStreamTrackKind.Audio)

class VideoTrack internal constructor(id: String = UUID.randomUUID().toString()) :
    MediaStreamTrack(id, MediaStreamTrackKind.Video) {
    private val sinks = LinkedHashSet<VideoSink>()
    internal var deviceId: String? = null

    fun addSink(sink: VideoSink) {
        synchronized(sinks) { sinks.add(sink) }
    }

    fun removeSink(sink: VideoSink) {
        synchronized(sinks) { sinks.remove(sink) }
    }

    /** Without a device id the track flips to the other camera. */
    suspend fun switchCamera(deviceId: String? = null) {
        this.deviceId = deviceId ?: MediaDevices.otherCamera(this.deviceId)
    }
}

class MediaStream internal constructor(val id: String = UUID.randomUUID().toString()) {
    private val tracks = mutableListOf<MediaStreamTrack>()

    val audioTracks: List<AudioTrack>
        get() = synchronized(tracks) { tracks.filterIsInstance<AudioTrack>() }

    val videoTracks: List<VideoTrack>
        get() = synchronized(tracks) { tracks.filterIsInstance<VideoTrack>() }

    internal fun addTrack(track: MediaStreamTrack) {
        synchronized(tracks) { tracks.add(track) }
    }

    /** Stops every track of the stream. */
    fun release() {
        synchronized(tracks) { tracks.toList() }.forEach { it.stop() }
    }
}

/*
 * Hands out cached video views per participant, with one map for camera views and one for screen
 * shares; the self preview lives in the camera map under a "self"-prefixed key. Each get call
 * either reuses the cached view or builds and activates a new one, then binds the participant's
 * current track to it. Destroy calls schedule release on the main scope and drop entries from the
 * maps. Toggling caching first destroys every view in both maps.
 */
package com.mireto.realtimekit.platform

import android.content.Context
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.media.VideoScaleType
import com.mireto.realtimekit.observability.RtkLogger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class RtkAndroidVideoUtils(
    private val utilsProvider: IRtkPlatformUtilsProvider,
    private val selfParticipantProvider: () -> RtkMeetingParticipant,
) : IRtkVideoUtils {
    private val videoViews: HashMap<String, VideoView> = hashMapOf()
    private val screenShareViews: HashMap<String, VideoView> = hashMapOf()
    /**
     * When false, each get call builds a fresh view that is never stored, so destroyView and
     * destroyAll never reach it and the caller holds the only reference.
     */
    private var useCache = true

    override fun getVideoView(participant: RtkMeetingParticipant): VideoView = getOrCreateVideoView(participant.id, videoViews, participant, false)

    override fun getSelfPreview(): VideoView {
        return selfParticipantProvider().let {
            // The prefix keeps the preview apart from the same participant's regular view, e.g. id
            // "a1" is stored as "selfa1".
            getOrCreateVideoView("self" + it.id, videoViews, it, false)
        }
    }

    override fun getScreenShareView(participant: RtkMeetingParticipant): VideoView = getOrCreateVideoView(participant.id, screenShareViews, participant, true)

    private fun getOrCreateVideoView(cacheKey: String, cache: MutableMap<String, VideoView>, participant: RtkMeetingParticipant, isScreenShare: Boolean): VideoView {
        val videoView =
            if (useCache && cache.containsKey(cacheKey)) {
                cache.getValue(cacheKey)
            } else {
                val currentVideoView = cache[cacheKey]
                // The cast throws ClassCastException if platformUtils.activity is not a Context.
                val context = utilsProvider.platformUtils.activity as Context
                val videoView = VideoView(context)

                // Screen shares always fit the whole frame; camera views use the provider's
                // configured scale type.
                videoView.activate(if (isScreenShare) VideoScaleType.SCALE_ASPECT_FIT else utilsProvider.videoScaleType)

                if (useCache) {
                    cache[cacheKey] = videoView
                    if (currentVideoView != null)
                    {
                        destroyVideoView(currentVideoView)
                    }
                }
                videoView
            }

        // The track is rebound on every call, including cache hits, so a reused view follows track
        // changes; disabled camera video yields null, which hides the renderer in
        // VideoView.setTrack.
        val track = if (isScreenShare) {
            participant._screenShareTrack
        } else if (participant.videoEnabled) {
            participant._videoTrack
        } else {
            null
        }
        videoView.setTrack(track)
        return videoView
    }

    override fun destroyView(participant: RtkMeetingParticipant) {
        // Only the plain participant id is removed, so a self preview stored under "self" plus the
        // id stays cached.
        videoViews[participant.id]?.let { destroyVideoView(it) }
        videoViews.remove(participant.id)
    }

    override fun destroyScreenShare(participant: RtkMeetingParticipant) {
        screenShareViews[participant.id]?.let { destroyVideoView(it) }
        screenShareViews.remove(participant.id)
    }

    private fun destroyVideoView(videoView: VideoView) {
        try {
            // The catch covers only scheduling the launch; an exception thrown inside release
            // happens later in the coroutine, not here.
            MainScope().launch { videoView.release() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun destroyAll() {
        RtkLogger.debug("video_utils::destroyAll")
        // Releases are queued before the maps are cleared, so the maps empty immediately while the
        // releases are still pending.
        videoViews.values.forEach { destroyVideoView(it) }
        videoViews.clear()
        screenShareViews.values.forEach { destroyVideoView(it) }
        screenShareViews.clear()
    }

    override fun disableCache() {
        RtkLogger.info("video_utils::disableCache")
        useCache = false
        // Clearing here means no view built under the previous mode is handed out again.
        destroyAll()
    }

    override fun enableCache() {
        RtkLogger.info("video_utils::enableCache")
        useCache = true
        destroyAll()
    }
}

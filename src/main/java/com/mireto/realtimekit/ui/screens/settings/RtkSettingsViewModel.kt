/*
 * Holds the settings screen's audio and video state as LiveData for the fragment to observe.
 * Nothing is posted until start runs, and start computes both states once from the local user. The
 * meeting is read lazily from RealtimeKitUIBuilder on first access and then kept for the view
 * model's life.
 */
package com.mireto.realtimekit.ui.screens.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.states.AudioState
import com.mireto.realtimekit.ui.states.VideoState

class RtkSettingsViewModel : ViewModel() {

    internal val meeting: RealtimeKitClient by lazy { RealtimeKitUIBuilder.meeting }

    val audioStateLiveData = MutableLiveData<AudioState>()
    val videoStateLiveData = MutableLiveData<VideoState>()

    fun getLocalUser(): RtkSelfParticipant = meeting.localUser

    fun start() {
        // Audio is always posted as enabled with the selected device, with no permission or stage
        // check.
        audioStateLiveData.value = AudioState.AudioEnabled(meeting.localUser.getSelectedAudioDevice())
        // All three checks must pass. For example, a user on stage without publish permission, but
        // with camera permission granted and video on, still gets VideoEnabled; if video is off,
        // the result is VideoBlocked.
        if (meeting.localUser.isCameraPermissionGranted &&
            (meeting.localUser.permissions.media.canPublishVideo || meeting.localUser.stageStatus == StageStatus.ON_STAGE) &&
            meeting.localUser.videoEnabled
        ) {
            videoStateLiveData.value =
                VideoState.VideoEnabled(meeting.localUser.getSelectedVideoDevice())
        } else {
            videoStateLiveData.value = VideoState.VideoBlocked
        }
    }
}

/*
 * Holds the state for a pre-join setup screen, exposing microphone, camera, settings and setup
 * details through LiveData. start() registers a self event listener, publishes the setup details
 * and marks audio or video as blocked when the meeting permissions or the device permission deny
 * it. The toggle methods only request changes from the local user; the new audio or video state
 * arrives through the listener. onCleared removes the listener again.
 */
package com.mireto.realtimekit.ui.screens.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.states.AudioState
import com.mireto.realtimekit.ui.states.VideoState
import kotlinx.coroutines.launch

class RtkSetupViewModel : ViewModel() {
    private val _audioStateLiveData = MutableLiveData<AudioState>()
    private val _videoStateLiveData = MutableLiveData<VideoState>()
    private val _settingsStateLiveData = MutableLiveData<SettingsState>()
    private val _setupStateLiveData = MutableLiveData<SetupState>()
    /**
     * Read once when the view model is built, so every method here works on the same meeting
     * client.
     */
    private val meeting: RealtimeKitClient = RealtimeKitUIBuilder.meeting

    private val selfEventListener: RtkSelfEventListener =
        object : RtkSelfEventListener {
            // Replaces the held audio state with the enabled state, carrying the selected device,
            // or with the disabled state.
            override fun onAudioUpdate(isEnabled: Boolean) {
                super.onAudioUpdate(isEnabled)
                val state =
                    if (isEnabled) AudioState.AudioEnabled(meeting.localUser.getSelectedAudioDevice()) else AudioState.AudioDisabled
                _audioStateLiveData.value = state
            }

            override fun onVideoUpdate(isEnabled: Boolean) {
                super.onVideoUpdate(isEnabled)
                val state =
                    if (isEnabled) VideoState.VideoEnabled(meeting.localUser.getSelectedVideoDevice()) else VideoState.VideoDisabled
                _videoStateLiveData.value = state
            }
        }

    override fun onCleared() {
        meeting.removeSelfEventListener(selfEventListener)
        super.onCleared()
    }

    /**
     * Does nothing while audio is blocked. Until start() runs the value is null, so the request
     * goes through. The empty callback leaves the visible state to onAudioUpdate.
     */
    fun enableAudio() {
        val isAudioBlocked = _audioStateLiveData.value == AudioState.AudioBlocked
        if (isAudioBlocked) return
        viewModelScope.launch {
            meeting.localUser.enableAudio { }
        }
    }

    /**
     * Same guard as enableAudio, applied to the video state; the new state comes through
     * onVideoUpdate.
     */
    fun enableVideo() {
        val isVideoBlocked = _videoStateLiveData.value == VideoState.VideoBlocked
        if (isVideoBlocked) return
        viewModelScope.launch {
            meeting.localUser.enableVideo { }
        }
    }

    fun disableAudio() {
        val isAudioBlocked = _audioStateLiveData.value == AudioState.AudioBlocked
        if (isAudioBlocked) return
        viewModelScope.launch {
            meeting.localUser.disableAudio { }
        }
    }

    fun disableVideo() {
        val isVideoBlocked = _videoStateLiveData.value == VideoState.VideoBlocked
        if (isVideoBlocked) return
        viewModelScope.launch {
            meeting.localUser.disableVideo { }
        }
    }

    fun setName(name: String) {
        meeting.localUser.setDisplayName(name)
    }

    fun start() {
        // Registered before any state is set, so media updates that follow reach the LiveData.
        meeting.addSelfEventListener(selfEventListener)

        val permissions = meeting.localUser.permissions

        _setupStateLiveData.value = SetupState.Setup(
            self = meeting.localUser,
            canEditDisplayName = permissions.miscellaneous.canEditDisplayName
        )

        // Either a meeting permission or a missing device permission blocks audio. Otherwise the
        // audio state is left as it was, which is null on a first call.
        if (!permissions.media.canPublishAudio || !meeting.localUser.isMicrophonePermissionGranted) {
            _audioStateLiveData.value = AudioState.AudioBlocked
        }
        if (!permissions.media.canPublishVideo || !meeting.localUser.isCameraPermissionGranted) {
            _videoStateLiveData.value = VideoState.VideoBlocked
        }

        // Settings are disabled only when both are blocked. For example, a granted microphone with
        // the camera denied leaves audio unblocked, so settings are enabled.
        if (_audioStateLiveData.value == AudioState.AudioBlocked && _videoStateLiveData.value == VideoState.VideoBlocked) {
            _settingsStateLiveData.value = SettingsState.Disabled
        } else {
            _settingsStateLiveData.value = SettingsState.Enabled
        }
    }

    sealed class SettingsState {
        object Enabled : SettingsState()
        object Disabled : SettingsState()
    }

    sealed class SetupState {
        class Setup(val self: RtkSelfParticipant, val canEditDisplayName: Boolean) : SetupState()
    }

    /**
     * Hands out the backing MutableLiveData itself, so observers see every value written by
     * start() and the listener.
     */
    val setupStateLiveData: MutableLiveData<SetupState>
        get() = _setupStateLiveData

    val audioStateLiveData: MutableLiveData<AudioState>
        get() = _audioStateLiveData

    val videoStateLiveData: MutableLiveData<VideoState>
        get() = _videoStateLiveData

    val settingsStateLiveData: MutableLiveData<SettingsState>
        get() = _settingsStateLiveData

    /**
     * Reads the meeting's local user on each access.
     */
    val self: RtkSelfParticipant
        get() = meeting.localUser
}

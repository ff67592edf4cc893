/*
 * Provides one meeting client that exposes every meeting feature through a single Controller built
 * from the platform provider, and runs the lifecycle operations as coroutines on a private
 * single-thread scope. init, joinRoom, leaveRoom and release each return at once. Their work runs
 * later on that one thread, and any exception thrown there is logged and reported to the caller's
 * onFailure on the main dispatcher. Feature properties are read through the controller on every
 * access. The listener methods are synchronous and add or remove the listener on the matching
 * controller listener set, and the room listener is held by two controllers at once.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.ai.RtkAi
import com.mireto.realtimekit.ai.RtkAiEventListener
import com.mireto.realtimekit.chat.RtkChat
import com.mireto.realtimekit.chat.RtkChatEventListener
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetings
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingsEventListener
import com.mireto.realtimekit.controllers.Controller
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.events.RtkDataUpdateListener
import com.mireto.realtimekit.livestream.RtkLivestream
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener
import com.mireto.realtimekit.meta.RtkMeta
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.observability.LogSeverity
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.plugins.RtkPlugins
import com.mireto.realtimekit.plugins.RtkPluginsEventListener
import com.mireto.realtimekit.polls.RtkPolls
import com.mireto.realtimekit.polls.RtkPollsEventListener
import com.mireto.realtimekit.recording.RtkRecording
import com.mireto.realtimekit.recording.RtkRecordingEventListener
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.stage.RtkStage
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.store.RtkStoreManager
import com.mireto.realtimekit.waitingroom.RtkWaitlistEventListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

/**
 * The constructor is internal, so only code in this module can create instances, and the provider
 * is used only to build the controller.
 */
class RealtimeKitClient internal constructor(rtkPlatformUtilsProvider: IRtkPlatformUtilsProvider) : IRealtimeKitClient {

    /**
     * Holds all meeting state. Every property and listener method below delegates to it, and init
     * hands this client back to it.
     */
    internal val controller: Controller = Controller(rtkPlatformUtilsProvider)
    /**
     * Backed by one dedicated thread, so blocks launched by the lifecycle methods never run in
     * parallel with each other, though they can interleave wherever they suspend.
     */
    private val serialScope = CoroutineScope(newSingleThreadContext("RealtimeKitClient"))

    /**
     * Each getter reads the controller on every access rather than caching, so it returns whatever
     * the controller holds at that moment.
     */
    override val localUser: RtkSelfParticipant
        get() = controller.self

    override val participants: RtkParticipants
        get() = controller.participants

    override val chat: RtkChat
        get() = controller.chat

    override val recording: RtkRecording
        get() = controller.recording

    override val polls: RtkPolls
        get() = controller.polls

    override val meta: RtkMeta
        get() = controller.meta

    override val ai: RtkAi
        get() = controller.ai

    override val plugins: RtkPlugins
        get() = controller.plugins

    override val livestream: RtkLivestream
        get() = controller.livestream

    override val stage: RtkStage
        get() = controller.stage

    override val stores: RtkStoreManager
        get() = controller.stores

    override val connectedMeetings: RtkConnectedMeetings
        get() = controller.connectedMeetings

    override fun init(
        meetingInfo: RtkMeetingInfo,
        onSuccess: () -> Unit,
        onFailure: (MeetingError) -> Unit,
    ) {
        // init returns immediately, and both the domain check and controller.init run later on the
        // serial thread.
        serialScope.launch {
            try {
                // A plain substring match rejects the base domain before any controller work. That
                // substring anywhere in the domain, even inside a longer host name, leads to
                // InvalidBaseUrl, and onSuccess is then never called.
                if (meetingInfo.baseDomain.contains("dyte.io")) {
                    // The failure is delivered through a fresh MainScope, so the caller's callback
                    // runs on the main dispatcher rather than on the serial thread.
                    MainScope().launch {
                        onFailure(
                            MeetingError.InvalidBaseUrl(
                                "The usage of Dyte APIs is not supported with this version of RealtimeKit",
                            ),
                        )
                    }
                } else {
                    // On the normal path this method calls neither callback itself. Both are
                    // handed to the controller together with this client, and reporting success or
                    // failure is left to it.
                    controller.init(this@RealtimeKitClient, meetingInfo, onSuccess, onFailure)
                }
            } catch (e: Exception) {
                // Only exceptions that escape the domain check or controller.init reach here. They
                // are logged first, then the message, which may be null, is wrapped in
                // MeetingInitFailed.
                RtkLogger.error("RealtimeKitMeeting::init", e)
                MainScope().launch {
                    onFailure(MeetingError.MeetingInitFailed(e.message))
                }
            }
        }
    }

    override fun joinRoom(onSuccess: () -> Unit, onFailure: (MeetingError) -> Unit) {
        serialScope.launch {
            try {
                // The callbacks are wrapped in lambdas and passed to the controller, which decides
                // when and on which thread they fire. This method switches to the main thread only
                // for the exception path.
                controller.joinRoom(onRoomJoined = {
                    onSuccess()
                }, onRoomJoinFailed = { error ->
                    onFailure(error)
                })
            } catch (e: Exception) {
                // withContext suspends until onFailure returns on the main dispatcher, so the
                // stack trace and the log entry below are written only after the caller has been
                // notified.
                withContext(Dispatchers.Main) {
                    onFailure(
                        MeetingError.JoinRoomFailed(e.message),
                    )
                }
                e.printStackTrace()
                RtkLogger.error("RealtimeKitMeeting::join_room_error", e)
            }
        }
    }

    override fun leaveRoom(onSuccess: () -> Unit, onFailure: (MeetingError) -> Unit) {
        serialScope.launch {
            try {
                // onSuccess is reached only if leaveRoom returns normally, so a thrown exception
                // skips it and goes straight to the catch.
                controller.leaveRoom()
                // If onSuccess itself throws, the exception propagates out of withContext into the
                // catch below, so onFailure is also called with UnknownError after success was
                // already partly reported.
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                RtkLogger.error("RealtimeKitMeeting::leave_room_error", e)
                MainScope().launch {
                    onFailure(MeetingError.UnknownError(e.message))
                }
            }
        }
    }

    /**
     * Success and failure are reported by the controller. If the controller throws instead,
     * the error is logged here and reported through onFailure.
     */
    override fun release(onSuccess: () -> Unit, onFailure: (MeetingError) -> Unit) {
        serialScope.launch {
            try {
                controller.release(onSuccess, onFailure)
            } catch (e: Exception) {
                RtkLogger.error("RealtimeKitMeeting::release_error", e)
                MainScope().launch {
                    onFailure(MeetingError.UnknownError(e.message))
                }
            }
        }
    }

    override fun setUiKitInfo(name: String, version: String) {
        // This forwards to the shared RtkLogger rather than to anything owned by this client, so
        // the name and version apply to logging as a whole.
        RtkLogger.setUiKitSdkInfo(name, version)
    }

    override fun enableLogging(enabled: Boolean, minSeverity: LogSeverity) {
        // Logging state lives in RtkLogger, not in this client, so the setting also affects
        // logging done through any other client.
        RtkLogger.enableLogging(enabled, minSeverity)
    }

    override fun enableLogging(enabled: Boolean) {
        // When only the flag is given, Debug is used as the minimum severity.
        enableLogging(enabled, LogSeverity.Debug)
    }

    override fun addMeetingRoomEventListener(meetingRoomEventListener: RtkMeetingRoomEventListener) {
        // The room listener is registered with both the socket controller and the event controller
        // and can receive callbacks from each. The remove method below undoes both registrations,
        // and dropping either one would leave the listener half attached.
        controller.socketController.addMainThreadListener(meetingRoomEventListener)
        controller.eventController.addRoomEventListener(meetingRoomEventListener)
    }

    override fun removeMeetingRoomEventListener(meetingRoomEventListener: RtkMeetingRoomEventListener) {
        controller.socketController.removeMainThreadListener(meetingRoomEventListener)
        controller.eventController.removeRoomEventListener(meetingRoomEventListener)
    }

    override fun addSelfEventListener(selfEventListener: RtkSelfEventListener) {
        // This and the following feature pairs add or remove the listener on that feature's
        // main-thread listener set in the controller, with no work of their own.
        controller.selfEventListeners.addMainThreadListener(selfEventListener)
    }

    override fun removeSelfEventListener(selfEventListener: RtkSelfEventListener) {
        controller.selfEventListeners.removeMainThreadListener(selfEventListener)
    }

    override fun addParticipantsEventListener(participantsEventListener: RtkParticipantsEventListener) {
        controller.participantEventListener.addMainThreadListener(participantsEventListener)
    }

    override fun removeParticipantsEventListener(participantsEventListener: RtkParticipantsEventListener) {
        controller.participantEventListener.removeMainThreadListener(participantsEventListener)
    }

    override fun addPluginsEventListener(pluginsEventListener: RtkPluginsEventListener) {
        controller.pluginsEventListener.addMainThreadListener(pluginsEventListener)
    }

    override fun removePluginsEventListener(pluginsEventListener: RtkPluginsEventListener) {
        controller.pluginsEventListener.removeMainThreadListener(pluginsEventListener)
    }

    override fun addLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener) {
        // Livestream listeners are registered with the event controller instead of a main-thread
        // listener set, unlike most features here.
        controller.eventController.addLivestreamEventListener(livestreamEventListener)
    }

    override fun removeLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener) {
        controller.eventController.removeLivestreamEventListener(livestreamEventListener)
    }

    override fun addWaitlistEventListener(waitlistEventListener: RtkWaitlistEventListener) {
        controller.waitlistEventListener.addMainThreadListener(waitlistEventListener)
    }

    override fun removeWaitlistEventListener(waitlistEventListener: RtkWaitlistEventListener) {
        controller.waitlistEventListener.removeMainThreadListener(waitlistEventListener)
    }

    override fun addStageEventListener(stageEventListener: RtkStageEventListener) {
        controller.stageEventListeners.addMainThreadListener(stageEventListener)
    }

    override fun removeStageEventListener(stageEventListener: RtkStageEventListener) {
        controller.stageEventListeners.removeMainThreadListener(stageEventListener)
    }

    override fun addChatEventListener(chatEventListener: RtkChatEventListener) {
        controller.chatEventListeners.addMainThreadListener(chatEventListener)
    }

    override fun removeChatEventListener(chatEventListener: RtkChatEventListener) {
        controller.chatEventListeners.removeMainThreadListener(chatEventListener)
    }

    override fun addRecordingEventListener(recordingEventListener: RtkRecordingEventListener) {
        controller.recordingEventListeners.addMainThreadListener(recordingEventListener)
    }

    override fun removeRecordingEventListener(recordingEventListener: RtkRecordingEventListener) {
        controller.recordingEventListeners.removeMainThreadListener(recordingEventListener)
    }

    override fun addPollsEventListener(pollsEventListener: RtkPollsEventListener) {
        controller.pollsEventListener.addMainThreadListener(pollsEventListener)
    }

    override fun removePollsEventListener(pollsEventListener: RtkPollsEventListener) {
        controller.pollsEventListener.removeMainThreadListener(pollsEventListener)
    }

    override fun addAiEventListener(aiEventListener: RtkAiEventListener) {
        controller.aiEventListeners.addMainThreadListener(aiEventListener)
    }

    override fun removeAiEventListener(aiEventListener: RtkAiEventListener) {
        controller.aiEventListeners.removeMainThreadListener(aiEventListener)
    }

    override fun addDataUpdateListener(dataUpdateListener: RtkDataUpdateListener) {
        // Data update listeners go to the event controller, like livestream listeners and the room
        // listener's second registration.
        controller.eventController.addDataUpdateListener(dataUpdateListener)
    }

    override fun removeDataUpdateListener(dataUpdateListener: RtkDataUpdateListener) {
        controller.eventController.removeDataUpdateListener(dataUpdateListener)
    }

    override fun addConnectedMeetingsEventListener(
        connectedMeetingsEventListener: RtkConnectedMeetingsEventListener,
    ) {
        // Connected-meetings listeners use the controller's main-thread listener set, like the
        // other feature listeners, and removal below mirrors this call.
        controller.connectedMeetingsEventListeners
            .addMainThreadListener(connectedMeetingsEventListener)
    }

    override fun removeConnectedMeetingsEventListener(
        connectedMeetingsEventListener: RtkConnectedMeetingsEventListener,
    ) {
        controller.connectedMeetingsEventListeners
            .removeMainThreadListener(connectedMeetingsEventListener)
    }
}

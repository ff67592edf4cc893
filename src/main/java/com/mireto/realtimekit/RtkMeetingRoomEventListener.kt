/*
 * Callbacks for the meeting lifecycle: init, room join and leave, each with started and completed
 * stages, plus meeting end and active tab changes, with connection events inherited from
 * RtkConnectionEventListener.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.spotlight.ActiveTab

/**
 * Every method has an empty default body, so implementers override only the callbacks they need.
 */
@SuppressWarnings("EmptyFunctionBlock")
interface RtkMeetingRoomEventListener : RtkConnectionEventListener {
  fun onMeetingEnded() {
  }

  fun onMeetingInitStarted() {
  }

  fun onMeetingInitCompleted(meeting: RealtimeKitClient) {
  }

  fun onMeetingInitFailed(error: MeetingError) {
  }

  fun onMeetingRoomJoinStarted() {
  }

  fun onMeetingRoomJoinCompleted(meeting: RealtimeKitClient) {
  }

  fun onMeetingRoomJoinFailed(error: MeetingError) {
  }

  fun onMeetingRoomLeaveStarted() {
  }

  fun onMeetingRoomLeaveCompleted() {
  }

  fun onActiveTabUpdate(meeting: RealtimeKitClient, activeTab: ActiveTab) {
  }
}

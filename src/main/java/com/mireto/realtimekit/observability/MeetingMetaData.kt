package com.mireto.realtimekit.observability

import kotlinx.serialization.Serializable

/**
 * Sent with every batch of uploaded logs. RtkLogger fills it in init(); the UI kit fields stay null
 * until setUiKitSdkInfo is called.
 */
@Serializable
internal data class MeetingMetaData(
  val peerId: String,
  val userId: String,
  val meetingId: String,
  val organizationId: String,
  val rtkSdkVersion: String,
  val isMeetingBeta: Boolean,
  val deviceInfo: String,
  val deviceModel: String,
  val deviceType: String,
  val sdkType: String,
  val batteryLevel: String,
  val osVersion: String,
  val uiKitSdkName: String? = null,
  val uiKitSdkVersion: String? = null,
)

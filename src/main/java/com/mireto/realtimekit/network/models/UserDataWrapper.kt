package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

/**
 * Wrapper for user details response with success/error handling
 *
 * - On success: `success=true`, `data` contains the user details
 * - On error: `success=false`, `error` contains error details
 */
@Serializable
internal data class UserDataWrapper(
  val success: Boolean,
  val data: UserDetailsResponse? = null,
  val error: ApiError? = null
)

package com.mireto.realtimekit.stage

import com.mireto.realtimekit.participants.RtkRemoteParticipant

/**
 * Controller that is responsible for controlling the stage.
 * */
public interface IStageController {
  /**
   * Lists participants that are in the stage access request queue.
   * */
  public val accessRequests: List<RtkRemoteParticipant>

  /**
   * Requests access to the stage.
   * */
  public suspend fun requestAccess()

  /**
   * Cancels the request to join the stage.
   * */
  public suspend fun cancelRequestAccess()

  /**
   * Join the stage.
   * */
  public suspend fun join()

  /**
   * Leave the stage.
   * */
  public suspend fun leave()

  /**
   * Set up listeners for events.
   * */
  public fun setupEvents()

  /**
   * Grant access to the stage to the list of [userIds]
   *
   * @param userIds ids of the users that should be granted access to the stage.
   * */
  public suspend fun grantAccess(userIds: List<String>)

  /**
   * Deny access to the stage to the list of [userIds]
   *
   * @param userIds ids of the users that should be denied access to the stage.
   * */
  public suspend fun denyAccess(userIds: List<String>)

  /**
   * Kick users out of the stage
   *
   * @param userIds ids of the users that should be kicked out of the stage.
   * */
  public suspend fun kick(userIds: List<String>)
}

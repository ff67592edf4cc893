/*
 * Exposes the local participant's stage status and permissions by reading them from self on each
 * access, and leaves the viewer list and the event setup that init runs to subclasses.
 */
package com.mireto.realtimekit.stage

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.self.RtkSelfParticipant
import kotlinx.coroutines.CoroutineScope

/**
 * Base stage controller that exposes the stage status and permissions of [self].
 */
abstract class BaseStageController(
  private val self: RtkSelfParticipant,
  protected val scope: CoroutineScope,
) : EventEmitter<RtkStageEventListener>(), IStageController, InternalEvents {

  val stageStatus: StageStatus
    get() = self._stageStatus

  val selfPermissions: SelfPermissions
    get() = self.permissions

  abstract val viewers: List<RtkRemoteParticipant>

  fun init() {
    // Runs the subclass's setupEvents; the constructor does not call it, so this step has to be
    // invoked separately after construction.
    setupEvents()
  }
}

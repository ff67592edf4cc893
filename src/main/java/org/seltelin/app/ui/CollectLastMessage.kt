package org.seltelin.app.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import org.seltelin.app.data.Msg
import org.seltelin.app.data.Repo

/** Escucha en vivo el último mensaje de un chat y lo guarda en el mapa compartido, con el id del
 *  chat como clave. */
internal suspend fun collectLastMessage(id: String, lastMsgs: SnapshotStateMap<String, Msg?>) {
    // Suspends while the flow lasts; each emission, even null, replaces the entry for id.
    Repo.lastMessage(id).collect { lastMsgs[id] = it }
}

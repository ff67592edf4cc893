package org.seltelin.app.work

import android.util.Log
import com.google.firebase.firestore.FieldValue
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import org.seltelin.app.data.Repo

/** Token de FCM del usuario (pushTokens/{uid}) y avisos al otro lado de la cita (notifications). */
object Push {
    // Guarda el token de este dispositivo para el usuario con sesión; sin token la app sigue igual.
    suspend fun register() {
        val me = Repo.uid ?: return
        runCatching { save(me, FirebaseMessaging.getInstance().token.await()) }
            .onFailure { e -> Log.w("Push", "register: no se pudo obtener el token", e) }
    }

    // Un token por usuario: el último dispositivo que lo registra lo reemplaza.
    fun save(uid: String, token: String) {
        Repo.db.collection("pushTokens").document(uid).set(mapOf(
            "uid" to uid, "token" to token, "platform" to "android",
            "updatedAt" to FieldValue.serverTimestamp(),
        )).addOnFailureListener { e -> Log.w("Push", "save: no se guardó el token", e) }
    }

    // Antes de cerrar sesión: borra el token guardado y lo invalida en FCM.
    fun signOut() {
        val me = Repo.uid ?: return
        Repo.db.collection("pushTokens").document(me).delete()
            .addOnFailureListener { e -> Log.w("Push", "signOut: no se borró el token", e) }
        runCatching { FirebaseMessaging.getInstance().deleteToken() }
            .onFailure { e -> Log.w("Push", "signOut: no se invalidó el token", e) }
    }

    // Pide avisar al especialista de la cita (booked | cancelled | message); un fallo no deshace la acción.
    suspend fun notify(kind: String, apptId: String) {
        val me = Repo.uid ?: return
        runCatching {
            val a = Repo.db.collection("appointments").document(apptId).get().await()
            Repo.db.collection("notifications").add(mapOf(
                "kind" to kind, "apptId" to apptId, "uid" to me,
                "profileId" to a.getString("profileId").orEmpty(), "patientUid" to a.getString("patientUid").orEmpty(),
                "createdAt" to FieldValue.serverTimestamp(),
            )).await()
        }.onFailure { e -> Log.w("Push", "notify: no se pidió el aviso ($kind)", e) }
    }
}

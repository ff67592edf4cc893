/*
 * Handles Firebase Cloud Messaging callbacks by storing a new token for the signed-in user and
 * turning each data payload into a notification through Alerts.showPush.
 */
package org.seltelin.app.work

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.seltelin.app.data.Repo

/** Push de Seltelin: guarda el token y muestra la notificación recibida. */
class PushService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        // A token that arrives while nobody is signed in is not saved.
        Repo.auth.currentUser?.uid?.let { Push.save(it, token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val d = message.data
        // Missing keys become empty strings, and chat is true only when "chat" is exactly "1".
        Alerts.showPush(
            applicationContext,
            title = d["title"].orEmpty(),
            body = d["body"].orEmpty(),
            apptId = d["apptId"].orEmpty(),
            chat = d["chat"] == "1",
            kind = d["kind"].orEmpty(),
        )
    }
}

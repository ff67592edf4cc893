/*
 * Compresses a picked image and uploads it as the avatar. It stores the returned string in the
 * avatar state, toasts success or failure, then clears the uploading flag.
 */
package org.seltelin.app.ui

import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import org.seltelin.app.data.Repo
import org.seltelin.app.data.compressPhoto

suspend fun uploadAvatar(ctx: android.content.Context, uri: android.net.Uri, avatar: androidx.compose.runtime.MutableState<String>, uploading: androidx.compose.runtime.MutableState<Boolean>) {
    runCatching {
        // The pair from compressPhoto is split into the data and the MIME type that uploadAvatar
        // receives.
        val (jpg, mime) = compressPhoto(ctx, uri, 512, 400000)
        Repo.uploadAvatar(jpg, mime)
    }.onSuccess { avatar.value = it; Toast.makeText(ctx, "Foto actualizada", Toast.LENGTH_SHORT).show() }
        .onFailure {
            // Cancellation is rethrown so the coroutine stops, and the flag is reset first because
            // the rethrow skips the final reset.
            if (it is CancellationException) { uploading.value = false; throw it }
            Toast.makeText(ctx, "No se pudo subir la foto.", Toast.LENGTH_LONG).show()
        }
    uploading.value = false
}

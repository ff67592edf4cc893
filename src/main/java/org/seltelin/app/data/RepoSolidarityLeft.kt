/*
 * Returns how many solidarity resources the signed-in user still has for a professional. It sends
 * the user's ID token to the backend on the IO dispatcher and reads the JSON reply; any failure
 * yields null.
 */
package org.seltelin.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// Recursos de solidaridad que quedan para un profesional: 0 si ya los usé yo, null si no hay datos
// o la petición falla.
suspend fun Repo.solidarityLeft(profileId: String): Int? = withContext(Dispatchers.IO) {
    // Network errors and malformed JSON are thrown here and turn into null through getOrNull.
    runCatching {
        val user = Repo.auth.currentUser ?: return@runCatching null
        // Passing false reuses a cached token instead of forcing a refresh.
        val token = user.getIdToken(false)?.await()?.token ?: return@runCatching null
        val url = URL(
            "https://backend.example/api/solidaria?profileId=" + URLEncoder.encode(profileId, "UTF-8")
        )
        val conn = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 10000; readTimeout = 15000
            setRequestProperty("Authorization", "Bearer $token")
        }
        // A non-2xx status returns null without reading a body.
        if (conn.responseCode !in 200..299) { conn.errorStream?.close(); conn.disconnect(); return@runCatching null }
        val body = conn.inputStream.bufferedReader().use { it.readText() }
        val j = JSONObject(body)
        if (j.optBoolean("ok")) {
            // For example, {"ok":true,"remaining":3} gives 3, and a missing remaining gives 0.
            if (j.optBoolean("usedByMe")) 0 else j.optInt("remaining", 0)
        } else null
    }.getOrNull()
}

/*
 * Fetches the update manifest JSON and maps it to an AppUpdate. Any exception caught by
 * runCatching, or a non-2xx response, yields null.
 */
package org.seltelin.app.data

suspend fun fetchLatestApp(): AppUpdate? = runCatching {
    // The current-millis query parameter makes every request URL different, so cached copies are
    // not reused.
    val url = java.net.URL("https://app-updates.example/descargas/version.json?t=${System.currentTimeMillis()}")
    val conn = (url.openConnection() as java.net.HttpURLConnection).apply {
        connectTimeout = 10000; readTimeout = 15000
    }
    val code = conn.responseCode
    // Closes the error stream and disconnects before returning null for a non-2xx code such as
    // 404.
    if (code !in 200..299) { conn.errorStream?.close(); conn.disconnect(); return@runCatching null }
    val txt = conn.inputStream.bufferedReader().use { it.readText() }
    val j = org.json.JSONObject(txt)
    val arr = j.optJSONArray("notes")
    // versionCode is required, because getInt throws and the result becomes null. Missing notes
    // give an empty list, and missing sizeMb gives 0.0.
    AppUpdate(
        versionCode = j.getInt("versionCode"),
        versionName = j.optString("versionName"),
        url = j.optString("url", "https://app-updates.example/descargas/app.apk"),
        title = j.optString("title"),
        notes = arr?.let { (0 until it.length()).map { i -> it.getString(i) } } ?: emptyList(),
        sizeMb = j.optDouble("sizeMb", 0.0)
    )
}.getOrNull()

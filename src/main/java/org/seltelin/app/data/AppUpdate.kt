package org.seltelin.app.data

/** Informação de atualização da app. */
data class AppUpdate(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val title: String,
    val notes: List<String>,
    val sizeMb: Double,
)

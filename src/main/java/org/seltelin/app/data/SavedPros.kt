package org.seltelin.app.data

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

// Professionals saved for later and professionals recently viewed, both per device. This only
// remembers clinician ids in a private SharedPreferences file.
// Kept in an object with snapshot-state lists so any screen can read and react to changes.
object SavedPros {
    private const val PREFS = "anx_saved_pros"
    val saved = mutableStateListOf<String>()   // clinician ids, most recently saved first
    val recent = mutableStateListOf<String>()  // clinician ids, most recently viewed first
    private var loaded = false

    fun load(ctx: Context) {
        // Prefs are read once per process. After that the in-memory lists are authoritative, and
        // each store rewrites both keys from them.
        if (loaded) return
        loaded = true
        val p = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        (p.getString("saved", "") ?: "").split(",").filter { it.isNotBlank() }.forEach { saved.add(it) }
        (p.getString("recent", "") ?: "").split(",").filter { it.isNotBlank() }.forEach { recent.add(it) }
    }

    private fun store(ctx: Context) {
        val p = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        p.edit()
            .putString("saved", saved.joinToString(","))
            .putString("recent", recent.joinToString(","))
            .apply()
    }

    fun toggle(ctx: Context, id: String) {
        load(ctx)
        // Toggling a saved id unsaves it. New ids go to the front, and the list is capped at 50,
        // dropping the oldest.
        if (id in saved) saved.remove(id) else { saved.add(0, id); while (saved.size > 50) saved.removeAt(saved.lastIndex) }
        store(ctx)
    }

    fun view(ctx: Context, id: String) {
        load(ctx)
        recent.remove(id)                       // move to front
        recent.add(0, id)
        // With 8 ids, viewing a new one drops the oldest, while re-viewing one only reorders.
        while (recent.size > 8) recent.removeAt(recent.lastIndex)
        store(ctx)
    }

    fun clearRecent(ctx: Context) { load(ctx); recent.clear(); store(ctx) }
}

package org.seltelin.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.seltelin.app.data.AppUpdate
import org.seltelin.app.data.Repo

// «Hay versión nueva» global, como Compose state; null si no hay ninguna más reciente.
object Updates {
    var available by mutableStateOf<AppUpdate?>(null)

    suspend fun check(): AppUpdate? {
        val latest = Repo.latestApp()
        // 85 = código de versión de esta build
        available = if (latest != null && latest.versionCode > 85) latest else null
        return available
    }
}

/*
 * Hosts the Compose UI and steers launches that carry an appointment extra into AppRoot.
 * readIntent copies the extras into two Compose state holders, both on create and on each later
 * intent, so AppRoot recomposes toward that target. AppRoot's callback resets both once it has
 * handled them. At start the activity loads UI prefs, asks for notification permission on API 33+,
 * refreshes weather once, and layers an update prompt and a splash over the root.
 */
package org.seltelin.app

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import org.seltelin.app.ui.SeltelinTheme
import org.seltelin.app.ui.AppRoot
import org.seltelin.app.ui.OpenSplash
import org.seltelin.app.ui.UiPrefs
import org.seltelin.app.ui.UpdatePrompt
import org.seltelin.app.ui.Weather

class MainActivity : ComponentActivity() {

    // Filled from launch intent extras; cleared through AppRoot's callback.
    private val openAppt = mutableStateOf<String?>(null)
    private val openChat = mutableStateOf(false)

    /**
     * The result callback is empty, so startup continues the same whether permission is granted or
     * denied; registration has to happen while the activity is being constructed, which is why
     * this is a field.
     */
    private val askNotifs =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is created with this theme.
        setTheme(R.style.Theme_Seltelin)
        super.onCreate(savedInstanceState)
        // Loaded before setContent, so prefs are in place before the first composition runs.
        UiPrefs.load(this)
        enableEdgeToEdge()
        readIntent(intent)

        // Runs on every onCreate, including after a rotation recreates the activity.
        if (Build.VERSION.SDK_INT >= 33) askNotifs.launch(Manifest.permission.POST_NOTIFICATIONS)

        setContent {
            SeltelinTheme {
                // Splash is skipped when opening straight into an appointment.
                var showSplash by rememberSaveable { mutableStateOf(openAppt.value == null) }

                // Keyed on Unit, so recomposition never repeats the refresh; recreating the
                // activity does.
                LaunchedEffect(Unit) { Weather.refresh() }
                Box {
                    AppRoot(openAppt.value, openChat.value) {
                        openAppt.value = null; openChat.value = false
                    }
                    UpdatePrompt()
                    // Because showSplash is saved state, a dismissed splash stays dismissed across
                    // rotation.
                    if (showSplash) OpenSplash("seltelin.") { showSplash = false }
                }
            }
        }
    }

    private fun readIntent(i: Intent?) {
        // Without an appointment extra this returns early and keeps the current state, so a chat
        // flag alone is ignored.
        val appt = i?.getStringExtra(EXTRA_APPT) ?: return
        openAppt.value = appt
        openChat.value = i.getBooleanExtra(EXTRA_CHAT, false)
    }

    /**
     * Intents delivered to the running instance update the same state, so AppRoot recomposes
     * without the activity being recreated.
     */
    override fun onNewIntent(intent: Intent) { super.onNewIntent(intent); readIntent(intent) }

    companion object {
        const val EXTRA_APPT = "appt"
        const val EXTRA_CHAT = "chat"
    }
}

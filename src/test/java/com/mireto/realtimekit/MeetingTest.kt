package com.mireto.realtimekit

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.plugins.RtkClientPluginConfig
import com.mireto.realtimekit.platform.RtkPermissionTrampolineActivity
import com.mireto.realtimekit.self.RtkSelfEventListener
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import meetingbackend.MeetingBackend
import meetingbackend.Preset
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Base of the SDK's job tests: the stand-in backend runs once a class; each test has a meeting of its own, whose
 * clients are built as an app builds them (RealtimeKitMeetingBuilder, each from an activity of its own).
 * The SDK posts its callbacks to the main Looper, which runs only while [waitFor] idles it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class MeetingTest {
    val meetingId = "m-${UUID.randomUUID()}"
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val clients = mutableListOf<RealtimeKitClient>()

    @Before
    fun grantMedia() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After
    fun leaveAll() {
        var left = 0
        clients.forEach { it.leaveRoom({ left++ }, { left++ }) }
        runCatching { waitFor("all clients left") { left == clients.size } }
    }

    /** A token of this test's meeting; [waitingRoom] sends a participant to the waiting room; [viewType] is the meeting's view. */
    fun token(name: String, preset: Preset = Preset.PARTICIPANT, waitingRoom: Boolean = false, viewType: String = Preset.GROUP_CALL): String =
        backend.issueToken(meetingId, name, preset, waitingRoom, title = "Meeting $meetingId", viewType = viewType)

    fun newClient(): RealtimeKitClient =
        RealtimeKitMeetingBuilder.build(Robolectric.buildActivity(Activity::class.java).setup().get()).also { clients += it }

    /** Inits [client] with [token]; the failure init reports, or null once it succeeded. */
    fun init(client: RealtimeKitClient, token: String, audio: Boolean = true, video: Boolean = true, plugins: List<RtkClientPluginConfig> = listOf()): MeetingError? {
        val outcome = CopyOnWriteArrayList<MeetingError?>()
        client.init(RtkMeetingInfo(token, audio, video, baseDomain = backend.domain, plugins = plugins), { outcome += null }, { outcome += it })
        waitFor("init") { outcome.isNotEmpty() }
        return outcome.single()
    }

    /** Asks [client] to join; the list gets null once the join succeeds, or its failure (a waitlisted join waits for the host). */
    fun startJoin(client: RealtimeKitClient): List<MeetingError?> =
        CopyOnWriteArrayList<MeetingError?>().also { outcome -> client.joinRoom({ outcome += null }, { outcome += it }) }

    /** Joins [client]'s room and waits for the join to succeed. */
    fun join(client: RealtimeKitClient) {
        val outcome = startJoin(client)
        waitFor("join") { outcome.isNotEmpty() }
        assertNull("join failed", outcome.single())
    }

    /** A new client of [name] that has inited (with [plugins]) and joined this test's meeting. */
    fun joined(name: String, preset: Preset = Preset.PARTICIPANT, plugins: List<RtkClientPluginConfig> = listOf()): RealtimeKitClient =
        newClient().also { assertNull("init failed", init(it, token(name, preset), plugins = plugins)); join(it) }

    /** A new client of [name] that has joined, and whether it has heard that it was removed. */
    fun joinedAndWatched(name: String): Pair<RealtimeKitClient, () -> Boolean> {
        val client = joined(name)
        var removed = false
        client.addSelfEventListener(object : RtkSelfEventListener {
            override fun onRemovedFromMeeting() { removed = true }
        })
        return client to { removed }
    }

    /** Runs the main Looper, and the activities the SDK starts, until [condition] holds; fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == RtkPermissionTrampolineActivity::class.java.name }?.let(::answerPermissions)
            Thread.sleep(10)
        }
    }

    /** The system's part: the SDK's permission activity starts, asks, and hears the answers granted in [grantMedia]. */
    private fun answerPermissions(intent: Intent) {
        val activity = Robolectric.buildActivity(RtkPermissionTrampolineActivity::class.java, intent).setup().get()
        val request = shadowOf(activity).lastRequestedPermission ?: return
        val results = IntArray(request.requestedPermissions.size) { app.checkSelfPermission(request.requestedPermissions[it]) }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
    }

    companion object {
        lateinit var backend: MeetingBackend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = MeetingBackend().start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}

/*
 * Starts MainActivity under Robolectric's native graphics and checks what the first screens show
 * through the Compose semantics tree. texts gathers every Text value depth-first from the unmerged
 * root, so screenText lists each string on its own. The first test waits for the start button and
 * for the splash text to disappear, then prints the texts and writes a PNG of the decor view. The
 * second test presses the start button, then each bottom tab in turn, and looks for a string that
 * tab's screen shows.
 */
package org.seltelin.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Starts SeltelinApp and MainActivity; `startShowsFirstScreen` is also the README's start command. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)

    private fun screenText() = texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())

    @Test fun startShowsFirstScreen() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is SeltelinApp)
        // The timeout is in milliseconds; waitUntil throws if the condition is not met in time.
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("Empezar") > 0 }
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("seltelin.") == 0 }   // the splash has ended
        println("Screen text:\n" + screenText().joinToString("\n"))
        // The path is relative to the working directory of the test run.
        val png = File("target/app-start.png")
        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's laid-out size, and drawing into it relies on the
        // NATIVE graphics mode set on the class to produce real pixels.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        png.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }

    @Test fun eachBottomTabOpensItsScreen() {
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("Empezar") > 0 }
        rule.onNodeWithText("Empezar").performClick()
        // Each pair is a tab label and a string its screen must contain; tabs are visited in this
        // order after the start button is pressed.
        for ((tab, shown) in listOf("Buscar" to "Nombre, tema o ciudad", "Citas" to "Entrar o crear cuenta",
            "Chats" to "Chats", "Medicinas" to "Medicamentos", "Foros" to "Comunidad", "Ajustes" to "Apariencia", "Inicio" to "Esto es")) {
            rule.onNodeWithText(tab).performClick()
            rule.waitForIdle()
            // The check is a substring match against every text in the unmerged tree.
            assertTrue("$tab shows $shown", screenText().any { shown in it })
        }
    }
}

/**
 * Counts exact-text matches; fetchSemanticsNodes returns an empty list instead of throwing when
 * nothing matches, so the count is usable inside waitUntil.
 */
private fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, *>.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text, substring = false)).fetchSemanticsNodes().size

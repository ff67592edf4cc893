package org.seltelin.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.lerp
import java.time.LocalTime
import kotlin.math.min
import kotlin.random.Random

// Cielo de la portada según la hora local (no hay servicio de clima: sin red).
object Weather {
    var scene by mutableStateOf(sceneAt(LocalTime.now().hour)); private set

    suspend fun refresh() { scene = sceneAt(LocalTime.now().hour) }

    // Amanecer 5–7 h, día 8–17 h, atardecer 18–20 h, noche 21–4 h.
    private fun sceneAt(h: Int): Scene = when (h) {
        in 5..7 -> Scene.Dawn
        in 8..17 -> Scene.Day
        in 18..20 -> Scene.Dusk
        else -> Scene.Night
    }
}

// Color de letra legible sobre cada cielo.
fun skyInk(scene: Scene): Color =
    if (scene == Scene.Night || scene == Scene.Dusk) Color(0xFFF7F4EC) else Color(0xFF15212C)

private fun skyColors(scene: Scene): List<Color> = when (scene) {
    Scene.Dawn -> listOf(Color(0xFF9DB5D8), Color(0xFFF5C6A5))
    Scene.Day -> listOf(Color(0xFF7DB4E6), Color(0xFFD3E8F6))
    Scene.Dusk -> listOf(Color(0xFF4E5590), Color(0xFFEE9A78))
    Scene.Night -> listOf(Color(0xFF0D1830), Color(0xFF26365C))
    Scene.Rain -> listOf(Color(0xFF687A8D), Color(0xFFAEBBC7))
    Scene.Fog -> listOf(Color(0xFFB7C0C8), Color(0xFFE4E8EB))
}

/** Dibuja el cielo de [scene] (degradado, sol o luna, estrellas, lluvia o niebla) detrás de su caja. */
@Composable
fun Sky(scene: Scene, modifier: Modifier = Modifier) {
    val colors = skyColors(scene)
    Box(modifier.drawBehind {
        drawRect(Brush.verticalGradient(colors))
        val r = min(size.width, size.height) * 0.11f
        when (scene) {
            Scene.Day -> {
                val c = Offset(size.width * 0.84f, size.height * 0.26f)
                drawCircle(Color(0x55FFE9A8), r * 1.9f, c)
                drawCircle(Color(0xFFFFDE85), r, c)
            }
            Scene.Dawn, Scene.Dusk -> {
                // Sol bajo, en el horizonte: al este de mañana, al oeste de tarde.
                val c = Offset(size.width * (if (scene == Scene.Dawn) 0.18f else 0.82f), size.height * 0.92f)
                drawCircle(Color(0x44FFD2A0), r * 2.2f, c)
                drawCircle(Color(0xFFFFB57C), r * 1.2f, c)
            }
            Scene.Night -> {
                // Semilla fija: las estrellas no cambian de sitio al recomponer.
                val rnd = Random(7)
                repeat(26) {
                    drawCircle(Color.White.copy(alpha = 0.35f + rnd.nextFloat() * 0.5f), 1f + rnd.nextFloat() * 1.8f,
                        Offset(rnd.nextFloat() * size.width, rnd.nextFloat() * size.height * 0.8f))
                }
                val c = Offset(size.width * 0.82f, size.height * 0.28f)
                drawCircle(Color(0xFFF1EEDC), r, c)
                // Luna creciente: un disco del color del cielo tapa parte de la luna.
                drawCircle(lerp(colors[0], colors[1], c.y / size.height), r * 0.9f, Offset(c.x + r * 0.45f, c.y - r * 0.2f))
            }
            Scene.Rain -> {
                val rnd = Random(3)
                repeat(40) {
                    val x = rnd.nextFloat() * size.width; val y = rnd.nextFloat() * size.height
                    drawLine(Color.White.copy(alpha = 0.45f), Offset(x, y), Offset(x - 6f, y + 22f), 2f, StrokeCap.Round)
                }
            }
            Scene.Fog -> for (i in 0 until 3) {
                val top = size.height * (0.35f + i * 0.2f)
                drawRect(Color.White.copy(alpha = 0.28f), Offset(0f, top), size.copy(height = size.height * 0.1f))
            }
        }
    }, content = ComposableSingletonsSky.emptyBoxContent)
}

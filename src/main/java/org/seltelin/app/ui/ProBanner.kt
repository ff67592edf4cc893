package org.seltelin.app.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import org.seltelin.app.R

// Toma el nombre que escribe el psicólogo y decide el color de la ilustración.
//
// Si el tono ya viene explícito se respeta. Si no, se limpia el nombre
// (minúsculas, sin acentos), se miran los títulos del principio y, si no
// deciden, la terminación en 'a' del nombre marca el cálido, salvo los
// nombres de varón terminados en 'a' de la lista de abajo.

private val maleA = setOf(
    "luca", "joshua", "nicola", "elia", "jona",
    "borja", "bautista", "ezra", "isaia", "matia",
)

fun toneOf(tone: String, name: String): String {
    // "verde" is never inferred, only kept when given. The match is exact and case-sensitive.
    if (tone in listOf("azul", "calido", "verde")) return tone
    // NFD plus mark removal lets "Psicóloga" match "psicologa".
    val clean = java.text.Normalizer
        .normalize(name.trim().lowercase(), java.text.Normalizer.Form.NFD)
        .replace("\\p{M}".toRegex(), "")
    val words = clean.split("\\s+".toRegex())
    // Dots are stripped so "Dra." matches "dra". An empty name splits to [""], so first is empty.
    val first = words.firstOrNull()?.replace(".", "") ?: ""
    if (first in listOf("dra", "mtra", "licda", "doctora", "maestra", "psicologa")) return "calido"
    if (first in listOf("dr", "mtro", "doctor", "maestro", "psicologo")) return "azul"
    // These titles don't show gender, so the second word decides. If it is missing, nm is empty
    // and the result is "azul".
    val nm = if (first in listOf("psic", "lic", "ps", "psi")) (words.getOrNull(1) ?: "") else first
    if (nm.endsWith("a") && nm !in maleA) return "calido"
    return "azul"
}

/**
 * "globos" and "arcoiris" are missing from RANDOM_SCENES, so they appear only when passed
 * explicitly.
 */
private val SCENES = listOf("camino", "estudio", "noche", "globos", "ciudad", "formas", "zen", "arcoiris", "isla", "aurora")
private val RANDOM_SCENES = listOf("estudio", "noche", "aurora", "ciudad", "formas", "camino", "isla", "zen")

fun sceneOf(scene: String, id: String): String {
    if (scene in SCENES) return scene
    // Hash de 32 bits sin signo del id, para que la escena sea estable por id.
    var h = 0L
    // Polynomial hash kept to unsigned 32 bits, so the modulo below is never negative. Example:
    // "ab" gives (97·31+98)=3105, and 3105 % 8 = 1 gives "noche". An empty id gives "estudio".
    for (c in id) h = (h * 31 + c.code) and 0xffffffffL
    return RANDOM_SCENES[(h % RANDOM_SCENES.size).toInt()]
}

/**
 * Any pair not listed falls back to camino_azul.
 */
private fun bannerRes(scene: String, tone: String): Int = when ("${scene}_$tone") {
    "camino_azul" -> R.drawable.banner_camino_azul
    "camino_calido" -> R.drawable.banner_camino_calido
    "camino_verde" -> R.drawable.banner_camino_verde
    "estudio_azul" -> R.drawable.banner_estudio_azul
    "estudio_calido" -> R.drawable.banner_estudio_calido
    "estudio_verde" -> R.drawable.banner_estudio_verde
    "noche_azul" -> R.drawable.banner_noche_azul
    "noche_calido" -> R.drawable.banner_noche_calido
    "noche_verde" -> R.drawable.banner_noche_verde
    "globos_azul" -> R.drawable.banner_globos_azul
    "globos_calido" -> R.drawable.banner_globos_calido
    "globos_verde" -> R.drawable.banner_globos_verde
    "ciudad_azul" -> R.drawable.banner_ciudad_azul
    "ciudad_calido" -> R.drawable.banner_ciudad_calido
    "ciudad_verde" -> R.drawable.banner_ciudad_verde
    "formas_azul" -> R.drawable.banner_formas_azul
    "formas_calido" -> R.drawable.banner_formas_calido
    "formas_verde" -> R.drawable.banner_formas_verde
    "zen_azul" -> R.drawable.banner_zen_azul
    "zen_calido" -> R.drawable.banner_zen_calido
    "zen_verde" -> R.drawable.banner_zen_verde
    "arcoiris_azul" -> R.drawable.banner_arcoiris_azul
    "arcoiris_calido" -> R.drawable.banner_arcoiris_calido
    "arcoiris_verde" -> R.drawable.banner_arcoiris_verde
    "isla_azul" -> R.drawable.banner_isla_azul
    "isla_calido" -> R.drawable.banner_isla_calido
    "isla_verde" -> R.drawable.banner_isla_verde
    "aurora_azul" -> R.drawable.banner_aurora_azul
    "aurora_calido" -> R.drawable.banner_aurora_calido
    "aurora_verde" -> R.drawable.banner_aurora_verde
    else -> R.drawable.banner_camino_azul
}

// La imagen se recorta anclada abajo al centro (BottomCenter).
@Composable
fun ProBanner(tone: String, scene: String, modifier: Modifier = Modifier) {
    // Claro: ilustración real. Noche: la misma tintada hacia negro.
    val dark = isAppDark()
    Image(
        painter = painterResource(bannerRes(scene, tone)),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        alignment = Alignment.BottomCenter,
        colorFilter = if (dark)
            ColorFilter.tint(Color(0x52000000), BlendMode.SrcAtop)   // negro al ~32%
        else null,
        modifier = modifier
    )
}

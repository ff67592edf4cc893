package org.seltelin.app.ui

import android.os.Build
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeChild
import dev.chrisbanes.haze.haze

/**
 * Vidrio (frosted) de toda la app, vía Haze: se toma el contenido ya dibujado
 * detrás del vidrio (el fondo orbital) y se le aplica un blur, encima un tinte
 * casi transparente y un brillo de borde.
 *
 * Uso: [GlassRoot] envuelve el contenido con el HazeState; cada contenedor de
 * vidrio lleva el modificador [glass]; las superficies SÓLIDAS no se tocan.
 */

val LocalHaze: ProvidableCompositionLocal<HazeState?> = staticCompositionLocalOf { null }

/**
 * Haze only blurs from Android 12 (API 31) up. Below that every glass panel falls back to the
 * solid color.
 */
private val blurOk: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

// Trazo de la marca (knot), en coordenadas de un lienzo de 160 de alto.
private val KNOT: Path = PathParser()
    .parsePathString("M40 200 C 40 120 130 110 118 170 C 106 230 30 206 64 156 C 96 108 170 136 150 190 C 140 220 160 250 210 250")
    .toPath()

/**
 * El "mar de vidrio": 4 orbes de color grandes sobre el fondo base; sobre él
 * se difumina todo con Haze.
 */
@Composable
fun GlassBackground(modifier: Modifier = Modifier) {
    val dark = isAppDark()
    val base = when {
        !dark -> Color(0xFFF6F3EE)
        UiPrefs.amoled -> Color(0xFF000000)
        else -> Color(0xFF0E1412)
    }
    // Un juego de orbes por tema; en modo oscuro más apagados.
    val orbs = when {
        !dark -> listOf(
            Color(0xFFCFE3D6), Color(0xFFF6E3C8), Color(0xFFF2D5C4), Color(0xFFD8E6F0),
        )
        else -> listOf(
            Color(0xFF1F4134), Color(0xFF3A2A20), Color(0xFF1E2E3A), Color(0xFF26332B),
        )
    }
    // The keys compare by value, so a new but equal orbs list keeps the same lambda and the Canvas
    // is not redrawn. The AMOLED switch only changes base, which is drawn by the background
    // modifier below.
    val paintOrbs = remember<DrawScope.() -> Unit>(orbs, dark) {
        {
            val alpha = if (dark) 0.55f else 0.85f
            val w = size.width
            val h = size.height
            // Centro relativo y radio (fracción del ancho) de cada orbe.
            listOf(
                Offset(w * 0.10f, h * 0.08f) to Pair(orbs[0], 0.75f),
                Offset(w * 0.95f, h * 0.22f) to Pair(orbs[1], 0.60f),
                Offset(w * 0.85f, h * 0.78f) to Pair(orbs[2], 0.70f),
                Offset(w * 0.05f, h * 0.62f) to Pair(orbs[3], 0.60f),
            ).forEach { (center, who) ->
                val (color, rFrac) = who
                // The radius is a fraction of the width even on tall screens. At a width of 400
                // the first orb has radius 300, so orbs spill past the edges.
                val radius = w * rFrac
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(color.copy(alpha = alpha), Color.Transparent),
                        center = center,
                        radius = radius,
                    ),
                    radius = radius,
                    center = center,
                )
            }
        }
    }
    Canvas(modifier = modifier.fillMaxSize().background(base), onDraw = paintOrbs)
}

/**
 * Color de fondo sólido: con el vidrio desactivado es el surface del tema;
 * con el vidrio activo, el fondo oscuro/AMOLED/claro de la paleta.
 */
@Composable
fun solidBackground(): Color {
    // These three colors must stay in step with the base colors in GlassBackground.
    if (!UiPrefs.glass) return MaterialTheme.colorScheme.surface
    val dark = isAppDark()
    return when {
        !dark -> Color(0xFFF6F3EE)
        UiPrefs.amoled -> Color(0xFF000000)
        else -> Color(0xFF0E1412)
    }
}

/**
 * Raíz de la app: provee el estado de Haze al árbol y marca el fondo y el
 * contenido como fuente del haze, de modo que lo dibujado detrás —fondo
 * orbital o fondo sólido— se difumine detrás del vidrio.
 */
@Composable
fun GlassRoot(state: HazeState, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalHaze provides state) {
        Box(Modifier.fillMaxSize()) {
            // Everything drawn in this box, the background and the content, is the source that
            // hazeChild panels blur.
            Box(
                Modifier.fillMaxSize().haze(
                    state = state,
                    style = HazeStyle(Color.Transparent, 24.dp, 0.08f),
                ),
            ) {
                // With glass off, a plain themed background is drawn. Panels then stay solid
                // anyway, because canBlur also requires UiPrefs.glass.
                if (UiPrefs.glass) GlassBackground() else Box(
                    Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
                )
                content()
            }
        }
    }
}

/** Brillo de borde cristal: 1dp, el blanco más fuerte arriba-izquierda. */
fun Modifier.glassEdge(shape: Shape, dark: Boolean): Modifier =
    border(
        1.dp,
        Brush.linearGradient(
            if (dark) listOf(
                Color.White.copy(alpha = 0.28f), Color.White.copy(alpha = 0.04f), Color.White.copy(alpha = 0.14f),
            ) else listOf(
                Color.White.copy(alpha = 0.95f), Color.White.copy(alpha = 0.35f), Color.White.copy(alpha = 0.70f),
            ),
        ),
        shape,
    )

/**
 * Aplica vidrio (Haze) al contenedor. [strong] sube la opacidad del tinte.
 *
 * [blurBehind]: difumina lo que hay detrás del panel; solo funciona bajo
 * [GlassRoot], con blur de sistema y el vidrio activado. Sin él, o si no se
 * puede difuminar, el vidrio queda SÓLIDO.
 */
@Composable
fun Modifier.glass(
    shape: Shape,
    strong: Boolean = false,
    blurBehind: Boolean = false,
): Modifier {
    val dark = isAppDark()
    val haze = LocalHaze.current
    // The tint is used only on the blur path. The solid fallback ignores strong.
    val tint = if (dark) Color(0xFF16201B).copy(alpha = if (strong) 0.62f else 0.50f)
        else Color.White.copy(alpha = if (strong) 0.60f else 0.45f)
    // Vidrio SÓLIDO (sin blur): color fijo al 90%.
    val solid = Color(if (dark) 0xFF1A2420 else 0xFFFBFAF7).copy(alpha = 0.90f)
    // haze is non-null whenever canBlur is true, which makes the later haze!! hold. With the glass
    // preference off, below Android 12, or outside GlassRoot, the panel gets the fixed solid color
    // instead of a blur.
    val canBlur = blurBehind && haze != null && blurOk && UiPrefs.glass
    // Sombra ancha y suave solo en el claro; en el oscuro la elevación es 0.
    return this
        .shadow(
            elevation = if (dark) 0.dp else 14.dp,
            shape = shape,
            clip = false,
            ambientColor = Color(0x22000000),
            spotColor = Color(0x22000000),
        )
        .clip(shape)
        .then(
            if (canBlur) Modifier.hazeChild(
                state = haze!!,
                shape = shape,
                style = HazeStyle(tint, 24.dp, 0.08f),
            ) else Modifier.background(solid),
        )
        .glassEdge(shape, dark)
}

/** Pestaña de [GlassNavBar]: la misma forma que [MiniTab]. */
data class GlassTab(val key: Any, val icon: ImageVector, val label: String, val badge: Int = 0)

/** Barra inferior líquida flotante: pastilla de vidrio + indicador "lente". */
@Composable
fun GlassNavBar(
    tabs: List<GlassTab>,
    selected: Any,
    onSelect: (Any) -> Unit,
) {
    val dark = isAppDark()
    val shape = RoundedCornerShape(32.dp)
    Box(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        val glassBase = Modifier
            .fillMaxWidth()
            .height(66.dp)
            .glass(shape, strong = true, blurBehind = true)
        BoxWithConstraints(glassBase) {
            // Each tab gets an equal slice. For example, 360 dp of width with 4 tabs gives 90 dp
            // per slice, and the lens target for tab 2 is 180 dp.
            val w = maxWidth / tabs.size
            // If no tab matches selected, indexOfFirst gives −1, and the lens rests on the first
            // tab.
            val idx = tabs.indexOfFirst { it.key == selected }.coerceAtLeast(0)
            val off by animateDpAsState(
                targetValue = w * idx,
                animationSpec = spring(dampingRatio = 0.72f, stiffness = 400f),
                label = "lente",
            )
            // Indicador lente (pastilla clarita deslizándose, rebote suave).
            Box(
                Modifier
                    .offset(x = off + 5.dp)
                    .padding(vertical = 6.dp)
                    .width(w - 10.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(26.dp))
                    .background(Color.White.copy(alpha = if (dark) 0.12f else 0.75f))
                    .glassEdge(RoundedCornerShape(26.dp), dark),
            )
            Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
                tabs.forEach { tab ->
                    val active = tab.key == selected
                    val tint by animateColorAsState(
                        if (active) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                        label = "tab",
                    )
                    // With indication = null there is no ripple, so the sliding lens is the only
                    // press and selection feedback.
                    val src = remember { MutableInteractionSource() }
                    Column(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                interactionSource = src,
                                indication = null,
                                onClick = { onSelect(tab.key) },
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A badged tab draws BadgeIcon, so the animated tint reaches only its
                        // label and not its icon.
                        if (tab.badge > 0) {
                            BadgeIcon(tab.icon, tab.badge)
                        } else {
                            Icon(tab.icon, tab.label, tint = tint)
                        }
                        Text(
                            tab.label,
                            color = tint,
                            fontSize = 10.5.sp,
                            fontWeight = if (active) FontWeight.SemiBold else FontWeight.Medium,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lockup "seltelin": el knot de la marca (solo trazo) + el texto + una barra
 * bajo el texto, en el color de letra del tema (onSurface).
 */
@Composable
fun SeltelinLockup(
    modifier: Modifier = Modifier,
    height: Dp = 26.dp,
) {
    // LEER el tema DENTRO de la composición; el Canvas se construye con ese
    // color ya capturado (no usar MaterialTheme desde el DrawScope).
    val letter = MaterialTheme.colorScheme.onSurface
    // The lambda captures the color, so it is rebuilt only when the theme's onSurface changes.
    val paint = remember<DrawScope.() -> Unit>(letter) {
        {
            // The knot path is drawn at 160 units high, so s maps those units to the canvas
            // height. A 26 px canvas gives s = 0.1625.
            val s = size.height / 160f
            // The transforms run in order, so a path point (x, y) lands at (s·(x−25), s·(y−100)).
            // At 160 px high, s = 1 and the start point (40, 200) lands at (15, 100). The stroke
            // width of 20 is scaled by s as well.
            withTransform({ translate(left = -25f * s, top = -100f * s); scale(s, s, pivot = Offset.Zero) }) {
                drawPath(KNOT, color = letter, style = Stroke(width = 20f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
    }
    // Bottom alignment puts the base of the knot canvas on the base of the text-and-bar column.
    Row(modifier, verticalAlignment = Alignment.Bottom) {
        Canvas(Modifier.width(height * 1.18f).height(height), onDraw = paint)
        // The intrinsic max width makes this column exactly as wide as the word. The bar's
        // fillMaxWidth then underlines only the text and not the rest of the row.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.width(IntrinsicSize.Max)) {
            Text(
                "seltelin",
                color = letter,
                fontSize = (height.value * 0.85f).sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.8).sp,
                lineHeight = (height.value * 0.95f).sp,
            )
            Box(Modifier.padding(top = 2.dp).fillMaxWidth().height(2.5.dp).background(letter))
        }
    }
}

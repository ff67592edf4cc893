/*
 * Holds ready-made composable lambdas for icons, labels and button contents. Each is built once
 * when the object is first used, and every later read returns that same instance. Most are a
 * single text or Material icon, and the content lambdas pair an 18 dp icon with text. Receiver
 * types fix where each can go: plain lambdas fit slots with no scope, RowScope ones fit row-style
 * button content, and the ColumnScope and LazyItemScope ones must run inside a column or a lazy
 * list item. savedChipLabel is the only one that reads outside state.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.Map
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.seltelin.app.R
import org.seltelin.app.data.SavedPros

/**
 * Values are fields rather than functions, so a slot given one of them receives an unchanged
 * lambda object every time.
 */
internal object ComposableSingletonsProsScreensKt {
  internal val backIcon: @Composable () -> Unit = @Composable {
    // Carries a content description because nothing beside it gives a text label, unlike the
    // decorative icons below that pass null.
    Icon(
      imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
      contentDescription = "Volver"
    )
  }

  internal val searchPlaceholder: @Composable () -> Unit = @Composable {
    Text(text = "Nombre, tema o ciudad")
  }

  internal val searchIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Rounded.Search, contentDescription = null)
  }

  internal val clearQueryIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Close,
      contentDescription = "Borrar"
    )
  }

  internal val exploreChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "Explorar")
  }

  /**
   * 18 dp matches the other chip and button icons in this object, so changing one size alone makes
   * them uneven.
   */
  internal val exploreChipIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Explore,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
  }

  internal val shuffleChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "Mezclar")
  }

  internal val shuffleChipIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Shuffle,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
  }

  internal val savedChipLabel: @Composable () -> Unit = @Composable {
    // The count is read each time the lambda runs, not captured when the object is built; with
    // three saved entries it shows "Guardados · 3".
    Text(text = "Guardados · ${SavedPros.saved.size}")
  }

  internal val savedChipIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Bookmark,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
  }

  /**
   * Same text as onlineModalityChipLabel but a separate value, so editing one leaves the other
   * unchanged.
   */
  internal val onlineFilterLabel: @Composable () -> Unit = @Composable {
    Text(text = "En línea")
  }

  internal val withAgendaFilterLabel: @Composable () -> Unit = @Composable {
    Text(text = "Con agenda")
  }

  /**
   * The RowScope receiver lets this be passed straight as button content, but it cannot be used
   * where a plain () -> Unit slot is expected.
   */
  internal val clearRecentButtonText: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Borrar")
  }

  /**
   * Needs a LazyItemScope, so it can only run inside a lazy list item; it hands a drawable and a
   * message to EmptyArt.
   */
  internal val emptyResultsItem: @Composable LazyItemScope.() -> Unit = @Composable {
    EmptyArt(
      R.drawable.art_perdido,
      "No encontramos especialistas con esa búsqueda. Prueba con otro tema o quita filtros."
    )
  }

  internal val videoButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.PlayCircle,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    // The leading space separates the text from the icon, since no spacer sits between them.
    Text(text = " Conóceme en video")
  }

  internal val callToBookButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Phone,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Text(text = " Llamar para agendar")
  }

  internal val bookOnSiteButtonText: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Agendar en su sitio")
  }

  /**
   * Described for accessibility because this icon has no visible label next to it.
   */
  internal val openInMapsIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Map,
      contentDescription = "Abrir en mapas"
    )
  }

  internal val writeReviewButtonText: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Escribir mi opinión")
  }

  internal val shareProfileButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Share,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Text(text = " Compartir perfil")
  }

  internal val consultationChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "Consulta")
  }

  internal val solidarityChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "Cuota accesible")
  }

  internal val onlineModalityChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "En línea")
  }

  internal val inPersonModalityChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "Presencial")
  }

  internal val firstVisitYesChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "Sí, primera vez")
  }

  internal val firstVisitNoChipLabel: @Composable () -> Unit = @Composable {
    Text(text = "Ya he ido")
  }

  /**
   * The ColumnScope receiver means it must be placed inside a column; it passes a single message
   * to EmptyNote.
   */
  internal val reviewsNeedVisitNote: @Composable ColumnScope.() -> Unit = @Composable {
    EmptyNote("Solo pueden opinar pacientes que tuvieron una cita completada con este especialista en Seltelin. Así todas las opiniones son reales.")
  }
}

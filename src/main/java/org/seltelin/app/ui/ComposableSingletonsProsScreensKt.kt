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
 * Each val is one shared instance that captures nothing, so every screen that uses it gets the
 * same lambda.
 */
internal object ComposableSingletonsProsScreensKt {
  internal val `lambda$240429413`: @Composable () -> Unit = @Composable {
    // This icon has no visible text beside it, so its description is what accessibility services
    // announce.
    Icon(
      imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
      contentDescription = "Volver"
    )
  }

  internal val `lambda$-873507455`: @Composable () -> Unit = @Composable {
    Text(text = "Nombre, tema o ciudad")
  }

  internal val `lambda$-619118048`: @Composable () -> Unit = @Composable {
    // A null description leaves the search icon unannounced.
    Icon(imageVector = Icons.Rounded.Search, contentDescription = null)
  }

  internal val `lambda$-2052593882`: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Close,
      contentDescription = "Borrar"
    )
  }

  internal val `lambda$1279737906`: @Composable () -> Unit = @Composable {
    Text(text = "Explorar")
  }

  internal val `lambda$-293735537`: @Composable () -> Unit = @Composable {
    // At 18.dp the icon sits at roughly text height next to its chip label.
    Icon(
      imageVector = Icons.Rounded.Explore,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
  }

  internal val `lambda$-2095083257`: @Composable () -> Unit = @Composable {
    Text(text = "Mezclar")
  }

  internal val `lambda$1508340772`: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Shuffle,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
  }

  /**
   * The saved count is read each time this lambda runs, not when the object is created.
   */
  internal val `lambda$1558073888`: @Composable () -> Unit = @Composable {
    Text(text = "Guardados · ${SavedPros.saved.size}")
  }

  internal val `lambda$-1590042115`: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Bookmark,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
  }

  internal val `lambda$-1763200997`: @Composable () -> Unit = @Composable {
    Text(text = "En línea")
  }

  internal val `lambda$-580968262`: @Composable () -> Unit = @Composable {
    Text(text = "Con agenda")
  }

  /**
   * The RowScope receiver makes this fit a button's content slot.
   */
  internal val `lambda$415787891`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Borrar")
  }

  /**
   * The LazyItemScope receiver means this renders as a list item, shown in place of results when
   * the search matches nothing.
   */
  internal val `lambda$972409875`: @Composable LazyItemScope.() -> Unit = @Composable {
    EmptyArt(
      R.drawable.art_perdido,
      "No encontramos especialistas con esa búsqueda. Prueba con otro tema o quita filtros."
    )
  }

  internal val `lambda$956375965`: @Composable RowScope.() -> Unit = @Composable {
    // A null description keeps the icon out of accessibility services; the following Text supplies
    // the spoken label.
    Icon(
      imageVector = Icons.Rounded.PlayCircle,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    // The leading space is the only gap between the icon and the label, because the row has no
    // spacer.
    Text(text = " Conóceme en video")
  }

  internal val `lambda$921096411`: @Composable RowScope.() -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Phone,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Text(text = " Llamar para agendar")
  }

  internal val `lambda$124621401`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Agendar en su sitio")
  }

  internal val `lambda$-348833859`: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Map,
      contentDescription = "Abrir en mapas"
    )
  }

  internal val `lambda$523714946`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Escribir mi opinión")
  }

  internal val `lambda$1803708659`: @Composable RowScope.() -> Unit = @Composable {
    Icon(
      imageVector = Icons.Rounded.Share,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Text(text = " Compartir perfil")
  }

  internal val `lambda$-1258942941`: @Composable () -> Unit = @Composable {
    Text(text = "Consulta")
  }

  internal val `lambda$-1979880614`: @Composable () -> Unit = @Composable {
    Text(text = "Cuota accesible")
  }

  internal val `lambda$1731239195`: @Composable () -> Unit = @Composable {
    Text(text = "En línea")
  }

  internal val `lambda$399870098`: @Composable () -> Unit = @Composable {
    Text(text = "Presencial")
  }

  internal val `lambda$-1260718136`: @Composable () -> Unit = @Composable {
    Text(text = "Sí, primera vez")
  }

  internal val `lambda$-1163649601`: @Composable () -> Unit = @Composable {
    Text(text = "Ya he ido")
  }

  /**
   * The ColumnScope receiver means this note is laid out inside a column.
   */
  internal val `lambda$-74508655`: @Composable ColumnScope.() -> Unit = @Composable {
    EmptyNote("Solo pueden opinar pacientes que tuvieron una cita completada con este especialista en Seltelin. Así todas las opiniones son reales.")
  }
}

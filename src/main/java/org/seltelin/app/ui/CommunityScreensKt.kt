/*
 * Holds ready-made Compose content for community screens: Spanish labels, icons, info paragraphs,
 * a centered loading spinner and empty-state art. Each is a top-level lambda value that can be
 * handed straight to a content slot. Label vals with a RowScope receiver fit row-scoped button
 * content slots, and the LazyItemScope ones fit list item slots. None of these vals holds state or
 * takes parameters, so they need no call order.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.QuestionAnswer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import org.seltelin.app.R

internal val CommentPlaceholder: @Composable () -> Unit = { Text("Escribe un comentario amable") }

/**
 * The RowScope receiver matches the content slot of Material3 buttons, while receiverless lambdas
 * such as CommentPlaceholder fit slots typed () -> Unit.
 */
internal val LoginToCommentLabel: @Composable RowScope.() -> Unit = { Text("Inicia sesión para comentar") }

internal val AllLabel: @Composable () -> Unit = { Text("Todas") }

internal val AskLabel: @Composable () -> Unit = { Text("Preguntar") }

/**
 * Passing null as the content description leaves the icon without its own accessibility text, so
 * any meaning it carries has to come from neighbouring text.
 */
internal val AskIcon: @Composable () -> Unit = { Icon(Icons.Rounded.QuestionAnswer, null) }

internal val PublishLabel: @Composable () -> Unit = { Text("Publicar") }

internal val AddIcon: @Composable () -> Unit = { Icon(Icons.Rounded.Add, null) }

internal val ShareTextButtonLabel: @Composable RowScope.() -> Unit = { Text("Compartir") }

internal val CommentLabel: @Composable RowScope.() -> Unit = { Text("Comentar") }

/**
 * The error colour is read from MaterialTheme during composition, so this label follows whatever
 * colour scheme is active.
 */
internal val DeleteLabel: @Composable RowScope.() -> Unit = { Text("Borrar", color = MaterialTheme.colorScheme.error) }

internal val ConversarLabel: @Composable RowScope.() -> Unit = { Text("Conversar") }

internal val ShareOutlinedLabel: @Composable RowScope.() -> Unit = { Text("Compartir") }

/**
 * The LazyItemScope receiver lets this and the following item vals be passed directly as the
 * content of a lazy list item.
 */
internal val SpacesInfoItem: @Composable LazyItemScope.() -> Unit = {
    Text("Espacios moderados para hablar con respeto. Cuida tus datos: no compartas nombre completo, dirección ni teléfono.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

internal val CausesInfoItem: @Composable LazyItemScope.() -> Unit = {
    Text("Causas que impulsamos para mejorar la atención en salud mental. Súmate con un toque.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * A full-width Box with 32.dp padding centers the spinner horizontally. LoadingPostsItem below has
 * identical code.
 */
internal val LoadingItem: @Composable LazyItemScope.() -> Unit = { Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }

internal val QuestionInfoItem: @Composable LazyItemScope.() -> Unit = {
    Text("Pregunta de forma anónima y te responden especialistas verificados. No sustituye una consulta.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * This val shares its drawable and EmptyArt call with EmptyPostsItem and differs only in the
 * message text.
 */
internal val EmptyQuestionsItem: @Composable LazyItemScope.() -> Unit = { EmptyArt(R.drawable.art_comunidad, "Aún no hay preguntas. ¡Haz la primera!") }

internal val LoadingPostsItem: @Composable LazyItemScope.() -> Unit = { Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }

internal val EmptyPostsItem: @Composable LazyItemScope.() -> Unit = { EmptyArt(R.drawable.art_comunidad, "Todavía no hay publicaciones. Comparte algo para empezar la conversación.") }

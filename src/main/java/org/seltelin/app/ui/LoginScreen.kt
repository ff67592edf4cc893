/*
 * Shows a sign-in and account-creation screen built with Jetpack Compose, and turns sign-in
 * failures into messages for the user. All input, mode and status values live in remembered state
 * inside LoginScreen. A single `form` lambda reads and writes that state, and both the tablet
 * layout and the phone layout draw it. Email, Google and password-reset actions start coroutines
 * that call submitLogin, signInWithGoogleReport or resetPasswordReport. Those calls receive the
 * `msg` and `busy` state objects, so any result they report shows up in this screen. authError
 * converts an exception into one of a fixed set of Spanish messages.
 */
package org.seltelin.app.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseAuthException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.seltelin.app.R

@Composable
fun LoginScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // When true, the form shows the display-name field and the terms checkbox and runs
    // registration. Switching modes keeps the typed values.
    var createMode by remember { mutableStateOf(false) }
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var passwordValue by remember { mutableStateOf("") }
    var passwordSecure by remember { mutableStateOf(true) }
    var termsAccepted by remember { mutableStateOf(false) }
    // Kept as a state object, not just a delegate, because `busy` itself is handed to submitLogin
    // and signInWithGoogleReport. Nothing in this file sets `loading` back to false, so ending the
    // busy state is up to those calls.
    val busy = remember { mutableStateOf(false) }
    var loading by busy
    // An empty message means there is nothing to show.
    val msg = remember { mutableStateOf("") }
    var error by msg

    val dark = isAppDark()
    val c = MaterialTheme.colorScheme
    val logoFloat by rememberInfiniteTransition(label = "logo").animateFloat(0f, -10f, infiniteRepeatable(tween(2200), RepeatMode.Reverse), label = "y")
    val field = Mini.field
    // The container color is the same in every state, and the border shows only on focus.
    // Unfocused fields look like plain filled boxes.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = field, unfocusedContainerColor = field, disabledContainerColor = field,
        focusedBorderColor = Mini.accent, unfocusedBorderColor = Color.Transparent,
        focusedLeadingIconColor = Mini.accent, cursorColor = Mini.accent
    )
    // This checks only email and password length. For example, a five-character password gives
    // false and a six-character one gives true. The display name and the terms are checked later,
    // on tap, so the button can be enabled in create mode and still answer with a message.
    val canSubmit = !loading && email.isNotBlank() && passwordValue.length >= 6

    // Both layout branches call this lambda. The fields, validation and handlers are the same on
    // tablet and phone and share one set of state.
    val form = @Composable {
        Column(Modifier.animateContentSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Column {
                Text(if (createMode) "Crea tu cuenta" else "Bienvenido de nuevo", color = Mini.ink, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.6).sp)
                Text(if (createMode) "Gratis, sin anuncios y sin fines de lucro." else "Entra y sigue donde te quedaste.", color = Mini.muted, fontSize = 14.sp)
            }
            if (createMode) {
                // Input is cut to 60 characters. An 80-character paste keeps only the first 60.
                OutlinedTextField(username, { username = it.take(60) }, Modifier.fillMaxWidth(), placeholder = { Text("Nombre visible") }, leadingIcon = { Icon(Icons.Rounded.Person, null) }, singleLine = true, shape = RoundedCornerShape(18.dp), colors = fieldColors)
            }
            OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), placeholder = { Text("Correo electrónico") }, leadingIcon = { Icon(Icons.Rounded.Email, null) }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), shape = RoundedCornerShape(18.dp), colors = fieldColors)
            OutlinedTextField(
                passwordValue, { passwordValue = it }, Modifier.fillMaxWidth(), placeholder = { Text("Contraseña") }, leadingIcon = { Icon(Icons.Rounded.Lock, null) }, singleLine = true,
                visualTransformation = if (passwordSecure) PasswordVisualTransformation() else VisualTransformation.None,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), shape = RoundedCornerShape(18.dp), colors = fieldColors,
                trailingIcon = {
                    IconButton(onClick = { passwordSecure = !passwordSecure }) {
                        // Shows the Visibility icon while the text is hidden and VisibilityOff
                        // while it is shown, so the icon stands for the action a tap performs.
                        Icon(if (passwordSecure) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff, "Mostrar contraseña")
                    }
                }
            )
            if (createMode) {
                Row(verticalAlignment = Alignment.Top) {
                    Checkbox(termsAccepted, { termsAccepted = it }, colors = CheckboxDefaults.colors(checkedColor = Mini.accent))
                    Text("Acepto los Términos, las Normas y el Aviso de privacidad. Si tengo menos de 18 años, mi madre, padre o tutor lo sabe y está de acuerdo.", modifier = Modifier.padding(top = 12.dp), color = Mini.muted, fontSize = 13.sp)
                }
            }
            if (createMode) {
                Text("Leer términos y aviso de privacidad", modifier = Modifier.clickable { openUrl(context, "https://app.example/terminos") }, color = Mini.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            if (!createMode) {
                Text("¿Olvidaste tu contraseña?", modifier = Modifier.align(Alignment.End).clickable {
                    // With a blank email, nothing is launched and only the hint is set.
                    if (email.isBlank()) error = "Escribe tu correo y vuelve a tocar aquí."
                    else scope.launch {
                        // The email goes in as a new state object that holds its value at the
                        // moment of the tap. Edits to the field after that do not reach the reset
                        // call.
                        resetPasswordReport(mutableStateOf(email), msg)
                    }
                }, color = Mini.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            // An empty string hides the message line, so setting `error = ""` clears it.
            if (error.isNotEmpty()) Text(error, color = Mini.accent, fontSize = 14.sp)
            PillButton(if (createMode) "Crear mi cuenta" else "Entrar", Modifier.fillMaxWidth(), canSubmit, true, loading) {
                // The display-name check comes first. With a blank name and unchecked terms, only
                // the name message appears.
                if (createMode && (username.isBlank() || !termsAccepted)) {
                    error = if (username.isBlank()) "Escribe un nombre visible." else "Acepta los términos para crear tu cuenta."
                } else {
                    // `loading` is set before the launch, so canSubmit becomes false and the
                    // Google row is disabled during the same tap. Clearing `error` removes any
                    // earlier message.
                    loading = true; error = ""
                    // Repo signs in or registers and then makes sure the user's profile exists.
                    // NonCancellable lets that finish after a successful sign-in pops this screen.
                    scope.launch {
                        // Each input is wrapped in a new state object that holds the value at the
                        // time of the tap. Only `msg` and `busy` stay linked to this screen.
                        withContext(NonCancellable) { submitLogin(mutableStateOf(createMode), mutableStateOf(username), mutableStateOf(email), mutableStateOf(passwordValue), msg, busy) }
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                HorizontalDivider(Modifier.weight(1f), color = Mini.ink.copy(alpha = .08f))
                Text("  o continúa con  ", color = Mini.muted, fontSize = 12.sp)
                HorizontalDivider(Modifier.weight(1f), color = Mini.ink.copy(alpha = .08f))
            }
            // The Google row is enabled or disabled only by `loading`. It does not use canSubmit,
            // so it works with empty fields.
            Row(Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(18.dp)).background(field).clickable(enabled = !loading) {
                loading = true; error = ""
                scope.launch { withContext(NonCancellable) { signInWithGoogleReport(context, msg, busy) } }
            }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Image(painterResource(R.drawable.ic_google), null, Modifier.size(20.dp))
                Text("  Google", color = Mini.ink, fontWeight = FontWeight.SemiBold)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                Text(if (createMode) "¿Ya tienes cuenta? " else "¿No tienes cuenta? ", color = Mini.muted, fontSize = 14.sp)
                // Switching modes also clears any message that belonged to the other mode.
                Text(if (createMode) "Entrar" else "Crear cuenta", modifier = Modifier.clickable { createMode = !createMode; error = "" }, color = Mini.ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            // Leaving without an account uses the same onBack callback as the back arrow.
            Text("Explorar sin cuenta  →", modifier = Modifier.align(Alignment.CenterHorizontally).clickable(onClick = onBack).padding(8.dp), color = Mini.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }

    // The early return at the end of this branch keeps the phone layout from also being drawn.
    if (isTablet()) {
        // Tablet: art on one half, form on the other.
        Row(Modifier.fillMaxSize().background(Mini.bg)) {
            Box(Modifier.weight(1f).fillMaxHeight().background(c.primaryContainer)) {
                Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                    ArtScene(Art.Community, Modifier.widthIn(max = 420.dp).fillMaxWidth())
                }
                IconButton(onClick = onBack, modifier = Modifier.statusBarsPadding().padding(8.dp)) {
                    Icon(Icons.Rounded.ChevronLeft, "Volver", tint = Mini.ink)
                }
            }
            // Padding for the keyboard is applied outside the scroll, so the form can still scroll
            // when the keyboard takes up screen space.
            Box(Modifier.weight(1f).fillMaxHeight().imePadding().verticalScroll(rememberScrollState()).statusBarsPadding().navigationBarsPadding().padding(32.dp), contentAlignment = Alignment.Center) {
                Box(Modifier.widthIn(max = 460.dp).clip(RoundedCornerShape(32.dp)).background(Mini.card).padding(28.dp)) {
                    form()
                }
            }
        }
        return
    }

    // Phone layout: a fixed art area sits at the top, and a scrolling card is drawn over it.
    Box(Modifier.fillMaxSize().background(c.primaryContainer)) {
        Box(Modifier.fillMaxWidth().height(330.dp).statusBarsPadding().padding(24.dp, 20.dp), contentAlignment = Alignment.Center) { ArtScene(Art.Community, Modifier.widthIn(max = 420.dp).fillMaxWidth()) }
        IconButton(onClick = onBack, modifier = Modifier.statusBarsPadding().padding(8.dp)) { Icon(Icons.Rounded.ChevronLeft, "Volver", tint = Mini.ink) }
        Column(Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState())) {
            // The art box is 330dp tall and this spacer is 300dp, so the card starts 30dp above
            // the bottom of the art and overlaps it.
            Spacer(Modifier.height(300.dp))
            // RoundedCornerShape with two values rounds only the top-start and top-end corners.
            // The bottom corners keep their 0dp default, so the card looks like a bottom sheet.
            Column(Modifier.enterUp(80).fillMaxWidth().clip(RoundedCornerShape(36.dp, 36.dp)).background(Mini.card).navigationBarsPadding().padding(22.dp, 12.dp)) {
                // Drag handle
                Box(Modifier.align(Alignment.CenterHorizontally).padding(bottom = 14.dp).size(40.dp, 4.dp).clip(RoundedCornerShape(2.dp)).background(Mini.muted.copy(alpha = 0.35f)))
                form()
            }
        }
    }
}

/**
 * The error code is checked against substrings in order, and the first match wins. For example,
 * "ERROR_WRONG_PASSWORD" matches WRONG and "ERROR_INVALID_EMAIL" matches INVALID, so both get the
 * mismatch message. "ERROR_EMAIL_ALREADY_IN_USE" matches EMAIL_ALREADY, and "ERROR_WEAK_PASSWORD"
 * matches WEAK. Any other code is shown inside the generic message. Any exception that is not a
 * FirebaseAuthException gets the connection message.
 */
fun authError(e: Exception): String = if (e is FirebaseAuthException) when {
    e.errorCode.contains("INVALID") || e.errorCode.contains("WRONG") || e.errorCode.contains("NOT_FOUND") -> "El correo o la contraseña no coinciden."
    e.errorCode.contains("EMAIL_ALREADY") -> "Ese correo ya tiene una cuenta. Inicia sesión."
    // The six-character minimum in this message matches the length check in canSubmit.
    e.errorCode.contains("WEAK") -> "La contraseña debe tener al menos 6 caracteres."
    else -> "No pudimos completar el acceso (${e.errorCode})."
} else "Revisa tu conexión e inténtalo de nuevo."

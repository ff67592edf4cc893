/*
 * Keeps the app's look and sound settings as Compose state, so a composable that reads a field
 * recomposes when that value changes. Each field has a private setter. load fills every field from
 * the "ui" preferences file, and each set method changes one field and saves it under the matching
 * key. Before load runs, the fields hold the initial values declared here.
 */
package org.seltelin.app.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Preferencias de apariencia (tema + «negro puro» para OLED) y de sonido. Se persisten en
// SharedPreferences y se exponen como Compose state para recomponer al cambiar.

object UiPrefs {
    /**
     * Read once when the object is first used; true on API 31 (S) or newer.
     */
    val supportsDynamic = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    var dynamic by mutableStateOf(true); private set
    var amoled by mutableStateOf(true); private set
    var openSound by mutableStateOf(true); private set   // sonido al abrir sala
    var themeMode by mutableStateOf("system"); private set
    var accent by mutableStateOf(Accent.Verde); private set  // color de marca
    var textScale by mutableStateOf(1f); private set         // escala de texto
    var highContrast by mutableStateOf(false); private set   // contraste alto
    var roundCorners by mutableStateOf(true); private set     // esquinas muy redondeadas vs más rectas
    var calm by mutableStateOf(false); private set
    var glass by mutableStateOf(false); private set
    /**
     * Starts true, so nothing treats the welcome as pending before load. load reads false when the
     * key is missing.
     */
    var welcomed by mutableStateOf(true); private set         // verdadero cuando la bienvenida ya se mostró

    private fun p(ctx: Context): SharedPreferences = ctx.getSharedPreferences("ui", Context.MODE_PRIVATE)

    /**
     * Call this before relying on the fields. Each missing key gets the default given here, which
     * matches the field's initial value except for welcomed.
     */
    fun load(ctx: Context) {
        val sp = p(ctx)
        dynamic = sp.getBoolean("dynamic", true)
        amoled = sp.getBoolean("amoled", true)
        openSound = sp.getBoolean("openSound", true)
        themeMode = sp.getString("themeMode", "system") ?: "system"
        // A stored name that matches no Accent makes valueOf throw, so the value falls back to
        // Verde.
        accent = try { Accent.valueOf(sp.getString("accent", Accent.Verde.name) ?: Accent.Verde.name) } catch (e: Throwable) { Accent.Verde }
        textScale = sp.getFloat("textScale", 1f)
        highContrast = sp.getBoolean("highContrast", false)
        roundCorners = sp.getBoolean("roundCorners", true)
        calm = sp.getBoolean("calm", false)
        glass = false   // no se restaura: arranca siempre apagado
        welcomed = sp.getBoolean("welcomed", false)
    }

    /**
     * Each setter updates the state first, so the UI recomposes at once. It then saves with
     * apply(), which writes asynchronously and reports no failure.
     */
    fun setAmoled(ctx: Context, on: Boolean)      { amoled = on;      p(ctx).edit().putBoolean("amoled", on).apply() }
    fun setOpenSound(ctx: Context, on: Boolean)   { openSound = on;   p(ctx).edit().putBoolean("openSound", on).apply() }
    fun setDynamic(ctx: Context, on: Boolean)     { dynamic = on;     p(ctx).edit().putBoolean("dynamic", on).apply() }
    fun setThemeMode(ctx: Context, m: String)     { themeMode = m;    p(ctx).edit().putString("themeMode", m).apply() }
    fun setAccent(ctx: Context, a: Accent)        { accent = a;       p(ctx).edit().putString("accent", a.name).apply() }
    fun setTextScale(ctx: Context, s: Float)      { textScale = s;    p(ctx).edit().putFloat("textScale", s).apply() }
    fun setHighContrast(ctx: Context, on: Boolean){ highContrast = on; p(ctx).edit().putBoolean("highContrast", on).apply() }
    fun setRoundCorners(ctx: Context, on: Boolean){ roundCorners = on; p(ctx).edit().putBoolean("roundCorners", on).apply() }
    fun setCalm(ctx: Context, on: Boolean)        { calm = on;        p(ctx).edit().putBoolean("calm", on).apply() }
    /**
     * Takes no flag, so it can only mark the welcome as shown.
     */
    fun setWelcomed(ctx: Context)                 { welcomed = true;  p(ctx).edit().putBoolean("welcomed", true).apply() }

    fun setGlass(ctx: Context, on: Boolean) { glass = on; p(ctx).edit().putBoolean("glass", on).apply() }
}

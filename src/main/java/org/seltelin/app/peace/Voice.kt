package org.seltelin.app.peace

import android.content.Context
import android.media.AudioAttributes
import android.speech.tts.TextToSpeech
import java.util.Locale

/** Voz de "Calma": texto a voz con el motor instalado, cálida y pausada. */
object Voice {
    private var tts: TextToSpeech? = null
    private var ready = false
    private var pending: String? = null   // frase que pidió sonar antes de que el motor estuviera listo

    fun prepare(ctx: Context) {
        // Idempotent: while an engine exists, further calls do nothing, even if its init has not
        // finished.
        if (tts != null) return
        tts = TextToSpeech(ctx.applicationContext) { st ->
            if (st == TextToSpeech.SUCCESS && tts != null) {
                // The null check above skips setup when release() cleared the engine before init
                // completed.
                val e = tts!!
                // Español con preferencia a español mexicano; si no está disponible en el motor,
                // cae a español genérico. Si ningún español está instalado, la voz queda muda.
                var r = e.setLanguage(Locale("es", "MX"))
                if (r < 0) r = e.setLanguage(Locale("es"))
                // Returning leaves ready false, so say() only overwrites pending and nothing is
                // ever spoken.
                if (r < 0) return@TextToSpeech            // no hay español instalado → muda
                // Cálida y baja: más lenta y grave que la voz por defecto.
                e.setSpeechRate(0.82f); e.setPitch(0.94f)
                e.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
                )
                // De las voces en español que no necesitan red, usa la de mayor calidad.
                runCatching {
                    // Any failure here keeps the voice chosen by setLanguage.
                    e.voices
                        ?.filter { it.locale.language == "es" && !it.isNetworkConnectionRequired }
                        ?.maxByOrNull { it.quality }
                        ?.let { e.setVoice(it) }
                }
                // Must be set before replaying pending, or say() would just queue it again.
                ready = true
                pending?.let { say(it) }; pending = null
            }
        }
    }

    /** Habla la frase (sobre lo que ya suene: interrumpe). Si aún no carga, la pone en cola. */
    fun say(text: String) {
        val e = tts
        // Only the latest phrase is kept; earlier queued ones are dropped.
        if (e == null || !ready) { pending = text; return }
        e.speak(text, TextToSpeech.QUEUE_FLUSH, null, "anx-${text.hashCode()}")
    }

    fun stop() { pending = null; runCatching { tts?.stop() } }

    /**
     * ready is cleared so speech waits until a new prepare() finishes init.
     */
    fun release() { stop(); runCatching { tts?.shutdown() }; tts = null; ready = false }
}

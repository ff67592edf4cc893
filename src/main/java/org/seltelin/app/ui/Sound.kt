package org.seltelin.app.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.exp

// Tonos sintetizados (sin ficheros de audio). Dos timbres: el arpegio que anuncia
// que la sala ya está abierta, y la campana que marca el principio y el fin de la
// meditación.

object Sound {
    private const val RATE = 44100

    private fun canPlay(ctx: Context): Boolean {
        // Respeta que el móvil esté sin sonido: solo suena en modo de timbre normal
        // (no en silencio ni vibración).
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return am.ringerMode == AudioManager.RINGER_MODE_NORMAL
    }

    private fun tone(out: FloatArray, start: Double, freq: Double, peak: Double, decay: Double) {
        // If start lands past the buffer end, nothing is added.
        val s0 = (start * RATE).toInt()
        for (i in s0 until out.size) {
            val t = (i - s0).toDouble() / RATE
            // Linear 12 ms attack, then e^(-t/decay). With decay 1.8, the level falls to about 37%
            // after 1.8 s.
            val env = (if (t < 0.012) t / 0.012 else 1.0) * exp(-t / decay) // ataque y caída exponencial
            // The t > 0.05 guard is needed because the envelope is 0 at t = 0, so without it the
            // loop would stop on its first sample. After 50 ms, it stops once the tone falls under
            // 0.0005.
            if (env < 0.0005 && t > 0.05) break
            val w = 2 * PI * freq
            // fundamental + segundo armónico + un tercero ligeramente desafinado
            val v = (kotlin.math.sin(w * t) +
                kotlin.math.sin(2 * w * t) * 0.28 +
                kotlin.math.sin(w * 3.01 * t) * 0.10)
            out[i] += (v * env * peak).toFloat()
        }
    }

    private fun play(samples: FloatArray, volume: Float = 1f) {
        // Synthesis and the wait run off the caller's thread.
        Thread {
            try {
                val n = samples.size
                val pcm = ShortArray(n)
                for (i in 0 until n) {
                    // Clamp before scaling so overlapping tones cannot wrap past the 16-bit range.
                    pcm[i] = (samples[i].coerceIn(-1f, 1f) * 32767 * volume).toInt().toShort()
                }
                val track = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    )
                    .setAudioFormat(
                        AudioFormat.Builder().setSampleRate(RATE)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()
                    )
                    .setBufferSizeInBytes(n * 2)
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .build()
                track.write(pcm, 0, n)
                track.play()
                // Wait for the clip length plus 200 ms before release, so it is not cut off. A 5 s
                // bell waits 5200 ms.
                Thread.sleep(n * 1000L / RATE + 200)
                track.release()
            } catch (e: Throwable) {
                // no crítico
            }
        }.start()
    }

    // Arpegio ascendente (la–mi–la) que anuncia que la sala está abierta.
    // Respeta el interruptor «sonido al abrir la sala».
    fun chime(ctx: Context) {
        if (!UiPrefs.openSound || !canPlay(ctx)) return
        val out = FloatArray((RATE * 1.3).toInt())
        tone(out, 0.00, 880.0, 0.18, 0.32)    // La5
        tone(out, 0.12, 1318.5, 0.16, 0.38)   // Mi6
        tone(out, 0.24, 1760.0, 0.08, 0.50)   // La6
        play(out, 0.9f)
    }

    // Campana: fundamental grave + parciales más agudos con caída más rápida.
    // Marca el INICIO y el FIN de la meditación; con force suena aunque el
    // móvil esté en silencio.
    fun bell(ctx: Context, force: Boolean = false) {
        if (!force && !canPlay(ctx)) return
        val out = FloatArray((RATE * 5.0).toInt())
        tone(out, 0.0, 432.0, 0.22, 1.8)      // fundamental
        tone(out, 0.0, 648.5, 0.09, 1.4)      // parcial (≈1.5×): da «cuerpo»
        tone(out, 0.0, 1088.0, 0.05, 0.9)     // parcial agudo, el que antes se apaga
        play(out)
    }
}

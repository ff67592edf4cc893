/*
 * Synthesizes and mixes the ambient sounds on one background thread that streams 16-bit stereo PCM
 * at 44.1 kHz to an AudioTrack. Callers change the mix through set, which stores target volumes in
 * levels. The thread rereads levels once per 2048-frame block and eases each sound's actual gain
 * toward its target frame by frame. start launches the thread and the foreground service once;
 * stop or stopAll clears running, so the loop finishes its current block and releases the track. A
 * deadline in endsAt makes the thread post stopAll back to the main thread.
 */
package org.seltelin.app.peace

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

/**
 * Motor que sintetiza y mezcla los sonidos ambientales en tiempo real. Un único hilo de audio
 * escribe el AudioTrack; la ganancia de cada sonido se acerca suavemente a su volumen destino.
 */
object PeaceEngine {
    /**
     * Every phase increment and the frame-to-seconds conversion t = i / RATE depend on this rate.
     */
    private const val RATE = 44100

    /** volumen destino por sonido (0..1) */
    val levels = ConcurrentHashMap<Ambient, Float>()

    /** true mientras el motor está sonando */
    var playing by mutableStateOf(false)
        private set
    /** instante (ms) en que parar solo; 0 = sin temporizador */
    var endsAt by mutableStateOf(0L)
    /** contador que sube en cada cambio de la mezcla, para que la UI se recomponga */
    var version by mutableStateOf(0)
        private set

    /**
     * A sound missing from levels reads as 0, which is how silent sounds are stored.
     */
    fun level(a: Ambient): Float = levels[a] ?: 0f

    /**
     * Bumps version so the UI recomposes, then starts or stops the engine depending on whether any
     * sound is left.
     */
    fun set(ctx: Context, a: Ambient, v: Float) {
        // Values at or below 0.001 remove the key instead of storing a near-zero, so levels holds
        // only audible sounds and its emptiness decides stopping; the audio thread still ramps a
        // removed sound down because a missing key reads as target 0.
        if (v <= 0.001f) levels.remove(a) else levels[a] = v
        version++
        if (levels.isEmpty()) stop(ctx) else start(ctx)
    }

    /**
     * Volatile because the UI thread writes it and the audio thread polls it once per block to
     * decide whether to keep looping.
     */
    @Volatile private var running = false
    @Volatile private var thread: Thread? = null
    /**
     * Kept so the audio thread can call stopAll when the timer expires.
     */
    private var appCtx: Context? = null

    fun start(ctx: Context) {
        // When already running, the thread picks up new levels on its next block, so neither the
        // thread nor the service is started again.
        if (running) return
        // applicationContext, no un Activity: esto sobrevive al ciclo de vida de la Activity
        appCtx = ctx.applicationContext
        // Set before the thread starts so its while loop does not exit at once.
        running = true
        playing = true
        // el servicio mantiene vivo el proceso con la pantalla apagada (reproducción en segundo plano)
        ContextCompat.startForegroundService(ctx, Intent(ctx, PeaceService::class.java))
        // hilo prioritario para producir a buena tasa y no hipar con la pantalla apagada
        thread = Thread { loop() }.apply { priority = Thread.MAX_PRIORITY }
        thread?.start()
    }

    fun stop(ctx: Context) {
        // Only asks the loop to end after its current block of about 46 ms; the thread is not
        // joined and releases the track itself. endsAt is reset so an old deadline cannot stop a
        // later session.
        running = false
        playing = false
        endsAt = 0L
        ctx.stopService(Intent(ctx, PeaceService::class.java))
    }

    fun stopAll(ctx: Context) {
        // Clears every target so the next start begins from silence; the timer and the
        // notification's stop action both end here.
        levels.clear(); version++; stop(ctx)
    }

    private fun loop() {
        val minBuf = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        // The buffer is at least 16384 bytes, i.e. 4096 stereo 16-bit frames or about 93 ms, even
        // if the device minimum is smaller.
        val track = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(RATE).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
            .setBufferSizeInBytes(maxOf(minBuf, 16384))
            .setTransferMode(AudioTrack.MODE_STREAM).build()
        track.play()
        // buffer preasignado para la mezcla: asignar cada frame mete hipo en dispositivos lentos
        val block = 2048
        // Interleaved left/right, so 2048 frames take 4096 shorts; frame n writes indices 2n and
        // 2n+1.
        val buf = ShortArray(block * 2)
        // Frame counter since the thread started; t = i / RATE is the time in seconds driving
        // every slow modulation.
        var i = 0L
        // todo el sonido se sintetiza en tiempo real (no se repite ni se reproducen ficheros):
        // cada bloque mezcla solo los sonidos activos; el volumen es continuo, sin cambios bruscos.

        val rng = Random(42)
        // lluvia: tres filtros de paso-bajo por canal (L/R)
        val l1 = DoubleArray(3); val r1 = DoubleArray(3)
        // --- lluvia: redoblado fino con baches + truenos esporádicos ---
        var rainL = 0.0; var rainR = 0.0     // paso-bajo suave sobre el rumor
        // thAmp is both the thunder level and its busy flag, since a new rumble starts only below
        // 0.002; thPan 0 is fully left, 1 fully right.
        var thAmp = 0.0; var thFreq = 0.0; var thPh = 0.0; var thPan = 0.5
        // mar: olas en dos escalas (capa de fondo lenta + crestas superpuestas)
        var oceanA = 0.0
        // viento: ráfagas — ruido paso-bajo con modulación lenta de volumen y de brillo
        var windA = 0.0; var windB = 0.0
        // pájaros: chirridos espaciales (silbidos con vibrato en un canal)
        var birdLevel = 0.0; var birdFreqB = 0.0; var birdPh = 0.0; var birdVib = 0.0; var birdPan = 0.5
        // fogata: base de llama + latigazos
        var fireBed = 0.0; var firePop = 0.0
        // arroyo: agua corriendo
        var streamBubL = 0.0; var streamSheenL = 0.0; var streamBubR = 0.0; var streamSheenR = 0.0
        // Rises by 1/66150 per frame, reaching 1 after 1.5 s of each start, then stays at 1.
        var fadeIn = 0.0
        // Leaky integral of white noise; Night also uses it, so it is updated every frame even
        // when Brown is off.
        var bL = 0.0; var bR = 0.0           // ruido marrón unificado
        var cricketPh = 0.0
        // Smoothed gains indexed by ordinal, starting at 0 so each sound fades in.
        var olv = DoubleArray(Ambient.entries.size)      // volumen actual suavizado por sonido (0..1)
        val tmp = DoubleArray(Ambient.entries.size)
        while (running && thread === Thread.currentThread()) {
            // indexar por ordinal evita la allocación de levels.toMap() cada cuadro
            // (bloques de 2048 frames ≈ 46 ms de audio a 44,1 kHz)
            val lv = tmp.also { a -> Ambient.entries.forEach { a[it.ordinal] = levels[it]?.toDouble() ?: 0.0 } }
            for (n in 0 until block) {
                val t = i / RATE.toDouble()
                fadeIn = min(1.0, fadeIn + 1.0 / (RATE * 1.5))   // fundido de entrada a ritmo de frames
                // Each frame closes 0.04% of the gap to the target, a time constant of 2500 frames
                // (about 57 ms); after one block about 56% of a step is covered, since 0.9996^2048
                // ≈ 0.44.
                for (k in lv.indices) olv[k] += (lv[k] - olv[k]) * 0.0004   // rampa suave de volumen
                // One white-noise sample per channel in -1..1, shared by all sounds this frame;
                // the fixed seed 42 makes each start draw the same sequence.
                val l0 = rng.nextDouble() * 2 - 1
                val r0 = rng.nextDouble() * 2 - 1
                // ruido marrón en todo el cuadro: también lo usa la noche como fondo
                bL = (bL + l0 * 0.02) * 0.998; bR = (bR + r0 * 0.02) * 0.998
                val bw = olv[Ambient.Brown.ordinal]
                // Below 0.0005 a sound is skipped; its smoothed gain only approaches 0
                // exponentially, so this cutoff ends its processing, and its filter state is kept
                // until it returns.
                var sl = if (bw > 0.0005) (bL * 3.2) * bw else 0.0
                var sr = if (bw > 0.0005) (bR * 3.2) * bw else 0.0

                // lluvia: redoblado de gotas finísimo
                val rn = olv[Ambient.Rain.ordinal]
                if (rn > 0.0005) {
                    // Three one-pole low-passes per channel with decays 0.997, 0.985 and 0.95 keep
                    // different bands of the noise; summed they form the rumble.
                    l1[0] = l1[0] * 0.997 + 0.029 * l0; l1[1] = l1[1] * 0.985 + 0.032 * l0; l1[2] = l1[2] * 0.95 + 0.048 * l0
                    r1[0] = r1[0] * 0.997 + 0.029 * r0; r1[1] = r1[1] * 0.985 + 0.032 * r0; r1[2] = r1[2] * 0.95 + 0.048 * r0
                    val rdl = (l1[0] + l1[1] + l1[2]) + l0 * 0.02   // un poco de ruido blanco sobre el rumor
                    val rdr = (r1[0] + r1[1] + r1[2]) + r0 * 0.02
                    // paso-bajo suave del rumor
                    rainL += (rdl - rainL) * 0.35; rainR += (rdr - rainR) * 0.35
                    // trueno de verano esporádico: surgimiento dentro del aguacero, cae y se disuelve
                    if (thAmp < 0.002 && rng.nextDouble() < 0.0009) {
                        // Triggers with probability 0.0009 per frame while the previous rumble is
                        // nearly silent, about 1100 frames (25 ms) of waiting on average.
                        thAmp = 0.25 + rng.nextDouble() * 0.3
                        thFreq = 1800.0 + rng.nextDouble() * 2600      // tono variable
                        thPan = rng.nextDouble()                       // surge desde un lado
                    }
                    // Phase advances 2π·f/RATE per frame; f drops 0.015% per frame, halving in
                    // about 4600 frames.
                    thPh += 2 * PI * thFreq / RATE; thFreq *= 0.99985           // y baja mientras se aleja
                    // Decays 0.08% per frame: from 0.25 it falls below the 0.002 restart threshold
                    // after about 6000 frames (0.14 s).
                    val tn = sin(thPh) * thAmp; thAmp *= 0.9992
                    // Left gets (1 − thPan) of the thunder; both parts scale with the rain gain so
                    // they fade together.
                    sl += (rainL * 1.6) * rn + tn * (1 - thPan) * 0.5 * rn
                    sr += (rainR * 1.6) * rn + tn * thPan * 0.5 * rn
                }

                // mar: dos capas de ola (mar de fondo muy lenta + crestas que lavan y reculan)
                val oc = olv[Ambient.Ocean.ordinal]
                if (oc > 0.0005) {
                    // slow swings 0..1 over 9 s; squaring it and multiplying by a 0.2..1.0 factor
                    // with a 23 s period gives w, near 0 between waves.
                    val slow = 0.5 + 0.5 * sin(2 * PI * t / 9.0)      // capa de fondo: presencia
                    val w = slow * slow * (0.6 + 0.4 * sin(2 * PI * t / 23.0))
                    // Low-passes mono noise with a coefficient from 0.02 to 0.12 as w rises, so
                    // crests get brighter as well as louder.
                    oceanA += ((l0 + r0) * 0.5 - oceanA) * (0.02 + 0.1 * w)
                    // sube con la cresta y lava en la espuma
                    sl += oceanA * (0.15 + w) * 2.4 * oc
                    // Right uses 0.9·w, leaving crests slightly stronger on the left.
                    sr += oceanA * (0.15 + w * 0.9) * 2.4 * oc
                }

                // viento: ráfagas — ruido suavizado cuya amplitud y brillo cambian lento
                val wd = olv[Ambient.Wind.ordinal]
                if (wd > 0.0005) {
                    // gust stays in 0..1 because the product of two sines is in -1..1; the 13 s
                    // and 5.3 s periods make it irregular.
                    val gust = 0.5 + 0.5 * sin(2 * PI * t / 13.0) * sin(2 * PI * t / 5.3)
                    val cutoff = 0.004 + 0.03 * gust                  // ráfaga → más brillo y aire
                    // Two cascaded one-pole low-passes on left noise only, so both channels carry
                    // the same signal at different gains; cutoff 0.004..0.034 brightens gusts.
                    windA += (l0 - windA) * cutoff
                    windB += (windA - windB) * cutoff
                    sl += windB * (0.3 + gust) * 9.0 * wd
                    sr += windB * (0.3 + gust * 0.8) * 9.0 * wd
                }

                // cuenco: parciales sostenidos con envolvente lenta
                val bo = olv[Ambient.Bowl.ordinal]
                if (bo > 0.0005) {
                    val cycle = 7.0
                    val env = 0.6 + 0.4 * sin(2 * PI * t / cycle)     // modulación lenta de los parciales
                    // Partials at 136.1, 204.3, 272.4 and 408.6 Hz come straight from t, needing
                    // no phase state; env (0.2..1.0 over 7 s) trades the 204.3 Hz partial against
                    // the 408.6 Hz one, and the peak stays near 0.92 × 0.32 ≈ 0.29.
                    val bowl = (sin(2 * PI * 136.1 * t) * 0.5 + sin(2 * PI * 204.3 * t) * 0.25 * env +
                        sin(2 * PI * 272.4 * t) * 0.12 + sin(2 * PI * 408.6 * t) * 0.05 * (1 - env)) * 0.32
                    // The right gain drifts between 0.92 and 1.0 with env, a slow pan.
                    sl += bowl * bo; sr += bowl * bo * (0.9 + env * 0.1)   // pan leve
                }

                // noche de grillos: stridulación entrecortada + ambiente grave
                val ni = olv[Ambient.Night.ordinal]
                if (ni > 0.0005) {
                    // coro de grillos: pulsos rápidos amplitud-modulados en ráfagas
                    val burstPhase = t % 1.1                           // una ráfaga de 0,24 s cada 1,1 s
                    // t % 1.1 restarts every 1.1 s; in the first 0.24 s a half-wave rectified 26
                    // Hz sine chops the chirp into about six pulses, then silence.
                    val burst = if (burstPhase < 0.24) kotlin.math.max(0.0, sin(burstPhase * 2 * PI * 26)) else 0.0
                    cricketPh += 2 * PI * 4300.0 / RATE
                    val cr = sin(cricketPh) * burst * 0.07
                    // Adds the shared brown noise at 0.6 as background regardless of Brown's own
                    // level; the chirp is at 0.6 on the right.
                    sl += (cr + bL * 0.6) * ni; sr += (cr * 0.6 + bR * 0.6) * ni
                }

                // bosque con pájaros: viento en las hojas + pajaritos ocasionales
                val fo = olv[Ambient.Forest.ordinal]
                if (fo > 0.0005) {
                    val sway = 0.5 + 0.5 * sin(2 * PI * t / 11.0)
                    // Drives the same windA/windB filters as Wind, here with a fixed coefficient
                    // of 0.02.
                    windA += (l0 - windA) * 0.02
                    windB += (windA - windB) * 0.02
                    // pajaritos dispersos: un chirrido ocasional en un lado del espacio
                    if (birdLevel < 0.002 && rng.nextDouble() < 0.00015) {
                        // Starts with probability 0.00015 per frame once the previous chirp is
                        // below 0.002, about 6700 frames (0.15 s) of waiting; level 0.10..0.18,
                        // pitch 2400..4600 Hz.
                        birdLevel = 0.1 + rng.nextDouble() * 0.08
                        birdFreqB = 2400.0 + rng.nextDouble() * 2200
                        // birdVib lies in -0.048..0.072 Hz and is added to the pitch every frame,
                        // so most chirps glide upward, some downward.
                        birdVib = 0.12 * (rng.nextDouble() - 0.4); birdPan = rng.nextDouble()
                    }
                    birdFreqB += birdVib; birdPh += 2 * PI * birdFreqB / RATE
                    // 28 Hz wobble between 0.1 and 1.0.
                    val warble = 0.55 + 0.45 * sin(2 * PI * t * 28)   // trino
                    // Decays 0.015% per frame: from 0.1 it takes about 26000 frames (0.6 s) to
                    // fall below 0.002.
                    val chirp = sin(birdPh) * birdLevel * warble; birdLevel *= 0.99985
                    sl += windB * (0.3 + sway) * 4.0 * fo + chirp * (1 - birdPan) * fo
                    sr += windB * (0.3 + sway * 0.8) * 4.0 * fo + chirp * birdPan * fo
                }

                // fogata: base de llama + crepitidos irregulares
                val fi = olv[Ambient.Fire.ordinal]
                if (fi > 0.0005) {
                    fireBed += ((l0 + r0) * 0.5 - fireBed) * 0.03
                    // About 31 pops per second on average (0.0007 × 44100); a new pop overwrites
                    // one still sounding.
                    if (rng.nextDouble() < 0.0007) firePop = 0.35 + rng.nextDouble() * 0.5   // crepitido
                    // Multiplies fresh noise by firePop, which shrinks 7% per frame, falling to a
                    // tenth in about 32 frames, under 1 ms.
                    val crackle = (rng.nextDouble() * 2 - 1) * firePop; firePop *= 0.93
                    // The flame gain moves between 0.4 and 1.0 with two crossed slow sines.
                    val flame = fireBed * 3.0 * (0.7 + 0.3 * sin(2 * PI * t / 2.7) * sin(2 * PI * t / 1.3))
                    sl += (flame + crackle * 0.6) * fi; sr += (flame + crackle * 0.45) * fi
                }

                // arroyo: agua corriendo (dos capas) con un caudal que ondula
                val st = olv[Ambient.Stream.ordinal]
                if (st > 0.0005) {
                    // Subtracting the slow (0.04) low-pass from the fast (0.28) one of the same
                    // noise keeps a middle band; each channel has its own noise and filters.
                    streamBubL += (l0 - streamBubL) * 0.28       // cuerpo medio
                    streamSheenL += (streamBubL - streamSheenL) * 0.04                   // hilo corto de agua
                    streamBubR += (r0 - streamBubR) * 0.28
                    streamSheenR += (streamBubR - streamSheenR) * 0.04
                    // flow varies the stream between 0.5 and 1.0.
                    val flow = 0.75 + 0.25 * sin(2 * PI * t / 3.3) * sin(2 * PI * t / 1.7)
                    sl += (streamBubL - streamSheenL) * 1.5 * flow * st
                    sr += (streamBubR - streamSheenR) * 1.5 * flow * st
                }

                // x / (1 + |x|) always lies strictly between -1 and 1, e.g. 1.0 → 0.5 and 3.0 →
                // 0.75, so loud mixes saturate smoothly.
                fun lim(x: Double) = x / (1 + abs(x))
                // Scaling by 30000 keeps each sample inside Short range before the narrowing cast.
                buf[n * 2] = (lim(sl * fadeIn) * 30000).toInt().toShort()
                buf[n * 2 + 1] = (lim(sr * fadeIn) * 30000).toInt().toShort()
                i++
            }
            // Blocks until the track accepts the whole block, which paces generation to real time.
            track.write(buf, 0, block * 2)

            // fin de temporizador
            if (endsAt in 1..System.currentTimeMillis()) {
                // endsAt in 1..now means a deadline is set (0 disables it) and has passed; stopAll
                // runs on the main thread because it writes Compose state and stops the service,
                // while running = false ends this loop at once.
                appCtx?.let { Handler(Looper.getMainLooper()).post { stopAll(it) } }
                running = false
            }
        }
        // Pause then flush drops queued audio so sound stops immediately; runCatching keeps a
        // failure here from escaping the thread.
        runCatching { track.pause(); track.flush(); track.release() }
    }
}

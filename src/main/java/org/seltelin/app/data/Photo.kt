package org.seltelin.app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Escala una foto y la comprime como imagen base64 que no supere [maxChars].
 * Devuelve el contenido base64 RAW (sin prefijo "data:...") junto con su tipo MIME.
 */
suspend fun compressPhoto(
    ctx: Context,
    uri: Uri,
    maxSide: Int = 640,
    maxChars: Int = 700_000,
): Pair<String, String> = withContext(Dispatchers.IO) {
    // Decodificación con muestreo de tamaño. A partir de Android 9 usamos
    // ImageDecoder; en versiones anteriores, BitmapFactory + reescalado.
    val base = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val source = ImageDecoder.createSource(ctx.contentResolver, uri)
        ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
            val w = info.size.width; val h = info.size.height
            // Capped at 1 so small images are never enlarged. Example: 3000x2000 gives 640x427.
            val f = min(1f, maxSide.toFloat() / max(w, h))
            decoder.setTargetSize((w * f).roundToInt().coerceAtLeast(1), (h * f).roundToInt().coerceAtLeast(1))
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        }
    } else {
        // 1) Leer dimensiones sin decodificar.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        ctx.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, opts) }
        // 2) Calcular un muestreo (potencia de 2) para no saturar la memoria.
        var sample = 1
        // Doubles the sample only while the next halving still leaves the longest side at or above
        // maxSide. Example: 4000px with maxSide 640 gives sample 4 (1000px), then scales to 640.
        while (max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) sample *= 2
        // 3) Decodificar muestreado y reescalar al tamaño máximo.
        val sampled = ctx.contentResolver.openInputStream(uri).use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: error("No pudimos leer la imagen.")
        val f = min(1f, maxSide.toFloat() / max(sampled.width, sampled.height))
        Bitmap.createScaledBitmap(sampled, (sampled.width * f).roundToInt().coerceAtLeast(1), (sampled.height * f).roundToInt().coerceAtLeast(1), true)
    }

    var bmp = base
    // Six rounds of three qualities each, shrinking by 0.75 after every round: 640, 480, 360, 270,
    // 203, 152.
    repeat(6) {
        // WEBP_LOSSY existe desde Android 11 (API 30); en versiones anteriores usamos JPEG.
        val (fmt, mime) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            Bitmap.CompressFormat.WEBP_LOSSY to "image/webp"
        else Bitmap.CompressFormat.JPEG to "image/jpeg"
        for (q in listOf(85, 72, 60)) {
            val out = ByteArrayOutputStream().also { bmp.compress(fmt, q, it) }
            val b64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
            // The limit counts base64 characters, about 4/3 of the bytes, so 700000 characters is
            // about 525000 bytes.
            if (b64.length <= maxChars) return@withContext b64 to mime
        }
        bmp = Bitmap.createScaledBitmap(bmp, (bmp.width * 0.75f).roundToInt().coerceAtLeast(1), (bmp.height * 0.75f).roundToInt().coerceAtLeast(1), true)
    }
    // Throws IllegalStateException once all 18 attempts exceed maxChars.
    error("La imagen es demasiado grande. Prueba con otra.")
}

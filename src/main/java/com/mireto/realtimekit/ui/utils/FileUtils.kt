/*
 * Converts byte counts into short size strings and looks up an image's display name and file path
 * through the content resolver. The size formatter picks a power of 1024 from a logarithm and
 * divides the count by it. The image lookup runs one query with a two-column projection and reads
 * only the first row of the result.
 */
package com.mireto.realtimekit.ui.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.text.DecimalFormat
import kotlin.math.log
import kotlin.math.pow

internal object FileUtils {
  private val SIZE_UNITS = listOf("B", "KB", "MB", "GB", "TB")
  private const val BASE_SIZE = 1024.0
  private const val DATA_COLUMN = "_data"

  private val DECIMAL_FORMAT_TWO_DIGITS = DecimalFormat("#.##")

  fun getHumanReadableSize(sizeInBytes: Long): String {
    // Clamped so that 0 bytes and very large sizes still map to a known unit
    val i = log(sizeInBytes.toDouble(), BASE_SIZE).toInt().coerceIn(0, SIZE_UNITS.lastIndex)
    // Worked example: 1536 bytes gives a base-1024 log of about 1.06, so i is 1 and size is 1.5,
    // formatted as "1.5 KB".
    val size = sizeInBytes / BASE_SIZE.pow(i)
    return "${DECIMAL_FORMAT_TWO_DIGITS.format(size)} ${SIZE_UNITS[i]}"
  }

  fun getImageNameAndPath(
      context: Context,
      imageUri: Uri,
  ): ImageFile? {
    val projection = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, DATA_COLUMN)

    context.applicationContext.contentResolver
        .query(imageUri, projection, null, null, null)
        ?.use { cursor ->
          val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
          val dataColumn = cursor.getColumnIndexOrThrow(DATA_COLUMN)
          // An empty cursor yields null, and the use block closes the cursor on both returns.
          if (!cursor.moveToFirst()) return null
          return ImageFile(cursor.getString(nameColumn), cursor.getString(dataColumn))
        }

    // Reached only when the query itself returns no cursor.
    return null
  }

  class ImageFile(val name: String, val path: String)
}

/*
 * An input filter that caps a field's length in user-perceived characters rather than UTF-16
 * units. It rebuilds the text the edit would produce and counts its clusters. Past max, it keeps
 * only as many leading clusters of the source as fit beside the untouched text, and returning null
 * accepts the edit unchanged.
 */
package com.mireto.realtimekit.ui.utils

import android.text.InputFilter
import android.text.Spanned
import com.mireto.realtimekit.utils.TextUtils.getUserPerceivedLength
import com.mireto.realtimekit.utils.TextUtils.truncateToUserPerceivedLength

internal class GraphemeClusterLengthFilter(maxLength: Int) :
    InputFilter.LengthFilter(maxLength) {
  override fun filter(
      source: CharSequence?,
      start: Int,
      end: Int,
      dest: Spanned?,
      dstart: Int,
      dend: Int,
  ): CharSequence? {
    val currentText = dest?.toString() ?: ""
    val newText =
        currentText.substring(0, dstart) +
            (source?.subSequence(start, end)?.toString() ?: "") +
            currentText.substring(dend)

    if (count(newText) > max) {
      // Kept text is measured in clusters, matching the limit check above.
      val allowedLength = max - count(currentText.substring(0, dstart) + currentText.substring(dend))
      // An empty result drops the whole insertion when the remaining text already fills the limit.
      if (allowedLength <= 0) return ""
      return source?.toString()?.truncateToUserPerceivedLength(allowedLength) ?: ""
    }
    return null
  }

  companion object {
    fun count(text: String): Int {
      return text.getUserPerceivedLength()
    }
  }
}

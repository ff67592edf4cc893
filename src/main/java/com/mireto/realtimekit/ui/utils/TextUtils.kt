/*
 * Small helpers: one appends a cluster-counting length filter to a field's existing filters, one
 * tests for ASCII letters, and one truncates with an appended ellipsis.
 */
package com.mireto.realtimekit.ui.utils

import com.google.android.material.textfield.TextInputEditText

internal object TextUtils {

  fun TextInputEditText.setMaxLength(maxLength: Int) {
    filters = filters.toMutableList().apply { add(UserPerceivedLengthFilter(maxLength)) }.toTypedArray()
  }

  fun Char.isAlphabet(): Boolean {
    return this in 'a'..'z' || this in 'A'..'Z'
  }

  fun String.ellipsize(maxLength: Int): String {
    if (this.length <= maxLength) return this
    // The result can be up to three characters longer than maxLength.
    return this.substring(0, maxLength) + "..."
  }
}

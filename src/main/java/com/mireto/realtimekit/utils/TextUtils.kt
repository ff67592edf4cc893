/*
 * Counts and cuts strings by user-perceived characters using ICU's character BreakIterator, so an
 * emoji or an accented letter counts as one.
 */
package com.mireto.realtimekit.utils

import android.icu.text.BreakIterator

  internal object TextUtils {

  fun String.getUserPerceivedLength(): Int {
    val boundaryAnalyzer = BreakIterator.getCharacterInstance()
    boundaryAnalyzer.setText(this)

    var characterCount = 0
    while ((boundaryAnalyzer.next()) != BreakIterator.DONE) {
      characterCount++
    }
    return characterCount
  }

  fun String.truncateToUserPerceivedLength(maxLength: Int): String {
    if (maxLength <= 0) {
      return ""
    }
    val boundaryAnalyzer = BreakIterator.getCharacterInstance()
    boundaryAnalyzer.setText(this)
    var characterCount = 0
    var nextIndex = 0
    while ((boundaryAnalyzer.next()) != BreakIterator.DONE) {
      characterCount++
      if (characterCount > maxLength) {
        break
      }
      // nextIndex holds the end of the last whole character kept, so the substring never splits
      // one; text within maxLength is returned whole.
      nextIndex = boundaryAnalyzer.current()
    }
    return this.substring(0, nextIndex)
  }
}

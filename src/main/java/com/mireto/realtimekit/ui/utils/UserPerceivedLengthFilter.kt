/*
 * Limits text length by grapheme clusters found with the ICU character BreakIterator. The filter
 * counts the destination's clusters outside the replaced range and subtracts them from max. It
 * then accepts the edit if the inserted range fits, or else returns a shortened substring of the
 * source. The companion helpers walk the break boundaries themselves and throw
 * IllegalArgumentException for ranges outside the string.
 */
package com.mireto.realtimekit.ui.utils

import android.icu.text.BreakIterator
import android.text.InputFilter
import android.text.Spanned
import com.mireto.realtimekit.utils.TextUtils.getUserPerceivedLength

internal class UserPerceivedLengthFilter(max: Int) : InputFilter.LengthFilter(max) {
  override fun filter(
      source: CharSequence?,
      start: Int,
      end: Int,
      dest: Spanned?,
      dstart: Int,
      dend: Int,
  ): CharSequence? {
    // Without a source or destination, the edit passes through unfiltered.
    if (source == null || dest == null) return null
    val sourceString = source.toString()
    val textToModify = dest.toString()

    var allowedLength = max - textToModify.userPerceivedLengthWithoutActualRange(dstart, dend)
    if (allowedLength <= 0) return ""

    val addedStringLength = source.toString().userPerceivedLength(start, end)
    // Returning null tells the framework to keep the source as typed.
    if (allowedLength >= addedStringLength) return null

    var endIndex = start + allowedLength

    // Any exception from the substring helper becomes an empty result, which drops the insertion.
    return try {
      sourceString.userPerceivedSubstring(start, endIndex)
    } catch (e: Exception) {
      return ""
    }
  }

  companion object {
    fun String.userPerceivedLength(startIndex: Int, endIndex: Int): Int {
      if (startIndex < 0 || endIndex > this.length || startIndex > endIndex) {
        throw IllegalArgumentException(
            "Invalid start or end indices. start $startIndex , end $endIndex, length ${this.length}"
        )
      }
      if (startIndex == endIndex) return 0

      /** Count user-perceived characters within the specified range. */
      val characterIterator = BreakIterator.getCharacterInstance()
      characterIterator.setText(this)
      var start = characterIterator.first()

      // Move to the start index.
      while (start != BreakIterator.DONE && start < startIndex) {
        start = characterIterator.next()
      }
      // Count characters until the end index.
      var count = 0
      while (start != BreakIterator.DONE && start < endIndex) {
        count++
        start = characterIterator.next()
      }

      return count
    }

    /**
     * Counts the clusters before startIndex plus those that begin after the skipped range; "abc"
     * with range 1..2 gives 2, counting "a" and "c".
     */
    fun String.userPerceivedLengthWithoutActualRange(startIndex: Int, endIndex: Int): Int {
      if (startIndex < 0 || endIndex > this.length || startIndex > endIndex) {
        throw IllegalArgumentException(
            "Invalid start or end indices. start $startIndex , end $endIndex, length ${this.length}"
        )
      }

      if (this.length == 0) return 0
      if (startIndex == endIndex) return getUserPerceivedLength()

      /** Count user-perceived characters outside the specified range. */
      val characterIterator = BreakIterator.getCharacterInstance()
      characterIterator.setText(this)

      var start = characterIterator.first()
      var count = 0

      // initial string
      while (start != BreakIterator.DONE && start < startIndex) {
        count++
        start = characterIterator.next()
      }

      // Skipping unwanted range
      while (start != BreakIterator.DONE && start < endIndex) {
        start = characterIterator.next()
      }

      // Counting remaining string
      while (characterIterator.next() != BreakIterator.DONE) {
        count++
      }
      return count
    }

    /**
     * Both indices count clusters, not chars, and the walk records the char offset of the boundary
     * reached at each count.
     */
    fun String.userPerceivedSubstring(startIndex: Int, endIndex: Int): String {
      if (startIndex < 0 || endIndex < startIndex) {
        throw IllegalArgumentException("Invalid start or end indices")
      }
      val characterIterator = BreakIterator.getCharacterInstance()
      characterIterator.setText(this)
      var start = characterIterator.first()
      var actualStart = -1
      var actualEnd = -1
      var count = 0

      while (start != BreakIterator.DONE) {
        if (count == startIndex) {
          actualStart = start
        }
        if (count == endIndex) {
          actualEnd = start
          break
        }
        start = characterIterator.next()
        count++
      }

      // The walk must stop exactly at endIndex clusters, and a startIndex that is never reached
      // also throws.
      if (actualStart == -1 || endIndex != count) {
        throw IllegalArgumentException("Start or end index is out of bounds")
      }

      // actualEnd stays -1 only when the walk ran past the last boundary, and then the rest of the
      // string is taken.
      return this.substring(actualStart, if (actualEnd == -1) this.length else actualEnd)
    }
  }
}

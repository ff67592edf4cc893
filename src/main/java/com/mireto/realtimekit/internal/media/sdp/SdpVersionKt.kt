@file:JvmName("SdpVersionKt")

package com.mireto.realtimekit.internal.media.sdp

// Destructuring support for match groups beyond the ten provided by the standard library
private operator fun MatchResult.Destructured.component11() = this.match.groupValues[11]

private operator fun MatchResult.Destructured.component12() = this.match.groupValues[12]

private operator fun MatchResult.Destructured.component13() = this.match.groupValues[13]

/**
 * An empty group becomes null; non-numeric or overflowing text throws NumberFormatException.
 */
private fun toOptionalLong(str: String): Long? = if (str.isEmpty()) null else str.toLong()

/**
 * An empty group becomes null.
 */
private fun toOptionalString(str: String): String? = if (str.isEmpty()) null else str

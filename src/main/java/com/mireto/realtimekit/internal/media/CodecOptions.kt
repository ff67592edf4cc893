/*
 * Names a codec to keep in a send offer, with fmtp parameters to add to it.
 */
package com.mireto.realtimekit.internal.media

internal class CodecOptions(
    internal val name: String,
    internal val parameters: List<String>?,
)

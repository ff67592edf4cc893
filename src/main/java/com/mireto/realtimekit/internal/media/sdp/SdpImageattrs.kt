/*
 * Data class holding one string, so two instances are equal when pt matches.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpImageattrs internal constructor(val pt: String)

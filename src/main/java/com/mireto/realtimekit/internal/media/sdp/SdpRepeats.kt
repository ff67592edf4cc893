package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>r=<repeat interval> <active duration> <offsets from start-time>+</label><br/>
 * This field is only present if a "t=" subfield is present. It specifies repeat times for a session schedule.
 * @param value  Value of the r= property
 */
@JvmInline
value class SdpRepeats(private val value: String)

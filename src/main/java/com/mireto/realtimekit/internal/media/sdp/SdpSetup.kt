package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=setup:actpass</label><br/>
 * setup:<role><br/>
 * role = active / passive / actpass
 *
 * @param value Value of the a=setup property
 */
@JvmInline
value class SdpSetup(private val value: String)

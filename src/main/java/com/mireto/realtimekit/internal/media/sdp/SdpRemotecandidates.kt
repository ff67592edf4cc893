package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=remote-candidates:<id> <connection-address> <port> ...</label><br/>
 * Gives the IP address and port of the remote candidates in a special case.
 * @param value Value of the a=remote-candidates property
 */
@JvmInline
value class SdpRemotecandidates(private val value: String)

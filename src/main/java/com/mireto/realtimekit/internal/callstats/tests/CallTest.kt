package com.mireto.realtimekit.internal.callstats.tests

import com.mireto.realtimekit.internal.callstats.models.ParsedIceCandidate
import com.shepeliev.webrtckmp.IceCandidate

/**
 * Each type filter parses the candidate, so a malformed line throws rather than returning false.
 */
val noFilter: (candidate: IceCandidate) -> Boolean = { _: IceCandidate -> true }

val isHost: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate -> parseIceCandidate(candidate).type == "host" }

val isNotHostCandidate: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate ->
    parseIceCandidate(
        candidate
    ).type != "host"
}

val isRelay: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate -> parseIceCandidate(candidate).type == "relay" }

val isReflexive: (candidate: IceCandidate) -> Boolean = { candidate: IceCandidate -> parseIceCandidate(candidate).type == "srflx" }

/**
 * Throws if the candidate line has fewer than eight space-separated fields.
 */
fun parseIceCandidate(iceCandidate: IceCandidate): ParsedIceCandidate {
    val candidate = iceCandidate.candidate
    // Adding 10 skips the "candidate:" prefix itself, which is ten characters long.
    val candidateV = candidate.substring(candidate.indexOf("candidate:") + 10)
    val values: List<String> = candidateV.split(" ")
    val candidateIpAddress = values[2]
    // The eighth field is the word after "typ", e.g. host, srflx or relay.
    val candidateType = values[7]
    val protocol = values[4]

    return ParsedIceCandidate(
        type = candidateType,
        ip = candidateIpAddress,
        protocol = protocol
    )
}

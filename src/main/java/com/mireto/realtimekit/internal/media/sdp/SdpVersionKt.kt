/*
 * Converts single SDP media lines to and from this package's models, with one parser and one
 * writer per line type. Each parser matches the whole line against a regex and destructures its
 * groups, returning null when the line does not match. Optional groups that did not match give
 * empty strings, which the helpers below turn into null, and each writer leaves out any null part.
 */
@file:JvmName("SdpVersionKt")

package com.mireto.realtimekit.internal.media.sdp

// Destructuring support for match groups beyond the ten provided by the standard library
private operator fun MatchResult.Destructured.component11() = this.match.groupValues[11]

private operator fun MatchResult.Destructured.component12() = this.match.groupValues[12]

private operator fun MatchResult.Destructured.component13() = this.match.groupValues[13]

/**
 * Only the rtpmap rate uses this helper. Its group holds only digits, but a run too long for a
 * Long still makes toLong throw.
 */
private fun toOptionalLong(str: String): Long? = if (str.isEmpty()) null else str.toLong()

/**
 * A group that matched but is empty also becomes null, so a=ssrc:5 cname: is written back as
 * a=ssrc:5 cname.
 */
private fun toOptionalString(str: String): String? = if (str.isEmpty()) null else str

// Line grammar of the lines SdpMedia models: one parse and one write per line type.

// m=<type> <port> <protocol> <payloads>
internal fun parseSdpMline(line: String): SdpMline? =
    Regex("^m=(\\w+) (\\d+) (\\S+) (.*)$").matchEntire(line)?.destructured?.let { (type, port, protocol, payloads) ->
        SdpMline(type, port.toLong(), protocol, payloads)
    }

/**
 * The port is written from its Long, so a parsed port of 0009 comes back as 9.
 */
internal fun SdpMline.toSdpLine(): String = "m=$type $port $protocol $payloads"

// a=mid:<mid>
internal fun parseSdpMid(line: String): SdpMid? =
    Regex("^a=mid:(\\S*)$").matchEntire(line)?.destructured?.let { (mid) -> SdpMid(mid) }

/**
 * The parser accepts an empty mid, which is written back as a=mid: alone.
 */
internal fun SdpMid.toSdpLine(): String = "a=mid:$value"

// a=msid:<stream id> [<track id>]
internal fun parseSdpMsid(line: String): SdpMsid? =
    Regex("^a=msid:(.*)$").matchEntire(line)?.destructured?.let { (msid) -> SdpMsid(msid) }

/**
 * The stream and track ids stay together in one unsplit string.
 */
internal fun SdpMsid.toSdpLine(): String = "a=msid:$value"

// a=rtpmap:<payload> <codec>[/<rate>[/<encoding>]]
internal fun parseSdpRtp(line: String): SdpRtp? =
    Regex("^a=rtpmap:(\\d+) ([^/\\s]+)(?:/(\\d+)(?:/(\\S+))?)?$").matchEntire(line)?.destructured?.let { (payload, codec, rate, encoding) ->
        SdpRtp(payload.toLong(), codec, toOptionalLong(rate), toOptionalString(encoding))
    }

/**
 * The parser only sets encoding after a rate, so a=rtpmap:111 opus/48000/2 rebuilds all three
 * parts.
 */
internal fun SdpRtp.toSdpLine(): String =
    "a=rtpmap:$payload $codec" + (rate?.let { "/$it" } ?: "") + (encoding?.let { "/$it" } ?: "")

// a=fmtp:<payload> <config>
internal fun parseSdpFmtp(line: String): SdpFmtp? =
    Regex("^a=fmtp:(\\d+) (.*)$").matchEntire(line)?.destructured?.let { (payload, config) ->
        SdpFmtp(payload.toLong(), config)
    }

internal fun SdpFmtp.toSdpLine(): String = "a=fmtp:$payload $config"

// a=rtcp-fb:<payload or *> <type> [<subtype>]
internal fun parseSdpRtcpfb(line: String): SdpRtcpfb? =
    Regex("^a=rtcp-fb:(\\*|\\d+) (\\S+)(?: (.+))?$").matchEntire(line)?.destructured?.let { (payload, type, subtype) ->
        SdpRtcpfb(payload, type, toOptionalString(subtype))
    }

/**
 * A * payload is kept as text, so it is written back unchanged.
 */
internal fun SdpRtcpfb.toSdpLine(): String = "a=rtcp-fb:$payload $type" + (subtype?.let { " $it" } ?: "")

// a=extmap:<value>[/<direction>] [<encrypt uri>] <uri> [<config>]
internal fun parseSdpExt(line: String): SdpExt? =
    Regex("^a=extmap:(\\d+)(?:/(\\w+))?(?: (urn:ietf:params:rtp-hdrext:encrypt))? (\\S+)(?: (.+))?$")
        .matchEntire(line)?.destructured?.let { (value, direction, encryptUri, uri, config) ->
            SdpExt(value.toLong(), toOptionalString(direction), toOptionalString(encryptUri), uri, toOptionalString(config))
        }

/**
 * The parts are written in the parser's order: id, then /direction, encrypt uri, uri and config.
 */
internal fun SdpExt.toSdpLine(): String =
    "a=extmap:$value" + (direction?.let { "/$it" } ?: "") + (encryptUri?.let { " $it" } ?: "") + " $uri" +
        (config?.let { " $it" } ?: "")

// a=ssrc:<id> [<attribute>[:<value>]]
internal fun parseSdpSsrcs(line: String): SdpSsrcs? =
    Regex("^a=ssrc:(\\d+)(?: ([^:\\s]+)(?::(.*))?)?$").matchEntire(line)?.destructured?.let { (id, attribute, value) ->
        SdpSsrcs(id, toOptionalString(attribute), toOptionalString(value))
    }

internal fun SdpSsrcs.toSdpLine(): String = "a=ssrc:$id" + (attribute?.let { " $it" } ?: "") + (value?.let { ":$it" } ?: "")

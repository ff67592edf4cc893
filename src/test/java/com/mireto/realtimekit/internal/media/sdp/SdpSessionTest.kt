/*
 * Parses a full SDP offer with audio, video and a data channel. It checks the media sections,
 * mids, RTP payloads, RTCP feedback and SSRC lines it reads, and that writing it back gives the
 * exact same text. The offer uses CRLF line ends, including a final one, so the round trip must
 * keep both.
 */
package com.mireto.realtimekit.internal.media.sdp

import org.junit.Assert.assertEquals
import org.junit.Test

class SdpSessionTest {
  /**
   * Carries lines a writer can easily change, such as extmap-allow-mixed, an extmap with
   * /sendonly, and an ssrc-group. The exact round-trip assertion covers all of them.
   */
  private val offer = listOf(
    "v=0",
    "o=- 4611731400430051336 2 IN IP4 offer.example",
    "s=-",
    "t=0 0",
    "a=group:BUNDLE 0 1 2",
    "a=extmap-allow-mixed",
    "a=msid-semantic: WMS stream-1",
    "m=audio 9 UDP/TLS/RTP/SAVPF 111 63",
    "c=IN IP4 offer.example",
    "a=candidate:1 1 udp 2122260223 5d0c1f0e-host.local 50000 typ host generation 0",
    "a=ice-ufrag:Ufr4",
    "a=ice-pwd:pwd0123456789abcdefghijk",
    "a=ice-options:trickle",
    "a=fingerprint:sha-256 0A:1B:2C:3D:4E:5F:60:71:82:93:A4:B5:C6:D7:E8:F9:0A:1B:2C:3D:4E:5F:60:71:82:93:A4:B5:C6:D7:E8:F9",
    "a=setup:actpass",
    "a=mid:0",
    "a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level",
    "a=extmap:3 http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01",
    "a=sendonly",
    "a=msid:stream-1 audio-track-1",
    "a=rtcp-mux",
    "a=rtpmap:111 opus/48000/2",
    "a=rtcp-fb:111 transport-cc",
    "a=fmtp:111 minptime=10;useinbandfec=1",
    "a=rtpmap:63 red/48000/2",
    "a=fmtp:63 111/111",
    "a=ssrc:1001 cname:cname-1",
    "a=ssrc:1001 msid:stream-1 audio-track-1",
    "m=video 9 UDP/TLS/RTP/SAVPF 96 97",
    "c=IN IP4 offer.example",
    "a=ice-ufrag:Ufr4",
    "a=ice-pwd:pwd0123456789abcdefghijk",
    "a=setup:actpass",
    "a=mid:1",
    "a=extmap:2/sendonly urn:ietf:params:rtp-hdrext:toffset",
    "a=sendonly",
    "a=msid:stream-1 video-track-1",
    "a=rtcp-mux",
    "a=rtcp-rsize",
    "a=rtpmap:96 VP8/90000",
    "a=rtcp-fb:96 goog-remb",
    "a=rtcp-fb:96 ccm fir",
    "a=rtcp-fb:96 nack",
    "a=rtcp-fb:96 nack pli",
    "a=rtpmap:97 rtx/90000",
    "a=fmtp:97 apt=96",
    "a=ssrc-group:FID 2001 2002",
    "a=ssrc:2001 cname:cname-1",
    "a=ssrc:2002 cname:cname-1",
    "m=application 9 UDP/DTLS/SCTP webrtc-datachannel",
    "c=IN IP4 offer.example",
    "a=ice-ufrag:Ufr4",
    "a=ice-pwd:pwd0123456789abcdefghijk",
    "a=setup:actpass",
    "a=mid:2",
    "a=sctp-port:5000",
    "a=max-message-size:262144",
  ).joinToString("\r\n", postfix = "\r\n")

  @Test fun offerWithAudioVideoAndDataChannelIsWrittenBackUnchanged() {
    val session = SdpSession(offer)

    // Types in order of the m= lines: audio, video, application.
    assertEquals(listOf("audio", "video", "application"), session.media.map { it.mline?.type })
    assertEquals(listOf("0", "1", "2"), session.media.map { it.mid?.value })
    // Payload types in m-line order: 111 (opus), then 63 (red).
    assertEquals(listOf(111L, 63L), session.media[0].rtp.map { it.payload })
    // The video section has four rtcp-fb lines for payload 96: goog-remb, ccm fir, nack, and nack
    // pli.
    assertEquals(4, session.media[1].rtcpFb.size)
    // The second ssrc line of the audio section, whose value is what follows "msid:".
    assertEquals("stream-1 audio-track-1", session.media[0].ssrcs[1].value)
    // The written text must match the input exactly, line ends included.
    assertEquals(offer, session.write())
  }
}

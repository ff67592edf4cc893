/*
 * Round-trips a fully populated PeerJoinRequest through its protobuf ADAPTER, encoding nested RTP
 * capabilities, a geo location and a ByteString preset to bytes and decoding them back. Equality
 * of the whole message covers every field. The spot checks confirm that repeated codec lists keep
 * their size and order, and encodedSize must equal the real byte count.
 */
package media.edge

import media.Codec
import media.HeaderExtension
import media.PeerRtpCapabilitites
import media.RtpCapabilitites
import media.RtpCapability
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Test

class PeerJoinRequestTest {
  @Test fun joinRequestWithCapabilitiesRoundTripsThroughItsAdapter() {
    // The two audio codecs set different optional fields, so the round trip must keep set values
    // and defaults apart.
    val audio = RtpCapability(
      codecs = listOf(
        Codec(channels = 2, clock_rate = 48000, mime_type = "audio/opus", payload_type = 100),
        Codec(clock_rate = 8000, mime_type = "audio/PCMU", sdp_fmtp_line = "x=1"),
      ),
      header_extensions = listOf(HeaderExtension(direction = "sendrecv", uri = "urn:ietf:params:rtp-hdrext:sdes:mid")),
    )
    val video = RtpCapability(codecs = listOf(Codec(clock_rate = 90000, mime_type = "video/VP8")))
    val request = PeerJoinRequest(
      display_name = "Ana",
      prejoined = true,
      room_uuid = "room-1",
      meeting_id = "m-1",
      preset = "preset".encodeUtf8(),
      location = GeoLocation(latitude = 19.43, longitude = -99.13),
      capabilities = PeerRtpCapabilitites(
        sender = RtpCapabilitites(audio = audio, video = video),
        receiver_ = RtpCapabilitites(audio = audio),
      ),
    )

    val bytes = PeerJoinRequest.ADAPTER.encode(request)
    val decoded = PeerJoinRequest.ADAPTER.decode(bytes)

    assertEquals(request, decoded)
    assertEquals(2, decoded.capabilities!!.sender!!.audio!!.codecs.size)
    // Index 1 is the second audio codec, showing list order survives decoding.
    assertEquals("audio/PCMU", decoded.capabilities!!.receiver_!!.audio!!.codecs[1].mime_type)
    assertEquals(bytes.size, PeerJoinRequest.ADAPTER.encodedSize(request))
  }
}

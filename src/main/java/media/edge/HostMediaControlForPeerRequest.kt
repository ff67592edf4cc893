/*
 * Carries a peer identifier with three on or off flags, audio, video and screenshare, and converts
 * them to and from proto3 bytes through its companion ADAPTER. The Message base class receives
 * ADAPTER and the unrecognised bytes, so writing an instance runs encodedSize then encode, and
 * decode rebuilds one from bytes. Only a non-empty peer_id and flags set to true reach the wire;
 * everything else reads back as its default.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * peer_id uses tag 1 and the flags tags 2 to 4; an empty id or a false flag is not written, and a
 * missing tag decodes to that default. unknownFields keeps other tags so they survive a re-encode.
 */
public class HostMediaControlForPeerRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 0,
  )
  public val peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val audio: Boolean = false,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val video: Boolean = false,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val screenshare: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HostMediaControlForPeerRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForPeerRequest) return false
    // Unknown bytes are compared first, then the id and each flag; any difference makes the
    // requests unequal.
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    if (screenshare != other.screenshare) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the base class once computed, with zero meaning not yet computed. Fields are mixed
    // in tag order, each step multiplying by 37; a flag adds 1231 when true and 1237 when false.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      result = result * 37 + screenshare.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only peer_id goes through sanitize; the flags are printed as true or false.
    result += """peer_id=${sanitize(peer_id)}"""
    result += """audio=$audio"""
    result += """video=$video"""
    result += """screenshare=$screenshare"""
    return result.joinToString(prefix = "HostMediaControlForPeerRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out keep the current values, unknownFields included, so copy(audio = true)
   * changes only that flag.
   */
  public fun copy(
    peer_id: String = this.peer_id,
    audio: Boolean = this.audio,
    video: Boolean = this.video,
    screenshare: Boolean = this.screenshare,
    unknownFields: ByteString = this.unknownFields,
  ): HostMediaControlForPeerRequest = HostMediaControlForPeerRequest(peer_id, audio, video, screenshare, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<HostMediaControlForPeerRequest> =
        object : ProtoAdapter<HostMediaControlForPeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForPeerRequest::class, 
      "type.googleapis.com/media.edge.HostMediaControlForPeerRequest", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: HostMediaControlForPeerRequest): Int {
        // For peer_id "p1" with only video true, the size is 4 for tag 1 with its length byte and
        // two bytes, plus 2 for tag 3, giving 6 plus the unknown bytes. Each true flag adds 2
        // bytes, and an id longer than 127 bytes needs a two-byte length.
        var size = value.unknownFields.size
        if (value.peer_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        }
        if (value.audio != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.audio)
        }
        if (value.video != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.video)
        }
        if (value.screenshare != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screenshare)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: HostMediaControlForPeerRequest) {
        // Each skip test matches encodedSize, so the size reported to an enclosing message equals
        // what is written here.
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
        if (value.audio != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
        }
        if (value.video != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
        }
        if (value.screenshare != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenshare)
        }
        // Unknown bytes follow the known fields, which go in tag order 1 to 4.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: HostMediaControlForPeerRequest) {
        // The reverse writer fills from the end, so unknown bytes come first and tags run from 4
        // down to 1, giving the same output order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.screenshare != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenshare)
        }
        if (value.video != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
        }
        if (value.audio != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
        }
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
      }

      override fun decode(reader: ProtoReader): HostMediaControlForPeerRequest {
        var peer_id: String = ""
        var audio: Boolean = false
        var video: Boolean = false
        var screenshare: Boolean = false
        // forEachTag returns the bytes of every unrecognised tag; a tag sent twice keeps the last
        // value read.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> audio = ProtoAdapter.BOOL.decode(reader)
            3 -> video = ProtoAdapter.BOOL.decode(reader)
            4 -> screenshare = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForPeerRequest(
          peer_id = peer_id,
          audio = audio,
          video = video,
          screenshare = screenshare,
          unknownFields = unknownFields
        )
      }

      // The id and flags are kept; only the unknown bytes are removed.
      override fun redact(`value`: HostMediaControlForPeerRequest): HostMediaControlForPeerRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version for Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Carries three on or off flags, audio, video and screenshare, and converts them to and from
 * proto3 bytes through its companion ADAPTER. The Message base class is given ADAPTER and any
 * unrecognised bytes, so encoding runs encodedSize then encode, and decode rebuilds an instance
 * from bytes. Only flags set to true reach the wire, so a request with all three false encodes to
 * nothing but its unknown bytes.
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
import okio.ByteString

/**
 * Each flag defaults to false and is left off the wire when false; a missing tag decodes to false,
 * so false and absent cannot be told apart.
 */
public class HostMediaControlForAllPeerRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val audio: Boolean = false,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val video: Boolean = false,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val screenshare: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HostMediaControlForAllPeerRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForAllPeerRequest) return false
    // Unknown bytes are compared before the flags, so equal flags alone do not make two requests
    // equal.
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    if (screenshare != other.screenshare) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once and stored in the base class, with zero meaning not yet computed. Each flag
    // adds 1231 for true or 1237 for false after the running value is multiplied by 37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      result = result * 37 + screenshare.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Flags are printed as true or false in tag order; no sanitize step is needed for booleans.
    result += """audio=$audio"""
    result += """video=$video"""
    result += """screenshare=$screenshare"""
    return result.joinToString(prefix = "HostMediaControlForAllPeerRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Any flag left out keeps its current value, and unknownFields is carried over unless replaced.
   */
  public fun copy(
    audio: Boolean = this.audio,
    video: Boolean = this.video,
    screenshare: Boolean = this.screenshare,
    unknownFields: ByteString = this.unknownFields,
  ): HostMediaControlForAllPeerRequest = HostMediaControlForAllPeerRequest(audio, video, screenshare, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<HostMediaControlForAllPeerRequest> =
        object : ProtoAdapter<HostMediaControlForAllPeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForAllPeerRequest::class, 
      "type.googleapis.com/media.edge.HostMediaControlForAllPeerRequest", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: HostMediaControlForAllPeerRequest): Int {
        // Each true flag costs 2 bytes, a tag byte and a one-byte value. For audio and screenshare
        // true and video false the size is 4 plus the unknown bytes; all three true gives 6.
        var size = value.unknownFields.size
        if (value.audio != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.audio)
        }
        if (value.video != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.video)
        }
        if (value.screenshare != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screenshare)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: HostMediaControlForAllPeerRequest) {
        // The three tests match encodedSize exactly, so the reported size equals the bytes
        // written.
        if (value.audio != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
        }
        if (value.video != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        }
        if (value.screenshare != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screenshare)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: HostMediaControlForAllPeerRequest) {
        // Filled from the end, so unknown bytes come first, then tags 3, 2 and 1, giving tags 1 to
        // 3 and then unknown bytes in the output.
        writer.writeBytes(value.unknownFields)
        if (value.screenshare != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screenshare)
        }
        if (value.video != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        }
        if (value.audio != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
        }
      }

      override fun decode(reader: ProtoReader): HostMediaControlForAllPeerRequest {
        var audio: Boolean = false
        var video: Boolean = false
        var screenshare: Boolean = false
        // A flag sent twice keeps the last value read; any other tag goes to unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> audio = ProtoAdapter.BOOL.decode(reader)
            2 -> video = ProtoAdapter.BOOL.decode(reader)
            3 -> screenshare = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForAllPeerRequest(
          audio = audio,
          video = video,
          screenshare = screenshare,
          unknownFields = unknownFields
        )
      }

      // Flags are kept; only the unknown bytes are removed.
      override fun redact(`value`: HostMediaControlForAllPeerRequest): HostMediaControlForAllPeerRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version for Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Wraps a single status string as a reply and converts it to and from proto3 bytes through ADAPTER
 * in its companion. The Message base class is handed ADAPTER and the unrecognised bytes, so
 * encodedSize and encode run when an instance is written, and decode builds a new one from bytes.
 * The status text is held as received; nothing here checks its value.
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
 * An empty status is left off the wire, and bytes without tag 1 decode to the empty string.
 */
public class HostMediaControlForAllPeerResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val status: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HostMediaControlForAllPeerResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForAllPeerResponse) return false
    // Unknown bytes take part in equality, so equal status text alone is not enough.
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed on first use and cached in the base class; zero there means compute again.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The status is passed through sanitize before it is placed in the braces.
    result += """status=${sanitize(status)}"""
    return result.joinToString(prefix = "HostMediaControlForAllPeerResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out keep the current status and unknown bytes.
   */
  public fun copy(status: String = this.status, unknownFields: ByteString = this.unknownFields): HostMediaControlForAllPeerResponse = HostMediaControlForAllPeerResponse(status, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<HostMediaControlForAllPeerResponse> =
        object : ProtoAdapter<HostMediaControlForAllPeerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForAllPeerResponse::class, 
      "type.googleapis.com/media.edge.HostMediaControlForAllPeerResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: HostMediaControlForAllPeerResponse): Int {
        // For status "ok" the size is 4: a tag byte, a one-byte length and two UTF-8 bytes, plus
        // any unknown bytes; an empty status adds nothing.
        var size = value.unknownFields.size
        if (value.status != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: HostMediaControlForAllPeerResponse) {
        // Uses the same empty-string test as encodedSize so both agree on what is written.
        if (value.status != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: HostMediaControlForAllPeerResponse) {
        // Unknown bytes go first because this writer fills its buffer from the end; they end up
        // after the status in the output.
        writer.writeBytes(value.unknownFields)
        if (value.status != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        }
      }

      override fun decode(reader: ProtoReader): HostMediaControlForAllPeerResponse {
        var status: String = ""
        // A repeated tag 1 keeps the last status read; other tags are kept as unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForAllPeerResponse(
          status = status,
          unknownFields = unknownFields
        )
      }

      // Only unknown bytes are dropped; the status is kept.
      override fun redact(`value`: HostMediaControlForAllPeerResponse): HostMediaControlForAllPeerResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version for Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}

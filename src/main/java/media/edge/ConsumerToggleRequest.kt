/*
 * Carries a consumer id string and a pause flag as a proto3 message, and ADAPTER turns instances
 * into protobuf bytes and back. Both fields use identity omission: an empty id or a false flag is
 * neither counted in encodedSize nor written. A missing tag decodes to that same default, so after
 * a round trip an absent field cannot be told from one set to its default. Unrecognised tags are
 * kept as raw bytes and written after the known fields.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class ConsumerToggleRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "consumerId",
    schemaIndex = 0,
  )
  val consumer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val pause: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerToggleRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerToggleRequest) return false
    // Unknown bytes are compared first, so otherwise identical requests that carried different
    // unrecognised tags are unequal.
    if (unknownFields != other.unknownFields) return false
    if (consumer_id != other.consumer_id) return false
    if (pause != other.pause) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // The result is cached in the base class after the first computation; a value that happens to
    // be 0 is recomputed each time.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumer_id.hashCode()
      result = result * 37 + pause.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always printed, even at their defaults, and the id goes through sanitize
    // before it is shown.
    result += """consumer_id=${sanitize(consumer_id)}"""
    result += """pause=$pause"""
    return result.joinToString(prefix = "ConsumerToggleRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    consumer_id: String = this.consumer_id,
    pause: Boolean = this.pause,
    unknownFields: ByteString = this.unknownFields,
  ): ConsumerToggleRequest = ConsumerToggleRequest(consumer_id, pause, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConsumerToggleRequest> = object :
        ProtoAdapter<ConsumerToggleRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      ConsumerToggleRequest::class,
      "type.googleapis.com/media.edge.ConsumerToggleRequest",
      Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: ConsumerToggleRequest): Int {
        var size = value.unknownFields.size
        // Worked size for id "ab" and pause true: tag 1 takes one key byte, one length byte and
        // two content bytes (4), and tag 2 takes one key byte plus one value byte (2), for a total
        // of 6. A default request totals 0.
        if (value.consumer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.consumer_id)
        if (value.pause != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.pause)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConsumerToggleRequest) {
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumer_id)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ConsumerToggleRequest) {
        // The order is reversed here, with unknown bytes first, then tag 2, then tag 1, so the
        // finished buffer reads tag 1, tag 2, then unknown bytes, matching the forward encoder.
        writer.writeBytes(value.unknownFields)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumer_id)
      }

      override fun decode(reader: ProtoReader): ConsumerToggleRequest {
        // These defaults are what the request gets when the input omits tags 1 or 2, mirroring the
        // identity omission on encode.
        var consumer_id: String = ""
        var pause: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consumer_id = ProtoAdapter.STRING.decode(reader)
            2 -> pause = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerToggleRequest(
          consumer_id = consumer_id,
          pause = pause,
          unknownFields = unknownFields
        )
      }

      // Neither field is redacted, so only the unknown bytes are dropped and both the id and the
      // flag survive.
      override fun redact(`value`: ConsumerToggleRequest): ConsumerToggleRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

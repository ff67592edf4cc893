/*
 * Holds an error reply made of a numeric event id and a message text, and converts it to and from
 * proto3 bytes through the single ADAPTER in its companion. The Message base class is handed
 * ADAPTER and the unrecognised bytes at construction, so encoding an instance runs encodedSize and
 * then encode, while reading bytes runs decode, which builds a fresh instance. Instances are
 * immutable; copy and redact return new ones, and hashCode caches its result in the base class.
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
 * A field left at 0 or the empty string is not written, and decode turns an absent field back into
 * that default, so a reader cannot tell the two apart. unknownFields keeps the bytes of tags this
 * class does not know, so they are written back unchanged on re-encode.
 */
public class ErrorResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "eventId",
    schemaIndex = 0,
  )
  public val event_id: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "errorMessage",
    schemaIndex = 1,
  )
  public val error_message: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ErrorResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws AssertionError, since this class has no builder; make
   * instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ErrorResponse) return false
    // Unrecognised bytes take part, so two replies with the same id and text but different unknown
    // fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (event_id != other.event_id) return false
    if (error_message != other.error_message) return false
    return true
  }

  override fun hashCode(): Int {
    // A zero in super.hashCode means the hash has not been computed yet; a hash that itself comes
    // out as 0 is recomputed on every call, which is still correct.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + event_id.hashCode()
      result = result * 37 + error_message.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """event_id=$event_id"""
    // Only the text goes through sanitize; the number is printed as is.
    result += """error_message=${sanitize(error_message)}"""
    return result.joinToString(prefix = "ErrorResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out keep this instance's values, unknownFields included.
   */
  public fun copy(
    event_id: Int = this.event_id,
    error_message: String = this.error_message,
    unknownFields: ByteString = this.unknownFields,
  ): ErrorResponse = ErrorResponse(event_id, error_message, unknownFields)

  public companion object {
    // This is the codec the Message constructor above receives, so every encode of an instance
    // goes through it, and decoding starts from it; LENGTH_DELIMITED is how the message is framed
    // when nested in another.
    @JvmField
    public val ADAPTER: ProtoAdapter<ErrorResponse> = object : ProtoAdapter<ErrorResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ErrorResponse::class, 
      "type.googleapis.com/media.edge.ErrorResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: ErrorResponse): Int {
        // Must count exactly what encode writes, so each test mirrors the one there. For event_id
        // 300 and error_message "abc" it is 3 bytes for tag 1 with a two-byte varint plus 5 for
        // tag 2 with its length byte, giving 8 plus the unknown bytes. A negative event_id costs
        // 11 bytes, as int32 is sign-extended to ten varint bytes.
        var size = value.unknownFields.size
        if (value.event_id != 0) {
          size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.event_id)
        }
        if (value.error_message != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.error_message)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ErrorResponse) {
        if (value.event_id != 0) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event_id)
        }
        if (value.error_message != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.error_message)
        }
        // Unknown bytes go last, after the known fields in tag order.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ErrorResponse) {
        // ReverseProtoWriter fills its buffer from the end, so writing unknown bytes first and
        // tags from highest to lowest yields the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.error_message != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.error_message)
        }
        if (value.event_id != 0) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event_id)
        }
      }

      override fun decode(reader: ProtoReader): ErrorResponse {
        var event_id: Int = 0
        var error_message: String = ""
        // forEachTag walks every field and returns the bytes collected by readUnknownField; if a
        // tag occurs twice, the later value overwrites the earlier.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> event_id = ProtoAdapter.INT32.decode(reader)
            2 -> error_message = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ErrorResponse(
          event_id = event_id,
          error_message = error_message,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only the unknown bytes are dropped and the id and
      // text are kept.
      override fun redact(`value`: ErrorResponse): ErrorResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version for Java serialization of instances.
    private const val serialVersionUID: Long = 0L
  }
}

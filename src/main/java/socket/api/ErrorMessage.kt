/*
 * Holds a single proto3 string, message, under tag 1 as an immutable value, and pairs it with
 * ADAPTER, which sizes, encodes and decodes it with the Wire runtime. Tags it does not recognise
 * are kept as raw bytes in unknownFields, so they survive a decode and re-encode, count in
 * equality and are dropped by redact.
 */
package socket.api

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

public class ErrorMessage(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val message: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ErrorMessage, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; a changed instance comes from copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ErrorMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    return true
  }

  /**
   * Caches the result in super.hashCode, using 0 as not yet computed, so a hash that really comes
   * out 0 is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + message.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """message=${sanitize(message)}"""
    return result.joinToString(prefix = "ErrorMessage{", separator = ", ", postfix = "}")
  }

  public fun copy(message: String = this.message, unknownFields: ByteString = this.unknownFields): ErrorMessage = ErrorMessage(message, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ErrorMessage> = object : ProtoAdapter<ErrorMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      ErrorMessage::class, 
      "type.googleapis.com/socket.api.ErrorMessage", 
      PROTO_3, 
      null, 
      "socket/api.proto"
    ) {
      // An empty message is the proto3 default and is not written: ErrorMessage("") with no
      // unknown fields sizes to 0 bytes, matching what encode emits.
      override fun encodedSize(`value`: ErrorMessage): Int {
        var size = value.unknownFields.size
        if (value.message != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ErrorMessage) {
        if (value.message != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
        }
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds output back to front, so unknown fields are written first here
      // to land after tag 1, as in the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ErrorMessage) {
        writer.writeBytes(value.unknownFields)
        if (value.message != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
        }
      }

      // A missing tag 1 leaves the empty default; if tag 1 appears twice, the later value
      // overwrites the earlier one.
      override fun decode(reader: ProtoReader): ErrorMessage {
        var message: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> message = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ErrorMessage(
          message = message,
          unknownFields = unknownFields
        )
      }

      // Keeps the text and drops only the unknown bytes.
      override fun redact(`value`: ErrorMessage): ErrorMessage = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

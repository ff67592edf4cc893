/*
 * Carries an optional message and an optional code as protobuf fields 1 and 2 and converts them to
 * and from wire bytes through the ADAPTER in the companion. Decoding reads each tag into the
 * matching field and keeps any other tag's bytes as unknownFields, and encoding writes those bytes
 * back out, so unfamiliar data survives a round trip. Instances never change once built: new
 * values come from copy, and equality and hashing both take unknownFields into account.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class ServiceError(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  val message: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val code: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ServiceError, Nothing>(ADAPTER, unknownFields) {

  /**
   * Always throws and is hidden from Kotlin callers; copy is the way to derive a changed instance.
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ServiceError) return false
    // Unrecognised bytes count toward equality, so two errors with the same message and code but
    // different unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    if (code != other.code) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means the hash is not cached yet, so the first call computes it and stores it in the
    // base class; a hash that really comes to 0 is recomputed on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Calling hashCode on a null String? gives 0, so an absent field still adds a step, and each
      // step multiplies by 37 first.
      result = result * 37 + message.hashCode()
      result = result * 37 + code.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so an error with only a message set prints with a single message=
    // entry between the braces.
    if (message != null) result += """message=${sanitize(message)}"""
    if (code != null) result += """code=${sanitize(code)}"""
    return result.joinToString(prefix = "ServiceError{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps this instance's value, so copy(code = "x") changes only the code.
   */
  fun copy(
    message: String? = this.message,
    code: String? = this.code,
    unknownFields: ByteString = this.unknownFields,
  ): ServiceError = ServiceError(message, code, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ServiceError> = object : ProtoAdapter<ServiceError>(
      FieldEncoding.LENGTH_DELIMITED, 
      ServiceError::class, 
      "type.googleapis.com/socket.room.ServiceError", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: ServiceError): Int {
        var size = value.unknownFields.size
        // A null field adds nothing to the size, which keeps this total equal to the bytes encode
        // writes: the unknown bytes plus only the fields that are set.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.code)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ServiceError) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.code)
        // Unknown bytes go last, after tags 1 and 2, which is the same layout the reverse writer
        // produces.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run backwards (unknown
      // bytes, then tag 2, then tag 1) to give the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: ServiceError) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.code)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
      }

      override fun decode(reader: ProtoReader): ServiceError {
        var message: String? = null
        var code: String? = null
        // forEachTag passes each tag to this block and returns the bytes kept by readUnknownField;
        // if a tag appears twice, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> message = ProtoAdapter.STRING.decode(reader)
            2 -> code = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ServiceError(
          message = message,
          code = code,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops unknownFields; message and code stay unchanged.
      override fun redact(value: ServiceError): ServiceError = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

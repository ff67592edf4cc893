/*
 * Holds an error kind from ErrorType and a message text as an immutable proto3 message, with a
 * companion ADAPTER that encodes and decodes it. SERVICE_NOT_FOUND and the empty string act as
 * defaults: they are what a freshly decoded message holds when a field is absent, and encode skips
 * them. An enum number this build of ErrorType does not recognise is not lost. It is parked in
 * unknownFields as a varint and re-emitted on the next encode. Equality, hashing and copy treat
 * type, message and those unknown bytes together.
 */
package bridge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * 错误信息
 */
class BridgeError(
  @field:WireField(
    tag = 1,
    adapter = "bridge.ErrorType#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val type: ErrorType = ErrorType.SERVICE_NOT_FOUND,
  /**
   错误信息
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val message: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BridgeError, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BridgeError) return false
    return unknownFields == other.unknownFields
        && type == other.type
        && message == other.message
  }

  /**
   * Computed once and stored in the base class field; a result of 0 is recomputed on each call
   * because 0 marks the cache as empty.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + message.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only the string is passed through sanitize; the enum is printed by its own toString.
    result += """type=$type"""
    result += """message=${sanitize(message)}"""
    return result.joinToString(prefix = "BridgeError{", separator = ", ", postfix = "}")
  }

  fun copy(
    type: ErrorType = this.type,
    message: String = this.message,
    unknownFields: ByteString = this.unknownFields,
  ): BridgeError = BridgeError(type, message, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<BridgeError> = object : ProtoAdapter<BridgeError>(
      FieldEncoding.LENGTH_DELIMITED,
      BridgeError::class,
      "type.googleapis.com/bridge.BridgeError",
      Syntax.PROTO_3,
      null,
      "bridge/bridge.proto"
    ) {
      // A type of SERVICE_NOT_FOUND adds nothing, mirroring encode, so an error with that type and
      // an empty message has size 0 apart from unknown bytes.
      override fun encodedSize(`value`: BridgeError): Int {
        var size = value.unknownFields.size
        if (value.type != ErrorType.SERVICE_NOT_FOUND) size += ErrorType.ADAPTER.encodedSizeWithTag(1, value.type)
        if (value.message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.message)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: BridgeError) {
        if (value.type != ErrorType.SERVICE_NOT_FOUND) ErrorType.ADAPTER.encodeWithTag(writer, 1, value.type)
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written last to first because this writer prepends, which yields the same byte
      // order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: BridgeError) {
        writer.writeBytes(value.unknownFields)
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message)
        if (value.type != ErrorType.SERVICE_NOT_FOUND) ErrorType.ADAPTER.encodeWithTag(writer, 1, value.type)
      }

      override fun decode(reader: ProtoReader): BridgeError {
        var type: ErrorType = ErrorType.SERVICE_NOT_FOUND
        var message: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If the number on the wire has no ErrorType constant, the catch records it as an
            // unknown varint field under tag 1. type then keeps SERVICE_NOT_FOUND, but a later
            // encode still writes the original number from unknownFields.
            1 ->
              try {
                type = ErrorType.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
            // A repeated tag 2 replaces the earlier message, so the last one read wins.
            2 -> message = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BridgeError(
          type = type,
          message = message,
          unknownFields = unknownFields
        )
      }

      // Strips unknownFields, which also discards any unrecognised enum number kept there, while
      // type and message stay.
      override fun redact(`value`: BridgeError): BridgeError = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

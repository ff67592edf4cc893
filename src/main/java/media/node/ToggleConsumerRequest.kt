/*
 * Models a protobuf request that pairs an optional ConsumerEntry (tag 1) with a boolean flag (tag
 * 3, named value in the schema and value_ here), and serializes it through the companion ADAPTER.
 * A null consumer and a false flag are left out of the encoding, and decoding returns them as the
 * same defaults. Any tag other than 1 and 3 is kept as raw bytes in unknownFields and written back
 * after the known fields. Sizing, encoding, decoding and redaction of consumer are all handed to
 * ConsumerEntry.ADAPTER.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import media.ConsumerEntry
import okio.ByteString

class ToggleConsumerRequest(
  @field:WireField(
    tag = 1,
    adapter = "media.ConsumerEntry#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val consumer: ConsumerEntry? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
    declaredName = "value",
  )
  val value_: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ToggleConsumerRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ToggleConsumerRequest) return false
    if (unknownFields != other.unknownFields) return false
    // consumer is compared with ConsumerEntry's own equals, so a null consumer matches only
    // another null.
    if (consumer != other.consumer) return false
    if (value_ != other.value_) return false
    return true
  }

  override fun hashCode(): Int {
    var result = this.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null consumer adds 0 to the hash. The cache in the inherited hashCode field treats a
      // stored 0 as not yet computed.
      result = result * 37 + (consumer?.hashCode() ?: 0)
      result = result * 37 + value_.hashCode()
      this.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // consumer is left out of the text when it is null, while value_ is printed even when it is
    // false.
    if (consumer != null) result += """consumer=$consumer"""
    result += """value_=$value_"""
    return result.joinToString(prefix = "ToggleConsumerRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    consumer: ConsumerEntry? = this.consumer,
    value_: Boolean = this.value_,
    unknownFields: ByteString = this.unknownFields,
  ): ToggleConsumerRequest = ToggleConsumerRequest(consumer, value_, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ToggleConsumerRequest> = object :
        ProtoAdapter<ToggleConsumerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ToggleConsumerRequest::class, 
      "type.googleapis.com/media.node.ToggleConsumerRequest", 
      PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      override fun encodedSize(value: ToggleConsumerRequest): Int {
        var size = value.unknownFields.size
        if (value.consumer != null) size +=
            ConsumerEntry.ADAPTER.encodedSizeWithTag(1, value.consumer)
        // A true flag costs 2 bytes: one key byte for tag 3 and one byte for the value.
        if (value.value_ != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.value_)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ToggleConsumerRequest) {
        if (value.consumer != null) ConsumerEntry.ADAPTER.encodeWithTag(writer, 1, value.consumer)
        if (value.value_ != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.value_)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ToggleConsumerRequest) {
        writer.writeBytes(value.unknownFields)
        // Fields are written in descending tag order because the reverse writer prepends. The
        // final bytes match the forward encode: tag 1, then tag 3, then unknown fields.
        if (value.value_ != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.value_)
        if (value.consumer != null) ConsumerEntry.ADAPTER.encodeWithTag(writer, 1, value.consumer)
      }

      override fun decode(reader: ProtoReader): ToggleConsumerRequest {
        var consumer: ConsumerEntry? = null
        var value_: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the later consumer replaces the earlier one instead
            // of merging with it.
            1 -> consumer = ConsumerEntry.ADAPTER.decode(reader)
            3 -> value_ = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ToggleConsumerRequest(
          consumer = consumer,
          value_ = value_,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: ToggleConsumerRequest): ToggleConsumerRequest = value.copy(
        consumer = value.consumer?.let(ConsumerEntry.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds the socket frame as a Wire protobuf value, which ADAPTER converts to and from bytes under
 * proto3 rules. Instances are immutable, so changes go through copy, and copy carries unread tags
 * along. Equality and hashing include the unknown fields. The hash is computed lazily and cached
 * in the Message base class.
 */
package com.mireto.realtimekit.proto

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

/**
 * The frame carried in every binary WebSocket message: the event id, the message id that ties a
 * reply to its request, and the encoded payload. event omits its default 0 on the wire; id and
 * payload are written whenever they are not null.
 */
class SocketMessage(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val event: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val id: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    schemaIndex = 2,
  )
  val payload: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SocketMessage, Nothing>(ADAPTER, unknownFields) {
  /**
   * Builders are hidden from Kotlin and always throw, so build a changed frame with copy instead.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields count toward equality, so two frames with the same event, id and payload but
   * different unread tags are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SocketMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (event != other.event) return false
    if (id != other.id) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    // The cached value lives in the Message base class. Zero means it has not been computed yet,
    // so a hash that happens to be zero is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + event.hashCode()
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (payload?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """event=$event"""
    // A null id or payload is left out of the text, while event is always shown, even when it is
    // 0.
    if (id != null) result += """id=${sanitize(id)}"""
    if (payload != null) result += """payload=$payload"""
    return result.joinToString(prefix = "SocketMessage{", separator = ", ", postfix = "}")
  }

  /**
   * The defaults keep every current value, including unknownFields, so a copy re-encodes any tags
   * it did not understand.
   */
  fun copy(
    event: Int = this.event,
    id: String? = this.id,
    payload: ByteString? = this.payload,
    unknownFields: ByteString = this.unknownFields,
  ): SocketMessage = SocketMessage(event, id, payload, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SocketMessage> = object : ProtoAdapter<SocketMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      SocketMessage::class, 
      "type.googleapis.com/com.mireto.realtimekit.proto.SocketMessage", 
      Syntax.PROTO_3, 
      null, 
      "com/mireto/realtimekit/proto/socket_message.proto"
    ) {
      // Must match encode byte for byte, and a null id or payload adds 0. Example: event 5 with no
      // id, payload or unknown fields gives 2 bytes: one key byte for tag 1 and one varint byte
      // for 5.
      override fun encodedSize(value: SocketMessage): Int {
        var size = value.unknownFields.size
        if (value.event != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.event)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.id)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SocketMessage) {
        if (value.event != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written in the opposite
      // order to produce the same layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: SocketMessage) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id)
        if (value.event != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event)
      }

      override fun decode(reader: ProtoReader): SocketMessage {
        var event: Int = 0
        var id: String? = null
        var payload: ByteString? = null
        // Fields start at their proto3 defaults. A repeated tag overwrites the earlier value, and
        // any tag not listed here is collected into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> event = ProtoAdapter.INT32.decode(reader)
            2 -> id = ProtoAdapter.STRING.decode(reader)
            3 -> payload = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SocketMessage(
          event = event,
          id = id,
          payload = payload,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the unknown fields; id and payload are kept as they are.
      override fun redact(value: SocketMessage): SocketMessage = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

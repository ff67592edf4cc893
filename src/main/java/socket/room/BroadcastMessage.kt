/*
 * Holds an immutable proto3 message with a string type, a byte payload, an unsigned 64-bit
 * timestamp, a list of id strings and an optional BroadcastType, plus the ProtoAdapter that sizes,
 * writes and reads it. Values are made through the constructor or copy, and are compared and
 * hashed over every field plus unknownFields. ADAPTER is handed to the Message base class at
 * construction and does all serialization. Encoding skips fields that hold their default values,
 * so a message with empty type and payload and zero timestamp writes only its ids, a set
 * broadcast_type and any kept unknown bytes.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Constructor defaults equal the proto3 defaults, so leaving out an argument gives the same value
 * that decode gives for an absent tag.
 */
class BroadcastMessage(
  type: String = "",
  payload: okio.ByteString = ByteString.EMPTY,
  timestamp: Long = 0L,
  ids: List<String> = emptyList(),
  broadcast_type: BroadcastType? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<BroadcastMessage, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val type: String = type

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val payload: okio.ByteString = payload

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  val timestamp: Long = timestamp

  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 3
  )
  val ids: List<String> = immutableCopyOf("ids", ids)

  /**
   * Unlike the other scalars this field is nullable and not OMIT_IDENTITY: null means the tag was
   * absent, which is not the same as BROADCAST_TYPE_PEERS.
   */
  @field:WireField(
    tag = 5,
    adapter = "socket.room.BroadcastType#ADAPTER",
    jsonName = "broadcastType",
    schemaIndex = 4
  )
  val broadcast_type: BroadcastType? = broadcast_type

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BroadcastMessage) return false
    // unknownFields takes part in equality, so two messages that differ only in kept unrecognised
    // tags are unequal.
    if (unknownFields != other.unknownFields) return false
    if (type != other.type) return false
    if (payload != other.payload) return false
    if (timestamp != other.timestamp) return false
    if (ids != other.ids) return false
    if (broadcast_type != other.broadcast_type) return false
    return true
  }

  override fun hashCode(): Int {
    // The cached value 0 means not yet computed, so a message whose hash really comes to 0 is
    // recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + ids.hashCode()
      // A null broadcast_type adds 0, because Kotlin's nullable hashCode returns 0 for null.
      result = result * 37 + broadcast_type.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Strings go through sanitize; ids are listed only when the list is not empty, and
    // broadcast_type only when it is non-null.
    result += """type=${sanitize(type)}"""
    result += """payload=$payload"""
    result += """timestamp=$timestamp"""
    if (ids.isNotEmpty()) result += """ids=${sanitize(ids)}"""
    broadcast_type?.let { result += """broadcast_type=$it""" }
    return result.joinToString(prefix = "BroadcastMessage{", separator = ", ", postfix = "}")
  }

  fun copy(
    type: String = this.type,
    payload: okio.ByteString = this.payload,
    timestamp: Long = this.timestamp,
    ids: List<String> = this.ids,
    broadcast_type: BroadcastType? = this.broadcast_type,
    unknownFields: ByteString = this.unknownFields
  ): BroadcastMessage = BroadcastMessage(type, payload, timestamp, ids, broadcast_type, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BroadcastMessage> = object : ProtoAdapter<BroadcastMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      BroadcastMessage::class, 
      "type.googleapis.com/socket.room.BroadcastMessage", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // This must agree byte for byte with encode, so it uses the same default checks. For
      // example, a message whose only set field is type "a" gives one key byte, one length byte
      // and one data byte, 3 bytes in all.
      override fun encodedSize(value: BroadcastMessage): Int {
        var size = value.unknownFields.size
        if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)
        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2,
            value.payload)
        if (value.timestamp != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.timestamp)
        // The repeated adapter adds one tag 4 record per element, and nothing for an empty list.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.ids)
        size += BroadcastType.ADAPTER.encodedSizeWithTag(5, value.broadcast_type)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BroadcastMessage) {
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
            value.payload)
        if (value.timestamp != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.timestamp)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.ids)
        BroadcastType.ADAPTER.encodeWithTag(writer, 5, value.broadcast_type)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer back to front, so the fields are written in reverse
      // order, starting with unknownFields, to give the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: BroadcastMessage) {
        writer.writeBytes(value.unknownFields)
        BroadcastType.ADAPTER.encodeWithTag(writer, 5, value.broadcast_type)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.ids)
        if (value.timestamp != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.timestamp)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
            value.payload)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
      }

      // Each local starts at its default. A scalar tag seen more than once keeps its last value,
      // and every tag 4 record appends to ids.
      override fun decode(reader: ProtoReader): BroadcastMessage {
        var type: String = ""
        var payload: okio.ByteString = ByteString.EMPTY
        var timestamp: Long = 0L
        val ids = mutableListOf<String>()
        var broadcast_type: BroadcastType? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> type = ProtoAdapter.STRING.decode(reader)
            2 -> payload = ProtoAdapter.BYTES.decode(reader)
            3 -> timestamp = ProtoAdapter.UINT64.decode(reader)
            4 -> ids.add(ProtoAdapter.STRING.decode(reader))
            // An enum number that fromValue does not know, such as 7, makes the adapter throw;
            // that number is kept as a varint unknown field so re-encoding keeps it, while
            // broadcast_type stays null.
            5 -> try { broadcast_type = BroadcastType.ADAPTER.decode(reader) } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return BroadcastMessage(
          type = type,
          payload = payload,
          timestamp = timestamp,
          ids = ids,
          broadcast_type = broadcast_type,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared; every declared field, payload included, is kept as it is.
      override fun redact(value: BroadcastMessage): BroadcastMessage = 
      value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds a pushed event name and a params string as an immutable proto3 message, and converts it to
 * and from protobuf bytes through the ADAPTER in its companion. Encoding leaves out a field whose
 * value is an empty string, and decoding puts the empty string back for a field that is missing.
 * Tags outside 1 and 2 survive a decode and re-encode as raw bytes in unknownFields. Two events
 * with the same event and params but different unknown bytes are therefore not equal.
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
 * 事件推送消息
 */
class BridgeEvent(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val event: String = "",
  /**
   参数
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val params: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BridgeEvent, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BridgeEvent) return false
    return unknownFields == other.unknownFields
        && event == other.event
        && params == other.params
  }

  /**
   * Stored in the base class after the first computation; the value 0 doubles as "not cached", so
   * a zero hash is rebuilt each time.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + event.hashCode()
      result = result * 37 + params.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both strings go through sanitize before being joined into the BridgeEvent{...} form.
    result += """event=${sanitize(event)}"""
    result += """params=${sanitize(params)}"""
    return result.joinToString(prefix = "BridgeEvent{", separator = ", ", postfix = "}")
  }

  fun copy(
    event: String = this.event,
    params: String = this.params,
    unknownFields: ByteString = this.unknownFields,
  ): BridgeEvent = BridgeEvent(event, params, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<BridgeEvent> = object : ProtoAdapter<BridgeEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      BridgeEvent::class,
      "type.googleapis.com/bridge.BridgeEvent",
      Syntax.PROTO_3,
      null,
      "bridge/bridge.proto"
    ) {
      // Keeps the same empty-string checks as encode. For event "tap" and params "{}" this gives
      // (1+1+3) + (1+1+2) = 9 bytes.
      override fun encodedSize(`value`: BridgeEvent): Int {
        var size = value.unknownFields.size
        if (value.event != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.event)
        if (value.params != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.params)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: BridgeEvent) {
        if (value.event != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.event)
        if (value.params != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.params)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown bytes come first and tag 1 last because the reverse writer prepends, so the output
      // order equals the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: BridgeEvent) {
        writer.writeBytes(value.unknownFields)
        if (value.params != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.params)
        if (value.event != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.event)
      }

      // Each field starts as an empty string and is overwritten by every occurrence of its tag, so
      // a duplicate keeps the last value. Tags other than 1 and 2 are collected through
      // readUnknownField.
      override fun decode(reader: ProtoReader): BridgeEvent {
        var event: String = ""
        var params: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> event = ProtoAdapter.STRING.decode(reader)
            2 -> params = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BridgeEvent(
          event = event,
          params = params,
          unknownFields = unknownFields
        )
      }

      // Redaction removes only the unknown bytes; event and params are returned as they were.
      override fun redact(`value`: BridgeEvent): BridgeEvent = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

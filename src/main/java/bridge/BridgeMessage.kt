/*
 * Wraps a BridgeMessageType and at most one payload (an action, a response or an event) in a
 * proto3 message, and converts it to and from wire bytes. The companion ADAPTER sizes, encodes,
 * decodes and redacts it, handing each payload to that payload type's own adapter. Unrecognized
 * tags are kept in unknownFields, so they survive a decode followed by an encode. Construction,
 * copy and decode all go through the primary constructor, where the one-payload rule is checked.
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
import com.squareup.wire.`internal`.countNonNull
import okio.ByteString

class BridgeMessage(
  @field:WireField(
    tag = 1,
    adapter = "bridge.BridgeMessageType#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val type: BridgeMessageType = BridgeMessageType.ACTION,
  @field:WireField(
    tag = 2,
    adapter = "bridge.BridgeAction#ADAPTER",
    oneofName = "data",
    schemaIndex = 1,
  )
  val action: BridgeAction? = null,
  @field:WireField(
    tag = 3,
    adapter = "bridge.BridgeResponse#ADAPTER",
    oneofName = "data",
    schemaIndex = 2,
  )
  val response: BridgeResponse? = null,
  @field:WireField(
    tag = 4,
    adapter = "bridge.BridgeEvent#ADAPTER",
    oneofName = "data",
    schemaIndex = 3,
  )
  val event: BridgeEvent? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BridgeMessage, Nothing>(ADAPTER, unknownFields) {
  init {
    // Enforces the oneof "data": passing two payloads, for example both action and event, throws
    // IllegalArgumentException. The type field takes no part in this check.
    require(countNonNull(action, response, event) <= 1) {
      "At most one of action, response, event may be non-null"
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown field bytes count toward equality, so two messages with the same known fields but
   * different unknownFields are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BridgeMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (type != other.type) return false
    if (action != other.action) return false
    if (response != other.response) return false
    if (event != other.event) return false
    return true
  }

  public override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // hash that works out to 0 is computed again on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + (action?.hashCode() ?: 0)
      result = result * 37 + (response?.hashCode() ?: 0)
      result = result * 37 + (event?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // type is always printed, even at its ACTION default, while null payloads are left out.
    result += """type=$type"""
    if (action != null) result += """action=$action"""
    if (response != null) result += """response=$response"""
    if (event != null) result += """event=$event"""
    return result.joinToString(prefix = "BridgeMessage{", separator = ", ", postfix = "}")
  }

  /**
   * Builds through the constructor, so the payload check runs again: giving only a response when
   * copying a message that holds an action throws, unless action is also passed as null.
   */
  public fun copy(
    type: BridgeMessageType = this.type,
    action: BridgeAction? = this.action,
    response: BridgeResponse? = this.response,
    event: BridgeEvent? = this.event,
    unknownFields: ByteString = this.unknownFields,
  ): BridgeMessage = BridgeMessage(type, action, response, event, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BridgeMessage> = object : ProtoAdapter<BridgeMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      BridgeMessage::class, 
      "type.googleapis.com/bridge.BridgeMessage", 
      Syntax.PROTO_3, 
      null, 
      "bridge/bridge.proto"
    ) {
      public override fun encodedSize(`value`: BridgeMessage): Int {
        // Starts from the raw unknown bytes and adds each known field's tagged size; a null
        // payload adds nothing. Example: type EVENT costs 2 bytes, one for the tag-1 key and one
        // for varint 2.
        var size = value.unknownFields.size
        // The default type is omitted on the wire
        if (value.type != BridgeMessageType.ACTION) size += BridgeMessageType.ADAPTER.encodedSizeWithTag(1, value.type)
        size += BridgeAction.ADAPTER.encodedSizeWithTag(2, value.action)
        size += BridgeResponse.ADAPTER.encodedSizeWithTag(3, value.response)
        size += BridgeEvent.ADAPTER.encodedSizeWithTag(4, value.event)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: BridgeMessage) {
        if (value.type != BridgeMessageType.ACTION) BridgeMessageType.ADAPTER.encodeWithTag(writer, 1, value.type)
        BridgeAction.ADAPTER.encodeWithTag(writer, 2, value.action)
        BridgeResponse.ADAPTER.encodeWithTag(writer, 3, value.response)
        BridgeEvent.ADAPTER.encodeWithTag(writer, 4, value.event)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: BridgeMessage) {
        // ReverseProtoWriter fills from the end, so the fields go in reverse order here, giving
        // the same bytes as the forward encode: tags 1 to 4, then the unknown bytes.
        writer.writeBytes(value.unknownFields)
        BridgeEvent.ADAPTER.encodeWithTag(writer, 4, value.event)
        BridgeResponse.ADAPTER.encodeWithTag(writer, 3, value.response)
        BridgeAction.ADAPTER.encodeWithTag(writer, 2, value.action)
        if (value.type != BridgeMessageType.ACTION) BridgeMessageType.ADAPTER.encodeWithTag(writer, 1, value.type)
      }

      public override fun decode(reader: ProtoReader): BridgeMessage {
        var type: BridgeMessageType = BridgeMessageType.ACTION
        var action: BridgeAction? = null
        var response: BridgeResponse? = null
        var event: BridgeEvent? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A number with no BridgeMessageType constant is kept as an unknown varint field. type
            // keeps its last value (ACTION if there was none), and the number is written back out
            // on re-encode.
            1 -> try {
              type = BridgeMessageType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag replaces the earlier payload. If the input carries more than one of
            // tags 2 to 4, each lands in its own variable, and the constructor call below throws
            // IllegalArgumentException.
            2 -> action = BridgeAction.ADAPTER.decode(reader)
            3 -> response = BridgeResponse.ADAPTER.decode(reader)
            4 -> event = BridgeEvent.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BridgeMessage(
          type = type,
          action = action,
          response = response,
          event = event,
          unknownFields = unknownFields
        )
      }

      // Drops unknown fields and redacts whichever payload is set through that payload's own
      // adapter; type is kept as is.
      public override fun redact(`value`: BridgeMessage): BridgeMessage = value.copy(
        action = value.action?.let(BridgeAction.ADAPTER::redact),
        response = value.response?.let(BridgeResponse.ADAPTER::redact),
        event = value.event?.let(BridgeEvent.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds an action name and a params string as an immutable proto3 message, and converts it to and
 * from protobuf bytes through the ADAPTER in its companion. Writing goes through encodedSize and
 * one of two encode methods, which skip a field that is an empty string. Reading rebuilds the
 * object field by field. Tags the adapter does not know are kept as raw bytes in unknownFields.
 * Those bytes count toward equality and hashing and are written back out on encode.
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
 * 动作请求消息
 */
class BridgeAction(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val action: String = "",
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
) : Message<BridgeAction, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws; Kotlin callers make changed instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BridgeAction) return false
    return unknownFields == other.unknownFields
        && action == other.action
        && params == other.params
  }

  /**
   * Caches the hash in the base class field, where 0 means not yet computed, so a message whose
   * hash works out to exactly 0 is rehashed on every call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + action.hashCode()
      result = result * 37 + params.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """action=${sanitize(action)}"""
    result += """params=${sanitize(params)}"""
    return result.joinToString(prefix = "BridgeAction{", separator = ", ", postfix = "}")
  }

  fun copy(action: String = this.action, params: String = this.params, unknownFields: ByteString =
      this.unknownFields): BridgeAction = BridgeAction(action, params, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<BridgeAction> = object : ProtoAdapter<BridgeAction>(
      FieldEncoding.LENGTH_DELIMITED,
      BridgeAction::class,
      "type.googleapis.com/bridge.BridgeAction",
      Syntax.PROTO_3,
      null,
      "bridge/bridge.proto"
    ) {
      // Must use the same skip conditions as encode so the size matches the bytes written. For
      // action "ping" and empty params this gives 1 key byte + 1 length byte + 4 bytes = 6, plus
      // any unknown bytes.
      override fun encodedSize(`value`: BridgeAction): Int {
        var size = value.unknownFields.size
        if (value.action != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.action)
        if (value.params != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.params)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: BridgeAction) {
        if (value.action != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.action)
        if (value.params != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.params)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so fields go in last to first. The final bytes read tag 1,
      // tag 2, then unknown fields, the same order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: BridgeAction) {
        writer.writeBytes(value.unknownFields)
        if (value.params != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.params)
        if (value.action != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.action)
      }

      // Absent fields stay empty strings, and a repeated tag overwrites the earlier value.
      // forEachTag returns the bytes gathered by readUnknownField.
      override fun decode(reader: ProtoReader): BridgeAction {
        var action: String = ""
        var params: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> action = ProtoAdapter.STRING.decode(reader)
            2 -> params = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BridgeAction(
          action = action,
          params = params,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is dropped; action and params are kept unchanged.
      override fun redact(`value`: BridgeAction): BridgeAction = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

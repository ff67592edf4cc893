/*
 * Defines an immutable proto3 message with eleven fields and the ProtoAdapter that turns it into
 * bytes and back. Six fields hold plain defaults (0, empty strings, empty bytes) and are left out
 * of the encoding when they equal those defaults. Five nullable fields are written only when
 * non-null, so a missing value stays distinct from false or an empty string. Decoding gathers tags
 * into local variables and then builds a single instance. Tags it does not recognize are kept in
 * unknownFields and written back out on encode, so they survive a decode and re-encode.
 */
package common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Each property maps to one protobuf tag. OMIT_IDENTITY marks the default-valued fields that are
 * skipped on the wire when they equal their default. The nullable fields have no label and rely on
 * null meaning absent.
 */
class BaseHubMessage(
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
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 2,
  )
  val peer_id: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "roomId",
    schemaIndex = 3,
  )
  val room_id: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 4,
  )
  val user_id: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  val payload: ByteString = ByteString.EMPTY,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 6,
  )
  val error: Boolean? = null,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 7,
  )
  val sid: String? = null,
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "roomObjectId",
    schemaIndex = 8,
  )
  val room_object_id: String? = null,
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 9,
  )
  val preset: String? = null,
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "useStartSession",
    schemaIndex = 10,
  )
  val use_start_session: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BaseHubMessage, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Throws on every call, and the HIDDEN deprecation keeps Kotlin callers from reaching it. Use
  // copy to derive changed instances instead.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Also compares unknownFields first. Two messages with identical known fields but different
  // retained unknown bytes are therefore unequal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BaseHubMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (event != other.event) return false
    if (id != other.id) return false
    if (peer_id != other.peer_id) return false
    if (room_id != other.room_id) return false
    if (user_id != other.user_id) return false
    if (payload != other.payload) return false
    if (error != other.error) return false
    if (sid != other.sid) return false
    if (room_object_id != other.room_object_id) return false
    if (preset != other.preset) return false
    if (use_start_session != other.use_start_session) return false
    return true
  }

  // Caches the result in the inherited hashCode field, using 0 to mean "not computed yet". A hash
  // that happens to come out as 0 is therefore recomputed on each call.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The multiply-by-37 chain folds each field in a fixed order. Int overflow simply wraps, and
      // nullable fields contribute 0 when null.
      result = result * 37 + event.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + room_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + (error?.hashCode() ?: 0)
      result = result * 37 + (sid?.hashCode() ?: 0)
      result = result * 37 + (room_object_id?.hashCode() ?: 0)
      result = result * 37 + (preset?.hashCode() ?: 0)
      result = result * 37 + (use_start_session?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // The default-valued fields are printed even at their defaults, but null optional fields are
  // omitted entirely. String values pass through sanitize before they are joined.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """event=$event"""
    result += """id=${sanitize(id)}"""
    result += """peer_id=${sanitize(peer_id)}"""
    result += """room_id=${sanitize(room_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """payload=$payload"""
    if (error != null) result += """error=$error"""
    if (sid != null) result += """sid=${sanitize(sid)}"""
    if (room_object_id != null) result += """room_object_id=${sanitize(room_object_id)}"""
    if (preset != null) result += """preset=${sanitize(preset)}"""
    if (use_start_session != null) result += """use_start_session=$use_start_session"""
    return result.joinToString(prefix = "BaseHubMessage{", separator = ", ", postfix = "}")
  }

  // Every parameter defaults to the current value, so callers name only the fields to change.
  // redact relies on this to replace just unknownFields.
  fun copy(
    event: Int = this.event,
    id: String = this.id,
    peer_id: String = this.peer_id,
    room_id: String = this.room_id,
    user_id: String = this.user_id,
    payload: ByteString = this.payload,
    error: Boolean? = this.error,
    sid: String? = this.sid,
    room_object_id: String? = this.room_object_id,
    preset: String? = this.preset,
    use_start_session: Boolean? = this.use_start_session,
    unknownFields: ByteString = this.unknownFields,
  ): BaseHubMessage = BaseHubMessage(event, id, peer_id, room_id, user_id, payload, error, sid,
      room_object_id, preset, use_start_session, unknownFields)

  companion object {
    // Exposed as a plain static field so Java callers and the Message base class share one adapter
    // instance. It declares proto3 syntax and length-delimited encoding for when this message is
    // nested in another.
    @JvmField
    val ADAPTER: ProtoAdapter<BaseHubMessage> = object :
        ProtoAdapter<BaseHubMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      BaseHubMessage::class, 
      "type.googleapis.com/common.BaseHubMessage", 
      Syntax.PROTO_3, 
      null, 
      "common.proto"
    ) {
      // Must agree byte for byte with both encode overloads, because writers size nested messages
      // from it. For example, with only event=1 set, the result is 1 key byte plus 1 varint byte,
      // so 2. A negative event costs 1 + 10 bytes, since int32 negatives are sign-extended to
      // ten-byte varints.
      override fun encodedSize(value: BaseHubMessage): Int {
        var size = value.unknownFields.size
        if (value.event != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.event)
        if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.id)
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.peer_id)
        if (value.room_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.room_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.user_id)
        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(6,
            value.payload)
        // No null check is needed here. The library's encodedSizeWithTag returns 0 for a null
        // value, which matches encodeWithTag writing nothing for null.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.error)
        size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.sid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.room_object_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.preset)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.use_start_session)
        return size
      }

      // Writes fields in ascending tag order and then appends the retained unknown bytes. The
      // default checks mirror encodedSize exactly.
      override fun encode(writer: ProtoWriter, value: BaseHubMessage) {
        if (value.event != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event)
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peer_id)
        if (value.room_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.room_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.user_id)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 6,
            value.payload)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.error)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.sid)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.room_object_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.preset)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.use_start_session)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends each write, so calls run from the last item to the first. This
      // yields the same byte layout as the forward encode: known fields in ascending tag order,
      // then unknownFields.
      override fun encode(writer: ReverseProtoWriter, value: BaseHubMessage) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.use_start_session)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.preset)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.room_object_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.sid)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.error)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 6,
            value.payload)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.user_id)
        if (value.room_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.room_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peer_id)
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id)
        if (value.event != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event)
      }

      // Locals start at the same defaults as the constructor, so tags absent from the input decode
      // to defaults or null. A tag that appears more than once overwrites the earlier value, so
      // the last occurrence wins.
      override fun decode(reader: ProtoReader): BaseHubMessage {
        var event: Int = 0
        var id: String = ""
        var peer_id: String = ""
        var room_id: String = ""
        var user_id: String = ""
        var payload: ByteString = ByteString.EMPTY
        var error: Boolean? = null
        var sid: String? = null
        var room_object_id: String? = null
        var preset: String? = null
        var use_start_session: Boolean? = null
        // forEachTag loops until the message ends and returns the bytes gathered by
        // readUnknownField. Those bytes become unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> event = ProtoAdapter.INT32.decode(reader)
            2 -> id = ProtoAdapter.STRING.decode(reader)
            3 -> peer_id = ProtoAdapter.STRING.decode(reader)
            4 -> room_id = ProtoAdapter.STRING.decode(reader)
            5 -> user_id = ProtoAdapter.STRING.decode(reader)
            6 -> payload = ProtoAdapter.BYTES.decode(reader)
            // A present tag always yields a non-null Boolean, even for false. Only an absent tag
            // leaves error null.
            7 -> error = ProtoAdapter.BOOL.decode(reader)
            8 -> sid = ProtoAdapter.STRING.decode(reader)
            9 -> room_object_id = ProtoAdapter.STRING.decode(reader)
            10 -> preset = ProtoAdapter.STRING.decode(reader)
            11 -> use_start_session = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BaseHubMessage(
          event = event,
          id = id,
          peer_id = peer_id,
          room_id = room_id,
          user_id = user_id,
          payload = payload,
          error = error,
          sid = sid,
          room_object_id = room_object_id,
          preset = preset,
          use_start_session = use_start_session,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared. No known field is treated as sensitive, so all eleven
      // values pass through unchanged.
      override fun redact(value: BaseHubMessage): BaseHubMessage = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Pins the serialized form's version for Java serialization of message instances.
    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds the four fields of a summary job (meeting, session, optional organization, webhook flag)
 * as an immutable protobuf message, plus the adapter that turns it into bytes and back. Encoding
 * and decoding go through the companion ADAPTER, which the Message base class is given at
 * construction. Unknown tags seen while decoding are kept in unknownFields and written back out on
 * encode. As a result, a payload passed through this class keeps fields it does not model.
 */
package worker

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Under proto3 identity rules, an empty string or false is never written and is read back as the
 * default; organization_id alone is nullable, so null and an explicit value stay distinct.
 */
public class SummaryJobPayload(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  public val meeting_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sessionId",
    schemaIndex = 1,
  )
  public val session_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "organizationId",
    schemaIndex = 2,
  )
  public val organization_id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "broadcastWebhook",
    schemaIndex = 3,
  )
  public val broadcast_webhook: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SummaryJobPayload, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers and always throws, so copy is the only way to derive a changed
   * instance.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields take part in equality, so two payloads with equal fields but different retained
   * unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SummaryJobPayload) return false
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (session_id != other.session_id) return false
    if (organization_id != other.organization_id) return false
    if (broadcast_webhook != other.broadcast_webhook) return false
    return true
  }

  /**
   * The result is cached in the base class's hashCode slot, with 0 meaning not yet computed; a
   * hash that works out to 0 is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + session_id.hashCode()
      result = result * 37 + organization_id.hashCode()
      result = result * 37 + broadcast_webhook.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """meeting_id=${sanitize(meeting_id)}"""
    result += """session_id=${sanitize(session_id)}"""
    // A null organization is left out of the text rather than printed as null, mirroring its
    // absence on the wire.
    if (organization_id != null) result += """organization_id=${sanitize(organization_id)}"""
    result += """broadcast_webhook=$broadcast_webhook"""
    return result.joinToString(prefix = "SummaryJobPayload{", separator = ", ", postfix = "}")
  }

  /**
   * For example, copy(broadcast_webhook = true) keeps both ids, the organization and the retained
   * unknown bytes unchanged.
   */
  public fun copy(
    meeting_id: String = this.meeting_id,
    session_id: String = this.session_id,
    organization_id: String? = this.organization_id,
    broadcast_webhook: Boolean = this.broadcast_webhook,
    unknownFields: ByteString = this.unknownFields
  ): SummaryJobPayload = SummaryJobPayload(meeting_id, session_id, organization_id,
      broadcast_webhook, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<SummaryJobPayload> = object :
        ProtoAdapter<SummaryJobPayload>(
      FieldEncoding.LENGTH_DELIMITED, 
      SummaryJobPayload::class, 
      "type.googleapis.com/worker.SummaryJobPayload", 
      Syntax.PROTO_3, 
      null, 
      "worker/worker.proto"
    ) {
      // Must agree byte for byte with encode. For example, meeting_id "m1" with broadcast_webhook
      // true and nothing else set gives 1 key + 1 length + 2 chars = 4, plus 1 key + 1 value = 2,
      // for 6 bytes.
      public override fun encodedSize(`value`: SummaryJobPayload): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.meeting_id)
        if (value.session_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.session_id)
        // No empty check is needed here, because Wire's sized and encode calls with tag contribute
        // nothing for a null value.
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.organization_id)
        if (value.broadcast_webhook != false) size +=
            ProtoAdapter.BOOL.encodedSizeWithTag(4, value.broadcast_webhook)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: SummaryJobPayload) {
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        if (value.session_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.session_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.organization_id)
        if (value.broadcast_webhook != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4,
            value.broadcast_webhook)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so fields are written last-to-first; the resulting bytes
      // match the forward encode, with tags 1 through 4 followed by unknown fields.
      public override fun encode(writer: ReverseProtoWriter, `value`: SummaryJobPayload) {
        writer.writeBytes(value.unknownFields)
        if (value.broadcast_webhook != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4,
            value.broadcast_webhook)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.organization_id)
        if (value.session_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.session_id)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      public override fun decode(reader: ProtoReader): SummaryJobPayload {
        // These start at the same defaults the encoder omits, so absent tags yield "" / null /
        // false.
        var meeting_id: String = ""
        var session_id: String = ""
        var organization_id: String? = null
        var broadcast_webhook: Boolean = false
        // If a tag repeats in the input, the later value overwrites the earlier one; unrecognised
        // tags are collected and returned as the unknown-field bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> session_id = ProtoAdapter.STRING.decode(reader)
            3 -> organization_id = ProtoAdapter.STRING.decode(reader)
            4 -> broadcast_webhook = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SummaryJobPayload(
          meeting_id = meeting_id,
          session_id = session_id,
          organization_id = organization_id,
          broadcast_webhook = broadcast_webhook,
          unknownFields = unknownFields
        )
      }

      // No field here is marked for redaction, so redacting only strips the retained unknown bytes
      // and keeps all four values.
      public override fun redact(`value`: SummaryJobPayload): SummaryJobPayload =
          value.copy(unknownFields = ByteString.EMPTY)
    }
  }
}

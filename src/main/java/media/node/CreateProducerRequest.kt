/*
 * Holds a producer-creation request as an immutable proto3 message and converts it to and from
 * protobuf bytes through the companion ADAPTER. Scalar fields default to their zero values ("" or
 * false) and description to null. The adapter skips any field still at its default when sizing or
 * writing, so a default value and an absent field look the same on the wire. Decoding starts from
 * those same defaults and overwrites them tag by tag. Unrecognised tags are kept in unknownFields,
 * which equals, hashCode and both encoders include.
 */
package media.node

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
import media.SessionDescription
import okio.ByteString

/**
 * Each property's WireField annotation ties it to a tag number and an adapter, and OMIT_IDENTITY
 * marks that a value equal to its default is left out when written.
 */
class CreateProducerRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producingTransportId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val producing_transport_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val kind: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val paused: Boolean = false,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "screenShare",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val screen_share: Boolean = false,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val msid: String = "",
  @field:WireField(
    tag = 6,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateProducerRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers build instances through the constructor or copy, and calling this always throws
   * AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two requests are equal only if every field and the preserved unknownFields bytes match, so
   * messages that differ only in unrecognised tags compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateProducerRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (producing_transport_id != other.producing_transport_id) return false
    if (kind != other.kind) return false
    if (paused != other.paused) return false
    if (screen_share != other.screen_share) return false
    if (msid != other.msid) return false
    if (description != other.description) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
   * message whose real hash is 0 is recomputed on every call but yields the same value, since
   * every property is a val.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producing_transport_id.hashCode()
      result = result * 37 + kind.hashCode()
      result = result * 37 + paused.hashCode()
      result = result * 37 + screen_share.hashCode()
      result = result * 37 + msid.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * String fields pass through sanitize before being embedded, description is listed only when
   * set, and unknownFields are never printed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producing_transport_id=${sanitize(producing_transport_id)}"""
    result += """kind=${sanitize(kind)}"""
    result += """paused=$paused"""
    result += """screen_share=$screen_share"""
    result += """msid=${sanitize(msid)}"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "CreateProducerRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Returns a new instance with any named property replaced. unknownFields carry over unless
   * overridden, so a copy still writes tags this class does not recognise.
   */
  fun copy(
    producing_transport_id: String = this.producing_transport_id,
    kind: String = this.kind,
    paused: Boolean = this.paused,
    screen_share: Boolean = this.screen_share,
    msid: String = this.msid,
    description: SessionDescription? = this.description,
    unknownFields: ByteString = this.unknownFields,
  ): CreateProducerRequest = CreateProducerRequest(producing_transport_id, kind, paused, screen_share, msid, description, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CreateProducerRequest> = object : ProtoAdapter<CreateProducerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateProducerRequest::class, 
      "type.googleapis.com/media.node.CreateProducerRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      // Sums the preserved unknown bytes and each non-default field with its tag, matching what
      // both encode methods write. For example, a request with only paused = true adds a one-byte
      // key for tag 3 and a one-byte varint, giving 2.
      override fun encodedSize(`value`: CreateProducerRequest): Int {
        var size = value.unknownFields.size
        if (value.producing_transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producing_transport_id)
        if (value.kind != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.kind)
        if (value.paused != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.paused)
        if (value.screen_share != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screen_share)
        if (value.msid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.msid)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(6, value.description)
        return size
      }

      // Writes the non-default fields in ascending tag order, then appends the unknownFields bytes
      // unchanged.
      override fun encode(writer: ProtoWriter, `value`: CreateProducerRequest) {
        if (value.producing_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producing_transport_id)
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.kind)
        if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.paused)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screen_share)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 6, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills from the end, so this writes in the opposite order (unknownFields
      // first, then tags 6 down to 1) to give the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: CreateProducerRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 6, value.description)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screen_share)
        if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.paused)
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.kind)
        if (value.producing_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producing_transport_id)
      }

      // A missing tag leaves its default in place, and a later occurrence of a tag overwrites the
      // earlier value. forEachTag returns the bytes of every unhandled tag as unknownFields.
      override fun decode(reader: ProtoReader): CreateProducerRequest {
        var producing_transport_id: String = ""
        var kind: String = ""
        var paused: Boolean = false
        var screen_share: Boolean = false
        var msid: String = ""
        var description: SessionDescription? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producing_transport_id = ProtoAdapter.STRING.decode(reader)
            2 -> kind = ProtoAdapter.STRING.decode(reader)
            3 -> paused = ProtoAdapter.BOOL.decode(reader)
            4 -> screen_share = ProtoAdapter.BOOL.decode(reader)
            5 -> msid = ProtoAdapter.STRING.decode(reader)
            6 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateProducerRequest(
          producing_transport_id = producing_transport_id,
          kind = kind,
          paused = paused,
          screen_share = screen_share,
          msid = msid,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Scalar fields are kept as they are, the nested description is redacted through its own
      // adapter, and unknownFields are dropped.
      override fun redact(`value`: CreateProducerRequest): CreateProducerRequest = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Models a request message with kind, paused and screen_share, an optional SessionDescription, an
 * msid and three optional strings, and defines its Wire ProtoAdapter. Tags 1 to 5 use proto3
 * implicit presence: each is skipped on the wire when it equals its default, so an absent field
 * and a default value decode alike. Tags 6 to 8 are nullable and written whenever they are
 * non-null, so an empty string there stays distinct from absent. encodedSize, both encode methods
 * and decode must keep the same tag-to-field mapping, and a new field also has to be added to
 * equals, hashCode, toString and copy.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.WireField.Label.OMIT_IDENTITY
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import media.SessionDescription
import okio.ByteString

/**
 * The constructor defaults are the same values decode starts from, so a field missing from the
 * input and a field left out of the constructor end up equal.
 */
public class ProducerCreateRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val kind: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val paused: Boolean = false,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = OMIT_IDENTITY,
    jsonName = "screenShare",
    schemaIndex = 2,
  )
  public val screen_share: Boolean = false,
  @field:WireField(
    tag = 4,
    adapter = "media.SessionDescription#ADAPTER",
    label = OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val description: SessionDescription? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val msid: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "appData",
    schemaIndex = 5,
  )
  public val app_data: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "mimeType",
    schemaIndex = 6,
  )
  public val mime_type: String? = null,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producingTransportId",
    schemaIndex = 7,
  )
  public val producing_transport_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerCreateRequest, Nothing>(ADAPTER, unknownFields) {
  // Hidden from Kotlin callers, and a call from Java always throws, so instances are built through
  // the constructor or copy.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is compared first and then every declared field, so two requests that differ
  // only in the bytes of tags this class does not model are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCreateRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (kind != other.kind) return false
    if (paused != other.paused) return false
    if (screen_share != other.screen_share) return false
    if (description != other.description) return false
    if (msid != other.msid) return false
    if (app_data != other.app_data) return false
    if (mime_type != other.mime_type) return false
    if (producing_transport_id != other.producing_transport_id) return false
    return true
  }

  // Computed once and stored in super.hashCode; each field folds in as result * 37 + its hash, and
  // a null field contributes 0. A total of 0 counts as not cached and is recomputed on each call.
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + kind.hashCode()
      result = result * 37 + paused.hashCode()
      result = result * 37 + screen_share.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + msid.hashCode()
      result = result * 37 + (app_data?.hashCode() ?: 0)
      result = result * 37 + (mime_type?.hashCode() ?: 0)
      result = result * 37 + (producing_transport_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Strings pass through Wire's sanitize before printing. kind, paused, screen_share and msid
    // always print, even at their defaults, while a null description or null optional string is
    // omitted.
    result += """kind=${sanitize(kind)}"""
    result += """paused=$paused"""
    result += """screen_share=$screen_share"""
    if (description != null) result += """description=$description"""
    result += """msid=${sanitize(msid)}"""
    if (app_data != null) result += """app_data=${sanitize(app_data)}"""
    if (mime_type != null) result += """mime_type=${sanitize(mime_type)}"""
    if (producing_transport_id != null) result +=
        """producing_transport_id=${sanitize(producing_transport_id)}"""
    return result.joinToString(prefix = "ProducerCreateRequest{", separator = ", ", postfix = "}")
  }

  // Returns a new instance that changes only the named arguments; the nested description object is
  // passed by reference, not duplicated.
  public fun copy(
    kind: String = this.kind,
    paused: Boolean = this.paused,
    screen_share: Boolean = this.screen_share,
    description: SessionDescription? = this.description,
    msid: String = this.msid,
    app_data: String? = this.app_data,
    mime_type: String? = this.mime_type,
    producing_transport_id: String? = this.producing_transport_id,
    unknownFields: ByteString = this.unknownFields,
  ): ProducerCreateRequest = ProducerCreateRequest(kind, paused, screen_share, description, msid,
      app_data, mime_type, producing_transport_id, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    // Shared adapter passed to the Message base class; the size, encode and decode methods below
    // must agree field for field.
    @JvmField
    public val ADAPTER: ProtoAdapter<ProducerCreateRequest> =
        object : ProtoAdapter<ProducerCreateRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCreateRequest::class, 
      "type.googleapis.com/media.edge.ProducerCreateRequest", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // Worked size: with kind = "audio", paused = true and everything else at its default, tag 1
      // takes 1 key byte, 1 length byte and 5 data bytes (7), and tag 2 takes 1 key byte and 1
      // value byte (2), for a total of 9.
      override fun encodedSize(`value`: ProducerCreateRequest): Int {
        var size = value.unknownFields.size
        if (value.kind != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.kind)
        if (value.paused != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
        if (value.screen_share != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3,
            value.screen_share)
        if (value.description != null) size +=
            SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
        if (value.msid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.msid)
        // These three have no default check: any non-null value, including "", is counted with its
        // tag, and the encode calls mirror this so the sizes agree.
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.app_data)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.mime_type)
        size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.producing_transport_id)
        return size
      }

      // Fields are written in ascending tag order, followed by the unknown bytes. The identity
      // checks must match those in encodedSize, or the length prefix of an enclosing message would
      // disagree with the bytes actually written.
      override fun encode(writer: ProtoWriter, `value`: ProducerCreateRequest) {
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
        if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3,
            value.screen_share)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4,
            value.description)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.app_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.producing_transport_id)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds its output back to front, so unknown bytes go first and tag 1
      // goes last. The finished bytes then read tags 1 to 8 followed by the unknown fields, the
      // same layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ProducerCreateRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.producing_transport_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.app_data)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4,
            value.description)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3,
            value.screen_share)
        if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
      }

      override fun decode(reader: ProtoReader): ProducerCreateRequest {
        // The locals start at the proto3 defaults, so any tag missing from the input leaves its
        // field at the constructor default.
        var kind: String = ""
        var paused: Boolean = false
        var screen_share: Boolean = false
        var description: SessionDescription? = null
        var msid: String = ""
        var app_data: String? = null
        var mime_type: String? = null
        var producing_transport_id: String? = null
        // forEachTag reads until the message ends. A tag seen twice overwrites the earlier value,
        // and unrecognized tags are buffered by readUnknownField and returned as unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> kind = ProtoAdapter.STRING.decode(reader)
            2 -> paused = ProtoAdapter.BOOL.decode(reader)
            3 -> screen_share = ProtoAdapter.BOOL.decode(reader)
            4 -> description = SessionDescription.ADAPTER.decode(reader)
            5 -> msid = ProtoAdapter.STRING.decode(reader)
            6 -> app_data = ProtoAdapter.STRING.decode(reader)
            7 -> mime_type = ProtoAdapter.STRING.decode(reader)
            8 -> producing_transport_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCreateRequest(
          kind = kind,
          paused = paused,
          screen_share = screen_share,
          description = description,
          msid = msid,
          app_data = app_data,
          mime_type = mime_type,
          producing_transport_id = producing_transport_id,
          unknownFields = unknownFields
        )
      }

      // Only description is redacted, through SessionDescription's adapter; kind, msid, the flags
      // and the three optional strings are kept as they are, and the unknown fields are dropped.
      override fun redact(`value`: ProducerCreateRequest): ProducerCreateRequest = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

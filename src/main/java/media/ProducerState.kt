/*
 * Holds one producer's state as an immutable proto3 message and converts it to and from protobuf
 * bytes through the companion ADAPTER, which is handed to the Message base class at construction.
 * The fields producer_id, kind, pause and screen_share have identity defaults and are left off the
 * wire when they equal them. The four nullable fields are written only when they are non-null.
 * Decoding starts from the same defaults and overwrites each field whose tag appears, while
 * unrecognised tags are kept as unknownFields so that they survive a re-encode. Because every
 * field is read-only, changed instances come from copy, and equals, hashCode and toString cover
 * every field.
 */
package media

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
 * Each WireField tag must match the number ADAPTER uses for that field. OMIT_IDENTITY fields treat
 * their default as absent. The unlabelled nullable fields use null to mean "not present".
 * unknownFields holds the raw bytes of fields this class does not name.
 */
class ProducerState(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerId",
    schemaIndex = 0
  )
  val producer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.ProducerKind#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val kind: ProducerKind = ProducerKind.AUDIO,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  val pause: Boolean = false,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "screenShare",
    schemaIndex = 3
  )
  val screen_share: Boolean = false,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "appData",
    schemaIndex = 4
  )
  val app_data: String? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producingTransportId",
    schemaIndex = 5
  )
  val producing_transport_id: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "mimeType",
    schemaIndex = 6
  )
  val mime_type: String? = null,
  @field:WireField(
    tag = 8,
    adapter = "media.Codec#ADAPTER",
    schemaIndex = 7
  )
  val codec: Codec? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerState, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  // Always throws AssertionError, and the HIDDEN level keeps it out of Kotlin callers' reach, so
  // changes go through copy instead.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerState) return false
    // unknownFields takes part in equality, so two messages with identical named fields but
    // different retained unknown bytes are not equal.
    return unknownFields == other.unknownFields &&
        producer_id == other.producer_id &&
        kind == other.kind &&
        pause == other.pause &&
        screen_share == other.screen_share &&
        app_data == other.app_data &&
        producing_transport_id == other.producing_transport_id &&
        mime_type == other.mime_type &&
        codec == other.codec
  }

  override fun hashCode(): Int {
    // The hashCode property inherited from Message caches the result, and 0 means "not computed
    // yet". A message whose hash truly comes out as 0 is recomputed on every call, which is
    // harmless because the fields never change.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies the running value by 37 and adds the next field's hash. A null
      // nullable field adds 0, so a null value and an absent value hash the same.
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + kind.hashCode()
      result = result * 37 + pause.hashCode()
      result = result * 37 + screen_share.hashCode()
      result = result * 37 + (app_data?.hashCode() ?: 0)
      result = result * 37 + (producing_transport_id?.hashCode() ?: 0)
      result = result * 37 + (mime_type?.hashCode() ?: 0)
      result = result * 37 + (codec?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producer_id)}"""
    result += """kind=$kind"""
    result += """pause=$pause"""
    result += """screen_share=$screen_share"""
    // Nullable fields appear only when set, so a default instance prints just the four non-null
    // fields. String values pass through sanitize before they are joined.
    if (app_data != null) result += """app_data=${sanitize(app_data)}"""
    if (producing_transport_id != null) result +=
        """producing_transport_id=${sanitize(producing_transport_id)}"""
    if (mime_type != null) result += """mime_type=${sanitize(mime_type)}"""
    if (codec != null) result += """codec=$codec"""
    return result.joinToString(prefix = "ProducerState{", separator = ", ", postfix = "}")
  }

  // Every parameter defaults to the current value, so copy(pause = true) changes only pause and
  // keeps the other fields and unknownFields.
  fun copy(
    producer_id: String = this.producer_id,
    kind: ProducerKind = this.kind,
    pause: Boolean = this.pause,
    screen_share: Boolean = this.screen_share,
    app_data: String? = this.app_data,
    producing_transport_id: String? = this.producing_transport_id,
    mime_type: String? = this.mime_type,
    codec: Codec? = this.codec,
    unknownFields: ByteString = this.unknownFields
  ): ProducerState = ProducerState(producer_id, kind, pause, screen_share, app_data,
      producing_transport_id, mime_type, codec, unknownFields)

  companion object {
    // JvmField exposes ADAPTER as a real static field, which the "Class#ADAPTER" references in
    // WireField annotations resolve against.
    @JvmField
    val ADAPTER: ProtoAdapter<ProducerState> = object : ProtoAdapter<ProducerState>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerState::class, 
      "type.googleapis.com/media.ProducerState", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // This must use the same skip conditions as encode, or the length prefixes written for
      // nested copies would be wrong. Example: producer_id "ab" costs 1 tag byte plus 1 length
      // byte plus 2 data bytes, for 4 bytes, and pause = true costs 2 bytes.
      override fun encodedSize(value: ProducerState): Int {
        var size = value.unknownFields.size
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.producer_id)
        if (value.kind != ProducerKind.AUDIO) size +=
            ProducerKind.ADAPTER.encodedSizeWithTag(2, value.kind)
        if (value.pause) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.pause)
        if (value.screen_share) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screen_share)
        // encodedSizeWithTag returns 0 for a null value, so absent nullable fields add nothing.
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.app_data)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.producing_transport_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.mime_type)
        size += Codec.ADAPTER.encodedSizeWithTag(8, value.codec)
        return size
      }

      // Fields are written in ascending tag order, and the retained unknown bytes are appended
      // last.
      override fun encode(writer: ProtoWriter, value: ProducerState) {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.kind != ProducerKind.AUDIO) ProducerKind.ADAPTER.encodeWithTag(writer, 2,
            value.kind)
        if (value.pause) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
        if (value.screen_share) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screen_share)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.producing_transport_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        Codec.ADAPTER.encodeWithTag(writer, 8, value.codec)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end backwards, so the steps run in reverse:
      // unknownFields first and tag 1 last. This yields the same byte order as the forward
      // encoder.
      override fun encode(writer: ReverseProtoWriter, value: ProducerState) {
        writer.writeBytes(value.unknownFields)
        Codec.ADAPTER.encodeWithTag(writer, 8, value.codec)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.producing_transport_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_data)
        if (value.screen_share) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screen_share)
        if (value.pause) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
        if (value.kind != ProducerKind.AUDIO) ProducerKind.ADAPTER.encodeWithTag(writer, 2,
            value.kind)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
      }

      override fun decode(reader: ProtoReader): ProducerState {
        // These locals start at the constructor defaults, so any tag missing from the input leaves
        // its field at its default.
        var producer_id: String = ""
        var kind: ProducerKind = ProducerKind.AUDIO
        var pause: Boolean = false
        var screen_share: Boolean = false
        var app_data: String? = null
        var producing_transport_id: String? = null
        var mime_type: String? = null
        var codec: Codec? = null
        // forEachTag reads tags until the message ends and returns the bytes collected by
        // readUnknownField and addUnknownField. If a tag repeats, the later value replaces the
        // earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            // A number that ProducerKind does not recognise throws. The raw number is then kept as
            // an unknown varint under tag 2 rather than lost, and kind keeps its earlier value,
            // which is AUDIO unless an earlier tag 2 set it.
            2 -> try {
              kind = ProducerKind.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> pause = ProtoAdapter.BOOL.decode(reader)
            4 -> screen_share = ProtoAdapter.BOOL.decode(reader)
            5 -> app_data = ProtoAdapter.STRING.decode(reader)
            6 -> producing_transport_id = ProtoAdapter.STRING.decode(reader)
            7 -> mime_type = ProtoAdapter.STRING.decode(reader)
            8 -> codec = Codec.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerState(
          producer_id = producer_id,
          kind = kind,
          pause = pause,
          screen_share = screen_share,
          app_data = app_data,
          producing_transport_id = producing_transport_id,
          mime_type = mime_type,
          codec = codec,
          unknownFields = unknownFields
        )
      }

      // Only codec is passed through its own redact, and unknownFields is cleared because its
      // contents cannot be inspected. The remaining fields are copied unchanged.
      override fun redact(value: ProducerState): ProducerState = value.copy(
        codec = value.codec?.let(Codec.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixes the Java serialization version of the class, which Message instances take part in.
    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds one stream description (peer, user and meeting identifiers, stream and media kinds, and a
 * transcription flag) as a proto3 message, and converts it to and from the wire format through the
 * companion ADAPTER. Each declared field is written only when it differs from its default, and
 * decode starts from those same defaults, so an omitted field and a default field read back
 * identically. Tags the decoder does not recognise, and enum numbers outside the known constants,
 * are kept as raw bytes in unknownFields. Encode writes them out again, so a decode and encode
 * round trip keeps them.
 */
package belsano.stream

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
 * Field tags jump from 5 to 8, so a message carrying tag 6 or 7 still decodes without error and
 * keeps those fields in unknownFields.
 */
class Stream(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 0,
  )
  val peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 1,
  )
  val user_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 2,
  )
  val meeting_id: String = "",
  @field:WireField(
    tag = 4,
    adapter = "belsano.stream.StreamKind#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "streamKind",
    schemaIndex = 3,
  )
  val stream_kind: StreamKind = StreamKind.STREAM_KIND_WEBCAM,
  @field:WireField(
    tag = 5,
    adapter = "belsano.stream.MediaKind#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "mediaKind",
    schemaIndex = 4,
  )
  val media_kind: MediaKind = MediaKind.MEDIA_KIND_VIDEO,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "transcriptionEnabled",
    schemaIndex = 5,
  )
  val transcription_enabled: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Stream, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin and always throws, so use copy to derive a changed instance.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Compares unknownFields first and then each declared field, so instances with the same declared
   * values but different unknown bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Stream) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    if (meeting_id != other.meeting_id) return false
    if (stream_kind != other.stream_kind) return false
    if (media_kind != other.media_kind) return false
    if (transcription_enabled != other.transcription_enabled) return false
    return true
  }

  /**
   * Caches the combined hash in the base class's hashCode slot, where zero means not yet computed,
   * so a message whose real hash is zero is recomputed on every call. The fold multiplies by 37
   * before adding each field, so field order affects the result.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + stream_kind.hashCode()
      result = result * 37 + media_kind.hashCode()
      result = result * 37 + transcription_enabled.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * String fields go through sanitize while the enums and the flag are printed directly, and
   * unknownFields never appear in the output.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """meeting_id=${sanitize(meeting_id)}"""
    result += """stream_kind=$stream_kind"""
    result += """media_kind=$media_kind"""
    result += """transcription_enabled=$transcription_enabled"""
    return result.joinToString(prefix = "Stream{", separator = ", ", postfix = "}")
  }

  fun copy(
    peer_id: String = this.peer_id,
    user_id: String = this.user_id,
    meeting_id: String = this.meeting_id,
    stream_kind: StreamKind = this.stream_kind,
    media_kind: MediaKind = this.media_kind,
    transcription_enabled: Boolean = this.transcription_enabled,
    unknownFields: ByteString = this.unknownFields,
  ): Stream = Stream(peer_id, user_id, meeting_id, stream_kind, media_kind, transcription_enabled,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Stream> = object : ProtoAdapter<Stream>(
      FieldEncoding.LENGTH_DELIMITED, 
      Stream::class, 
      "type.googleapis.com/belsano.stream.Stream", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      // Adds the tagged size of each non-default field to the length of the unknown bytes. For
      // example, with no unknown bytes, peer_id "ab" alone costs one key byte, one length byte and
      // two data bytes, 4 in total. Setting transcription_enabled to true adds one key byte plus
      // one value byte, giving 6.
      override fun encodedSize(value: Stream): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.meeting_id)
        if (value.stream_kind != StreamKind.STREAM_KIND_WEBCAM) size +=
            StreamKind.ADAPTER.encodedSizeWithTag(4, value.stream_kind)
        if (value.media_kind != MediaKind.MEDIA_KIND_VIDEO) size +=
            MediaKind.ADAPTER.encodedSizeWithTag(5, value.media_kind)
        if (value.transcription_enabled != false) size +=
            ProtoAdapter.BOOL.encodedSizeWithTag(8, value.transcription_enabled)
        return size
      }

      // Writes fields in ascending tag order with the unknown bytes last. The default checks here
      // must match those in encodedSize, or the length prefix an enclosing message computes will
      // disagree with the bytes written.
      override fun encode(writer: ProtoWriter, value: Stream) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.meeting_id)
        if (value.stream_kind != StreamKind.STREAM_KIND_WEBCAM)
            StreamKind.ADAPTER.encodeWithTag(writer, 4, value.stream_kind)
        if (value.media_kind != MediaKind.MEDIA_KIND_VIDEO)
            MediaKind.ADAPTER.encodeWithTag(writer, 5, value.media_kind)
        if (value.transcription_enabled != false)
            ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.transcription_enabled)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so these steps run in the opposite order
      // to the forward encode and produce the same byte sequence. The unknown bytes written first
      // here come out last.
      override fun encode(writer: ReverseProtoWriter, value: Stream) {
        writer.writeBytes(value.unknownFields)
        if (value.transcription_enabled != false)
            ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.transcription_enabled)
        if (value.media_kind != MediaKind.MEDIA_KIND_VIDEO)
            MediaKind.ADAPTER.encodeWithTag(writer, 5, value.media_kind)
        if (value.stream_kind != StreamKind.STREAM_KIND_WEBCAM)
            StreamKind.ADAPTER.encodeWithTag(writer, 4, value.stream_kind)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.meeting_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      // Each local starts at its proto3 default, so a field missing from the input keeps that
      // value, and a field repeated in the input ends with its last occurrence.
      override fun decode(reader: ProtoReader): Stream {
        var peer_id: String = ""
        var user_id: String = ""
        var meeting_id: String = ""
        var stream_kind: StreamKind = StreamKind.STREAM_KIND_WEBCAM
        var media_kind: MediaKind = MediaKind.MEDIA_KIND_VIDEO
        var transcription_enabled: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            3 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            // A number StreamKind does not know throws EnumConstantNotFoundException. That number
            // is recorded as a varint unknown field under tag 4 and stream_kind keeps its previous
            // value, so re-encoding emits the original number again.
            4 -> try {
              stream_kind = StreamKind.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            5 -> try {
              media_kind = MediaKind.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            8 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Stream(
          peer_id = peer_id,
          user_id = user_id,
          meeting_id = meeting_id,
          stream_kind = stream_kind,
          media_kind = media_kind,
          transcription_enabled = transcription_enabled,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only the unknown bytes are dropped and every declared
      // value is kept.
      override fun redact(value: Stream): Stream = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

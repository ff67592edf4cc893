/*
 * Holds optional permission values for the video, audio and screenshare streams and converts them
 * to and from protobuf binary form through the ADAPTER in the companion object. Each field is a
 * nested message handled by StreamPermission.ADAPTER under tags 1, 2 and 3, and a null field
 * writes no bytes. Tags the decoder does not recognise are kept in unknownFields and written back
 * out on encode, so a round trip preserves them. Instances are immutable: copy builds changed
 * ones, and equality, hashing and redaction all work on the same three fields plus unknownFields.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class MediaPermissionUpdate(
  @field:WireField(
    tag = 1,
    adapter = "socket.preset.StreamPermission#ADAPTER",
    schemaIndex = 0,
  )
  val video: StreamPermission? = null,
  @field:WireField(
    tag = 2,
    adapter = "socket.preset.StreamPermission#ADAPTER",
    schemaIndex = 1,
  )
  val audio: StreamPermission? = null,
  @field:WireField(
    tag = 3,
    adapter = "socket.preset.StreamPermission#ADAPTER",
    schemaIndex = 2,
  )
  val screenshare: StreamPermission? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MediaPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers use the constructor or copy instead. This builder hook always throws
   * AssertionError, and the HIDDEN deprecation keeps it out of Kotlin source.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaPermissionUpdate) return false
    // Retained unknown bytes count toward equality, so two updates with the same known fields but
    // different unknown bytes are unequal.
    if (unknownFields != other.unknownFields) return false
    if (video != other.video) return false
    if (audio != other.audio) return false
    if (screenshare != other.screenshare) return false
    return true
  }

  override fun hashCode(): Int {
    // This reads the hash cached in the Message base class, where zero means not yet computed. A
    // value whose hash really is zero is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (video?.hashCode() ?: 0)
      result = result * 37 + (audio?.hashCode() ?: 0)
      result = result * 37 + (screenshare?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields are listed, so an update with nothing set prints as
   * MediaPermissionUpdate{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (video != null) result += """video=$video"""
    if (audio != null) result += """audio=$audio"""
    if (screenshare != null) result += """screenshare=$screenshare"""
    return result.joinToString(prefix = "MediaPermissionUpdate{", separator = ", ", postfix = "}")
  }

  fun copy(
    video: StreamPermission? = this.video,
    audio: StreamPermission? = this.audio,
    screenshare: StreamPermission? = this.screenshare,
    unknownFields: ByteString = this.unknownFields,
  ): MediaPermissionUpdate = MediaPermissionUpdate(video, audio, screenshare, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<MediaPermissionUpdate> = object : ProtoAdapter<MediaPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      MediaPermissionUpdate::class, 
      "type.googleapis.com/socket.preset.MediaPermissionUpdate", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // Adds the retained unknown bytes to each field's tagged size. A set field costs one tag
      // byte, a varint length and the nested message's own size, while a null field adds 0.
      override fun encodedSize(value: MediaPermissionUpdate): Int {
        var size = value.unknownFields.size
        size += StreamPermission.ADAPTER.encodedSizeWithTag(1, value.video)
        size += StreamPermission.ADAPTER.encodedSizeWithTag(2, value.audio)
        size += StreamPermission.ADAPTER.encodedSizeWithTag(3, value.screenshare)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MediaPermissionUpdate) {
        StreamPermission.ADAPTER.encodeWithTag(writer, 1, value.video)
        StreamPermission.ADAPTER.encodeWithTag(writer, 2, value.audio)
        StreamPermission.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so fields go in last-first, with unknown
      // bytes first of all. The resulting bytes match the forward encoder: tags 1, 2, 3, then the
      // unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: MediaPermissionUpdate) {
        writer.writeBytes(value.unknownFields)
        StreamPermission.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
        StreamPermission.ADAPTER.encodeWithTag(writer, 2, value.audio)
        StreamPermission.ADAPTER.encodeWithTag(writer, 1, value.video)
      }

      override fun decode(reader: ProtoReader): MediaPermissionUpdate {
        var video: StreamPermission? = null
        var audio: StreamPermission? = null
        var screenshare: StreamPermission? = null
        // forEachTag reads until the message ends and returns whatever readUnknownField collected.
        // If a tag appears more than once, the later value replaces the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> video = StreamPermission.ADAPTER.decode(reader)
            2 -> audio = StreamPermission.ADAPTER.decode(reader)
            3 -> screenshare = StreamPermission.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MediaPermissionUpdate(
          video = video,
          audio = audio,
          screenshare = screenshare,
          unknownFields = unknownFields
        )
      }

      // Each present stream permission is redacted by its own adapter, and all unknown bytes are
      // dropped.
      override fun redact(value: MediaPermissionUpdate): MediaPermissionUpdate = value.copy(
        video = value.video?.let(StreamPermission.ADAPTER::redact),
        audio = value.audio?.let(StreamPermission.ADAPTER::redact),
        screenshare = value.screenshare?.let(StreamPermission.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

/*
 * Holds one recording's id, type and status as an immutable proto3 message. Its three strings use
 * implicit presence: an empty string means unset, is never written, and is what decode yields when
 * a tag is absent. copy builds new instances, and equals, hashCode and toString read the same
 * fields. The companion ADAPTER does all wire work: encodedSize and both encode methods skip empty
 * fields alike, decode rebuilds an instance and keeps unrecognised tags as raw bytes, and redact
 * drops only those bytes.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * The properties default to "" rather than null, which is why the adapter tests each one against
 * "" instead of null.
 */
public class ActiveRecording(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "recordingId",
    schemaIndex = 0,
  )
  public val recording_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "recordingType",
    schemaIndex = 1,
  )
  public val recording_type: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "recordingStatus",
    schemaIndex = 2,
  )
  public val recording_status: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ActiveRecording, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws; from Kotlin, build instances with the constructor or with copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActiveRecording) return false
    // Unknown bytes take part in equality, so two messages with equal known fields but different
    // unrecognised wire data are unequal.
    if (unknownFields != other.unknownFields) return false
    if (recording_id != other.recording_id) return false
    if (recording_type != other.recording_type) return false
    if (recording_status != other.recording_status) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that really is
    // 0 is recomputed on every call. The value is ((unknownFields*37 + id)*37 + type)*37 + status
    // over each part's hash, with Int overflow wrapping.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + recording_id.hashCode()
      result = result * 37 + recording_type.hashCode()
      result = result * 37 + recording_status.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Unlike the nullable messages, every field is listed even when empty, so a default instance
    // prints ActiveRecording{recording_id=, recording_type=, recording_status=}.
    result += """recording_id=${sanitize(recording_id)}"""
    result += """recording_type=${sanitize(recording_type)}"""
    result += """recording_status=${sanitize(recording_status)}"""
    return result.joinToString(prefix = "ActiveRecording{", separator = ", ", postfix = "}")
  }

  public fun copy(
    recording_id: String = this.recording_id,
    recording_type: String = this.recording_type,
    recording_status: String = this.recording_status,
    unknownFields: ByteString = this.unknownFields,
  ): ActiveRecording = ActiveRecording(recording_id, recording_type, recording_status, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ActiveRecording> = object : ProtoAdapter<ActiveRecording>(
      FieldEncoding.LENGTH_DELIMITED, 
      ActiveRecording::class, 
      "type.googleapis.com/socket.room.ActiveRecording", 
      PROTO_3, 
      null, 
      "socket/room/room.proto"
    ) {
      override fun encodedSize(`value`: ActiveRecording): Int {
        // This starts from the unknown bytes because encode writes them too. Each non-empty string
        // adds its tag, length prefix and UTF-8 bytes, so recording_id "abc" adds 1 + 1 + 3 = 5.
        var size = value.unknownFields.size
        if (value.recording_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.recording_id)
        }
        if (value.recording_type != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.recording_type)
        }
        if (value.recording_status != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.recording_status)
        }
        return size
      }

      // The empty checks must match encodedSize, or the declared length would disagree with the
      // bytes written.
      override fun encode(writer: ProtoWriter, `value`: ActiveRecording) {
        if (value.recording_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
        }
        if (value.recording_type != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recording_type)
        }
        if (value.recording_status != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recording_status)
        }
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills from the end, so writing unknown bytes first and tag 1 last gives
      // the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ActiveRecording) {
        writer.writeBytes(value.unknownFields)
        if (value.recording_status != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recording_status)
        }
        if (value.recording_type != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recording_type)
        }
        if (value.recording_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
        }
      }

      override fun decode(reader: ProtoReader): ActiveRecording {
        var recording_id: String = ""
        var recording_type: String = ""
        var recording_status: String = ""
        // forEachTag reads until the message ends and returns what readUnknownField gathered; a
        // repeated tag overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> recording_id = ProtoAdapter.STRING.decode(reader)
            2 -> recording_type = ProtoAdapter.STRING.decode(reader)
            3 -> recording_status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ActiveRecording(
          recording_id = recording_id,
          recording_type = recording_type,
          recording_status = recording_status,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so the three strings survive.
      override fun redact(`value`: ActiveRecording): ActiveRecording = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed serialization version for the Serializable Message base.
    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds a proto3 request message with five scalar fields and a repeated list of Layer messages,
 * and turns it to and from bytes with the Wire library through the ADAPTER object in the
 * companion. Scalars equal to their default, an empty string or zero, are skipped when sizing and
 * writing. Decoding therefore gives those defaults back. Fields whose tags the decoder does not
 * know are kept as raw bytes in unknownFields and written out again, so a message that passes
 * through keeps them. Equality, hashing and copy all take in every field plus those unknown bytes.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class StartRecordingRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  val meeting_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "recordingId",
    schemaIndex = 1,
  )
  val recording_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "callbackUrl",
    schemaIndex = 2,
  )
  val callback_url: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "outputFileName",
    schemaIndex = 3,
  )
  val output_file_name: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "maxSeconds",
    schemaIndex = 4,
  )
  val max_seconds: Int = 0,
  layers: List<Layer> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StartRecordingRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 6,
    adapter = "belsano.stream.Layer#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 5,
  )
  /**
   * The constructor argument goes through immutableCopyOf rather than being stored as is, so later
   * changes to the caller's list do not reach the message.
   */
  val layers: List<Layer> = immutableCopyOf("layers", layers)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers and always throws; build instances with the constructor or copy
   * instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared first. Two requests with identical known fields but different
   * unknown bytes are therefore not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StartRecordingRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (recording_id != other.recording_id) return false
    if (callback_url != other.callback_url) return false
    if (output_file_name != other.output_file_name) return false
    if (max_seconds != other.max_seconds) return false
    if (layers != other.layers) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed. A message
    // whose combined hash really is 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + recording_id.hashCode()
      result = result * 37 + callback_url.hashCode()
      result = result * 37 + output_file_name.hashCode()
      result = result * 37 + max_seconds.hashCode()
      result = result * 37 + layers.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Every scalar is always listed, even at its default, with strings passed through sanitize;
   * layers only appears when the list is non-empty.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """meeting_id=${sanitize(meeting_id)}"""
    result += """recording_id=${sanitize(recording_id)}"""
    result += """callback_url=${sanitize(callback_url)}"""
    result += """output_file_name=${sanitize(output_file_name)}"""
    result += """max_seconds=$max_seconds"""
    if (layers.isNotEmpty()) result += """layers=$layers"""
    return result.joinToString(prefix = "StartRecordingRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Goes through the primary constructor, so the layers list is copied again and unknownFields is
   * carried over unless replaced.
   */
  fun copy(
    meeting_id: String = this.meeting_id,
    recording_id: String = this.recording_id,
    callback_url: String = this.callback_url,
    output_file_name: String = this.output_file_name,
    max_seconds: Int = this.max_seconds,
    layers: List<Layer> = this.layers,
    unknownFields: ByteString = this.unknownFields,
  ): StartRecordingRequest = StartRecordingRequest(meeting_id, recording_id, callback_url,
      output_file_name, max_seconds, layers, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StartRecordingRequest> = object :
        ProtoAdapter<StartRecordingRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      StartRecordingRequest::class, 
      "type.googleapis.com/belsano.stream.StartRecordingRequest", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      // Must agree byte for byte with both encode methods, since writers rely on it for length
      // prefixes. For example, meeting_id "abc" adds 5: one tag byte, one length byte and three
      // data bytes. An empty layers list adds nothing.
      override fun encodedSize(value: StartRecordingRequest): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        if (value.recording_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.recording_id)
        if (value.callback_url != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.callback_url)
        if (value.output_file_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
            value.output_file_name)
        if (value.max_seconds != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(5,
            value.max_seconds)
        size += Layer.ADAPTER.asRepeated().encodedSizeWithTag(6, value.layers)
        return size
      }

      // Writes the fields in ascending tag order, then appends the unknown bytes unchanged.
      override fun encode(writer: ProtoWriter, value: StartRecordingRequest) {
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recording_id)
        if (value.callback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.callback_url)
        if (value.output_file_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.output_file_name)
        if (value.max_seconds != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.max_seconds)
        Layer.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.layers)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the calls run in the opposite order
      // to produce the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: StartRecordingRequest) {
        writer.writeBytes(value.unknownFields)
        Layer.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.layers)
        if (value.max_seconds != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.max_seconds)
        if (value.output_file_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.output_file_name)
        if (value.callback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.callback_url)
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recording_id)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      // Starts every field at its default. If a scalar tag repeats in the input, the last value
      // wins. Each tag 6 appends one Layer, keeping input order, and forEachTag gathers every
      // other tag into the returned unknown bytes.
      override fun decode(reader: ProtoReader): StartRecordingRequest {
        var meeting_id: String = ""
        var recording_id: String = ""
        var callback_url: String = ""
        var output_file_name: String = ""
        var max_seconds: Int = 0
        val layers = mutableListOf<Layer>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> recording_id = ProtoAdapter.STRING.decode(reader)
            3 -> callback_url = ProtoAdapter.STRING.decode(reader)
            4 -> output_file_name = ProtoAdapter.STRING.decode(reader)
            // UINT32 is carried in a signed Int, so wire values above Int.MAX_VALUE come back
            // negative; 4294967295 reads as -1.
            5 -> max_seconds = ProtoAdapter.UINT32.decode(reader)
            6 -> layers.add(Layer.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return StartRecordingRequest(
          meeting_id = meeting_id,
          recording_id = recording_id,
          callback_url = callback_url,
          output_file_name = output_file_name,
          max_seconds = max_seconds,
          layers = layers,
          unknownFields = unknownFields
        )
      }

      // Drops all unknown bytes and redacts each layer with Layer.ADAPTER; the scalar fields are
      // kept as they are.
      override fun redact(value: StartRecordingRequest): StartRecordingRequest = value.copy(
        layers = value.layers.redactElements(Layer.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds a proto3 message with an id, host, port and worker type, and its companion ADAPTER
 * converts it to and from the protobuf wire format. Encoding skips any field equal to its default
 * (empty string or zero), so after decoding a default-valued field cannot be told apart from a
 * missing one. Decoding reads tags 1 to 4 into locals and keeps every other tag's bytes in
 * unknownFields. encode writes those bytes back, so fields this class does not declare survive a
 * decode/encode round trip. equals and hashCode include those bytes, but toString does not.
 */
package ai.allocator

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Each property defaults to its proto3 zero value, so the no-argument constructor yields a message
 * equal to what decode builds from empty input.
 */
class WorkerDiscoveryRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val host: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val port: Int = 0,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "workerType",
    schemaIndex = 3,
  )
  val worker_type: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<WorkerDiscoveryRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers and throws whenever it is called; use copy to derive a changed
   * message.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields takes part in equality, so two messages with identical declared fields but
   * different retained unknown bytes are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is WorkerDiscoveryRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (host != other.host) return false
    if (port != other.port) return false
    if (worker_type != other.worker_type) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field with 0 meaning "not yet computed", so a
   * message whose hash really is 0 is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + host.hashCode()
      result = result * 37 + port.hashCode()
      result = result * 37 + worker_type.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Strings go through sanitize before printing, and unknownFields is left out, so two unequal
   * messages can print the same text.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """id=${sanitize(id)}"""
    result += """host=${sanitize(host)}"""
    result += """port=$port"""
    result += """worker_type=${sanitize(worker_type)}"""
    return result.joinToString(prefix = "WorkerDiscoveryRequest{", separator = ", ", postfix =
        "}")
  }

  fun copy(
    id: String = this.id,
    host: String = this.host,
    port: Int = this.port,
    worker_type: String = this.worker_type,
    unknownFields: ByteString = this.unknownFields,
  ): WorkerDiscoveryRequest = WorkerDiscoveryRequest(id, host, port, worker_type, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WorkerDiscoveryRequest> = object : ProtoAdapter<WorkerDiscoveryRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      WorkerDiscoveryRequest::class, 
      "type.googleapis.com/ai.allocator.WorkerDiscoveryRequest", 
      PROTO_3, 
      null, 
      "ai/allocator.proto"
    ) {
      // Must apply the same default-skipping checks as encode. For example, port 8080 adds 3 bytes
      // (1 tag byte plus a 2-byte varint), and port -1 adds 11, because negative INT32 values take
      // a 10-byte varint.
      override fun encodedSize(`value`: WorkerDiscoveryRequest): Int {
        var size = value.unknownFields.size
        if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        if (value.host != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.host)
        if (value.port != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.port)
        if (value.worker_type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
            value.worker_type)
        return size
      }

      // Writes fields in ascending tag order and then the retained unknown bytes.
      override fun encode(writer: ProtoWriter, `value`: WorkerDiscoveryRequest) {
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        if (value.host != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.host)
        if (value.port != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.port)
        if (value.worker_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.worker_type)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end, so the steps run in the opposite order to
      // produce the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: WorkerDiscoveryRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.worker_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.worker_type)
        if (value.port != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.port)
        if (value.host != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.host)
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      // If a tag appears more than once, each decode overwrites the local, so the last occurrence
      // wins.
      override fun decode(reader: ProtoReader): WorkerDiscoveryRequest {
        var id: String = ""
        var host: String = ""
        var port: Int = 0
        var worker_type: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> host = ProtoAdapter.STRING.decode(reader)
            3 -> port = ProtoAdapter.INT32.decode(reader)
            4 -> worker_type = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return WorkerDiscoveryRequest(
          id = id,
          host = host,
          port = port,
          worker_type = worker_type,
          unknownFields = unknownFields
        )
      }

      // Only the retained unknown bytes are dropped; id, host, port and worker_type are kept
      // unchanged.
      override fun redact(`value`: WorkerDiscoveryRequest): WorkerDiscoveryRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

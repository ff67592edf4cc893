/*
 * Holds a request that names one job by its id and serializes it as a proto3 message through the
 * companion ADAPTER, which the base class also receives. Decoding puts every tag other than 1 into
 * unknownFields so that it survives a round trip. Both encoders write those bytes back along with
 * the id. Equality and hashing include those bytes, and redaction removes them.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class JobStatusRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "jobId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val job_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<JobStatusRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * This always throws AssertionError, so changed instances have to come from copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is JobStatusRequest) return false
    // Two requests with the same id but different retained unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (job_id != other.job_id) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, and zero means it has not been computed yet. A hash that
    // really comes out as zero is therefore recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + job_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // sanitize escapes the id before it is placed between the braces and comma separators.
    result += """job_id=${sanitize(job_id)}"""
    return result.joinToString(prefix = "JobStatusRequest{", separator = ", ", postfix = "}")
  }

  fun copy(job_id: String = this.job_id, unknownFields: ByteString = this.unknownFields) =
      JobStatusRequest(job_id, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<JobStatusRequest> = object : ProtoAdapter<JobStatusRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      JobStatusRequest::class, 
      "type.googleapis.com/worker.JobStatusRequest",
      Syntax.PROTO_3, 
      null, 
      "worker/worker.proto"
    ) {
      override fun encodedSize(value: JobStatusRequest): Int {
        var size = value.unknownFields.size
        // An empty id is the proto3 default and is left out, so a request with job_id "" and no
        // unknown bytes encodes to zero bytes.
        if (value.job_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.job_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: JobStatusRequest) {
        if (value.job_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.job_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run opposite to the forward
      // encode to produce the same byte order.
      override fun encode(writer: ReverseProtoWriter, value: JobStatusRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.job_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.job_id)
      }

      override fun decode(reader: ProtoReader): JobStatusRequest {
        var job_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value wins; if it never appears, the id
            // stays "".
            1 -> job_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return JobStatusRequest(
          job_id = job_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; job_id is kept as is.
      override fun redact(value: JobStatusRequest): JobStatusRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

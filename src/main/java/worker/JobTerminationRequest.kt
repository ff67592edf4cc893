/*
 * Carries a request to stop one job, made of an id and an optional reason, and serializes it as
 * proto3 through the companion ADAPTER. job_id follows the proto3 default rule and is omitted when
 * empty. reason is nullable and is written whenever it is set, even to an empty string, so null
 * and "" stay distinct on the wire. Decoding keeps any other tag as unknownFields, which both
 * encoders write back and which equality and hashing take into account.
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

class JobTerminationRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "jobId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val job_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val reason: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<JobTerminationRequest, Nothing>(ADAPTER, unknownFields) {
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
    if (other !is JobTerminationRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (job_id != other.job_id) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + job_id.hashCode()
      // A null reason adds 0, which is also the hash of "", so null and "" give the same hash
      // while equals still tells them apart.
      result = result * 37 + (reason?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """job_id=${sanitize(job_id)}"""
    // reason is listed only when it is non-null, for example JobTerminationRequest{job_id=a}
    // versus JobTerminationRequest{job_id=a, reason=x}.
    if (reason != null) result += """reason=${sanitize(reason)}"""
    return result.joinToString(prefix = "JobTerminationRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    job_id: String = this.job_id,
    reason: String? = this.reason,
    unknownFields: ByteString = this.unknownFields
  ) = JobTerminationRequest(job_id, reason, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<JobTerminationRequest> = object : ProtoAdapter<JobTerminationRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      JobTerminationRequest::class, 
      "type.googleapis.com/worker.JobTerminationRequest",
      Syntax.PROTO_3, 
      null, 
      "worker/worker.proto"
    ) {
      override fun encodedSize(value: JobTerminationRequest): Int {
        var size = value.unknownFields.size
        if (value.job_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.job_id)
        // A null reason adds nothing here because the string adapter skips null values. An empty
        // but non-null reason still costs two bytes: one for the tag key and one for a zero
        // length.
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.reason)
        return size
      }

      override fun encode(writer: ProtoWriter, value: JobTerminationRequest) {
        if (value.job_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.job_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: JobTerminationRequest) {
        // Mirrors the forward encode in reverse order: unknown bytes first, then reason, then id,
        // because the reverse writer fills its buffer from the end.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.reason)
        if (value.job_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.job_id)
      }

      override fun decode(reader: ProtoReader): JobTerminationRequest {
        var job_id: String = ""
        var reason: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> job_id = ProtoAdapter.STRING.decode(reader)
            // The last occurrence of tag 2 wins; if the tag is absent, reason stays null rather
            // than "".
            2 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return JobTerminationRequest(
          job_id = job_id,
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; job_id and reason are both kept.
      override fun redact(value: JobTerminationRequest): JobTerminationRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

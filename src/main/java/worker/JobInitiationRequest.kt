/*
 * Holds a proto3 job request made of an id, a JobType and an opaque byte payload, with a companion
 * Wire adapter for protobuf conversion. The adapter writes only fields that differ from their
 * defaults: an empty id, JOB_TYPE_TRANSCRIPTION and an empty payload. Decode fills absent fields
 * with those same values, so a request of type JOB_TYPE_TRANSCRIPTION looks the same on the wire
 * as one with no type set. Unrecognized tags and job type numbers stay in unknownFields and are
 * emitted again on encode.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

class JobInitiationRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "jobId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val job_id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "worker.JobType#ADAPTER",
        jsonName = "jobType",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val job_type: JobType = JobType.JOB_TYPE_TRANSCRIPTION,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val payload: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<JobInitiationRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Throws unconditionally; instances come only from the constructor, copy or decode.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is JobInitiationRequest) return false
        // Unknown fields take part in equality, and the payload is compared by byte content
        // through ByteString equality.
        if (unknownFields != other.unknownFields) return false
        if (job_id != other.job_id) return false
        if (job_type != other.job_type) return false
        if (payload != other.payload) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in the base class field, where 0 means not computed, so a true hash of 0 is
        // recomputed on each call; multiplying by 37 makes the result depend on the order of the
        // fields.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + job_id.hashCode()
            result = result * 37 + job_type.hashCode()
            result = result * 37 + payload.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """job_id=${sanitize(job_id)}"""
        result += """job_type=$job_type"""
        // The payload is shown through ByteString's own toString, not through sanitize as job_id
        // is.
        result += """payload=$payload"""
        return result.joinToString(prefix = "JobInitiationRequest{", separator = ", ", postfix = "}")
    }

    fun copy(
        job_id: String = this.job_id,
        job_type: JobType = this.job_type,
        payload: ByteString = this.payload,
        unknownFields: ByteString = this.unknownFields,
    ): JobInitiationRequest = JobInitiationRequest(job_id, job_type, payload, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<JobInitiationRequest> = object : ProtoAdapter<JobInitiationRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            JobInitiationRequest::class,
            "type.googleapis.com/worker.JobInitiationRequest",
            Syntax.PROTO_3,
            null,
            "worker/worker.proto"
        ) {
            override fun encodedSize(value: JobInitiationRequest): Int {
                var size = value.unknownFields.size
                if (value.job_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.job_id)
                // Example: job_id "j1" adds 4 bytes (tag, length, two characters) and a 3-byte
                // payload adds 5; with the default job type and no unknown fields the total is 9.
                if (value.job_type != JobType.JOB_TYPE_TRANSCRIPTION) size += JobType.ADAPTER.encodedSizeWithTag(2, value.job_type)
                if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.payload)
                return size
            }

            override fun encode(writer: ProtoWriter, value: JobInitiationRequest) {
                if (value.job_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.job_id)
                if (value.job_type != JobType.JOB_TYPE_TRANSCRIPTION) JobType.ADAPTER.encodeWithTag(writer, 2, value.job_type)
                // Uses the same conditions as encodedSize and writes in tag order with unknown
                // bytes last; when a field is added, the two methods must change together.
                if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: JobInitiationRequest) {
                // Runs in the reverse order of the forward encode because ReverseProtoWriter
                // writes back to front, which yields the same byte sequence.
                writer.writeBytes(value.unknownFields)
                if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload)
                if (value.job_type != JobType.JOB_TYPE_TRANSCRIPTION) JobType.ADAPTER.encodeWithTag(writer, 2, value.job_type)
                if (value.job_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.job_id)
            }

            override fun decode(reader: ProtoReader): JobInitiationRequest {
                var job_id: String = ""
                var job_type: JobType = JobType.JOB_TYPE_TRANSCRIPTION
                var payload: ByteString = ByteString.EMPTY
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> job_id = ProtoAdapter.STRING.decode(reader)
                        // An unrecognized job type number is kept as a raw varint under tag 2
                        // while job_type stays JOB_TYPE_TRANSCRIPTION, so the number is written
                        // back from unknownFields on re-encode.
                        2 -> try { job_type = JobType.ADAPTER.decode(reader) } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        // A repeated tag 3 replaces the earlier payload instead of appending to
                        // it.
                        3 -> payload = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return JobInitiationRequest(
                    job_id = job_id,
                    job_type = job_type,
                    payload = payload,
                    unknownFields = unknownFields
                )
            }

            // Clears only unknownFields; job_id, job_type and the payload bytes remain in the
            // redacted copy.
            override fun redact(value: JobInitiationRequest): JobInitiationRequest = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}

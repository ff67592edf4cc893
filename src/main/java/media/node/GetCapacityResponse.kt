/*
 * Holds a capacity report with four counts that are always present, two optional counts and three
 * lists of counts, and converts it to and from protobuf binary through the companion ADAPTER.
 * Callers build instances with the constructor or copy, because newBuilder always throws.
 * encodedSize and both encode methods skip the same fields, and the reverse encoder runs its steps
 * in mirror order so both writers give the same bytes. decode gathers fields in local variables,
 * keeps tags it does not declare as unknownFields and builds a new instance. equals and hashCode
 * count those unknown bytes, and redact drops them.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Capacity response
 */
public class GetCapacityResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "reservedCapacityUnits",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val reserved_capacity_units: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "availableCapacityUnits",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val available_capacity_units: Long = 0L,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "usedCapacityUnits",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val used_capacity_units: Long = 0L,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "currentUsagePercent",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val current_usage_percent: Long = 0L,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "currentMemoryUsage",
    schemaIndex = 4,
  )
  public val current_memory_usage: Long? = null,
  transport_counts: List<Long> = emptyList(),
  producer_counts: List<Long> = emptyList(),
  consumer_counts: List<Long> = emptyList(),
  /**
   * CPU count
   */
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "cpuCount",
    schemaIndex = 8,
  )
  public val cpu_count: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetCapacityResponse, Nothing>(ADAPTER, unknownFields) {
  // The three list properties are declared in the class body rather than as constructor vals, so
  // each stored value goes through immutableCopyOf. PACKED puts all elements of tag 6 in one
  // length-delimited record on the wire.
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "transportCounts",
    label = WireField.Label.PACKED,
    schemaIndex = 5,
  )
  public val transport_counts: List<Long> = immutableCopyOf("transport_counts", transport_counts)

  // Tag 7 works like transport_counts: packed, and defaulting to an empty list when nothing is
  // supplied or decoded.
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "producerCounts",
    label = WireField.Label.PACKED,
    schemaIndex = 6,
  )
  public val producer_counts: List<Long> = immutableCopyOf("producer_counts", producer_counts)

  // Tag 8 works like the other two lists, with its own packed record.
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "consumerCounts",
    label = WireField.Label.PACKED,
    schemaIndex = 7,
  )
  public val consumer_counts: List<Long> = immutableCopyOf("consumer_counts", consumer_counts)

  // This is hidden from Kotlin callers and throws AssertionError unconditionally, so change a
  // value through copy instead.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is compared along with every declared field, so two messages with the same known
  // values but different unrecognised bytes are unequal. Lists compare element by element, in
  // order.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetCapacityResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (reserved_capacity_units != other.reserved_capacity_units) return false
    if (available_capacity_units != other.available_capacity_units) return false
    if (used_capacity_units != other.used_capacity_units) return false
    if (current_usage_percent != other.current_usage_percent) return false
    if (current_memory_usage != other.current_memory_usage) return false
    if (transport_counts != other.transport_counts) return false
    if (producer_counts != other.producer_counts) return false
    if (consumer_counts != other.consumer_counts) return false
    if (cpu_count != other.cpu_count) return false
    return true
  }

  // The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
  // message whose hash really is 0 recomputes on every call and still returns the same value. Each
  // step multiplies by 37 and adds the next field's hash, so field order matters, and a null
  // optional adds 0.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reserved_capacity_units.hashCode()
      result = result * 37 + available_capacity_units.hashCode()
      result = result * 37 + used_capacity_units.hashCode()
      result = result * 37 + current_usage_percent.hashCode()
      result = result * 37 + (current_memory_usage?.hashCode() ?: 0)
      result = result * 37 + transport_counts.hashCode()
      result = result * 37 + producer_counts.hashCode()
      result = result * 37 + consumer_counts.hashCode()
      result = result * 37 + (cpu_count?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // The four identity-omitted fields are always printed, even at 0, while optional and list fields
  // appear only when set or non-empty. For example, GetCapacityResponse(cpu_count = 4) prints
  // "GetCapacityResponse{reserved_capacity_units=0, available_capacity_units=0,
  // used_capacity_units=0, current_usage_percent=0, cpu_count=4}".
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """reserved_capacity_units=$reserved_capacity_units"""
    result += """available_capacity_units=$available_capacity_units"""
    result += """used_capacity_units=$used_capacity_units"""
    result += """current_usage_percent=$current_usage_percent"""
    if (current_memory_usage != null) result += """current_memory_usage=$current_memory_usage"""
    if (transport_counts.isNotEmpty()) result += """transport_counts=$transport_counts"""
    if (producer_counts.isNotEmpty()) result += """producer_counts=$producer_counts"""
    if (consumer_counts.isNotEmpty()) result += """consumer_counts=$consumer_counts"""
    if (cpu_count != null) result += """cpu_count=$cpu_count"""
    return result.joinToString(prefix = "GetCapacityResponse{", separator = ", ", postfix = "}")
  }

  // Every parameter defaults to the current value, so copy(cpu_count = null) changes only that
  // field and keeps unknownFields. The result is built through the constructor again.
  public fun copy(
    reserved_capacity_units: Long = this.reserved_capacity_units,
    available_capacity_units: Long = this.available_capacity_units,
    used_capacity_units: Long = this.used_capacity_units,
    current_usage_percent: Long = this.current_usage_percent,
    current_memory_usage: Long? = this.current_memory_usage,
    transport_counts: List<Long> = this.transport_counts,
    producer_counts: List<Long> = this.producer_counts,
    consumer_counts: List<Long> = this.consumer_counts,
    cpu_count: Long? = this.cpu_count,
    unknownFields: ByteString = this.unknownFields,
  ): GetCapacityResponse = GetCapacityResponse(reserved_capacity_units, available_capacity_units, used_capacity_units, current_usage_percent, current_memory_usage, transport_counts, producer_counts, consumer_counts, cpu_count, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    // Reads and writes the message as length-delimited protobuf under proto3 rules, identified by
    // the given type URL and schema path.
    @JvmField
    public val ADAPTER: ProtoAdapter<GetCapacityResponse> = object :
        ProtoAdapter<GetCapacityResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetCapacityResponse::class, 
      "type.googleapis.com/media.node.GetCapacityResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      // This must count exactly the bytes that encode writes. It starts from the raw unknown bytes
      // and adds fields 1 to 4 only when they are nonzero, because under proto3 a zero scalar is
      // not sent. Fields 5 and 9 go to the adapter even when null, and each list is sized as a
      // single packed record.
      override fun encodedSize(`value`: GetCapacityResponse): Int {
        var size = value.unknownFields.size
        if (value.reserved_capacity_units != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1,
            value.reserved_capacity_units)
        if (value.available_capacity_units != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2,
            value.available_capacity_units)
        if (value.used_capacity_units != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3,
            value.used_capacity_units)
        if (value.current_usage_percent != 0L) size +=
            ProtoAdapter.INT64.encodedSizeWithTag(4, value.current_usage_percent)
        size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.current_memory_usage)
        size += ProtoAdapter.INT64.asPacked().encodedSizeWithTag(6, value.transport_counts)
        size += ProtoAdapter.INT64.asPacked().encodedSizeWithTag(7, value.producer_counts)
        size += ProtoAdapter.INT64.asPacked().encodedSizeWithTag(8, value.consumer_counts)
        size += ProtoAdapter.INT64.encodedSizeWithTag(9, value.cpu_count)
        return size
      }

      // Fields are written in tag order, then the unknown bytes. A zero in fields 1 to 4 writes
      // nothing and decodes back as 0. A present 0 in current_memory_usage or cpu_count is still
      // written, which keeps null and 0 apart after a round trip.
      override fun encode(writer: ProtoWriter, `value`: GetCapacityResponse) {
        if (value.reserved_capacity_units != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1,
            value.reserved_capacity_units)
        if (value.available_capacity_units != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2,
            value.available_capacity_units)
        if (value.used_capacity_units != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3,
            value.used_capacity_units)
        if (value.current_usage_percent != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4,
            value.current_usage_percent)
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.current_memory_usage)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 6, value.transport_counts)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 7, value.producer_counts)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 8, value.consumer_counts)
        ProtoAdapter.INT64.encodeWithTag(writer, 9, value.cpu_count)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end, so the steps run backwards: unknown
      // bytes first and tag 1 last. The final layout matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: GetCapacityResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 9, value.cpu_count)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 8, value.consumer_counts)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 7, value.producer_counts)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 6, value.transport_counts)
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.current_memory_usage)
        if (value.current_usage_percent != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4,
            value.current_usage_percent)
        if (value.used_capacity_units != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3,
            value.used_capacity_units)
        if (value.available_capacity_units != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2,
            value.available_capacity_units)
        if (value.reserved_capacity_units != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1,
            value.reserved_capacity_units)
      }

      // Each local starts at the value an absent field should decode to. If a scalar tag appears
      // more than once, the last value read wins.
      override fun decode(reader: ProtoReader): GetCapacityResponse {
        var reserved_capacity_units: Long = 0L
        var available_capacity_units: Long = 0L
        var used_capacity_units: Long = 0L
        var current_usage_percent: Long = 0L
        var current_memory_usage: Long? = null
        var transport_counts: MutableList<Long>? = null
        var producer_counts: MutableList<Long>? = null
        var consumer_counts: MutableList<Long>? = null
        var cpu_count: Long? = null
        // forEachTag returns the bytes of every tag passed to readUnknownField, so fields this
        // class does not declare survive a decode and re-encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> reserved_capacity_units = ProtoAdapter.INT64.decode(reader)
            2 -> available_capacity_units = ProtoAdapter.INT64.decode(reader)
            3 -> used_capacity_units = ProtoAdapter.INT64.decode(reader)
            4 -> current_usage_percent = ProtoAdapter.INT64.decode(reader)
            5 -> current_memory_usage = ProtoAdapter.INT64.decode(reader)
            // Each callback for tags 6 to 8 decodes one element and appends it. The list is
            // created only on the first element, elements keep wire order, and a repeated record
            // for the same tag appends to the same list.
            6 -> {
              if (transport_counts == null) {
                // Pre-size from the remaining field length, capped at Int.MAX_VALUE
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / 1)
                    .coerceAtMost(Int.MAX_VALUE.toLong())
                    .toInt()
                // Capping the Long before toInt keeps a large length from wrapping into a negative
                // ArrayList capacity, which would throw.
                transport_counts = ArrayList(initialCapacity)
              }
              // The non-null assertion holds because the branch above assigned the list whenever
              // it was still null.
              transport_counts!!.add(ProtoAdapter.INT64.decode(reader))
            }
            7 -> {
              // This is the same lazy, capped pre-sizing as for transport_counts, applied to tag
              // 7.
              if (producer_counts == null) {
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / 1)
                    .coerceAtMost(Int.MAX_VALUE.toLong())
                    .toInt()
                producer_counts = ArrayList(initialCapacity)
              }
              producer_counts!!.add(ProtoAdapter.INT64.decode(reader))
            }
            8 -> {
              // This is the same lazy, capped pre-sizing applied to tag 8.
              if (consumer_counts == null) {
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / 1)
                    .coerceAtMost(Int.MAX_VALUE.toLong())
                    .toInt()
                consumer_counts = ArrayList(initialCapacity)
              }
              consumer_counts!!.add(ProtoAdapter.INT64.decode(reader))
            }
            9 -> cpu_count = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A list never seen on the wire becomes emptyList(), matching the constructor default, so
        // an absent list and an empty one decode the same way.
        return GetCapacityResponse(
          reserved_capacity_units = reserved_capacity_units,
          available_capacity_units = available_capacity_units,
          used_capacity_units = used_capacity_units,
          current_usage_percent = current_usage_percent,
          current_memory_usage = current_memory_usage,
          transport_counts = transport_counts ?: emptyList(),
          producer_counts = producer_counts ?: emptyList(),
          consumer_counts = consumer_counts ?: emptyList(),
          cpu_count = cpu_count,
          unknownFields = unknownFields
        )
      }

      // The copy keeps every known field, lists included, and replaces only unknownFields with
      // empty bytes, so all declared values pass through unchanged.
      override fun redact(`value`: GetCapacityResponse): GetCapacityResponse = value.copy(
        transport_counts = value.transport_counts,
        producer_counts = value.producer_counts,
        consumer_counts = value.consumer_counts,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}

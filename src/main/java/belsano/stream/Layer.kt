/*
 * Holds a protobuf message made of a layer name, a file name prefix and a list of Output messages,
 * along with any unknown field bytes seen while decoding. All wire work goes through the companion
 * ADAPTER. decode collects fields into locals and then builds a Layer, while encode writes fields
 * 1, 6 and 2 followed by the unknown bytes. encodedSize skips the same empty values that encode
 * skips. equals and hashCode both include unknownFields, and the hash is cached in the base class
 * after its first computation.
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

public class Layer(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "layerName",
    schemaIndex = 0
  )
  public val layer_name: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "fileNamePrefix",
    schemaIndex = 1
  )
  public val file_name_prefix: String = "",
  outputs: List<Output> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Layer, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "belsano.stream.Output#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 2
  )
  /**
   * The repeated field is declared here rather than on the constructor parameter, so tag 2 belongs
   * to the value that came out of immutableCopyOf.
   */
  public val outputs: List<Output> = immutableCopyOf("outputs", outputs)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * This is hidden from Kotlin callers and always throws AssertionError, so changes should go
   * through copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two layers are equal only if their preserved unknown bytes also match, not just the three
   * declared fields.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Layer) return false
    if (unknownFields != other.unknownFields) return false
    if (layer_name != other.layer_name) return false
    if (file_name_prefix != other.file_name_prefix) return false
    if (outputs != other.outputs) return false
    return true
  }

  /**
   * A cached value of 0 means the hash has not been computed yet, so a message whose hash really
   * is 0 is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + layer_name.hashCode()
      result = result * 37 + file_name_prefix.hashCode()
      result = result * 37 + outputs.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * The strings always appear and pass through sanitize, but outputs is left out when it is empty,
   * e.g. Layer{layer_name=a, file_name_prefix=}.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """layer_name=${sanitize(layer_name)}"""
    result += """file_name_prefix=${sanitize(file_name_prefix)}"""
    if (outputs.isNotEmpty()) result += """outputs=$outputs"""
    return result.joinToString(prefix = "Layer{", separator = ", ", postfix = "}")
  }

  public fun copy(
    layer_name: String = this.layer_name,
    file_name_prefix: String = this.file_name_prefix,
    outputs: List<Output> = this.outputs,
    unknownFields: ByteString = this.unknownFields,
  ): Layer = Layer(layer_name, file_name_prefix, outputs, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Layer> = object : ProtoAdapter<Layer>(
      FieldEncoding.LENGTH_DELIMITED, 
      Layer::class, 
      "type.googleapis.com/belsano.stream.Layer", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      // Proto3 omits default values, so an empty string adds nothing. For example, layer_name "ab"
      // adds 1 tag byte, 1 length byte and 2 data bytes, for 4 in total.
      public override fun encodedSize(`value`: Layer): Int {
        var size = value.unknownFields.size
        if (value.layer_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.layer_name)
        if (value.file_name_prefix != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6,
            value.file_name_prefix)
        size += Output.ADAPTER.asRepeated().encodedSizeWithTag(2, value.outputs)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: Layer) {
        if (value.layer_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.layer_name)
        if (value.file_name_prefix != "") ProtoAdapter.STRING.encodeWithTag(writer, 6,
            value.file_name_prefix)
        Output.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.outputs)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing the fields in the opposite
      // order produces the same bytes as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: Layer) {
        writer.writeBytes(value.unknownFields)
        Output.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.outputs)
        if (value.file_name_prefix != "") ProtoAdapter.STRING.encodeWithTag(writer, 6,
            value.file_name_prefix)
        if (value.layer_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.layer_name)
      }

      // If tag 1 or 6 appears more than once, the last value wins, while each tag 2 appends one
      // Output. Any other tag is kept as raw bytes, which forEachTag returns.
      public override fun decode(reader: ProtoReader): Layer {
        var layer_name: String = ""
        var file_name_prefix: String = ""
        val outputs = mutableListOf<Output>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> layer_name = ProtoAdapter.STRING.decode(reader)
            6 -> file_name_prefix = ProtoAdapter.STRING.decode(reader)
            2 -> outputs.add(Output.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Layer(
          layer_name = layer_name,
          file_name_prefix = file_name_prefix,
          outputs = outputs,
          unknownFields = unknownFields
        )
      }

      // Only the outputs are redacted element by element and the unknown bytes dropped; the two
      // strings are kept as they are.
      public override fun redact(`value`: Layer): Layer = value.copy(
        outputs = value.outputs.redactElements(Output.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Reads and writes Attachment as a JSON object with the keys "type", "url" and "fileName", passing
 * each value to an adapter from the given Moshi. Reading collects known keys, skips the rest, and
 * builds the object through a reflective constructor whose bit mask tells which properties keep
 * their defaults. Writing emits all three keys, nulls included.
 */
package com.valvolor.chat.model.attachment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttachmentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Attachment>() {
  /**
   * The position of each name is what selectName returns, matching branches 0, 1 and 2 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "fileName")

  private val nullableAttachmentTypeAdapter: JsonAdapter<AttachmentType?> =
      moshi.adapter(AttachmentType::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  /**
   * Found once on first read and shared across threads; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Attachment>? = null

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("Attachment").append(')')
  }

  override fun fromJson(reader: JsonReader): Attachment {
    reader.beginObject()
    var type: AttachmentType? = null
    var url: String? = null
    var fileName: String? = null
    // Each cleared bit marks a property read from JSON; set bits fall back to constructor defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = nullableAttachmentTypeAdapter.fromJson(reader)
          // Clears bit 0, so -1 becomes -2; url clears bit 1 and fileName bit 2, leaving -8 when
          // all three are read.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          fileName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown keys are skipped, not rejected.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Attachment> = this.constructorRef
        ?: Attachment::class.java.getDeclaredConstructor(AttachmentType::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter; a key given as JSON null still clears its bit,
    // so that property gets null rather than its default.
    return localConstructor.newInstance(type, url, fileName, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Attachment?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableAttachmentTypeAdapter.toJson(writer, value.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("fileName")
    nullableStringAdapter.toJson(writer, value.fileName)
    writer.endObject()
  }
}

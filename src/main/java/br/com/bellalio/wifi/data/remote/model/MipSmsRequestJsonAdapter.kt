/*
 * Converts MipSmsRequest to and from a JSON object with a single msisdn string, and gets the
 * string adapter from the Moshi instance. Reading accepts other keys and skips them. It throws
 * JsonDataException if msisdn is missing or explicitly null. Writing rejects a null request unless
 * the adapter is wrapped with nullSafe.
 */
package br.com.bellalio.wifi.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MipSmsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MipSmsRequest>() {
    /**
     * selectName returns 0 for msisdn, the only name in this list, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msisdn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "msisdn")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("MipSmsRequest").append(')') }

    override fun fromJson(reader: JsonReader): MipSmsRequest {
        var msisdn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If msisdn appears more than once, each occurrence overwrites the previous one,
                // so the last value wins.
                0 -> msisdn = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'msisdn' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MipSmsRequest(
            msisdn = msisdn ?: throw JsonDataException("Required property 'msisdn' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: MipSmsRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msisdn")
        stringAdapter.toJson(writer, value.msisdn)
        writer.endObject()
    }
}

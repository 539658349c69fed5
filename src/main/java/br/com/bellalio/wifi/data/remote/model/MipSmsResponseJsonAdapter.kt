/*
 * Reads and writes MipSmsResponse as a JSON object. It uses one nullable string adapter for the
 * four text fields and a nullable Int adapter for blockTime. While reading, each has-flag records
 * whether its key appeared at all, which separates an explicit JSON null from a missing key. Once
 * the object closes, a default-constructed instance supplies the values for missing keys through
 * copy, and keys that were present, nulls included, override them.
 */
package br.com.bellalio.wifi.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MipSmsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MipSmsResponse>() {
    /**
     * selectName returns the position in this list, 0 for status through 4 for blockTime, and the
     * when branches below depend on that order. Reordering the names would route values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "msisdn",
        "errorCode", "errorDescription", "blockTime")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "status")

    /**
     * Int::class.javaObjectType requests the boxed Integer adapter, so a JSON null for blockTime
     * reads as null instead of failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "blockTime")

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("MipSmsResponse").append(')') }

    override fun fromJson(reader: JsonReader): MipSmsResponse {
        var status: String? = null
        var msisdn: String? = null
        var errorCode: String? = null
        var errorDescription: String? = null
        var blockTime: Int? = null
        var hasStatus = false
        var hasMsisdn = false
        var hasErrorCode = false
        var hasErrorDescription = false
        var hasBlockTime = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    hasStatus = true
                }
                1 -> {
                    msisdn = nullableStringAdapter.fromJson(reader)
                    hasMsisdn = true
                }
                2 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    hasErrorCode = true
                }
                3 -> {
                    errorDescription = nullableStringAdapter.fromJson(reader)
                    hasErrorDescription = true
                }
                4 -> {
                    blockTime = nullableIntAdapter.fromJson(reader)
                    hasBlockTime = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: the input {"status":null} gives status null, while msisdn, errorCode and
        // errorDescription take "" and blockTime takes 0 from this default instance.
        val result = MipSmsResponse()
        return result.copy(
            status = if (hasStatus) status else result.status,
            msisdn = if (hasMsisdn) msisdn else result.msisdn,
            errorCode = if (hasErrorCode) errorCode else result.errorCode,
            errorDescription = if (hasErrorDescription) errorDescription else
                    result.errorDescription,
            blockTime = if (hasBlockTime) blockTime else result.blockTime
        )
    }

    override fun toJson(writer: JsonWriter, value: MipSmsResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written in declaration order, from status to blockTime, whatever their
        // values.
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("msisdn")
        nullableStringAdapter.toJson(writer, value.msisdn)
        writer.name("errorCode")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("errorDescription")
        nullableStringAdapter.toJson(writer, value.errorDescription)
        writer.name("blockTime")
        nullableIntAdapter.toJson(writer, value.blockTime)
        writer.endObject()
    }
}

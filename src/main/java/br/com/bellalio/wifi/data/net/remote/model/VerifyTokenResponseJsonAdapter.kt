/*
 * Converts VerifyTokenResponse to and from a JSON object with six keys, all optional and nullable.
 * The JSON key blockTime maps to the blockTimeSecs property. Unlike the request adapter, reading
 * never fails when a field is absent or null; that field simply stays null.
 */
package br.com.bellalio.wifi.data.net.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VerifyTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyTokenResponse>() {

    /**
     * Each key's position in this list is the index that selectName returns and fromJson matches,
     * so any reordering must be mirrored there.
     */
    private val options = JsonReader.Options.of(
        "status", "errorCode", "errorDescription", "msisdn", "blockTime", "userToken"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")
    /**
     * Uses the boxed Integer type, so a JSON null for blockTime becomes a Kotlin null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "blockTimeSecs")

    override fun toJson(writer: JsonWriter, value: VerifyTokenResponse?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("errorCode")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("errorDescription")
        nullableStringAdapter.toJson(writer, value.errorDescription)
        writer.name("msisdn")
        nullableStringAdapter.toJson(writer, value.msisdn)
        writer.name("blockTime")
        nullableIntAdapter.toJson(writer, value.blockTimeSecs)
        writer.name("userToken")
        nullableStringAdapter.toJson(writer, value.userToken)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): VerifyTokenResponse {
        var status: String? = null
        var errorCode: String? = null
        var errorDescription: String? = null
        var msisdn: String? = null
        var blockTimeSecs: Int? = null
        var userToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> status = nullableStringAdapter.fromJson(reader)
                1 -> errorCode = nullableStringAdapter.fromJson(reader)
                2 -> errorDescription = nullableStringAdapter.fromJson(reader)
                3 -> msisdn = nullableStringAdapter.fromJson(reader)
                // A non-numeric blockTime such as "abc" makes the Int adapter throw, which fails
                // the whole parse.
                4 -> blockTimeSecs = nullableIntAdapter.fromJson(reader)
                5 -> userToken = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Absent keys reach the constructor as null, e.g. {"status":"success"} yields a response
        // with only status set.
        return VerifyTokenResponse(status, errorCode, errorDescription, msisdn, blockTimeSecs, userToken)
    }

    override fun toString(): String = "GeneratedJsonAdapter(VerifyTokenResponse)"
}

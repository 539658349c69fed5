/*
 * Converts VerifyTokenRequest to and from a JSON object that has exactly the keys msisdn and code.
 * Both values are written and read through one shared String adapter. Reading requires both keys
 * to be present and non-null, and any extra keys are skipped.
 */
package br.com.bellalio.wifi.data.net.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VerifyTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyTokenRequest>() {

    /**
     * The index order here drives the when branches in fromJson: 0 is msisdn and 1 is code.
     */
    private val options = JsonReader.Options.of("msisdn", "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msisdn")

    override fun toJson(writer: JsonWriter, value: VerifyTokenRequest?) {
        // A null request is rejected rather than written as JSON null.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("msisdn")
        stringAdapter.toJson(writer, value.msisdn)
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): VerifyTokenRequest {
        var msisdn: String? = null
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msisdn = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'msisdn' was null at ${reader.path}")
                1 -> code = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'code' was null at ${reader.path}")
                -1 -> {
                    // Unknown keys are dropped so the parse still succeeds, e.g.
                    // {"msisdn":"1","code":"2","x":3} reads as msisdn 1 and code 2.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is only detected here, after the whole object has been consumed.
        return VerifyTokenRequest(
            msisdn ?: throw JsonDataException("Required property 'msisdn' missing at ${reader.path}"),
            code ?: throw JsonDataException("Required property 'code' missing at ${reader.path}")
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(VerifyTokenRequest)"
}

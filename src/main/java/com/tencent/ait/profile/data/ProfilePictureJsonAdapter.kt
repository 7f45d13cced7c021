/*
 * Reads and writes ProfilePicture as a JSON object with a single small key, using a string adapter
 * obtained from the given Moshi instance. Unknown keys are skipped, an explicit null for small
 * throws JsonDataException, and a missing key leaves the default.
 */
package com.tencent.ait.profile.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProfilePictureJsonAdapter(moshi: Moshi)
    : JsonAdapter<ProfilePicture>() {
    private val options: JsonReader.Options = JsonReader.Options.of("small")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "small")

    override fun toJson(writer: JsonWriter, value: ProfilePicture?) {
        // Null values are refused here; callers that need null must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("small")
        stringAdapter.toJson(writer, value.small)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProfilePicture? {
        var small: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> small = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'small' was null at " + reader.path)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ProfilePicture()
        // Starting from a default instance keeps the constructor default whenever small never
        // appeared.
        return result.copy(small = small ?: result.small)
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProfilePicture)"
    }
}

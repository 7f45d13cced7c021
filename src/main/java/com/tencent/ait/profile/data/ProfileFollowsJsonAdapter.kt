/*
 * Converts ProfileFollows to and from JSON through Moshi, handing the string field and the list to
 * adapters taken from the Moshi instance passed in. Writing emits next_id and then list. Reading
 * matches each key against a precomputed options table, skips unknown keys and throws
 * JsonDataException on an explicit null. Fields absent from the input keep the data class
 * defaults.
 */
package com.tencent.ait.profile.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProfileFollowsJsonAdapter(moshi: Moshi)
    : JsonAdapter<ProfileFollows>() {
    /**
     * The order of names here fixes what selectName returns: 0 means next_id, 1 means list, and -1
     * means an unrecognised key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("next_id", "list")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "nextId")
    private val listOfProfileFollowAdapter: JsonAdapter<List<ProfileFollow>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProfileFollow::class.java),
        emptySet(), "data")

    override fun toJson(writer: JsonWriter, value: ProfileFollows?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("next_id")
        stringAdapter.toJson(writer, value.nextId)
        writer.name("list")
        listOfProfileFollowAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProfileFollows? {
        var nextId: String? = null
        var data: List<ProfileFollow>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nextId = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'nextId' was null at " + reader.path)
                1 -> data = listOfProfileFollowAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'data' was null at " + reader.path)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ProfileFollows()
        // Builds a default instance and copies over only the fields that were read, so input
        // lacking next_id keeps the default nextId.
        return result.copy(nextId = nextId ?: result.nextId, data = data ?: result.data)
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProfileFollows)"
    }
}

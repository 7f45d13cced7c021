/*
 * Converts ExploreFlowPicture to and from a JSON object with a single "small" key, using Moshi's
 * String adapter. Reading scans the keys, keeps the last "small" value and builds the picture at
 * the end. Writing always emits that one key.
 */
package com.tencent.ait.explore.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExploreFlowPictureJsonAdapter(moshi: Moshi) : JsonAdapter<ExploreFlowPicture>() {
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>

    init {
        options = JsonReader.Options.of("small")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "small")
    }

    override fun fromJson(reader: JsonReader): ExploreFlowPicture {
        return readExploreFlowPicture(reader)
    }

    override fun toJson(writer: JsonWriter, value: ExploreFlowPicture?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writeExploreFlowPicture(writer, value)
    }

    /**
     * For {"small":"a.png","big":"b.png"} the result has small "a.png" and "big" is skipped. For
     * {} it takes the constructor default, and {"small":null} throws JsonDataException.
     */
    fun readExploreFlowPicture(reader: JsonReader): ExploreFlowPicture {
        var small: String? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                small = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'small' was null at ${reader.path}")
            }
            -1 -> {
                // Unknown keys are skipped together with their values, which may be nested objects
                // or arrays.
                reader.skipName()
                reader.skipValue()
                continue@loop
            }
            }
        }
        reader.endObject()
        // A missing property keeps the constructor default
        val result = ExploreFlowPicture()
        return result.copy(small=small ?: result.small)
    }

    fun writeExploreFlowPicture(writer: JsonWriter, value_: ExploreFlowPicture) {
        writer.beginObject()
        writer.name("small")
        stringAdapter.toJson(writer, value_.small)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExploreFlowPicture)"
}

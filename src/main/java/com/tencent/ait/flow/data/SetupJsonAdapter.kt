/*
 * Converts Setup to and from a JSON object whose one known key, "topics", holds a list of
 * SetupGroup, with the list elements handled by Moshi's SetupGroup adapter. Reading starts from a
 * default Setup() and replaces data only when the key appears, while writing always emits the key.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class SetupJsonAdapter(moshi: Moshi) : JsonAdapter<Setup>() {

    private val options: JsonReader.Options = JsonReader.Options.of("topics")

    private val nullableListOfSetupGroupAdapter: JsonAdapter<List<SetupGroup>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SetupGroup::class.java
            ),
            emptySet(), "data"
        )

    override fun fromJson(reader: JsonReader): Setup {
        return reader.readSetup()
    }

    override fun toJson(writer: JsonWriter, value: Setup?) {
        writer.writeSetup(value)
    }

    fun JsonReader.readSetup(): Setup {
        var data_: List<SetupGroup>? = null
        // data_set tells an absent "topics" key apart from an explicit null, because both leave
        // data_ null.
        var data_set = false
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    data_ = nullableListOfSetupGroupAdapter.fromJson(this)
                    data_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Setup() supplies the defaults, so {} keeps the default data, {"topics":null} sets data
        // to null, and a repeated key keeps the last value read.
        return Setup().run {
            copy(
                data = if (data_set) {
                    data_
                } else {
                    this.data
                }
            )
        }
    }

    fun JsonWriter.writeSetup(value_: Setup?) {
        // A null Setup fails here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("topics")
        nullableListOfSetupGroupAdapter.toJson(this, value_.data)
        endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Setup)"
}

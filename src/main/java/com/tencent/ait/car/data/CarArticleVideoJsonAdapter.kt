/*
 * Converts CarArticleVideo to and from a JSON object with Moshi. Reading walks the object's names,
 * maps each known key through its index in options to a local, and throws on an explicit JSON null
 * for the four scalar fields. It then builds a default instance holding only definitions and
 * copies the read values over it. Writing always emits all five keys in a fixed order.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarArticleVideoJsonAdapter(moshi: Moshi) : JsonAdapter<CarArticleVideo>() {
    /**
     * selectName returns a name's index in this list, so the when branches 0 to 4 depend on this
     * order: "vid" goes to id, "img" to imageUrl, "start_seconds" to startTime and "quality" to
     * definitions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vid", "img", "duration", "start_seconds", "quality")
    /**
     * Shared by id and imageUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")
    /**
     * javaPrimitiveType gives the adapter for primitive long; it is shared by duration and
     * startTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "duration")
    private val nullableListOfCarArticleVideoDefinitionAdapter: JsonAdapter<List<CarArticleVideoDefinition>?>
            = moshi.adapter<List<CarArticleVideoDefinition>?>(Types.newParameterizedType(List::class.java,
        CarArticleVideoDefinition::class.java), emptySet(), "definitions")

    override fun toString(): String = "GeneratedJsonAdapter(CarArticleVideo)"

    override fun fromJson(reader: JsonReader): CarArticleVideo = read(reader)

    override fun toJson(writer: JsonWriter, value: CarArticleVideo?) = write(writer, value)

    private fun read(reader: JsonReader): CarArticleVideo {
        var id: String? = null
        var imageUrl: String? = null
        var duration: Long? = null
        var startTime: Long? = null
        var definitions: List<CarArticleVideoDefinition>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for any name not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // Only an explicit "vid": null throws; a missing key leaves id null, so it
                    // later takes the constructor default.
                    if (id == null) {
                        throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                    }
                }
                1 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    if (imageUrl == null) {
                        throw JsonDataException("Non-null value 'imageUrl' was null at ${reader.path}")
                    }
                }
                // For example, "duration": null throws here, while an absent duration key keeps
                // the default.
                2 -> duration = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'duration' was null at ${reader.path}")
                3 -> startTime = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'startTime' was null at ${reader.path}")
                // Unlike the scalars, an explicit null is accepted and stored.
                4 -> definitions = nullableListOfCarArticleVideoDefinitionAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace so that an enclosing reader can continue past this object.
        reader.endObject()
        // Values missing from the JSON fall back to the constructor defaults.
        val result = CarArticleVideo(definitions = definitions)
        // Each local that is still null means its key was absent, so the field keeps the value
        // from the default instance.
        return result.copy(
            id = id ?: result.id,
            imageUrl = imageUrl ?: result.imageUrl,
            duration = duration ?: result.duration,
            startTime = startTime ?: result.startTime
        )
    }

    private fun write(writer: JsonWriter, value: CarArticleVideo?) {
        // Only a non-null value can be written; callers with nullable values must use the
        // nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vid")
        stringAdapter.toJson(writer, value.id)
        writer.name("img")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("start_seconds")
        longAdapter.toJson(writer, value.startTime)
        writer.name("quality")
        nullableListOfCarArticleVideoDefinitionAdapter.toJson(writer, value.definitions)
        writer.endObject()
    }
}

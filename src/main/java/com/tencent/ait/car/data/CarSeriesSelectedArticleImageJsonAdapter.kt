/*
 * Converts CarSeriesSelectedArticleImage to and from a JSON object with the one key small, for
 * Moshi. Reading checks each name against a prebuilt options table and skips every other key. When
 * small is absent, the field keeps the class's default.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSeriesSelectedArticleImageJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesSelectedArticleImage>() {
    /**
     * Index 0 of this table is the small key that the when in fromJson matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("small")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "image")

    override fun toJson(writer: JsonWriter, image: CarSeriesSelectedArticleImage?) {
        if (image == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("small")
        stringAdapter.toJson(writer, image.image)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CarSeriesSelectedArticleImage {
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of a matching name in options, or -1 for any name not
            // listed.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null under small fails with the reader path, while a missing key
                    // is allowed. If small repeats, the later value overwrites the earlier one.
                    imageUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")
                }
            }
        }
        reader.endObject()
        // The default instance supplies the fallback, so {} yields image "" and {"small":"a"}
        // yields "a".
        val image = CarSeriesSelectedArticleImage()
        return image.copy(
            image = imageUrl ?: image.image
        )
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarSeriesSelectedArticleImage)"
    }
}

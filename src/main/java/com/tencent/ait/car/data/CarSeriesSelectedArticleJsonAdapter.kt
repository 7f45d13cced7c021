// Moshi adapter for CarSeriesSelectedArticle, in the style of the generated ones (moshi-kotlin codegen).
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSeriesSelectedArticleJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesSelectedArticle>() {
    /**
     * The wire keys "topic_id", "title" and "pic" carry id, name and image, at indices 0, 1 and 2.
     */
    private val options = JsonReader.Options.of("topic_id", "title", "pic")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * The image adapter is non-nullable, so a present "pic" must hold an object; an explicit null
     * throws at that key.
     */
    private val carSeriesSelectedArticleImageAdapter = moshi.adapter<CarSeriesSelectedArticleImage>(
            CarSeriesSelectedArticleImage::class.java, emptySet(), "image")

    /**
     * id and name are required, while image is optional and keeps its constructor default when
     * "pic" is absent.
     */
    override fun fromJson(reader: JsonReader): CarSeriesSelectedArticle {
        var id: String? = null
        var name: String? = null
        var image: CarSeriesSelectedArticleImage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> image = carSeriesSelectedArticleImageAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // The constructor receives only the two required values, so the image default is computed
        // there first.
        val result = CarSeriesSelectedArticle(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
        // copy replaces the image only when "pic" was read; for example,
        // {"topic_id":"5","title":"x"} keeps the default image.
        return result.copy(image = image ?: result.image)
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesSelectedArticle?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.name)
        writer.name("pic")
        // The image is always written under "pic", matching what fromJson reads.
        carSeriesSelectedArticleImageAdapter.toJson(writer, value.image)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesSelectedArticle)"
}

// Moshi adapter for CarArticleSource, in the style of the generated ones (moshi-kotlin codegen).
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarArticleSourceJsonAdapter(moshi: Moshi) : JsonAdapter<CarArticleSource>() {
    /**
     * The order of these keys fixes the index that selectName returns (0 source_id through 4
     * platform_id), so the when branches below must use the same numbers, and a new key has to be
     * appended with its own branch.
     */
    private val options = JsonReader.Options.of("source_id", "source_name", "platform_name", "platform_img_url", "platform_id")

    /**
     * This one String adapter reads and writes all four string fields: id, name, platform and
     * platformId.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * The image is the only field read through a nullable adapter, so a JSON null for
     * platform_img_url is accepted and stored as null.
     */
    private val nullableCarPlatformImageAdapter = moshi.adapter<CarPlatformImage?>(CarPlatformImage::class.java, emptySet(), "platformImage")

    /**
     * Each local stays null until its key is read, so after the loop a null means the key never
     * appeared; a repeated key overwrites the earlier value, and the last one wins.
     */
    override fun fromJson(reader: JsonReader): CarArticleSource {
        var id: String? = null
        var name: String? = null
        var platform: String? = null
        var platformImage: CarPlatformImage? = null
        var platformId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields
                    // from the server never make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required string throws here at once, and the path
                // names that key; an absent key is caught only after endObject.
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> platform = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'platform' was null at ${reader.path}")
                // platform_img_url may be null or missing.
                3 -> platformImage = nullableCarPlatformImageAdapter.fromJson(reader)
                // platform_id is required like the first three, even though it is read last.
                4 -> platformId = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'platformId' was null at ${reader.path}")
            }
        }
        // The missing-key checks run only after the object is closed, so their error path points
        // at the object, not at a key.
        reader.endObject()
        // For example, {"source_id":"7","source_name":"a","platform_name":"b","platform_id":"3"}
        // builds a source with platformImage null, and dropping platform_id throws "Required
        // property 'platformId' missing".
        return CarArticleSource(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                platform = platform ?: throw JsonDataException("Required property 'platform' missing at ${reader.path}"),
                platformImage = platformImage,
                platformId = platformId ?: throw JsonDataException("Required property 'platformId' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: CarArticleSource?) {
        if (value == null) {
            // Writing a null source is rejected; callers that need null output must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written with the same wire names that fromJson reads, so a written object
        // parses back into an equal source.
        writer.beginObject()
        writer.name("source_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("source_name")
        stringAdapter.toJson(writer, value.name)
        writer.name("platform_name")
        stringAdapter.toJson(writer, value.platform)
        writer.name("platform_img_url")
        // The image key is always named; whether a null image appears in the output depends on the
        // image adapter and the writer's null settings.
        nullableCarPlatformImageAdapter.toJson(writer, value.platformImage)
        writer.name("platform_id")
        stringAdapter.toJson(writer, value.platformId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarArticleSource)"
}

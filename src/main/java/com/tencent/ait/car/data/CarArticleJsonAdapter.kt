// Moshi adapter for CarArticle, in the style of the generated ones (moshi-kotlin codegen).
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.ait.core.data.Share as CarShareInfo

/**
 * Reads and writes CarArticle under JSON keys that differ from its property names. For example,
 * columns maps to tags, pics to images, create_at to time, is_like to isPraised, like to
 * praiseNum, videos to video and topic_info to parent.
 */
class CarArticleJsonAdapter(moshi: Moshi) : JsonAdapter<CarArticle>() {
    /**
     * selectName returns the index in this list, so this order must match the when branches in
     * fromJson.
     */
    private val options = JsonReader.Options.of("id", "type", "desc", "columns", "pics", "source_info", "create_at",
            "is_like", "like", "link", "is_favourite", "videos", "share_info", "topic_info")

    /**
     * Shared by every String property, not only id.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * A primitive int adapter, used for both type and praiseNum.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "type")

    /**
     * A primitive boolean adapter, used for both isPraised and isFavorite.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isPraised")

    private val mutableListOfStringAdapter = moshi.adapter<MutableList<String>>(Types.newParameterizedType(
            MutableList::class.java, String::class.java), emptySet(), "tags")

    /**
     * Nullable, since pics may be JSON null.
     */
    private val nullableMutableListOfCarArticlePictureAdapter = moshi.adapter<MutableList<CarArticlePicture>?>(
            Types.newParameterizedType(MutableList::class.java, CarArticlePicture::class.java), emptySet(), "images")

    private val nullableCarArticleSourceAdapter = moshi.adapter<CarArticleSource?>(CarArticleSource::class.java, emptySet(), "source")

    private val nullableCarArticleVideoAdapter = moshi.adapter<CarArticleVideo?>(CarArticleVideo::class.java, emptySet(), "video")

    private val carShareInfoAdapter = moshi.adapter<CarShareInfo>(CarShareInfo::class.java, emptySet(), "share")

    private val carArticleParentAdapter = moshi.adapter<CarArticleParent>(CarArticleParent::class.java, emptySet(), "parent")

    override fun fromJson(reader: JsonReader): CarArticle {
        // Every local starts null, so after the loop a null means the key was absent or allowed a
        // null.
        var id: String? = null
        var type: Int? = null
        var desc: String? = null
        var tags: MutableList<String>? = null
        var images: MutableList<CarArticlePicture>? = null
        var source: CarArticleSource? = null
        var time: String? = null
        var isPraised: Boolean? = null
        var praiseNum: Int? = null
        var link: String? = null
        var isFavorite: Boolean? = null
        var video: CarArticleVideo? = null
        // video may legitimately be null, so null alone cannot tell an absent key from an explicit
        // null value; this flag does.
        var videoSet = false
        var share: CarShareInfo? = null
        var parent: CarArticleParent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-null property fails at once with the reader's
                // path, rather than falling back to a default.
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                2 -> desc = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'desc' was null at ${reader.path}")
                3 -> tags = mutableListOfStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'tags' was null at ${reader.path}")
                // pics and source_info accept null and go straight into the constructor, so absent
                // and null both end as null.
                4 -> images = nullableMutableListOfCarArticlePictureAdapter.fromJson(reader)
                5 -> source = nullableCarArticleSourceAdapter.fromJson(reader)
                6 -> time = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                7 -> isPraised = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isPraised' was null at ${reader.path}")
                8 -> praiseNum = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'praiseNum' was null at ${reader.path}")
                9 -> link = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'link' was null at ${reader.path}")
                10 -> isFavorite = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isFavorite' was null at ${reader.path}")
                11 -> {
                    video = nullableCarArticleVideoAdapter.fromJson(reader)
                    videoSet = true
                }
                12 -> share = carShareInfoAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'share' was null at ${reader.path}")
                13 -> parent = carArticleParentAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'parent' was null at ${reader.path}")
            }
        }
        // endObject checks that the object is closed before the result is built.
        reader.endObject()
        // Missing optional keys keep the constructor defaults; pics and source_info may be absent (null).
        val result = CarArticle(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                images = images,
                source = source
        )
        // copy keeps the constructor default for each absent key, but an explicit null for videos
        // still replaces video's default. For example, {"id": "7", "like": 3} gives id "7",
        // praiseNum 3, null images and source, and defaults everywhere else.
        return result.copy(
                type = type ?: result.type,
                desc = desc ?: result.desc,
                tags = tags ?: result.tags,
                time = time ?: result.time,
                isPraised = isPraised ?: result.isPraised,
                praiseNum = praiseNum ?: result.praiseNum,
                link = link ?: result.link,
                isFavorite = isFavorite ?: result.isFavorite,
                video = if (videoSet) video else result.video,
                share = share ?: result.share,
                parent = parent ?: result.parent
        )
    }

    /**
     * Writes all fourteen keys in the order of options, each through the same adapter that reads
     * it.
     */
    override fun toJson(writer: JsonWriter, value: CarArticle?) {
        if (value == null) {
            // A null article is refused here; wrapping this adapter with nullSafe() writes it as
            // JSON null instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("desc")
        stringAdapter.toJson(writer, value.desc)
        writer.name("columns")
        mutableListOfStringAdapter.toJson(writer, value.tags)
        writer.name("pics")
        // Null images, source and video are passed on as null, so whether the key appears depends
        // on the writer's null setting.
        nullableMutableListOfCarArticlePictureAdapter.toJson(writer, value.images)
        writer.name("source_info")
        nullableCarArticleSourceAdapter.toJson(writer, value.source)
        writer.name("create_at")
        stringAdapter.toJson(writer, value.time)
        writer.name("is_like")
        booleanAdapter.toJson(writer, value.isPraised)
        writer.name("like")
        intAdapter.toJson(writer, value.praiseNum)
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("is_favourite")
        booleanAdapter.toJson(writer, value.isFavorite)
        writer.name("videos")
        nullableCarArticleVideoAdapter.toJson(writer, value.video)
        writer.name("share_info")
        carShareInfoAdapter.toJson(writer, value.share)
        writer.name("topic_info")
        carArticleParentAdapter.toJson(writer, value.parent)
        writer.endObject()
    }

    /**
     * The same naming as Moshi's generated adapters, shown wherever this adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(CarArticle)"
}

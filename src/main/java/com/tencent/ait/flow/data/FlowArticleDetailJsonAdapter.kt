/*
 * Converts a FlowArticleDetail to and from a JSON object with fifteen keys, several of which
 * differ from the property names (create_at is time, like is praiseCount, pic is images). fromJson
 * and toJson hand off to readDetail and writeDetail. readDetail collects each known key into a
 * nullable local and skips unknown keys. It then requires id, builds the detail from id and the
 * four nullable object and list fields, and copies every other value that was present over the
 * constructor's defaults. writeDetail writes all fifteen keys in the same order as options.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FlowArticleDetailJsonAdapter(moshi: Moshi) : JsonAdapter<FlowArticleDetail>() {

    /**
     * JSON names and adapters for each field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id",
            "desc",
            "source_url",
            "source_info",
            "type",
            "content",
            "videos",
            "pic",
            "create_at",
            "is_like",
            "like",
            "style",
            "is_favourite",
            "share_info",
            "topic_info")

    /**
     * Shared by the id, desc and create_at keys, all of which reject JSON null when read.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Used only for source_url, the one String key that may hold JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sourceUrl")
    private val nullableFlowSourceAdapter: JsonAdapter<FlowSource?> = moshi.adapter(FlowSource::class.java, emptySet(), "source")

    /**
     * Shared by the type, like and style keys.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    /**
     * Types.newParameterizedType builds the List<FlowArticleDetailContent> type so that Moshi can
     * find an adapter for the list elements; the pic list below is built the same way.
     */
    private val nullableListOfFlowArticleDetailContentAdapter: JsonAdapter<List<FlowArticleDetailContent>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FlowArticleDetailContent::class.java), emptySet(), "content")
    private val nullableFlowVideoAdapter: JsonAdapter<FlowVideo?> = moshi.adapter(FlowVideo::class.java, emptySet(), "video")
    private val nullableListOfFlowPictureAdapter: JsonAdapter<List<FlowPicture>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FlowPicture::class.java), emptySet(), "images")

    /**
     * Shared by is_like and is_favourite.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isPraised")

    /**
     * The type is nullable, but readDetail still throws when share_info holds JSON null; the topic
     * adapter below behaves the same way.
     */
    private val flowShareInfoAdapter: JsonAdapter<FlowShareInfo?> = moshi.adapter(FlowShareInfo::class.java, emptySet(), "share")

    private val flowArticleDetailTopicAdapter: JsonAdapter<FlowArticleDetailTopic?> = moshi.adapter(FlowArticleDetailTopic::class.java, emptySet(), "topic")


    /**
     * Write an article detail to JSON.
     * @param writer the JsonWriter
     * @param detail the detail to write, must not be null
     */
    override fun toJson(writer: JsonWriter, detail: FlowArticleDetail?) = writeDetail(writer, detail)

    /**
     * Read and populate data object from JSON.
     * @param reader the JsonReader
     * @return a new FlowArticleDetail instance
     */
    override fun fromJson(reader: JsonReader): FlowArticleDetail? = readDetail(reader)


    /**
     * Each local stays null until its key is read, so null means absent, except for sourceUrl,
     * which needs the separate flag below.
     */
    internal fun readDetail(reader: JsonReader): FlowArticleDetail {
        var id: String? = null
        var desc: String? = null
        var sourceUrl: String? = null
        // This flag is needed because sourceUrl alone cannot tell an explicit JSON null from a
        // missing key.
        var sourceUrlSet = false
        var source: FlowSource? = null
        var type: Int? = null
        var content: List<FlowArticleDetailContent>? = null
        var video: FlowVideo? = null
        var images: List<FlowPicture>? = null
        var time: String? = null
        var isPraised: Boolean? = null
        var praiseCount: Int? = null
        var style: Int? = null
        var isFavorite: Boolean? = null
        var share: FlowShareInfo? = null
        var topic: FlowArticleDetailTopic? = null


        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers are positions in options: 0 is id, 5 is content, 8 is create_at, 14
            // is topic_info, and so on.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> desc = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'desc' was null at ${reader.path}")
                // {"source_url":null} sets sourceUrl to null and the flag to true, so the copy
                // below stores null; without the key, the constructor default stays.
                2 -> {
                    sourceUrl = nullableStringAdapter.fromJson(reader)
                    sourceUrlSet = true
                }
                // source, content, videos and pic accept JSON null, and a null value looks the
                // same as an absent key; both reach the constructor as null.
                3 -> source = nullableFlowSourceAdapter.fromJson(reader)
                4 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                5 -> content = nullableListOfFlowArticleDetailContentAdapter.fromJson(reader)
                6 -> video = nullableFlowVideoAdapter.fromJson(reader)
                7 -> images = nullableListOfFlowPictureAdapter.fromJson(reader)
                8 -> time = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                9 -> isPraised = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isPraised' was null at ${reader.path}")
                10 -> praiseCount = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'praiseCount' was null at ${reader.path}")
                11 -> style = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'style' was null at ${reader.path}")
                12 -> isFavorite = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isFavorite' was null at ${reader.path}")
                // Unlike source_info, JSON null for share_info or topic_info throws rather than
                // keeping the default.
                13 -> share = flowShareInfoAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'share' was null at ${reader.path}")
                14 -> topic = flowArticleDetailTopicAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'topic' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are consumed, which keeps the loop aligned on
                    // the next name.
                    reader.skipValue()
                }
            }
        }
        // After the object closes, a missing id throws with the reader's path, and every other key
        // is optional.
        reader.endObject()

        // Fields missing from the JSON keep the data class defaults.
        val detail = FlowArticleDetail(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            source = source,
            video = video,
            content = content,
            images = images
        )

        // For example, {"id":"7","like":3} gives id "7" and praiseCount 3; desc, type, time and
        // the other copied fields keep the values the constructor gave them.
        return detail.copy(
            desc = desc ?: detail.desc,
            sourceUrl = if (sourceUrlSet) sourceUrl else detail.sourceUrl,
            type = type ?: detail.type,
            time = time ?: detail.time,
            isPraised = isPraised ?: detail.isPraised,
            praiseCount = praiseCount ?: detail.praiseCount,
            style = style ?: detail.style,
            isFavorite = isFavorite ?: detail.isFavorite,
            share = share ?: detail.share,
            topic = topic ?: detail.topic
        )
    }

    /**
     * Throws on a null detail, so callers that need to write null must use nullSafe(); every key
     * is written even when its nullable value is null.
     */
    @Suppress("SpellCheckingInspection")
    internal fun writeDetail(writer: JsonWriter, detail: FlowArticleDetail?) {
        if (detail == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The key names here must match options exactly, or writing and reading back would stop
        // agreeing.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, detail.id)

        writer.name("desc")
        stringAdapter.toJson(writer, detail.desc)

        writer.name("source_url")
        nullableStringAdapter.toJson(writer, detail.sourceUrl)

        writer.name("source_info")
        nullableFlowSourceAdapter.toJson(writer, detail.source)

        writer.name("type")
        intAdapter.toJson(writer, detail.type)

        writer.name("content")
        nullableListOfFlowArticleDetailContentAdapter.toJson(writer, detail.content)

        writer.name("videos")
        nullableFlowVideoAdapter.toJson(writer, detail.video)

        writer.name("pic")
        nullableListOfFlowPictureAdapter.toJson(writer, detail.images)

        writer.name("create_at")
        stringAdapter.toJson(writer, detail.time)

        writer.name("is_like")
        booleanAdapter.toJson(writer, detail.isPraised)

        writer.name("like")
        intAdapter.toJson(writer, detail.praiseCount)

        writer.name("style")
        intAdapter.toJson(writer, detail.style)

        writer.name("is_favourite")
        booleanAdapter.toJson(writer, detail.isFavorite)

        writer.name("share_info")
        flowShareInfoAdapter.toJson(writer, detail.share)

        writer.name("topic_info")
        flowArticleDetailTopicAdapter.toJson(writer, detail.topic)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FlowArticleDetail)"
    }
}

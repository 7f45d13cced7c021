// Moshi adapter for SearchResultArticle, written like the generated adapters checked in beside it.
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.ait.core.data.Share

/**
 * Turns one JSON object into a SearchResultArticle in a single pass. It then builds an article
 * from id alone, so every key left out keeps the default that SearchResultArticle declares. toJson
 * writes the same wire names back, so its output reads back through fromJson.
 */
class SearchResultArticleJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultArticle>() {
    /**
     * The indices of these names are the when branches in fromJson. like is likeCount, pics is
     * images, videos is video, topic_info is parent and share_info is share.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "time", "desc", "like",
            "is_like", "is_favorite", "pics", "videos", "topic_info", "platform", "share_info", "keywords")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "id")

    /**
     * Used for both type and likeCount; the name given here only labels the adapter, and the two
     * error messages in fromJson name each property for themselves.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(), "type")

    /**
     * Shared by isLike and isFavorite, as intAdapter is shared by two Int properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, setOf(), "isLike")

    private val nullableListOfSearchResultArticleImageAdapter: JsonAdapter<List<SearchResultArticleImage>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SearchResultArticleImage::class.java),
            setOf(), "images")

    private val nullableSearchResultArticleVideoAdapter: JsonAdapter<SearchResultArticleVideo?> =
            moshi.adapter(SearchResultArticleVideo::class.java, setOf(), "video")

    private val searchResultArticleTopicAdapter: JsonAdapter<SearchResultArticleTopic> =
            moshi.adapter(SearchResultArticleTopic::class.java, setOf(), "parent")

    private val nullableSearchResultArticlePlatformAdapter: JsonAdapter<SearchResultArticlePlatform?> =
            moshi.adapter(SearchResultArticlePlatform::class.java, setOf(), "platform")

    private val nullableShareAdapter: JsonAdapter<Share?> = moshi.adapter(Share::class.java, setOf(), "share")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), setOf(), "keywords")

    /**
     * Each local stays null while its key has not been seen. For non-null properties a JSON null
     * throws at once, so afterwards null can only mean "absent".
     */
    override fun fromJson(reader: JsonReader): SearchResultArticle? {
        var id: String? = null
        var type: Int? = null
        var time: String? = null
        var desc: String? = null
        var likeCount: Int? = null
        var isLike: Boolean? = null
        var isFavorite: Boolean? = null
        var images: List<SearchResultArticleImage>? = null
        var video: SearchResultArticleVideo? = null
        var parent: SearchResultArticleTopic? = null
        var platform: SearchResultArticlePlatform? = null
        var share: Share? = null
        var keywords: List<String>? = null
        // The nullable properties need a flag each, so an explicit null replaces the default while
        // an absent key keeps it.
        var imagesSet = false
        var videoSet = false
        var platformSet = false
        var shareSet = false
        var keywordsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the name in options, or -1 for any other name. A key
            // that appears twice is read twice and the later value wins.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}")
                1 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}")
                2 -> time = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'time' was null at ${reader.path}")
                3 -> desc = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'desc' was null at ${reader.path}")
                4 -> likeCount = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'likeCount' was null at ${reader.path}")
                5 -> isLike = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'isLike' was null at ${reader.path}")
                6 -> isFavorite = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'isFavorite' was null at ${reader.path}")
                // Example: "pics": null sets images to null with imagesSet true, so the copy gets
                // null; with no "pics" key at all, imagesSet stays false and the constructor
                // default is kept.
                7 -> {
                    images = nullableListOfSearchResultArticleImageAdapter.fromJson(reader)
                    imagesSet = true
                }
                8 -> {
                    video = nullableSearchResultArticleVideoAdapter.fromJson(reader)
                    videoSet = true
                }
                // parent is non-nullable, so an explicit null is an error, while a missing
                // topic_info keeps the constructor's default parent.
                9 -> parent = searchResultArticleTopicAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'parent' was null at ${reader.path}")
                10 -> {
                    platform = nullableSearchResultArticlePlatformAdapter.fromJson(reader)
                    platformSet = true
                }
                11 -> {
                    share = nullableShareAdapter.fromJson(reader)
                    shareSet = true
                }
                12 -> {
                    keywords = nullableListOfStringAdapter.fromJson(reader)
                    keywordsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop so the reader leaves this object and its path points past
        // it before the missing-id check reports that path.
        reader.endObject()
        // id has no default, so it is the one property that must be present.
        val result = SearchResultArticle(id = id ?: throw JsonDataException(
                "Required property 'id' missing at ${reader.path}"))
        // For non-null properties `?:` is enough, because a null local here can only mean the key
        // was absent. The nullable ones use their flags instead, because null is a legal value for
        // them.
        return result.copy(
                type = type ?: result.type,
                time = time ?: result.time,
                desc = desc ?: result.desc,
                likeCount = likeCount ?: result.likeCount,
                isLike = isLike ?: result.isLike,
                isFavorite = isFavorite ?: result.isFavorite,
                images = if (imagesSet) images else result.images,
                video = if (videoSet) video else result.video,
                parent = parent ?: result.parent,
                platform = if (platformSet) platform else result.platform,
                share = if (shareSet) share else result.share
        ).also { article ->
            // copy does not carry body properties, so keywords is set on the copy.
            if (keywordsSet) article.keywords = keywords
        }
    }

    /**
     * Every property is written under the same wire name that fromJson reads, including the
     * nullable ones and keywords.
     */
    override fun toJson(writer: JsonWriter, value: SearchResultArticle?) {
        if (value == null) {
            // A null article is rejected here; nulls are written only through an adapter wrapped
            // with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("time")
        stringAdapter.toJson(writer, value.time)
        writer.name("desc")
        stringAdapter.toJson(writer, value.desc)
        writer.name("like")
        intAdapter.toJson(writer, value.likeCount)
        writer.name("is_like")
        booleanAdapter.toJson(writer, value.isLike)
        writer.name("is_favorite")
        booleanAdapter.toJson(writer, value.isFavorite)
        writer.name("pics")
        nullableListOfSearchResultArticleImageAdapter.toJson(writer, value.images)
        writer.name("videos")
        nullableSearchResultArticleVideoAdapter.toJson(writer, value.video)
        writer.name("topic_info")
        searchResultArticleTopicAdapter.toJson(writer, value.parent)
        writer.name("platform")
        nullableSearchResultArticlePlatformAdapter.toJson(writer, value.platform)
        writer.name("share_info")
        nullableShareAdapter.toJson(writer, value.share)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value.keywords)
        writer.endObject()
    }

    /**
     * Shown when Moshi reports which adapter handled a value.
     */
    override fun toString(): String = "GeneratedJsonAdapter(SearchResultArticle)"
}

/*
 * Converts Share to and from a JSON object keyed title, desc, pic, h5_link and mini_link. Reading
 * scans the object once, matching keys against OPTIONS by index into nullable locals and skipping
 * any other key. Keys that never appear take Share's empty-string defaults, but a key present with
 * a JSON null is rejected. Writing always emits all five keys in a fixed order, so a Share read
 * from sparse JSON is written back with every key filled in.
 */
package com.tencent.ait.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShareJsonAdapter(moshi: Moshi) : JsonAdapter<Share>() {

    companion object {
        private const val FIELD_TITLE = "title"
        private const val FIELD_DESC = "desc"
        private const val FIELD_IMAGE = "pic"
        private const val FIELD_LINK = "h5_link"
        private const val FIELD_MINILINK = "mini_link"
        /**
         * selectName returns positions in this list, so branches 0 to 4 in readShare map to title,
         * desc, pic, h5_link and mini_link in that order.
         */
        private val OPTIONS = JsonReader.Options.of(FIELD_TITLE, FIELD_DESC, FIELD_IMAGE, FIELD_LINK, FIELD_MINILINK)
    }

    /**
     * A single String adapter reads and writes all five fields.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), FIELD_TITLE)

    override fun toJson(writer: JsonWriter, value: Share?) {
        writer.writeShare(value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values."))
    }

    override fun fromJson(reader: JsonReader) = reader.readShare()

    fun JsonReader.readShare(): Share {
        var title: String? = null
        var desc: String? = null
        var image: String? = null
        var link: String? = null
        var miniLink: String? = null
        beginObject()
        while (hasNext()) {
            when (selectName(OPTIONS)) {
                // A null result here means the key was present with a JSON null. An absent key
                // simply leaves the local null, and that case is handled after the loop.
                0 -> title = stringAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'title' was null at $path")
                1 -> desc = stringAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'desc' was null at $path")
                2 -> image = stringAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'image' was null at $path")
                3 -> link = stringAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'link' was null at $path")
                4 -> miniLink = stringAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'miniLink' was null at $path")
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // Consuming the value too keeps the reader aligned on the next name.
                    skipValue()
                }
            }
        }
        endObject()
        // Starting from a default Share fills absent keys with empty strings. For
        // {"title":"Hi","extra":1}, the result has title "Hi" and every other field set to "".
        return Share().let {
            it.copy(
                title = title ?: it.title,
                desc = desc ?: it.desc,
                image = image ?: it.image,
                link = link ?: it.link,
                miniLink = miniLink ?: it.miniLink
            )
        }
    }

    fun JsonWriter.writeShare(share: Share) =
        share.run {
            beginObject()
            name(FIELD_TITLE)
            stringAdapter.toJson(this@writeShare, title)
            name(FIELD_DESC)
            stringAdapter.toJson(this@writeShare, desc)
            name(FIELD_IMAGE)
            stringAdapter.toJson(this@writeShare, image)
            name(FIELD_LINK)
            stringAdapter.toJson(this@writeShare, link)
            name(FIELD_MINILINK)
            stringAdapter.toJson(this@writeShare, miniLink)
            endObject()
        }

    override fun toString(): String = "GeneratedJsonAdapter(Share)"
}

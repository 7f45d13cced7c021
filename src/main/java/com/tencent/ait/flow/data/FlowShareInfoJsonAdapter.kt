/*
 * Converts FlowShareInfo to and from JSON using the keys "title", "desc", "pic", "h5_link" and
 * "mini_link". fromJson and toJson delegate to readShareInfo and writeShareInfo, which share the
 * options table and one string adapter. Reading gathers each known key into a nullable local,
 * skips anything else, then copies the gathered values over a default FlowShareInfo() so that
 * missing keys stay empty strings. Writing always emits all five keys in a fixed order.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class FlowShareInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FlowShareInfo>() {
    fun readShareInfo(reader: com.squareup.moshi.JsonReader): FlowShareInfo {
        var title: String? = null
        var desc: String? = null
        var image: String? = null
        var link: String? = null
        var miniLink: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The returned index follows the order of names in options: 0 title, 1 desc, 2 pic, 3
            // h5_link, 4 mini_link; -1 means the key is not one of them.
            when (reader.selectName(options)) {
                // A key that is present but null throws; only a key that is absent falls back to
                // the default.
                0 -> title = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'title' was null at ${reader.path}"
                )
                1 -> desc = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'desc' was null at ${reader.path}"
                )
                2 -> image = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'image' was null at ${reader.path}"
                )
                3 -> link = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'link' was null at ${reader.path}"
                )
                4 -> miniLink = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'miniLink' was null at ${reader.path}"
                )
                -1 -> {
                    // Both the unknown name and its value are skipped so the reader lands on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"title":"t","extra":1} skips "extra" and yields title "t" with desc,
        // image, link and miniLink all "" from the defaults.
        val defaults = FlowShareInfo()
        return defaults.copy(
            title = title ?: defaults.title,
            desc = desc ?: defaults.desc,
            image = image ?: defaults.image,
            link = link ?: defaults.link,
            miniLink = miniLink ?: defaults.miniLink
        )
    }

    fun writeShareInfo(writer: com.squareup.moshi.JsonWriter, info: FlowShareInfo?) {
        if (info == null) {
            // Nulls are rejected here; nullable uses need the adapter wrapped with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, info.title)
        writer.name("desc")
        stringAdapter.toJson(writer, info.desc)
        // The property image is written under "pic" and link under "h5_link", matching the keys
        // read at indices 2 and 3, so a write followed by a read round-trips.
        writer.name("pic")
        stringAdapter.toJson(writer, info.image)
        writer.name("h5_link")
        stringAdapter.toJson(writer, info.link)
        writer.name("mini_link")
        stringAdapter.toJson(writer, info.miniLink)
        writer.endObject()
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): FlowShareInfo {
        return readShareInfo(reader)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: FlowShareInfo?) {
        writeShareInfo(writer, value)
    }

    /**
     * Name order fixes the indices used in readShareInfo.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "pic", "h5_link", "mini_link")
    /**
     * Every field is a String, so this single adapter is shared by all five keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(FlowShareInfo)"
}

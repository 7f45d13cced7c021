/*
 * Converts FlowDetail to and from JSON with Moshi. The options table maps each JSON key to an
 * index that fromJson's when branches dispatch on, and the per-type adapters built once in the
 * constructor read and write each value, including the nested FlowDetail and FlowChannel lists.
 * fromJson collects values into nullable locals, then builds an instance from the class defaults
 * and copies the found values over; toJson writes every property back under its JSON name.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FlowDetailJsonAdapter(moshi: Moshi) : JsonAdapter<FlowDetail>() {
    /**
     * Key order defines the indices matched in fromJson: "id" is 0 and "position" is 13, so
     * inserting or reordering a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "desc", "link", "reads", "pic", "color", "create_at", "is_followed", "can_notify", "relate_topic", "columns", "share_info", "position")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "id")
    private val flowDetailPictureAdapter: JsonAdapter<FlowDetailPicture> = moshi.adapter(FlowDetailPicture::class.java, kotlin.collections.emptySet(), "image")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "color")
    /**
     * Uses the primitive boolean type; fromJson treats a null result from it as an error rather
     * than keeping the default.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "isFollowed")
    /**
     * Built from a parameterized List type so each element is decoded by Moshi's adapter for
     * FlowDetail, which lets relate_topic hold nested items.
     */
    private val nullableListOfFlowDetailAdapter: JsonAdapter<List<FlowDetail>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FlowDetail::class.java), kotlin.collections.emptySet(), "recommends")
    private val nullableListOfFlowChannelAdapter: JsonAdapter<List<FlowChannel>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FlowChannel::class.java), kotlin.collections.emptySet(), "channels")
    private val flowShareInfoAdapter: JsonAdapter<FlowShareInfo> = moshi.adapter(FlowShareInfo::class.java, kotlin.collections.emptySet(), "share")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "position")

    /**
     * Every local starts null so a missing key can be told apart from a present one; a key seen
     * twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): FlowDetail {
        var id: String? = null
        var title: String? = null
        var desc: String? = null
        var link: String? = null
        var number: String? = null
        var image: FlowDetailPicture? = null
        var color: String? = null
        // Separates an explicit JSON null for color from an absent key, since both leave the color
        // local null.
        var isColorSet = false
        var time: String? = null
        var isFollowed: Boolean? = null
        var isNotificationEnable: Boolean? = null
        var recommends: List<FlowDetail>? = null
        var channels: List<FlowChannel>? = null
        var share: FlowShareInfo? = null
        var position: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their value, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for any non-null field aborts the whole object with
                // JsonDataException naming the path, e.g. $.title, instead of falling back to the
                // default.
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")

                1 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")

                2 -> desc = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'desc' was null at ${reader.path}")

                3 -> link = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'link' was null at ${reader.path}")

                4 -> number = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'number' was null at ${reader.path}")

                5 -> image = flowDetailPictureAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")

                6 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    isColorSet = true
                }

                7 -> time = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")

                8 -> isFollowed = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isFollowed' was null at ${reader.path}")

                9 -> isNotificationEnable = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isNotificationEnable' was null at ${reader.path}")

                // Both lists stay nullable: a null or missing relate_topic or columns gives a null
                // list, not an empty one.
                10 -> recommends = nullableListOfFlowDetailAdapter.fromJson(reader)

                11 -> channels = nullableListOfFlowChannelAdapter.fromJson(reader)

                12 -> share = flowShareInfoAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'share' was null at ${reader.path}")

                // position is not a constructor property, yet it is read here and applied after
                // the copy.
                13 -> position = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
            }
        }
        // The lists are the only values passed to the constructor, because they have no defaults;
        // every other field goes through copy, where a null local keeps the default, e.g. no
        // "reads" key leaves number as an empty string.
        reader.endObject()
        // Start from the defaults; the lists are passed through as read.
        val result = FlowDetail(recommends = recommends, channels = channels)
        // Replace defaults with the values found in the JSON.
        return result.copy(
                id = id ?: result.id,
                title = title ?: result.title,
                desc = desc ?: result.desc,
                link = link ?: result.link,
                number = number ?: result.number,
                image = image ?: result.image,
                color = if (!isColorSet) result.color else color,
                time = time ?: result.time,
                isFollowed = isFollowed ?: result.isFollowed,
                isNotificationEnable = isNotificationEnable ?: result.isNotificationEnable,
                share = share ?: result.share)
                .apply {
                    // copy returns a fresh object whose position is 0 again, so it is set on the
                    // copy; with no "position" key it stays 0.
                    this.position = position ?: this.position
                }
    }

    /**
     * Writes the keys in the same order as the options table, position included, so it survives a
     * round trip through fromJson.
     */
    override fun toJson(writer: JsonWriter, value: FlowDetail?) {
        // A null value is rejected; callers needing nulls wrap this adapter with nullSafe, as the
        // message states.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("desc")
        stringAdapter.toJson(writer, value.desc)
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("reads")
        stringAdapter.toJson(writer, value.number)
        writer.name("pic")
        flowDetailPictureAdapter.toJson(writer, value.image)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("create_at")
        stringAdapter.toJson(writer, value.time)
        writer.name("is_followed")
        booleanAdapter.toJson(writer, value.isFollowed)
        writer.name("can_notify")
        booleanAdapter.toJson(writer, value.isNotificationEnable)
        writer.name("relate_topic")
        nullableListOfFlowDetailAdapter.toJson(writer, value.recommends)
        writer.name("columns")
        nullableListOfFlowChannelAdapter.toJson(writer, value.channels)
        writer.name("share_info")
        flowShareInfoAdapter.toJson(writer, value.share)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the handled type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(FlowDetail)"
    }
}

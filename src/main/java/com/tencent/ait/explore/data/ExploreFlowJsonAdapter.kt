/*
 * Converts ExploreFlow objects to and from JSON objects with Moshi. It reuses one String adapter
 * for id, desc and title, one Boolean adapter for both follow flags, and a picture adapter for the
 * "pic" object. fromJson and toJson only delegate to readExploreFlow and writeExploreFlow, which
 * hold the key mapping: JSON "pic" maps to image, and "is_followed" maps to isFollowed. Reading
 * fills local nullables and builds the result only after the object ends, so keys may arrive in
 * any order.
 */
package com.tencent.ait.explore.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExploreFlowJsonAdapter(moshi: Moshi) : JsonAdapter<ExploreFlow>() {
    /**
     * The index order here is what selectName returns, so the when branches below must keep the
     * same positions.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "desc", "title", "pic", "is_followed", "isFollowing")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableExploreFlowPictureAdapter:
            JsonAdapter<ExploreFlowPicture?> = moshi.adapter(ExploreFlowPicture::class.java,
            emptySet(), "image")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isFollowed")

    override fun fromJson(reader: JsonReader): ExploreFlow {
        return readExploreFlow(reader)
    }

    override fun toJson(writer: JsonWriter, value: ExploreFlow?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writeExploreFlow(writer, value)
    }

    fun readExploreFlow(reader: JsonReader): ExploreFlow {
        var id: String?  = null
        var desc: String?  = null
        var title:String?  = null
        // Unlike the other locals, image is passed straight to the constructor, so an absent or
        // JSON null "pic" gives a null image rather than a default.
        var image:ExploreFlowPicture?  = null
        var isFollowed:Boolean?  = null
        var isFollowing:Boolean?  = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                // A JSON null for a required string throws JsonDataException naming the path,
                // while a repeated key simply overwrites the earlier value.
                id = stringAdapter?.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
            }
            1 -> {
                desc = stringAdapter?.fromJson(reader) ?: throw JsonDataException("Non-null value 'desc' was null at ${reader.path}")
            }
            2 -> {
                title = stringAdapter?.fromJson(reader) ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
            }
            3 -> {
                image = nullableExploreFlowPictureAdapter?.fromJson(reader)
            }
            4 -> {
                isFollowed = booleanAdapter?.fromJson(reader) ?: throw JsonDataException("Non-null value 'isFollowed' was null at ${reader.path}")
            }
            5 -> {
                isFollowing = booleanAdapter?.fromJson(reader) ?: throw JsonDataException("Non-null value 'isFollowing' was null at ${reader.path}")
            }
            -1 -> {
                // An unknown key, for example "extra": {...}, is dropped with its whole value so
                // that the loop stays aligned on the next name.
                reader.skipName()
                reader.skipValue()
                continue@loop
            }
            }
        }
        reader.endObject()
        // Missing properties keep the constructor defaults
        val result = ExploreFlow(image=image)
        return result.copy(id=id ?: result.id, desc=desc ?: result.desc, title=title ?: result.title,
                isFollowed=isFollowed ?: result.isFollowed, isFollowing=isFollowing ?: result.isFollowing)
    }

    /**
     * Writes all six keys every time, using the same JSON names the reader accepts, so its output
     * can be read back by readExploreFlow.
     */
    fun writeExploreFlow(writer: JsonWriter, value_: ExploreFlow) {
        writer.beginObject()
        writer.name("id")
        stringAdapter?.toJson(writer, value_.id)
        writer.name("desc")
        stringAdapter?.toJson(writer, value_.desc)
        writer.name("title")
        stringAdapter?.toJson(writer, value_.title)
        writer.name("pic")
        nullableExploreFlowPictureAdapter?.toJson(writer, value_.image)
        writer.name("is_followed")
        booleanAdapter?.toJson(writer, value_.isFollowed)
        writer.name("isFollowing")
        booleanAdapter?.toJson(writer, value_.isFollowing)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExploreFlow)"
}

/*
 * Converts Flow to and from JSON with Moshi, mapping keys such as create_at, reads, pics and
 * share_info onto createAt, number, images and share. fromJson reads each known key into a
 * nullable local and skips unknown keys. It requires id, builds a Flow from id and images, and
 * copies in every other field that was present. It then assigns adapterPosition and isFollowing on
 * that copy. toJson writes all fifteen keys in the same order as the options list.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FlowJsonAdapter(moshi: Moshi) : JsonAdapter<Flow>() {
  /**
   * Each name's index in this list is the branch number in fromJson's when. Inserting or
   * reordering names without updating those branches maps values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "status",
      "title", "desc", "create_at", "update_at", "reads", "pics", "color", "is_followed",
      "tags", "share_info", "adapterPosition", "isFollowing")

  /**
   * This single adapter serves every non-null String field: id, title, desc and number.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by type, status and adapterPosition.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "createAt")

  /**
   * Unlike the other field adapters, this one accepts null, so "pics": null is stored as null
   * rather than throwing.
   */
  private val nullableListOfFlowPictureAdapter: JsonAdapter<List<FlowPicture>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FlowPicture::class.java),
      emptySet(), "images")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  /**
   * Shared by isFollowed and isFollowing.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isFollowed")

  private val listOfFlowTagAdapter: JsonAdapter<List<FlowTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FlowTag::class.java),
      emptySet(), "tags")

  private val flowShareInfoAdapter: JsonAdapter<FlowShareInfo> =
      moshi.adapter(FlowShareInfo::class.java, emptySet(), "share")

  override fun toString(): String = "GeneratedJsonAdapter(Flow)"

  override fun fromJson(reader: JsonReader): Flow {
    var id: String? = null
    var type: Int? = null
    var status: Int? = null
    var title: String? = null
    var desc: String? = null
    var createAt: Long? = null
    var updateAt: Long? = null
    var number: String? = null
    var images: List<FlowPicture>? = null
    var color: String? = null
    // color may legitimately be null, so track whether it was present at all
    var colorSet = false
    var isFollowed: Boolean? = null
    var tags: List<FlowTag>? = null
    var share: FlowShareInfo? = null
    var adapterPosition: Int? = null
    var isFollowing: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null id fails here. A missing id passes the loop and fails later when the
        // Flow is built.
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        2 -> status = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'status' was null at ${reader.path}")
        3 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'title' was null at ${reader.path}")
        4 -> desc = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'desc' was null at ${reader.path}")
        5 -> createAt = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'createAt' was null at ${reader.path}")
        6 -> updateAt = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'updateAt' was null at ${reader.path}")
        7 -> number = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'number' was null at ${reader.path}")
        // Whether pics is absent or null, images stays null and is passed straight to the Flow
        // constructor. Either way it overrides any default for images.
        8 -> images = nullableListOfFlowPictureAdapter.fromJson(reader)
        9 -> {
          // colorSet records that the key appeared even when its value is null. So {"color":null}
          // clears color, while a missing color keeps the Flow default.
          color = nullableStringAdapter.fromJson(reader)
          colorSet = true
        }
        10 -> isFollowed = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isFollowed' was null at ${reader.path}")
        11 -> tags = listOfFlowTagAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'tags' was null at ${reader.path}")
        12 -> share = flowShareInfoAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'share' was null at ${reader.path}")
        13 -> adapterPosition = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'adapterPosition' was null at ${reader.path}")
        14 -> isFollowing = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isFollowing' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The first Flow is built only from id and images. Its other properties serve as defaults for
    // the copy below.
    val result = Flow(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        images = images
    )
    // Only fields present in the JSON replace the defaults. For example, {"id":"7","type":2} gives
    // id "7" and type 2, with every other field taken from result.
    return result.copy(
        type = type ?: result.type,
        status = status ?: result.status,
        title = title ?: result.title,
        desc = desc ?: result.desc,
        createAt = createAt ?: result.createAt,
        updateAt = updateAt ?: result.updateAt,
        number = number ?: result.number,
        color = if (colorSet) color else result.color,
        isFollowed = isFollowed ?: result.isFollowed,
        tags = tags ?: result.tags,
        share = share ?: result.share
    ).apply {
        // adapterPosition and isFollowing are not passed to copy. They are assigned on the copied
        // Flow afterwards, so a missing key keeps that object's current value.
        this.adapterPosition = adapterPosition ?: this.adapterPosition
        this.isFollowing = isFollowing ?: this.isFollowing
    }
  }

  override fun toJson(writer: JsonWriter, value: Flow?) {
    // Writing a null Flow needs a nullSafe() wrapper around this adapter.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("desc")
    stringAdapter.toJson(writer, value.desc)
    writer.name("create_at")
    longAdapter.toJson(writer, value.createAt)
    writer.name("update_at")
    longAdapter.toJson(writer, value.updateAt)
    // number is written under "reads", the same key fromJson reads into number.
    writer.name("reads")
    stringAdapter.toJson(writer, value.number)
    writer.name("pics")
    nullableListOfFlowPictureAdapter.toJson(writer, value.images)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value.color)
    writer.name("is_followed")
    booleanAdapter.toJson(writer, value.isFollowed)
    writer.name("tags")
    listOfFlowTagAdapter.toJson(writer, value.tags)
    writer.name("share_info")
    flowShareInfoAdapter.toJson(writer, value.share)
    // adapterPosition and isFollowing are written to JSON too, so a round trip through toJson and
    // fromJson restores them.
    writer.name("adapterPosition")
    intAdapter.toJson(writer, value.adapterPosition)
    writer.name("isFollowing")
    booleanAdapter.toJson(writer, value.isFollowing)
    writer.endObject()
  }
}

/*
 * Converts CarSeries values to and from JSON objects with Moshi, mapping the server's snake_case
 * keys such as serial_id and price_text onto the Kotlin property names. The child adapters are
 * obtained from Moshi once, when this adapter is built. fromJson streams the object key by key
 * into local slots. It then builds the result in two steps: the constructor for the five required
 * properties, followed by copy for the rest. toJson writes the keys in the same order as the
 * options table, so its output reads back through fromJson.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.ait.core.data.Share as CarShareInfo

class CarSeriesJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeries>() {
  /**
   * The position of each key here is the index that selectName returns in fromJson, and names not
   * in this list give -1. Inserting or reordering a key means renumbering the when branches to
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("serial_id",
      "serial_name", "pic", "image_count", "price_text", "price_low", "sale_states",
      "display_enquiry", "display_config", "config_compare", "xunjia_url", "config_text",
      "standard_url", "appearance_url", "interior_url", "share_info", "selected_topic")

  /**
   * The trailing string is the property name Moshi uses when it reports a problem with a value
   * read through that adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "id")
  /**
   * One non-null String adapter serves name, price, priceLow, configLink, enquiryLink, configText
   * and imageLink. The nullable variant below is kept for the properties that may hold null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
  private val nullableCarSeriesPictureAdapter: JsonAdapter<CarSeriesPicture?> =
      moshi.adapter(CarSeriesPicture::class.java, emptySet(), "image")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isEnquiryEnable")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "appearanceLink")
  private val nullableCarShareInfoAdapter: JsonAdapter<CarShareInfo?> =
      moshi.adapter(CarShareInfo::class.java, emptySet(), "share")
  private val nullableListOfCarSeriesSelectedArticleAdapter:
      JsonAdapter<List<CarSeriesSelectedArticle>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CarSeriesSelectedArticle::class.java), emptySet(),
      "selectedArticle")
  /**
   * Returns a fixed label naming CarSeries; the capacity 31 is exactly the length of that label.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("CarSeries").append(')') }

  override fun fromJson(reader: JsonReader): CarSeries {
    // Each slot starts as null, meaning the key has not been seen yet. For the nullable properties
    // a JSON null and an absent key would both leave the slot null, so those properties also get a
    // Set flag.
    var id_ = null
    as Long?
    var name_ = null
    as String?
    var image_ = null
    as CarSeriesPicture?
    var imageSet = false
    var count_ = null
    as Int?
    var price_ = null
    as String?
    var priceLow_ = null
    as String?
    var saleState_ = null
    as Int?
    var isEnquiryEnable_ = null
    as Boolean?
    var isConfigEnable_ = null
    as Boolean?
    var configLink_ = null
    as String?
    var enquiryLink_ = null
    as String?
    var configText_ = null
    as String?
    var imageLink_ = null
    as String?
    var appearanceLink_ = null
    as String?
    var appearanceLinkSet = false
    var interiorLink_ = null
    as String?
    var interiorLinkSet = false
    var share_ = null
    as CarShareInfo?
    var shareSet = false
    var selectedArticle_ = null
    as List<CarSeriesSelectedArticle>?
    var selectedArticleSet = false
    reader.beginObject()
    // Keys are handled in whatever order they arrive. A repeated key overwrites the earlier value,
    // so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // An unknown key is consumed together with its whole value, nested objects included, so
          // extra server fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a non-null property fails at once with the reader path,
        // instead of being treated like a missing key.
        0 -> id_ = this.longAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> name_ = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        2 -> {
          // Here null is a legal value, so the flag records that the key was present. A "pic":
          // null then clears the image even if CarSeries gives image a default.
          image_ = this.nullableCarSeriesPictureAdapter.fromJson(reader)
          imageSet = true
        }
        3 -> count_ = this.intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'count' was null at ${reader.path}")
        4 -> price_ = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'price' was null at ${reader.path}")
        5 -> priceLow_ = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'priceLow' was null at ${reader.path}")
        6 -> saleState_ = this.intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'saleState' was null at ${reader.path}")
        7 -> isEnquiryEnable_ = this.booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'isEnquiryEnable' was null at ${reader.path}")
        8 -> isConfigEnable_ = this.booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'isConfigEnable' was null at ${reader.path}")
        9 -> configLink_ = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'configLink' was null at ${reader.path}")
        10 -> enquiryLink_ = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'enquiryLink' was null at ${reader.path}")
        11 -> configText_ = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'configText' was null at ${reader.path}")
        12 -> imageLink_ = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'imageLink' was null at ${reader.path}")
        13 -> {
          appearanceLink_ = this.nullableStringAdapter.fromJson(reader)
          appearanceLinkSet = true
        }
        14 -> {
          interiorLink_ = this.nullableStringAdapter.fromJson(reader)
          interiorLinkSet = true
        }
        15 -> {
          share_ = this.nullableCarShareInfoAdapter.fromJson(reader)
          shareSet = true
        }
        16 -> {
          selectedArticle_ = this.nullableListOfCarSeriesSelectedArticleAdapter.fromJson(reader)
          selectedArticleSet = true
        }
      }
    }

    // Closes this object so the caller's next read starts after it.
    reader.endObject()
    CarSeries.Companion
    // Only these five keys must appear in the JSON, and a missing one throws only after the whole
    // object has been consumed. The other properties are left out of this call, so they take the
    // CarSeries constructor defaults.
    val localCarSeries = CarSeries(
        id = id_ ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        name = name_ ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        count = count_ ?: throw JsonDataException("Required property 'count' missing at ${reader.path}"),
        price = price_ ?: throw JsonDataException("Required property 'price' missing at ${reader.path}"),
        priceLow = priceLow_ ?:
            throw JsonDataException("Required property 'priceLow' missing at ${reader.path}"))
    // Overrides a default only where the JSON supplied something. Non-null fields use ?: because
    // their slot is null only when the key was absent, while nullable fields use their flag. For
    // example,
    // {"serial_id":7,"serial_name":"A","image_count":3,"price_text":"p","price_low":"q","interior_url":null}
    // keeps the default saleState and sets interiorLink to null.
    return localCarSeries.copy(image = if (imageSet) image_ else localCarSeries.image,
        saleState = saleState_ ?: localCarSeries.saleState,
        isEnquiryEnable = isEnquiryEnable_ ?: localCarSeries.isEnquiryEnable,
        isConfigEnable = isConfigEnable_ ?: localCarSeries.isConfigEnable,
        configLink = configLink_ ?: localCarSeries.configLink,
        enquiryLink = enquiryLink_ ?: localCarSeries.enquiryLink,
        configText = configText_ ?: localCarSeries.configText,
        imageLink = imageLink_ ?: localCarSeries.imageLink,
        appearanceLink = if (appearanceLinkSet) appearanceLink_ else localCarSeries.appearanceLink,
        interiorLink = if (interiorLinkSet) interiorLink_ else localCarSeries.interiorLink,
        share = if (shareSet) share_ else localCarSeries.share,
        selectedArticle = if (selectedArticleSet) selectedArticle_ else localCarSeries.selectedArticle)
  }
  /**
   * A null CarSeries is refused outright; a caller that may pass null needs this adapter wrapped
   * with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, car_: CarSeries?) {
    if (car_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key names here match the options table exactly, so fromJson can read this output back.
    writer.beginObject()
    writer.name("serial_id")
    this.longAdapter.toJson(writer, car_.id)
    writer.name("serial_name")
    this.stringAdapter.toJson(writer, car_.name)
    writer.name("pic")
    this.nullableCarSeriesPictureAdapter.toJson(writer, car_.image)
    writer.name("image_count")
    this.intAdapter.toJson(writer, car_.count)
    writer.name("price_text")
    this.stringAdapter.toJson(writer, car_.price)
    writer.name("price_low")
    this.stringAdapter.toJson(writer, car_.priceLow)
    writer.name("sale_states")
    this.intAdapter.toJson(writer, car_.saleState)
    writer.name("display_enquiry")
    this.booleanAdapter.toJson(writer, car_.isEnquiryEnable)
    writer.name("display_config")
    this.booleanAdapter.toJson(writer, car_.isConfigEnable)
    writer.name("config_compare")
    this.stringAdapter.toJson(writer, car_.configLink)
    writer.name("xunjia_url")
    this.stringAdapter.toJson(writer, car_.enquiryLink)
    writer.name("config_text")
    this.stringAdapter.toJson(writer, car_.configText)
    writer.name("standard_url")
    this.stringAdapter.toJson(writer, car_.imageLink)
    writer.name("appearance_url")
    this.nullableStringAdapter.toJson(writer, car_.appearanceLink)
    writer.name("interior_url")
    this.nullableStringAdapter.toJson(writer, car_.interiorLink)
    writer.name("share_info")
    this.nullableCarShareInfoAdapter.toJson(writer, car_.share)
    writer.name("selected_topic")
    this.nullableListOfCarSeriesSelectedArticleAdapter.toJson(writer, car_.selectedArticle)
    writer.endObject()
  }

}

/*
 * Converts ProfileAds to and from JSON, where the ad list sits under a single usercenter key. Each
 * element is converted by the List<ProfileAd> adapter obtained from Moshi. Unknown keys are
 * skipped on read, and writing emits only usercenter.
 */
package com.tencent.ait.profile.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProfileAdsJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileAds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("usercenter")

  /**
   * The parameterized type lets Moshi build a list adapter that converts each element with its
   * ProfileAd adapter.
   */
  private val listOfProfileAdAdapter: JsonAdapter<List<ProfileAd>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProfileAd::class.java),
      emptySet(), "ads")

  override fun fromJson(reader: JsonReader): ProfileAds {
    var _ads: List<ProfileAd>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for usercenter throws, while an absent key falls back to an empty list
        // when the result is built.
        0 -> _ads = listOfProfileAdAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'ads' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfileAds(
        ads = _ads ?: ProfileAds().ads
    )
  }

  override fun toJson(writer: JsonWriter, value: ProfileAds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("usercenter")
    listOfProfileAdAdapter.toJson(writer, value.ads)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ProfileAds)"
}

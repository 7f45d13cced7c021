/*
 * Holds an image URL, extension, width and height, mutable and with non-empty defaults ("jpeg",
 * 100 by 100), mapped from the JSON keys url, ext, width and height and passed between Android
 * components as a Parcelable.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowPlatformImage(
  @Json(name = "url")
  var imageUrl: String = "",
  @Json(name = "ext")
  var ext: String = "jpeg",
  @Json(name = "width")
  var width: Int = 100,
  @Json(name = "height")
  var height: Int = 100
) : Parcelable {

  /**
   * Reads in the order writeToParcel writes; a null ext from the parcel becomes an empty string,
   * not the "jpeg" default.
   */
  constructor(source: Parcel) : this(
    source.readString() ?: "",
    source.readString() ?: "",
    source.readInt(),
    source.readInt(),
    )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(imageUrl)
    writeString(ext)
    writeInt(width)
    writeInt(height)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<FlowPlatformImage> = object : Parcelable.Creator<FlowPlatformImage> {
      override fun createFromParcel(source: Parcel): FlowPlatformImage = FlowPlatformImage(source)
      override fun newArray(size: Int): Array<FlowPlatformImage?> = arrayOfNulls(size)
    }
  }
}

/*
 * Holds four string fields, a pixel width and height, and ext, read from JSON by key and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must keep
 * the same field order: four strings, two ints, then ext.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowPicture(
  @Json(name = "small")
  val small: String = "",
  @Json(name = "middle")
  val middle: String = "",
  @Json(name = "big")
  val big: String = "",
  @Json(name = "origin")
  val origin: String = "",
  @Json(name = "width")
  val width: Int = 0,
  @Json(name = "height")
  val height: Int = 0,
  @Json(name = "ext")
  val ext: String = ""
) : Parcelable {



  /**
   * A null string read from the parcel becomes an empty string, matching the property defaults.
   */
  constructor(source: Parcel) : this(
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readInt(),
    source.readInt(),
    source.readString() ?: ""
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(small)
    writeString(middle)
    writeString(big)
    writeString(origin)
    writeInt(width)
    writeInt(height)
    writeString(ext)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<FlowPicture> = object : Parcelable.Creator<FlowPicture> {
      override fun createFromParcel(source: Parcel): FlowPicture = FlowPicture(source)
      override fun newArray(size: Int): Array<FlowPicture?> = arrayOfNulls(size)
    }
  }
}

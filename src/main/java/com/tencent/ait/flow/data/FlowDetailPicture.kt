/*
 * Holds a picture's URL and its width and height in pixels as an immutable value. Moshi's
 * generated adapter fills it from JSON, and it is Parcelable, so it can be written to and rebuilt
 * from an Android Parcel.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowDetailPicture(
    @Json(name = "url") val url: String = "",
    @Json(name = "width") val width: Int = 0,
    @Json(name = "height") val height: Int = 0
) : Parcelable {
   /**
    * Builds a picture from a URL alone, with width and height left at 0.
    */
   constructor(url: String) : this(url, 0, 0)

   /**
    * Reads the three fields back in the same order that writeToParcel writes them: url, width,
    * height. Changing either order without the other swaps values between fields.
    */
   constructor(source: Parcel) : this(
      source.readString(),
      source.readInt(),
      source.readInt()
   )

   override fun describeContents() = 0

   override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(url)
      dest.writeInt(width)
      dest.writeInt(height)
   }

   companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<FlowDetailPicture> = object : Parcelable.Creator<FlowDetailPicture> {
         override fun createFromParcel(source: Parcel): FlowDetailPicture = FlowDetailPicture(source)
         override fun newArray(size: Int): Array<FlowDetailPicture?> = arrayOfNulls(size)
      }
   }
}

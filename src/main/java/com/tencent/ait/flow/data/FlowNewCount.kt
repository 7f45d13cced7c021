/*
 * Wraps a single count that Moshi reads from the JSON key count, which defaults to 0 when absent.
 * The class is Parcelable, so it can be passed through an Android Parcel.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowNewCount(
    @Json(name = "count") val count: Int = 0
) : Parcelable {
   /**
    * Reads back the single int that writeToParcel writes.
    */
   constructor(source: Parcel) : this(
      source.readInt()
   )

   override fun describeContents() = 0

   override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(count)
   }

   companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<FlowNewCount> = object : Parcelable.Creator<FlowNewCount> {
         override fun createFromParcel(source: Parcel): FlowNewCount = FlowNewCount(source)
         override fun newArray(size: Int): Array<FlowNewCount?> = arrayOfNulls(size)
      }
   }
}

/*
 * Holds a titled group of car models decoded from JSON, and passes it through a Parcel. The models
 * list defaults to empty when its key is missing. Unlike CarModel, the pinned state here is
 * stored. isPinned reads and writes isPinner, which starts true. pinnedText always returns the
 * title and ignores writes.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
@Keep
data class CarModelGroup(
    @Json(name = "title")
    val name: String,
    @Json(name = "models")
    val data: List<CarModel> = ArrayList(),
    var isCarSeries: Boolean = false,
    var position: Int = 0,
    var isPinner: Boolean = true
) : Parcelable, IPinned<CarModelGroup> {

    // Reads the fields in the same order as writeToParcel writes them
    constructor(source: Parcel) : this(
        source.readString(),
        ArrayList<CarModel>().apply { source.readList(this, CarModel::class.java.classLoader) },
        1 == source.readInt(),
        source.readInt(),
        1 == source.readInt()
    )

    override val item: CarModelGroup
        get() = this

    override var isPinned: Boolean set(isPinned) {
        isPinner = isPinned
    }

        get() {
        return isPinner
    }

    override var pinnedPosition: Int get() {
        return position
    }

        set(position) {
        this.position = position
    }

    override var pinnedText: String get() {
        return name
    }

        set(pinnedText) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        // writeList stores each CarModel as a Parcelable. The constructor reads them back using
        // CarModel's class loader so the nested models can be recreated.
        writeList(data)
        writeInt(if (isCarSeries) 1 else 0)
        writeInt(position)
        // Written last, so the constructor's final readInt restores it. The value 1 means pinned.
        writeInt(if (isPinner) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarModelGroup> = object : Parcelable.Creator<CarModelGroup> {
            override fun createFromParcel(source: Parcel): CarModelGroup = CarModelGroup(source)

            override fun newArray(size: Int): Array<CarModelGroup?> = arrayOfNulls(size)
        }
    }
}

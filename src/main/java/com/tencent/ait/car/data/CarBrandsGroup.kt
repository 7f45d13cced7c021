/*
 * Holds one letter group of car brands for a list with pinned headers, and exposes its flags
 * through IPinned. The three IPinned properties read and write the isPinner, position and text
 * fields directly, and text starts out equal to letter. Parceling writes the five fields in one
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@Keep
@JsonClass(generateAdapter = true)
data class CarBrandsGroup(
        @Json(name = "letter") val letter : String, // 分组的名称
        @Json(name = "group") val data : MutableList<CarBrand> = mutableListOf(), // 当前分组下的数据
        var isPinner : Boolean = true, // 自定义的标志位，代表当前的分组是否是悬浮分组
        var position : Int = 0, // 自定义的标志位，代表当前的分组是第几个悬浮分组
        var text : String = letter // 自定义的标志位，代表当前悬浮分组的tab点击时显示的字符
) : Parcelable, IPinned<CarBrandsGroup> {

    override val item: CarBrandsGroup get() = this

    override var isPinned: Boolean set(isPinned) {
        this.isPinner = isPinned
    }

        get() = isPinner

    override var pinnedPosition: Int set(position) {
        this.position = position
    }

        get() = position

    override var pinnedText: String set(pinnedText) {
        this.text = pinnedText
    }

        get() = text

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(letter)
        dest.writeList(data)
        // Stored as 1 or 0; on read, any value other than 1 becomes false.
        dest.writeInt((if (isPinner) 1 else 0))
        dest.writeInt(position)
        dest.writeString(text)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CarBrandsGroup> = object : Parcelable.Creator<CarBrandsGroup> {
            override fun createFromParcel(source: Parcel): CarBrandsGroup = CarBrandsGroup(source)

            override fun newArray(size: Int): Array<CarBrandsGroup?> = arrayOfNulls(size)
        }
    }

    /**
     * The reads must stay in the order writeToParcel writes, or a field receives another field's
     * data.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            ArrayList<CarBrand>().apply { source.readList(this, CarBrand::class.java.classLoader) },
            1 == source.readInt(),
            source.readInt(),
            source.readString()
    )
}

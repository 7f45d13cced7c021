/*
 * Holds share content for a car article and sends it to the target named by a Social value, with
 * one share helper per target. Callers set the data with setShareData, may set the timeline flag
 * and a callback, then call share; the fragment overload forwards to the activity one. The data,
 * both support strings and the flag survive a Parcelable round trip, but the callback does not, so
 * a restored instance uses a toast callback.
 */
package com.tencent.ait.car.impl

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.Fragment
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.appendSocialType
import com.calradex.arch.social.shareLinkToQq as shareFromActivity
import com.calradex.arch.social.shareLinkToWeChat as shareLinkFromActivity
import com.calradex.arch.social.shareMiniAppToWeChat as shareMiniProgramFromActivity
import com.calradex.arch.social.shareTextToQq as shareTextFromActivity
import com.calradex.arch.social.shareToWeibo as shareWeiboFromActivity
import com.tencent.ait.car.R as CarResources
import com.tencent.ait.core.data.Share as CarShareInfo
import com.tencent.ait.core.service.IShare

class CarArticleShareImpl() : IShare, Parcelable {

    /**
     * This field and the two below are lateinit, so setShareData must run before share or
     * writeToParcel, or reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var mData : CarShareInfo

    private lateinit var mSupportTitle : String

    private lateinit var mSupportImage : String

    private var forTimeline : Boolean = false

    private var callBack : ShareCallback? = null

    /**
     * Reads fields in the same order writeToParcel writes them, so both sides must change
     * together; each !! throws if a null was read.
     */
    constructor(parcel: Parcel) : this() {
        mData = parcel.readParcelable<CarShareInfo>(CarShareInfo::class.java.classLoader)!!
        mSupportTitle = parcel.readString()!!
        mSupportImage = parcel.readString()!!
        forTimeline = parcel.readInt() == 1
    }

    fun setShareData(data: CarShareInfo, supportTitle : String, supportImage: String) {
        mData = data
        mSupportTitle = supportTitle
        mSupportImage = supportImage
    }

    fun setForTimeline(timeline: Boolean) {
        forTimeline = timeline
    }

    fun setCallBack(callBack: ShareCallback) {
        this.callBack = callBack
    }

    fun share(activity: Activity, social: Social) {
        // A callback given to setCallBack is kept, and an unset or unparcelled one becomes a
        // ToastShareCallback.
        if (callBack == null) {
            callBack = ToastShareCallback()
        }

        // For example, an empty data image with a support image of "a.png" shares "a.png", while a
        // non-empty data image always wins.
        val image = if (mData.image.isEmpty()) mSupportImage else mData.image
        val link = mData.link.appendSocialType(social)

        // QQ and QZONE pass the title, the description inside a fixed quoted prefix, and the app
        // name, and WECHAT also sends miniLink. A Social value with no branch does nothing and
        // never calls the callback.
        when(social) {
            Social.QQ -> activity.shareFromActivity(mData.title, "来自\"${mData.desc}\"", image, link, activity.getString(
                CarResources.string.core_app_name
            ), callBack!!)
            Social.QZONE -> activity.shareTextFromActivity(mData.title, "来自\"${mData.desc}\"", image, link, activity.getString(
                CarResources.string.core_app_name
            ), callBack!!)
            Social.WEIBO -> activity.shareWeiboFromActivity(appendAppName(mData.title, link), image, link, callBack!!)
            Social.WECHAT -> activity.shareMiniProgramFromActivity(mData.title, "来自\"${mData.desc}\"", image, link, mData.miniLink, callBack!!)
            Social.TIMELINE -> activity.shareLinkFromActivity(mData.title, "来自\"${mData.desc}\"", image, link, callBack!!, forTimeline)
            else -> Unit
        }
    }

    override fun share(fragment: Fragment, social: Social) {
        // A detached fragment has a null activity, so nothing is shared.
        fragment.activity ?.let { share(it, social) }
    }

    private fun appendAppName(title : String, url : String) : String {
        // Builds the single text used for WEIBO: the title, the link and the app-source string,
        // separated by spaces.
        return "$title $url ${getApplicationContext().getString(CarResources.string.core_share_come_from_app)}"
    }

    companion object CREATOR : Parcelable.Creator<CarArticleShareImpl> {
        override fun createFromParcel(parcel: Parcel): CarArticleShareImpl {
            return CarArticleShareImpl(parcel)
        }

        override fun newArray(size: Int): Array<CarArticleShareImpl?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mData, flags)
        parcel.writeString(mSupportTitle)
        parcel.writeString(mSupportImage)
        parcel.writeInt(if (forTimeline) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}

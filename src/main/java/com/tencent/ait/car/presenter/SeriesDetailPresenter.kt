/*
 * Drives a car-series detail screen: creating it records a trace for the series and registers a
 * load of the series from the data service, and a successful load fills the header views (image,
 * image count, name, price, config entry, full-scene links, selected articles). It also holds the
 * year list and the article-channel list, which the view asks it to render as tag rows in a shared
 * flexbox; each tag's click listener reports the choice to the view and writes it back to the
 * presenter. setYears or setChannels must run before the matching render call, because rendering
 * does nothing while its list is null. The series, the lists and both selections go into the
 * saved-state bundle and are read back through setViewAction, which passes in a view.
 */
package com.tencent.ait.car.presenter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.ToastShareCallback as ShareCallbackAdapter
import com.calradex.arch.social.Social
import com.calradex.arch.social.shareLinkToQq
import com.calradex.arch.social.shareLinkToWeChat
import com.calradex.arch.social.shareTextToQq
import com.calradex.arch.social.shareWebPageToWeChat
import com.calradex.arch.social.shareToWeibo
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.google.android.flexbox.FlexboxLayout
import com.tencent.ait.car.CarDataService
import com.tencent.ait.car.R as CarR
import com.tencent.ait.car.contract.CarSelectorView
import com.tencent.ait.car.data.CarArticleChannel
import com.tencent.ait.car.data.CarSeries
import com.tencent.ait.car.data.CarSeriesTrace
import com.tencent.ait.core.data.Share as CarShareInfo
import com.tencent.ait.car.data.skipCode
import com.tencent.ait.car.data.unknownCode
import com.tencent.ait.car.CarSeriesTraceStore
import com.tencent.ait.car.trackSerialCarList
import com.tencent.ait.car.trackSerialShareItemClick
import com.tencent.ait.car.trackSerialShareSuccess
import com.tencent.ait.car.trackSerialArticleList
import com.tencent.ait.car.trackSerialTab
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.stats.absoluteSizeSpan
import com.tencent.ait.core.stats.boldSpan
import com.tencent.ait.core.stats.colorSpan
import io.reactivex.functions.BiConsumer

class SeriesDetailPresenter(args: Bundle) : BundledPresenter<CarSelectorView>() {

    /**
     * Shared by produce in onCreate and start in reload, so both refer to the same registered
     * load.
     */
    private val loadId: Int = 1
    private val carService: CarDataService = RetrofitClient.retrofit.create(CarDataService::class.java)

    /**
     * Bundle.getLong gives 0 when the "id" key is absent.
     */
    val seriesId: Long = args.getLong("id")
    val seriesName: String = args.getString("name") ?: ""

    /**
     * Built on first use; onSuccess calls super before tracking, so the base toast behaviour is
     * kept and a success is tracked once per callback.
     */
    private val mCallBack: ShareCallbackAdapter by lazy {
        object : ShareCallbackAdapter() {
            override fun onSuccess(social: Social, message: String) {
                super.onSuccess(social, message)
                this@SeriesDetailPresenter.trackSerialShareSuccess(social)
            }
        }
    }

    /**
     * Null until a load succeeds or state is restored; until then the link getters return "" and
     * share does nothing.
     */
    private var series: CarSeries? = null

    private var years: ArrayList<Int>? = null
    /**
     * Starts at unknownCode, so on first render the "在售车型" tag, if present, is the activated one.
     */
    private var year: Int = unknownCode

    private var channels: ArrayList<CarArticleChannel>? = null
    /**
     * Null means no explicit choice; renderChannels then activates the first channel.
     */
    private var selectedChannel: CarArticleChannel? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The trace is added before the load starts, so it is recorded even if loading fails;
        // onDestroy saves the store.
        CarSeriesTraceStore.addTrace(CarSeriesTrace(seriesId, seriesName))
        // On success the result goes to showSeries; on failure ErrorConsumer chooses between
        // onDenied and onFailure.
        produce(
                loadId,
                {
                    carService.loadSeriesById(seriesId).applyInterceptors().applySchedulers()
                },
                this::showSeries,
                ErrorConsumer
        )
    }

    /**
     * Called both for a loaded series and for one read back from saved state; storing it first
     * makes the getters, share and onSaveState see it.
     */
    fun showSeries(v: CarSelectorView, r: CarSeries) {
        series = r
        v.getHeaderView().show()
        if (r.isEnquiryEnable) {
            v.getFooterView().show()
        } else {
            v.getFooterView().gone()
            // With the footer gone, the pager's bottom margin is zeroed so no gap remains where
            // the footer was; reassigning layoutParams makes the change take effect. It is skipped
            // if the params are not margin params.
            v.getViewPager().let {
                val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                layoutParams?.bottomMargin = 0 // reset
                layoutParams?.let { params -> it.layoutParams = params }
            }
        }

        GlideApp.with(v.getImageView())
                .load(r.imageUrl)
                .placeholder2()
                .centerCrop()
                .into(v.getImageView())
        // With no images the count label is hidden and the image stops taking clicks.
        if (r.count == 0) {
            v.getCountTextView().hide()
            v.getImageView().isClickable = false
        } else {
            v.getCountTextView().text = getApplicationContext().getString(CarR.string.car_image_count_mask, r.count)
            v.getCountTextView().show()
            v.getImageView().isClickable = true
        }
        v.getNameTextView().apply {
            text = r.name
            // Names of up to 11 characters use 23 and longer ones 19; a 12-character name gets 19.
            textSize = if (r.name.length <= 11) {
                23f
            } else {
                19f
            }
        }
        val price: String = r.price
        val maskedPrice: String = getApplicationContext().getString(CarR.string.car_manufacture_guide_price_mask, price)
        // The price is found inside the formatted text so only that range is coloured, enlarged
        // and bolded; if the price starts at index 6 and is 5 characters long, the spans cover 6
        // to 11.
        val priceStartIndex: Int = maskedPrice.indexOf(price)
        val priceEndIndex: Int = priceStartIndex + price.length
        v.getPriceTextView().text = maskedPrice
                .colorSpan(ContextCompat.getColor(getApplicationContext(), CarR.color.app_color_red), priceStartIndex, priceEndIndex)
                .absoluteSizeSpan(getApplicationContext().resources.getDimensionPixelSize(CarR.dimen.app_text_size_primary), priceStartIndex, priceEndIndex)
                .boldSpan(priceStartIndex, priceEndIndex)
        if (r.isConfigEnable) {
            v.getConfigTextView().text = r.configText
            v.getConfigLayout().show()
        } else {
            v.getConfigLayout().hide()
            // Besides hiding, the width is zeroed and the params reassigned so the config layout
            // gives up its horizontal space.
            v.getConfigLayout().layoutParams.run {
                width = 0
                v.getConfigLayout().layoutParams = this
            }
        }

        val fullScene: ViewGroup = v.getFullScreenContainer()
        val appearanceLink: String? = r.appearanceLink
        val interiorLink: String? = r.interiorLink
        // The container appears if either link exists. If either is missing, the divider and the
        // missing side are removed, leaving one entry. With both missing the container is not
        // shown here.
        if (!appearanceLink.isNullOrEmpty() || !interiorLink.isNullOrEmpty()) {
            fullScene.show()
        }
        if (appearanceLink.isNullOrEmpty() || interiorLink.isNullOrEmpty()) {
            fullScene.findViewById<View>(CarR.id.car_v_divider_full_scene).gone()
            if (appearanceLink.isNullOrEmpty()) fullScene.findViewById<View>(CarR.id.car_text_appearance).gone()
            if (interiorLink.isNullOrEmpty()) fullScene.findViewById<View>(CarR.id.car_text_interior).gone()
        }

        val selectedArticle = r.selectedArticle
        // Articles go to the contract only when the list is non-empty and the view returns a
        // contract.
        if (!selectedArticle.isNullOrEmpty()) {
            v.getArticlesContract()?.onSelectedArticlesLoaded(selectedArticle!!)
        }

        // Success is signalled only after every header view is filled.
        v.onSuccess()
    }

    override fun onDestroy() {
        super.onDestroy()
        CarSeriesTraceStore.save()
    }

    /**
     * These getters return "" both before a series is loaded and when the link itself is null.
     */
    fun getAppearanceLink(): String = series?.appearanceLink ?: ""

    fun getInteriorLink(): String = series?.interiorLink ?: ""

    fun getEnquiryLink(): String = series?.enquiryLink ?: ""

    fun getConfigLink(): String = series?.configLink ?: ""

    fun getImageLink(): String = series?.imageLink ?: ""

    /**
     * The view enters its loading state before the same registered load is started again.
     */
    fun reload(v: CarSelectorView) {
        v.setLoading()
        start(loadId)
    }

    /**
     * return@sharing leaves only the run block, so trackSerialShareItemClick still fires when the
     * series has no share info or the view is not a Fragment. Nothing at all happens while series
     * is null.
     */
    fun share(v: CarSelectorView, social: Social) {
        series?.let {
            run sharing@{
                val share: CarShareInfo = it.share ?: return@sharing

                val f = v as? Fragment ?: return@sharing
                // For WeChat and Timeline the description is joined to the title with a full-width
                // comma, so title "A" and desc "B" give "A，B". For Weibo the link and a source tag
                // are appended as well. Every other target uses the bare title.
                val title = when (social) {
                    Social.WECHAT, Social.TIMELINE -> {
                        "${share.title}，${share.desc}"
                    }
                    Social.WEIBO -> {
                        "${share.title}，${share.desc}${share.link} (来自@示例资讯)"
                    }
                    else -> {
                        share.title
                    }
                }
                // These three targets get an empty content because the description already sits in
                // the title.
                val content = when (social) {
                    Social.WECHAT, Social.TIMELINE, Social.WEIBO -> {
                        // had already set to the title
                        ""
                    }
                    else -> {
                        share.desc
                    }
                }
                val imageUrl = share.image
                val targetUrl = share.link
                when (social) {
                    Social.WECHAT -> {
                        f.shareWebPageToWeChat(
                                title,
                                content,
                                imageUrl,
                                targetUrl,
                                mCallBack
                        )
                    }
                    Social.TIMELINE -> {
                        f.shareLinkToWeChat(
                                title,
                                content,
                                imageUrl,
                                targetUrl,
                                mCallBack
                        )
                    }
                    // QQ and QZONE also receive the app name string from the fragment's resources.
                    Social.QQ -> {
                        f.shareLinkToQq(
                                title,
                                content,
                                imageUrl,
                                targetUrl,
                                f.getString(CarR.string.core_app_name),
                                mCallBack
                        )
                    }
                    Social.QZONE -> {
                        f.shareTextToQq(
                                title,
                                content,
                                imageUrl,
                                targetUrl,
                                f.getString(CarR.string.core_app_name),
                                mCallBack
                        )
                    }
                    Social.WEIBO -> {
                        // The Weibo call takes no content argument, only the combined title, image
                        // and link.
                        f.shareToWeibo(
                                title,
                                imageUrl,
                                targetUrl,
                                mCallBack
                        )
                    }
                    // The link is copied to the clipboard with the series name as the clip label,
                    // followed by a short toast. mCallBack is not involved, so no share success is
                    // tracked for this target.
                    Social.LINK -> {
                        ClipboardUtils.copyText(
                                getApplicationContext(),
                                it.name,
                                targetUrl
                        )
                        Toast.makeText(
                                getApplicationContext(),
                                CarR.string.core_copy_link_success,
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            trackSerialShareItemClick(social)
        }
    }

    fun setYears(years: List<Int>) {
        // The list is copied into an ArrayList, so later changes to the caller's list do not show
        // here, and the copy fits putIntegerArrayList in onSaveState.
        this.years = ArrayList(years)
    }

    /**
     * Clears the flexbox and adds one tag per year. The tag equal to the presenter's current year
     * is activated with white text and the rest use the hint colour. Tab 1 is tracked only when
     * years is non-null.
     */
    fun renderYears(v: CarSelectorView) {
        this.years?.let {
            v.getFlexBoxLayout().apply {
                removeAllViews()
                it.forEach { year ->
                    val textView: TextView = LayoutInflater.from(context)
                            .inflate(
                                    CarR.layout.car_item_car_series_tag,
                                    this,
                                    false
                            ) as TextView
                    // The two codes get fixed labels and other years are suffixed, so 2019 shows
                    // as "2019款".
                    textView.text = when (year) {
                        unknownCode -> "在售车型"
                        skipCode -> "停售车型"
                        else -> "${year}款"
                    }
                    textView.setOnClickListener(YearClickListener(year, textView, this, this@SeriesDetailPresenter, v))
                    if (this@SeriesDetailPresenter.year == year) {
                        textView.isActivated = true
                        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), CarR.color.app_color_white))
                    } else {
                        textView.isActivated = false
                        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), CarR.color.app_text_color_hint))
                    }
                    addView(textView)
                }
            }

            trackSerialTab(1)
        }
    }

    /**
     * True once a list has been set or restored, even if that list is empty.
     */
    fun hasYears(): Boolean {
        return this.years != null
    }

    fun setChannels(channels: List<CarArticleChannel>) {
        this.channels = ArrayList(channels)
    }

    /**
     * Works like renderYears but over channels, with selection by equality against
     * selectedChannel; tab 2 is tracked. A non-null selectedChannel that matches no item leaves
     * every tag inactive.
     */
    fun renderChannels(v: CarSelectorView) {
        this.channels?.let {
            v.getFlexBoxLayout().apply {
                removeAllViews()
                it.forEachIndexed { index, channel ->
                    val textView: TextView = LayoutInflater.from(context)
                            .inflate(
                                    CarR.layout.car_item_car_series_tag,
                                    this,
                                    false
                            ) as TextView
                    textView.text = channel.name
                    textView.setOnClickListener(ChannelClickListener(channel, textView, this, this@SeriesDetailPresenter, v))
                    // without a selection the first channel is shown as selected
                    if (channel == selectedChannel || (selectedChannel == null && index == 0)) {
                        textView.isActivated = true
                        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), CarR.color.app_color_white))
                    } else {
                        textView.isActivated = false
                        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), CarR.color.app_text_color_hint))
                    }
                    addView(textView)
                }
            }

            trackSerialTab(2)
        }
    }

    fun hasChannels(): Boolean {
        return this.channels != null
    }

    /**
     * year is always written and the channel may be written as null. series, years and channels
     * are written only when present.
     */
    override fun onSaveState(state: Bundle) {
        super.onSaveState(state)
        series?.let { state.putParcelable("data", it) }
        years?.let { state.putIntegerArrayList("years", it) }
        state.putInt("year", year)
        channels?.let { state.putParcelableArrayList("channels", it) }
        state.putParcelable("channel", selectedChannel)
    }

    /**
     * The values are applied inside setViewAction, so the fields keep their old values until that
     * action runs with a view. Absent keys overwrite years, channels and the selection with null.
     */
    override fun onRestoreState(state: Bundle?) {
        super.onRestoreState(state)
        state?.let {
            setViewAction { v ->
                it.getParcelable<CarSeries>("data")?.apply { showSeries(v, this) }
                this@SeriesDetailPresenter.years = it.getIntegerArrayList("years")
                this@SeriesDetailPresenter.year = it.getInt("year")
                this@SeriesDetailPresenter.channels = it.getParcelableArrayList("channels")
                this@SeriesDetailPresenter.selectedChannel = it.getParcelable("channel")
            }
        }
    }

    /**
     * Clicking an inactive tag notifies the listener and the view with the tag's label and tracks
     * the year. Clicking the active tag skips those steps. Both cases collapse the selector and
     * store the year, but no tag's activated state changes until the next renderYears.
     */
    private class YearClickListener(
            private val year: Int,
            private val textView: TextView,
            private val layout: FlexboxLayout,
            private val presenter: SeriesDetailPresenter,
            private val selector: CarSelectorView) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!v.isActivated) {
                selector.getYearCheckedListener()?.onYearChecked(year)
                selector.onYearChecked(textView.text.toString())

                // track
                presenter.trackSerialCarList(year)
            }

            selector.collapse()
            presenter.year = year
        }
    }

    /**
     * Same flow as YearClickListener, for channels; the channel id is tracked and the choice is
     * stored as selectedChannel.
     */
    private class ChannelClickListener(
            private val channel: CarArticleChannel,
            private val textView: TextView,
            private val layout: FlexboxLayout,
            private val presenter: SeriesDetailPresenter,
            private val selector: CarSelectorView) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!v.isActivated) {
                selector.getChannelCheckedListener()?.onChannelChecked(channel)
                selector.onChannelChecked(textView.text.toString())

                // track
                presenter.trackSerialArticleList(channel.id)
            }

            selector.collapse()
            presenter.selectedChannel = channel
        }
    }

    /**
     * A login-required error only calls onDenied and shows no toast. Any other error calls
     * onFailure and shows the error message in a short toast.
     */
    private object ErrorConsumer : BiConsumer<CarSelectorView, Throwable> {
        override fun accept(selector: CarSelectorView, e: Throwable) {
            if (RequestErrors.isLoginRequired(e)) {
                selector.onDenied()
            } else {
                selector.onFailure()

                Toast.makeText(
                        getApplicationContext(),
                        RequestErrors.getErrorMessage(e),
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}

package com.tencent.ait.explore.cache

import android.content.Context
import com.calradex.arch.config.getApplicationContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.ait.explore.data.ExploreChannel

/**
 * 返回用户上次使用的频道信息
 */
object ExploreChannelCache {

    /**
     * The channel list is kept in its own preferences file named "explore".
     */
    private var prefsName = "explore"

    private var channelsKey = "channels"

    private var defaultChannelsJson = "[{\"id\":101,\"name\":\"看车\"},{\"id\":102,\"name\":\"买车\"},{\"id\":103,\"name\":\"用车\"},{\"id\":104,\"name\":\"玩车\"},{\"id\":105,\"name\":\"美图\"},{\"id\":106,\"name\":\"视频\"}]"

    /**
     * The file is opened when this object is first used, through the application context.
     */
    private val prefs = getApplicationContext()
        .getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private val adapterLazy = lazy { ChannelAdapterFactory.createAdapter() }

    /**
     * 保存频道数据
     */
    fun saveChannels(data: List<ExploreChannel>) {
        // apply() writes to disk in the background, but a later loadChannels() already sees the
        // new value.
        prefs.edit()
            .putString(channelsKey, adapter.toJson(data))
            .apply()
    }

    /**
     * 获取频道数据
     */
    fun loadChannels(): List<ExploreChannel> {
        //如果获取不到，直接返回默认缓存
        val channelJson = prefs.getString(channelsKey, defaultChannelsJson) ?: defaultChannelsJson
        // With nothing saved, this parses the default list of six channels, ids 101 to 106.
        return adapter.fromJson(channelJson)!!
    }

    /**
     * Must stay below adapterLazy: the delegate is read during initialization, and declaring it
     * first would read an unset field.
     */
    private val adapter by adapterLazy

    private object ChannelAdapterFactory {

        fun createAdapter(): JsonAdapter<List<ExploreChannel>> {
            return Moshi.Builder()
                .build()
                .adapter(Types.newParameterizedType(List::class.java, ExploreChannel::class.java))
        }

    }

}

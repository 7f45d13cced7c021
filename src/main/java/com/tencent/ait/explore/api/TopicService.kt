// The explore tab's server calls: the channel list, the topics of one channel and following a topic.
package com.tencent.ait.explore.api

import com.calradex.arch.rx.Result
import com.tencent.ait.explore.data.ExploreChannels
import com.tencent.ait.explore.data.ExploreFlows
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TopicService {

    /**
     * 获取发现页的栏目列表
     */
    @GET("/topic/category/list")
    fun loadCategories(): Observable<Result<ExploreChannels>>

    /**
     * 获取某个栏目下的主题，sinceId 为空时取第一页
     */
    @GET("/topic/category/topics")
    fun loadListForCategory(@Query("category_id") categoryId: String,
                            @Query("since_id") sinceId: String = ""): Observable<Result<ExploreFlows>>

    /**
     * 关注/取消关注主题，action 为 add 或 remove
     */
    @POST("/topic/follow")
    @FormUrlEncoded
    fun followTopic(@Field("id") id: String, @Field("action") action: String): Observable<Result<Any>>
}

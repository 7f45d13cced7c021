package com.tencent.ait.flow.api

import com.calradex.arch.rx.Result
import com.tencent.ait.flow.data.FlowArticleDetail
import com.tencent.ait.flow.data.FlowArticles
import com.tencent.ait.flow.data.FlowDetail
import com.tencent.ait.flow.data.FlowNewCount
import com.tencent.ait.flow.data.Flows
import com.tencent.ait.flow.data.Setup
import com.tencent.ait.flow.data.SubscriptionArticles

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface FlowApi {

    /**
     * 加载首页列表缓存数据
     *
     * @param sticky int类型 默认为 0
     * @param limit int类型 默认为 20
     * @return 返回数据
     */
    @Headers("cache:true")
    @GET("/topic/list")
    fun loadCachedFlowList(@Query("sticky") sticky: Int = 0,
                           @Query("limit") limit: Int = 20): Observable<Result<Flows>>

    /**
     * 刷新首页列表数据
     *
     * @param sticky int类型
     * @param limit int类型 默认为 20
     * @return 返回数据
     */
    @GET("/topic/list")
    fun refreshFlowList(@Query("sticky") sticky: Int,
                        @Query("limit") limit: Int = 20): Observable<Result<Flows>>

    /**
     * 加载首页列表更多数据
     *
     * @param sticky int类型
     * @param sinceId String类型
     * @param limit int类型 默认为 20
     * @return 返回数据
     */
    @GET("/topic/list")
    fun moreFlowList(@Query("sticky") sticky: Int,
                     @Query("since_id") sinceId: String,
                     @Query("limit") limit: Int = 20): Observable<Result<Flows>>

    /**
     * 获取新话题的数量
     *
     * @return 返回数据
     */
    @GET("/trend/newcount")
    fun loadNewCount(): Observable<Result<FlowNewCount>>

    /**
     * 加载最新关注缓存风云
     *
     * @param page int类型 默认为 1
     * @return 返回数据
     */
    @Headers("cache:true")
    @GET("/trend/user")
    fun loadCareListCache(@Query("page") page: Int = 1): Observable<Result<FlowArticles>>

    /**
     * 加载最热关注缓存风云
     *
     * @param page int类型 默认为 1
     * @return 返回数据
     */
    @Headers("cache:true")
    @GET("/trend/hot")
    fun loadHotCareListCache(@Query("page") page: Int = 1): Observable<Result<FlowArticles>>

    /**
     * 加载最新关注
     *
     *
     * @param page Int类型 默认为 1
     * @param sinceId String 类型 默认为 null
     * @return 返回数据
     */
    @GET("/trend/user")
    fun loadCacheList(@Query("page") page: Int = 1,
                      @Query("since_id") sinceId: String? = null): Observable<Result<FlowArticles>>

    /**
     * 加载最热关注
     *
     * @param page Int类型 默认为 1
     * @param sinceId String 类型 默认为 null
     * @return 返回数据
     */
    @GET("/trend/hot")
    fun loadHotCareList(@Query("page") page: Int = 1,
                        @Query("since_id") sinceId: String? = null): Observable<Result<FlowArticles>>

    /**
     * 加载风云详情
     *
     * @param topicId String 类型
     * @return 返回数据
     */
    @GET("/topic/details")
    fun loadTopicDetail(@Query("topic_id") topicId: String): Observable<Result<FlowDetail>>

    /**
     * 加载话题流缓存数据
     *
     * @param topicId String 类型
     * @param column String 类型
     * @return 返回数据
     */
    @Headers("cache:true")
    @GET("/topic/feed")
    fun loadCachedTopicFeed(@Query("topic_id") topicId: String,
                            @Query("column") column: String): Observable<Result<FlowArticles>>

    /**
     * 加载风云中话题流数据
     *
     * @param topicId String 类型
     * @param column String 类型
     */
    @GET("/topic/feed")
    fun loadTopicFeed(@Query("topic_id") topicId: String,
                      @Query("column") column: String): Observable<Result<FlowArticles>>

    /**
     * 加载话题流数据中的下一页数据
     *
     * @param topicId String 类型
     * @param column String 类型
     * @param page int 类型
     */
    @GET("/topic/feed")
    fun loadTopicFeedPage(@Query("topic_id") topicId: String,
                          @Query("column") column: String,
                          @Query("page") page: Int): Observable<Result<FlowArticles>>

    /**
     * 点赞文章
     *
     * @param id String 类型 文章ID
     */
    @FormUrlEncoded
    @POST("/article/like")
    fun likeArticle(@Field("id") id: String): Observable<Result<Any>>

    /**
     * 不喜欢文章
     *
     * @param id String 类型 文章ID
     */
    @FormUrlEncoded
    @POST("/article/dislike")
    fun dislikeArticle(@Field("id") id: String): Observable<Result<Any>>

    /**
     * 添加文章收藏
     *
     * @param id String 类型 文章ID
     * @param topicId String 类型 话题ID
     */
    @FormUrlEncoded
    @POST("/article/favourite/add")
    fun addFavourite(@Field("id") id: String,
                     @Field("topic_id") topicId: String): Observable<Result<Any>>

    /**
     * 移除文章收藏
     *
     * @param id String 类型 文章ID
     */
    @FormUrlEncoded
    @POST("/article/favourite/remove")
    fun removeFavourite(@Field("id") id: String): Observable<Result<Any>>

    /**
     * 刷新收藏状态
     *
     * @param ids String 类型 文章ID列表
     */
    @GET("article/favourite/refresh")
    fun refreshFavourites(@Query("ids") ids: String): Observable<Result<List<String>>>

    /**
     * 加载文章详情
     *
     * @param articleId String 类型
     * @param topicId String 类型
     */
    @GET("/article/details")
    fun loadArticleDetail(@Query("article_id") articleId: String,
                          @Query("topic_id") topicId: String): Observable<Result<FlowArticleDetail>>

    /**
     * 关注话题
     *
     * @param id String 类型 风云ID
     * @param action String 类型 操作类型
     */
    @FormUrlEncoded
    @POST("/topic/follow")
    fun followTopic(@Field("id") id: String,
                    @Field("action") action: String): Observable<Result<Any>>

    /**
     * 设置话题通知
     *
     * @param id String 类型 风云ID
     * @param action String 类型 操作类型
     */
    @FormUrlEncoded
    @POST("/topic/notify")
    fun notifyTopic(@Field("id") id: String,
                    @Field("action") action: String): Observable<Result<Any>>

    /**
     * 批量判断是否关注
     *
     * @param ids 对象ID
     * @return Map对象 key为ID value为true表示是关注
     */
    @GET("/topic/isfollowbatch")
    fun isFollowedBatch(@Query("ids") ids: String): Observable<Result<Map<String, Boolean>>>

    /**
     * 提交反馈信息
     *
     * @param id String 类型 对象ID
     * @param source String 类型 来源
     * @param type int 类型 反馈内容的类型
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("/feedback/add")
    fun reportFeedback(@Field("id") id: String,
                       @Field("source") source: String,
                       @Field("type") type: Int): Observable<Result<String>>

    /**
     * 提交反馈信息
     *
     * @param id String 类型 对象ID
     * @param source String 类型 来源
     * @param type int 类型 反馈内容的类型
     * @param tagId String 类型 tag ID
     * @param tagName String 类型 tag 名称
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("/feedback/add")
    fun reportFeedbackWithTag(@Field("id") id: String,
                       @Field("source") source: String,
                       @Field("type") type: Int,
                       @Field("tag_id") tagId: String,
                       @Field("tag_name") tagName: String): Observable<Result<String>>

    /**
     * 加载初次使用时可选的话题
     *
     * @return 按分组排列的话题
     */
    @GET("/topic/setup")
    fun loadSetup(): Observable<Result<Setup>>

    /**
     * 加载订阅车系的动态
     *
     * @param serialId Long 类型 车系ID
     * @param sinceId String 类型 上一页最后一条的ID，首页为空
     */
    @GET("/subscription/feed")
    fun loadSubscription(@Query("serial_id") serialId: Long,
                         @Query("since_id") sinceId: String): Observable<Result<SubscriptionArticles>>
}

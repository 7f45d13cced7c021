// The search endpoints: hot keywords, typed-ahead keywords and suggestions, the composite result and one paged result per tab.
package com.tencent.ait.search.api

import com.calradex.arch.rx.Result
import com.tencent.ait.search.data.Keywords
import com.tencent.ait.search.data.SearchResult
import com.tencent.ait.search.data.SearchResultArticles
import com.tencent.ait.search.data.SearchResultCars
import com.tencent.ait.search.data.SearchResultTopics
import com.tencent.ait.search.data.SuggestKeywords
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SearchApi {

    /**
     * 热门搜索
     */
    @GET("/search/hot")
    fun loadHotKeywords(): Observable<Result<Keywords>>

    /**
     * 与输入相符的车系（type 2）和专题（type 3）
     *
     * @param keyword String 类型 输入的文字
     */
    @GET("/search/keywords")
    fun loadKeywords(@Query("keyword") keyword: String): Observable<Result<Keywords>>

    /**
     * 搜索建议
     *
     * @param keyword String 类型 输入的文字
     */
    @GET("/search/suggest")
    fun loadSuggestKeywords(@Query("keyword") keyword: String): Observable<Result<SuggestKeywords>>

    /**
     * 综合搜索：车系、专题、内容各取前几条
     */
    @GET("/search/all")
    fun search(@Query("keyword") keyword: String): Observable<Result<SearchResult>>

    /**
     * 搜索车系，page 从 1 开始
     */
    @GET("/search/car")
    fun searchCars(@Query("keyword") keyword: String, @Query("page") page: Int): Observable<Result<SearchResultCars>>

    /**
     * 搜索专题，page 从 1 开始
     */
    @GET("/search/topic")
    fun searchTopics(@Query("keyword") keyword: String, @Query("page") page: Int): Observable<Result<SearchResultTopics>>

    /**
     * 搜索内容，page 从 1 开始
     */
    @GET("/search/content")
    fun searchArticles(@Query("keyword") keyword: String, @Query("page") page: Int): Observable<Result<SearchResultArticles>>

    /**
     * 添加文章收藏
     */
    @FormUrlEncoded
    @POST("/article/favourite/add")
    fun addFavourite(@Field("id") id: String, @Field("topic_id") topicId: String): Observable<Result<Any>>

    /**
     * 移除文章收藏
     */
    @FormUrlEncoded
    @POST("/article/favourite/remove")
    fun removeFavourite(@Field("id") id: String): Observable<Result<Any>>
}

/*
 * Declares the Retrofit HTTP endpoints for the car feature: brands, sub-brands, model lists,
 * series lookup, the article feed, article reactions and favourites, and the user's series
 * subscriptions. Each method returns an RxJava Observable of Result, so callers subscribe to run
 * the request. GET methods pass their arguments as query parameters. POST methods send theirs as
 * form-encoded fields.
 */
package com.tencent.ait.car

import com.calradex.arch.rx.Result
import com.tencent.ait.car.data.CarArticles
import com.tencent.ait.car.data.CarBrandsSet
import com.tencent.ait.car.data.CarModelSet
import com.tencent.ait.car.data.CarSeries
import com.tencent.ait.car.data.CarSubBrands
import com.tencent.ait.data.data.Subscription
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CarDataService {

    @GET("/cardata/brand/list")
    fun loadBrands(): Observable<Result<CarBrandsSet>>

    @GET("/cardata/brand/seriallist")
    fun loadSubBrands(@Query("brand_id") brandId: Long): Observable<Result<CarSubBrands>>

    /**
     * Same path as loadBrands; the only difference is the static cache:true request header.
     */
    @Headers("cache:true")
    @GET("/cardata/brand/list")
    fun loadCachedBrands(): Observable<Result<CarBrandsSet>>

    /**
     * Same path as loadSubBrands, again differing only by the cache:true header.
     */
    @Headers("cache:true")
    @GET("/cardata/brand/seriallist")
    fun loadCachedSubBrands(@Query("brand_id") brandId: Long): Observable<Result<CarSubBrands>>

    /**
     * The default sale_states of 0 applies only to Kotlin callers; whatever value arrives is
     * always appended to the query.
     */
    @GET("/cardata/serial/modellist")
    fun loadCarList(@Query("serial_id") serialId: Long,
                    @Query("sale_states") sale_states: Int = 0): Observable<Result<CarModelSet>>

    /**
     * A null nextId leaves next_id out of the URL, because Retrofit drops null query values.
     */
    @GET("/cardata/serial/feed")
    fun loadArticles(@Query("serial_id") serialId: Long,
                     @Query("column") column: String = "",
                     @Query("next_id") nextId: String? = null): Observable<Result<CarArticles>>

    @FormUrlEncoded
    @POST("/article/like")
    fun likeArticle(@Field("id") id: String): Observable<Result<Any>>

    @FormUrlEncoded
    @POST("/article/dislike")
    fun dislikeArticle(@Field("id") id: String): Observable<Result<Any>>

    /**
     * Unlike removeFavourite, adding a favourite also sends topic_id alongside the article id.
     */
    @FormUrlEncoded
    @POST("/article/favourite/add")
    fun addFavourite(@Field("id") id: String, @Field("topic_id") topicId: String): Observable<Result<Any>>

    @FormUrlEncoded
    @POST("/article/favourite/remove")
    fun removeFavourite(@Field("id") id: String): Observable<Result<Any>>

    @GET("/cardata/serialid")
    fun loadSeriesById(@Query("serial_id") serialId: Long): Observable<Result<CarSeries>>

    /** The series the user subscribed to, in the user's order (the brand subscription screen). */
    @GET("/cardata/subscription")
    fun loadSubscriptions(): Observable<Result<List<Subscription>>>

    /** Replaces the user's subscriptions with the series of [ids] (comma separated), in that order. */
    @FormUrlEncoded
    @POST("/cardata/subscription/save")
    fun saveSubscriptions(@Field("ids") ids: String): Observable<Result<List<Subscription>>>

}

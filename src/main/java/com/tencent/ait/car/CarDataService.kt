package com.tencent.ait.car

import com.calradex.arch.rx.Result
import com.tencent.ait.car.data.CarArticles
import com.tencent.ait.car.data.CarBrandsSet
import com.tencent.ait.car.data.CarModelSet
import com.tencent.ait.car.data.CarSeries
import com.tencent.ait.car.data.CarSubBrands
import io.reactivex.j
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CarDataService {

    @GET("/cardata/brand/list")
    fun loadBrands(): j<Result<CarBrandsSet>>

    @GET("/cardata/brand/seriallist")
    fun loadSubBrands(@Query("brand_id") brandId: Long): j<Result<CarSubBrands>>

    /**
     * Same path as loadBrands; only the "cache:true" header differs, so a change to the path or
     * query must be made in both.
     */
    @Headers("cache:true")
    @GET("/cardata/brand/list")
    fun loadCachedBrands(): j<Result<CarBrandsSet>>

    /**
     * Cached twin of loadSubBrands; keep the path and the brand_id query in step with it.
     */
    @Headers("cache:true")
    @GET("/cardata/brand/seriallist")
    fun loadCachedSubBrands(@Query("brand_id") brandId: Long): j<Result<CarSubBrands>>

    @GET("/cardata/serial/modellist")
    fun loadCarList(@Query("serial_id") serialId: Long,
                    @Query("sale_states") sale_states: Int = 0): j<Result<CarModelSet>>

    @GET("/cardata/serial/feed")
    fun loadArticles(@Query("serial_id") serialId: Long,
                     @Query("column") column: String = "",
                     @Query("next_id") nextId: String? = null): j<Result<CarArticles>>

    @FormUrlEncoded
    @POST("/article/like")
    fun likeArticle(@Field("id") id: String): j<Result<Any>>

    @FormUrlEncoded
    @POST("/article/dislike")
    fun dislikeArticle(@Field("id") id: String): j<Result<Any>>

    @FormUrlEncoded
    @POST("/article/favourite/add")
    fun addFavourite(@Field("id") id: String, @Field("topic_id") topicId: String): j<Result<Any>>

    @FormUrlEncoded
    @POST("/article/favourite/remove")
    fun removeFavourite(@Field("id") id: String): j<Result<Any>>

    @GET("/cardata/serialid")
    fun loadSeriesById(@Query("serial_id") serialId: Long): j<Result<CarSeries>>

}

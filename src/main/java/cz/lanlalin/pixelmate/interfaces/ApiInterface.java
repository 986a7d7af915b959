/*
 * Declares the app's REST endpoints for Retrofit; callers get Call objects and run them with
 * execute or enqueue. Every method sends a JSON content type and an APIKEY header, and the advert
 * reads also send the device token as a header. The three getAllAdverts overloads share the advert
 * path and differ only in which query parameters they attach.
 */
package cz.lanlalin.pixelmate.interfaces;

import cz.lanlalin.pixelmate.model.entity.AdvertDetail;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Category;
import cz.lanlalin.pixelmate.model.entity.DeviceReg;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Fullest filtered form short of sub-categories. The int parameters are primitives and are
     * always sent, 0 included. Retrofit leaves out a query parameter whose value is null, so null
     * lat, lng, type or address drop from the URL.
     */
    @Headers({
            "Content-Type:application/json",
            "APIKEY:YOUR_API_KEY"
    })
    @GET("advert")
    Call<AdvertList.DataList> getAllAdverts(@Header("DEVICE-TOKEN") String deviceToken,
                                            @Query("offset") int offset,
                                            @Query("limit") int limit,
                                            @Query("category") int category,
                                            @Query("type") String type,
                                            @Query("price_from") int price_from,
                                            @Query("price_to") int price_to,
                                            @Query("area_from") int area_from,
                                            @Query("area_to") int area_to,
                                            @Query("address") String address,
                                            @Query("lat") Double lat,
                                            @Query("lng") Double lng);

    /**
     * Paging and position only; no category, price, area or address filters are sent.
     */
    @Headers({
            "Content-Type:application/json",
            "APIKEY:YOUR_API_KEY"
    })
    @GET("advert")
    Call<AdvertList.DataList> getAllAdverts(@Header("DEVICE-TOKEN") String deviceToken,
                                            @Query("offset") int offset,
                                            @Query("limit") int limit,
                                            @Query("lat") Double lat,
                                            @Query("lng") Double lng);

    /**
     * Same as the first overload plus sub_categories, passed as a single string.
     */
    @Headers({
            "Content-Type:application/json",
            "APIKEY:YOUR_API_KEY"
    })
    @GET("advert")
    Call<AdvertList.DataList> getAllAdverts(@Header("DEVICE-TOKEN") String deviceToken,
                                            @Query("offset") int offset,
                                            @Query("limit") int limit,
                                            @Query("category") int category,
                                            @Query("type") String type,
                                            @Query("price_from") int price_from,
                                            @Query("price_to") int price_to,
                                            @Query("area_from") int area_from,
                                            @Query("area_to") int area_to,
                                            @Query("address") String address,
                                            @Query("lat") Double lat,
                                            @Query("lng") Double lng,
                                            @Query("sub_categories") String subCategories);

    /**
     * The id fills the {id} segment, so id 42 requests advert/42.
     */
    @Headers({
            "Content-Type:application/json",
            "APIKEY:YOUR_API_KEY"
    })
    @GET("advert/{id}")
    Call<AdvertDetail> getAdvert(@Path("id") int id, @Header("DEVICE-TOKEN") String deviceToken);

    /**
     * The DeviceReg object becomes the request body through the configured converter; Void means
     * any response body is ignored.
     */
    @Headers({
            "Content-Type:application/json",
            "APIKEY:YOUR_API_KEY"
    })
    @POST("device")
    Call<Void> regDevice(@Body DeviceReg deviceReg);

    /**
     * Returns the whole category list in one response, with no paging parameters.
     */
    @Headers({
            "Content-Type:application/json",
            "APIKEY:YOUR_API_KEY"
    })
    @GET("category")
    Call<List<Category>> getCategory();

    /**
     * Posts to report/{id} with no body; only success or failure of the call matters.
     */
    @Headers({
            "Content-Type:application/json",
            "APIKEY:YOUR_API_KEY"
    })
    @POST("report/{id}")
    Call<Void> reportAdvert(@Path("id")int id);

}

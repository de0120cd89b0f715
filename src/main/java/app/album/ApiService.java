package app.album;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.Goods;
import me.solvoro.album.bean.PayParam;
import me.solvoro.album.bean.Result;
import me.solvoro.album.bean.User;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's calls, relative to ApiClient's base URL.
 */
public interface ApiService {

    @GET("user/info")
    Flowable<Result<User>> getCurrentUser();

    @POST("user/login/device")
    Flowable<Result<User>> loginWithDevice(@Body Map<String, Object> params);

    @POST("user/login/password")
    Flowable<Result<User>> loginWithPassword(@Body Map<String, Object> params);

    @POST("user/password/register")
    Flowable<Result<User>> signUpWithPassword(@Body Map<String, Object> params);

    @POST("user/password/set")
    Flowable<Result<User>> setPassword(@Body Map<String, Object> params);

    @POST("sms/send")
    Flowable<Result<User>> sendSmsCode(@Body Map<String, Object> params);

    @POST("sms/verify")
    Flowable<Result<User>> verifySmsCode(@Body Map<String, Object> params);

    @POST("user/login/sms")
    Flowable<Result<User>> loginWithSmsCode(@Body Map<String, Object> params);

    @POST("user/phone/bind")
    Flowable<Result<User>> bindPhone(@Body Map<String, Object> params);

    @GET("pay/goods")
    Flowable<Result<List<Goods>>> getGoodsList();

    @POST("pay/order")
    Flowable<Result<PayParam>> getPayParam(@Body Map<String, Object> params);

    @POST("album/folder/create")
    Flowable<Result<Folder>> createFolder(@Query("opt") String opt, @Body Folder folder);

    @GET("album/folder/list")
    Flowable<Result<List<Folder>>> getFolders(@Query("opt") String opt, @Query("parent") String parent);

    @GET("album/photo/list")
    Flowable<Result<List<AlbumPhoto>>> getPhotos(@Query("opt") String opt, @Query("parent") String parent, @Query("id") String id);

    @POST("album/photo/upload")
    Flowable<Result<List<AlbumPhoto>>> uploadPhotos(@Query("opt") String opt, @Body List<AlbumPhoto> photos);

    @POST("album/photo/move")
    Flowable<Result<Object>> movePhotos(@Body Map<String, Object> params);

    @POST("album/photo/delete")
    Flowable<Result<Object>> deletePhotos(@Body List<Map<String, Object>> params);
}

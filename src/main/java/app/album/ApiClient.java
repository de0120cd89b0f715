package app.album;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import album.camera.DeviceInfo;
import album.camera.SharedPrefsHelper;
import me.solvoro.album.App;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import session.SessionConfig;

/**
 * The backend client. Every request carries the stored token and this device's id; the base URL
 * is the setting album.api.url, read each time so that it can point at another server.
 */
public class ApiClient {

    public static final String BASE_URL = "https://api.solvoro.me/album/";

    private static ApiClient instance;

    private ApiService service;
    private String serviceUrl;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static String baseUrl() {
        return System.getProperty("album.api.url", BASE_URL);
    }

    public synchronized ApiService getService() {
        String url = baseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            long timeout = SessionConfig.timeoutSeconds > 0 ? SessionConfig.timeoutSeconds : 30;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder().header("User-Agent", "/album/1.0.8");
                        if (App.instance != null) {
                            String token = SharedPrefsHelper.getString(App.instance, "token", "");
                            if (!TextUtils.isEmpty(token)) {
                                request.header("token", token);
                            }
                            request.header("device-id", DeviceInfo.getEncodedDeviceId(App.instance));
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceUrl = url;
        }
        return service;
    }
}

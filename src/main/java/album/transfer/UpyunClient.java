package album.transfer;

import com.upyun.library.exception.RespException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import listener.ProgressListener;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * Upyun's form API: one multipart POST of the policy, the authorization
 * ("UPYUN operator:signature") and the file. Progress is reported over the whole body when a
 * listener is given.
 */
public class UpyunClient {

    private static UpyunClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static synchronized UpyunClient getInstance() {
        if (instance == null) {
            instance = new UpyunClient();
        }
        return instance;
    }

    /**
     * Returns the answer's body on a 2xx status; closes the file stream in every case.
     */
    public String upload(InputStream file, String url, String policy, String operator, String signature,
                         ProgressListener listener) throws IOException, RespException {
        try {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("policy", policy)
                    .addFormDataPart("authorization", "UPYUN " + operator + ":" + signature)
                    .addFormDataPart("file", "file", new UploadBody(this, MediaType.parse("application/octet-stream"), file))
                    .build();
            if (listener != null) {
                body = new ProgressRequestBody(body, listener);
            }
            Request request = new Request.Builder().url(url).post(body).build();
            try (Response response = client.newCall(request).execute()) {
                String answer = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    throw new RespException(response.code(), answer);
                }
                return answer;
            }
        } finally {
            Util.closeQuietly(file);
        }
    }
}

/*
 * Keeps one shared download manager: a lazily built process-wide instance, a single-thread
 * executor that runs DownloadRunnable tasks one at a time in submission order, a map of those
 * tasks by id, and a listener list. Every request goes through one OkHttp client that stamps a
 * fixed User-Agent and connects without any system proxy; fetch and fetchRange block the calling
 * thread.
 */
package album.transfer;

import android.util.SparseArray;

import java.io.IOException;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTaskManager {
    public static volatile DownloadTaskManager instance;

    public SparseArray<DownloadRunnable> tasks = new SparseArray<>();
    public List<Object> listeners = new CopyOnWriteArrayList<>();

    public ExecutorService executor;

    public final Interceptor userAgentInterceptor = chain -> {
        Request originalRequest = chain.request();
        Request requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", "/album/1.0.8")
                .build();
        return chain.proceed(requestWithUserAgent);
    };
    public OkHttpClient client;

    public DownloadTaskManager() {
        client = new OkHttpClient.Builder().addInterceptor(userAgentInterceptor).proxy(Proxy.NO_PROXY).build();
        executor = Executors.newSingleThreadExecutor();
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                // The second null check inside the lock keeps two racing threads from each
                // building a manager.
                if (instance == null) instance = new DownloadTaskManager();
            }
        }
        return instance;
    }

    public void addTask(DownloadRunnable runnable) {
        // Registered before submission so the task can be found while it waits or runs.
        tasks.put(runnable.getTask().getId(), runnable);
        executor.execute(runnable);
    }

    public void removeTask(DownloadRunnable runnable) {
        //ID有可能为null
        if (runnable.getTask().getId() != null) {
            tasks.remove(runnable.getTask().getId());
        }
    }

    public int taskCount() {
        return tasks.size();
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /**
     * Returns false and adds nothing when the listener is already present, so each listener is
     * stored once.
     */
    public boolean addListener(Object listener) {
        if (listeners.contains(listener)) return false;
        listeners.add(listener);
        return true;
    }

    public Call newCall(String path) {
        Request request = new Request.Builder()
                .url(path)
                .build();
        return client.newCall(request);
    }

    public Response fetch(String path) throws IOException {
        Request request = new Request.Builder().url(path).build();
        return client.newCall(request).execute();
    }

    /**
     * The Range end is inclusive and is added only when limit exceeds offset: offset 100 and limit
     * 499 send bytes=100-499, while limit 0 sends bytes=100-, asking for everything from byte 100
     * on.
     */
    public Response fetchRange(String path, long offset, long limit) throws IOException {
        String value = "bytes=" + offset + "-";
        if (limit > offset) {
            value += limit;
        }

        Request request = new Request.Builder().url(path).addHeader("Range", value).build();
        return client.newCall(request).execute();
    }
}

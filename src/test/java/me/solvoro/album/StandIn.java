package me.solvoro.album;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.album.ResultSubscriber;
import io.reactivex.Flowable;
import me.solvoro.album.api.ApiException;
import standin.StandInServer;

/** Test helpers: the stand-in server started in-process, its test-only calls, and waiting on the app. */
public final class StandIn {

    public static StandInServer server;
    public static String base;

    public static void start() throws Exception {
        server = new StandInServer();
        base = server.start(Integer.getInteger("standin.port", 0));
        server.useForApp();
    }

    public static void stop() {
        server.stop();
    }

    /**
     * ButterKnife takes a click only after the main looper has run the re-enable that the last
     * click posted; a test that ended right after a click dropped it with its looper, which left
     * every later click ignored.
     */
    public static void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A test-only server call (/test/...); null on 404. */
    public static String test(String call) throws Exception {
        return test(call, null);
    }

    /** A test-only server call with a request body. */
    public static String test(String call, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/test/" + call).openConnection();
        c.setRequestMethod("POST");
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subscribes as the program does (a ResultSubscriber) and returns the data, or throws its ApiException. */
    public static <T> T call(Flowable<T> request) {
        Object[] outcome = new Object[2];
        boolean[] done = new boolean[1];
        request.subscribeWith(new ResultSubscriber<T>() {
            @Override
            public void onSuccess(T t) {
                outcome[0] = t;
                done[0] = true;
            }

            @Override
            public void onFailure(ApiException e) {
                outcome[1] = e;
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        if (outcome[1] != null) {
            throw (ApiException) outcome[1];
        }
        @SuppressWarnings("unchecked") T t = (T) outcome[0];
        return t;
    }
}

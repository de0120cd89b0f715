/*
 * Static helpers shared by the tests: start builds a StandInServer, binds it, hands it to the app
 * and re-enables ButterKnife clicks; open records activity controllers so closeActivities and stop
 * can end them; call and idleUntil turn the app's asynchronous requests into blocking calls by
 * running the main looper. The server and base fields are set by start and read by test, so start
 * must come first.
 */
package me.solvoro.album;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.album.ResultSubscriber;
import io.reactivex.Flowable;
import me.solvoro.album.api.ApiException;
import okio.BufferedSource;
import okio.Okio;
import standin.StandInServer;

/** Test helpers: the stand-in server started in-process, its test-only calls, and waiting on the app. */
public final class StandIn {

    public static StandInServer server;
    public static String base;

    public static void start() throws Exception {
        server = new StandInServer();
        // the last test's server may still be letting go of the port
        for (int attempt = 0; ; attempt++) {
            try {
                base = server.start(Integer.getInteger("standin.port", 0));
                break;
            } catch (java.net.BindException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server.useForApp();
        if (Looper.getMainLooper() != null) {  // none before the sandbox's first test, nor a click to undo
            enableClicks();
        }
    }

    public static void stop() {
        // Activities are ended before the server, so none is left running against a stopped
        // server.
        closeActivities();
        server.stop();
    }

    /**
     * Controllers opened since the last closeActivities; the list is static, so it spans tests
     * until cleared.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /** Starts an activity as the system does; closeActivities ends it, so its bus subscriptions don't reach later tests. */
    public static <T extends android.app.Activity> T open(Class<T> activity, android.content.Intent intent) {
        // setup() takes the activity through create, start and resume, as a launch does.
        org.robolectric.android.controller.ActivityController<T> controller =
                org.robolectric.Robolectric.buildActivity(activity, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    public static void closeActivities() {
        for (org.robolectric.android.controller.ActivityController<?> controller : OPENED) {
            try {
                // Each controller is paused, stopped and destroyed in that order, as the lifecycle
                // requires.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the test itself
            }
        }
        OPENED.clear();
    }

    /**
     * ButterKnife takes a click only after the main looper has run the re-enable that the last
     * click posted; a test that ended right after a click dropped it with its looper, which left
     * every later click ignored.
     */
    private static void enableClicks() throws Exception {
        // The field is static, hence the null target; setting it true lets the next click through.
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
        // Every call is a POST, with or without a body, and any status other than 200 returns
        // null, not only 404.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/test/" + call).openConnection();
        c.setRequestMethod("POST");
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        if (c.getResponseCode() != 200) {
            return null;
        }
        return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /** Reads a stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        // Closing the buffered source also closes the stream.
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            return source.readByteArray();
        }
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        // The condition is checked before each idle, and the looper is idled between 5 ms sleeps
        // so background threads can deliver; one final idle runs what the delivery posted. Past
        // 10000 ms it fails with an AssertionError.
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

    /**
     * Clicks as a user does. ButterKnife's click listeners ignore clicks until the main looper runs
     * the runnable a click posts, so the looper is idled before and after.
     */
    public static void click(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item view at a list position, once the list has laid it out. */
    public static android.view.View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        // If the position is never laid out, idleUntil fails after 10 s.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs this device in and keeps the session as the login observers do. */
    public static me.solvoro.album.bean.User login() {
        android.content.Context app = App.instance;
        me.solvoro.album.bean.User user = call(new net.ellazo.UserApi().loginWithDevice(album.camera.DeviceInfo.getEncodedDeviceId(app)));
        // token comes from u_tag, uid is stored as a string, upload_pwd from pwd, and user_info
        // holds the whole user as Gson JSON.
        album.camera.SharedPrefsHelper.putValue(app, "token", user.getU_tag());
        album.camera.SharedPrefsHelper.putValue(app, "uid", "" + user.getId());
        album.camera.SharedPrefsHelper.putValue(app, "upload_pwd", user.getPwd());
        album.camera.SharedPrefsHelper.putValue(app, "user_info", new com.google.gson.Gson().toJson(user));
        return user;
    }

    /** Subscribes as the program does (a ResultSubscriber) and returns the data, or throws its ApiException. */
    public static <T> T call(Flowable<T> request) {
        // Single-element arrays carry results out of the anonymous subscriber: slot 0 holds the
        // data, slot 1 the ApiException, and done also covers a null success. The exception is
        // rethrown on the test thread, and a request that never ends fails at idleUntil's 10 s
        // limit.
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

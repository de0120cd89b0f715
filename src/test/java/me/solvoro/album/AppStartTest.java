/*
 * Checks that starting the application under Robolectric leaves its global state ready.
 * App.instance must be the running application, and the photo table must exist in the database
 * reached through DaoSessionManager. The notification channel must be registered, and RxJava must
 * have a global error handler installed.
 */
package me.solvoro.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.album.DaoSessionManager;
import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithItsTableAndChannel() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        // sqlite_master lists every table, so exactly one row with this name means the schema was
        // created at startup. try-with-resources closes the cursor.
        try (Cursor c = DaoSessionManager.getInstance().getDaoSession().getDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"ALBUM_PHOTO"})) {
            assertEquals(1, c.getCount());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("me.solvoro.album"));
        assertNotNull(RxJavaPlugins.getErrorHandler());
    }
}

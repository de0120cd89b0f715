/*
 * Walks one new user's first run as a single long test. The launch intent opens MainActivity, then
 * come login, SMS login, the calculator unlock that sets the password, the main tabs and the
 * gallery import. Each step waits for the activity the previous screen started, through next, and
 * opens it with StandIn.open, so the steps must run in this order. The StandIn server lives for
 * the whole class. reached logs each screen and saves a numbered PNG only when native graphics are
 * on.
 */
package me.solvoro.album;

import static me.solvoro.album.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import me.solvoro.album.mvp.activity.CalActivity;
import me.solvoro.album.mvp.activity.LocalPhotoActivity;
import me.solvoro.album.mvp.activity.LoginActivity;
import me.solvoro.album.mvp.activity.LoginPhoneActivity;
import me.solvoro.album.mvp.activity.MainActivity;
import me.solvoro.album.mvp.fragment.CalFragment;
import standin.Gallery;

/**
 * The app's start as a new user makes it, run by RunLauncher (not by surefire): the launcher alias,
 * login by SMS code, the first unlock that sets the password, the tabs, the gallery import. It
 * prints each screen reached and, where Robolectric can draw (native graphics), saves screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Counts screenshots across the run so file names sort in the order screens were reached, for
     * example 3-LoginPhoneActivity.png.
     */
    private int shots;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    private void reached(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        // Drawing real pixels needs native graphics mode, so in any other mode only the screen
        // name is printed.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        // Forty rounds of idling plus 50 ms of sleep give about 2 seconds of wall time for the
        // image loads to post their results.
        for (int i = 0; i < 40; i++) {  // let the image loads finish
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files go to target/screenshots unless the album.screenshotDir property names another
        // folder, and mkdirs creates it on first use.
        File out = new File(System.getProperty("album.screenshotDir", "target/screenshots"),
                ++shots + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  screenshot: " + out.getAbsolutePath());
    }

    private static Intent next(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // first non-null one for the caller.
        StandIn.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void addToGallery(String name, int color) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // DATE_MODIFIED is in seconds, hence the division of the millisecond clock by 1000.
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        v.put(MediaStore.MediaColumns.WIDTH, 40);
        v.put(MediaStore.MediaColumns.HEIGHT, 30);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // SIZE is taken from the encoded PNG, so it matches the bytes written below.
        v.put(MediaStore.MediaColumns.SIZE, png.size());
        Uri uri = App.instance.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = App.instance.getContentResolver().openOutputStream(uri)) {
            out.write(png.toByteArray());
        }
    }

    @Test
    public void startAsANewUser() throws Exception {
        // The provider is registered inside the test, before the inserts, because this class has
        // no per-test setup.
        Robolectric.setupContentProvider(Gallery.class, "media");
        addToGallery("IMG_1.png", 0xFF3366CC);
        addToGallery("IMG_2.png", 0xFF22AA44);

        Intent launch = App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        MainActivity first = StandIn.open(MainActivity.class, launch);
        reached(first);
        LoginActivity login = StandIn.open(LoginActivity.class, next(first));
        reached(login);

        click(login.findViewById(R.id.phoneLogin));
        LoginPhoneActivity phone = StandIn.open(LoginPhoneActivity.class, next(login));
        phone.editTextPhone.setText("13800000001");
        phone.textViewSend.performClick();
        // Polls until the send button's text ends with "s", and only then asks the StandIn
        // server's sms test endpoint for the code.
        StandIn.idleUntil(() -> phone.textViewSend.getText().toString().endsWith("s"));
        phone.editTextCode.setText(StandIn.test("sms?phone=13800000001"));
        reached(phone);
        phone.findViewById(R.id.textViewConfirm).performClick();

        MainActivity main = StandIn.open(MainActivity.class, next(phone));
        CalActivity lock = StandIn.open(CalActivity.class, next(main));
        CalFragment calculator = (CalFragment) lock.getSupportFragmentManager().findFragmentById(R.id.container);
        // Each character is matched to a key label in calculator.keys, and that key's cell is
        // clicked in sequence; a label missing from keys gives position -1.
        for (char key : "135790%".toCharArray()) {
            int position = Arrays.asList(calculator.keys).indexOf(String.valueOf(key));
            StandIn.item(calculator.recyclerView, position).performClick();
        }
        reached(lock);
        StandIn.idleUntil(lock::isFinishing);
        System.out.println("unlocked: the password 135790 is this account's main password");
        // Either loaded photos or a visible empty view show that the tab has finished its first
        // load.
        StandIn.idleUntil(() -> !main.allFragment.photos.isEmpty() || main.allFragment.textViewData.getVisibility() == View.VISIBLE);
        reached(main);

        click(main.findViewById(R.id.textViewUpload));
        LocalPhotoActivity gallery = StandIn.open(LocalPhotoActivity.class, next(main));
        StandIn.idleUntil(() -> gallery.files.size() == 2);
        reached(gallery);
        assertEquals(2, gallery.files.size());
    }
}

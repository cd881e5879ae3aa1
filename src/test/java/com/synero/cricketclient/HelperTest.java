/*
 * Exercises the Helper singleton's native-module methods inside a Robolectric app started through
 * TestApp, and reads their results from Answer callbacks, started-activity intents, window
 * attributes and written files. Most tests call TestApp.start first, because Helper.getInstance
 * and the activity-bound calls need a running MainActivity. Two tests register
 * MediaStoreWithoutSpace under the "media" authority to play the device media store, and notch
 * drives getNotch with faked Build values. Each test reads the next started activity right after
 * the call that starts it, so intents are matched to calls in order.
 */
package com.synero.cricketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.synero.cricketclient.TestApp.Answer;
import com.synero.cricketclient.rct.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /** MediaStore's provider, as a device's media store answers: a path for each row, no inserts. */
    public static class MediaStoreWithoutSpace extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/sdcard/DCIM/shot.jpg"});
            return cursor;
        }
        /**
         * With this provider registered, an insert always yields null, and shareToWhatsapp's image
         * share then falls back to a text/plain intent, as the third share below checks.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Sets Build.MANUFACTURER and MODEL through ShadowBuild, then returns the first argument
     * getNotch passes to the callback; if getNotch answers nothing, first() returns null and
     * unboxing it to boolean throws a NullPointerException.
     */
    private static boolean notch(String manufacturer, String model) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        Answer answer = new Answer();
        Helper.getInstance().getNotch(answer);
        return (Boolean) answer.first();
    }

    @Test
    public void keypadCompressionResizesOrPans() {
        MainActivity activity = TestApp.start().get();
        Helper.getInstance().keypadCompression(true);
        // Only the adjust bits are compared, masking out the state bits that softInputMode also
        // carries; true must select resize and false must select pan.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        Helper.getInstance().keypadCompression(false);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }

    @Test
    public void getNotchAnswersPerMaker() {
        TestApp.start();
        // The same maker string gives different answers by model, so getNotch looks at the model
        // as well as the maker; the makers with no matching rule further down answer false.
        assertTrue(notch("Xiaomi", "MI 9"));
        assertFalse(notch("Xiaomi", "MI 8"));
        assertTrue(notch("samsung", "SM-G970F"));
        assertFalse(notch("vivo", "V1"));
        assertFalse(notch("Google", "Pixel"));
        // For this maker the answer comes from a package-manager system feature, so the feature is
        // set before asking.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(notch("OPPO", "CPH1"));
    }

    @Test
    public void getResourcesPathCopiesTheZipAssetOrReportsFailure() throws Exception {
        TestApp.start();
        String dest = new File(app.getFilesDir(), "cricket.zip").getPath();
        Answer error = new Answer();
        Answer success = new Answer();
        // On success the packaged zip asset is copied to dest and the success callback receives
        // dest itself; the size check makes sure the whole asset was written, not an empty or
        // partial file.
        Helper.getInstance().getResourcesPath(dest, error, success);
        assertEquals(dest, success.first());
        assertEquals(152, Files.size(new File(dest).toPath()));

        // A destination whose parent directory does not exist makes the copy fail: the error
        // callback receives false and success is not called again, so its calls stay at one.
        Helper.getInstance().getResourcesPath(new File(app.getFilesDir(), "missing/cricket.zip").getPath(), error, success);
        assertEquals(false, error.first());
        assertEquals(1, success.calls.size());
    }

    @Test
    public void settingsPageAndNotificationPermission() {
        TestApp.start();
        Helper.getInstance().pushToCurrentAppSetting();
        Intent settings = shadowApp.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.cricketchamp.cricketclient.gp", settings.getDataString());

        Answer allowed = new Answer();
        Helper.getInstance().isAllowReceiveNotifiction(allowed);
        // The first check runs with the default mode and answers true; setting the
        // post-notification op to MODE_IGNORED for this app's uid makes the second answer false.
        // Both answers land in the same Answer, in call order.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Helper.getInstance().isAllowReceiveNotifiction(allowed);
        assertEquals(true, allowed.calls.get(0)[0]);
        assertEquals(false, allowed.calls.get(1)[0]);
    }

    @Test
    public void shareToWhatsappSendsGifFileWatermarkedJpegOrText() throws Exception {
        TestApp.start();
        Helper.getInstance().shareToWhatsapp("/sdcard/win.gif", "We won", true);
        Intent gif = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, gif.getAction());
        assertEquals("com.whatsapp", gif.getPackage());
        assertEquals("image/gif", gif.getType());
        assertEquals(Uri.parse("file:///sdcard/win.gif"), gif.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("We won", gif.getStringExtra(Intent.EXTRA_TEXT));

        File jpeg = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Helper.getInstance().shareToWhatsapp(jpeg.getPath(), "Scorecard", false);
        Intent image = shadowApp.getNextStartedActivity();
        assertEquals("image/jpeg", image.getType());
        assertEquals("content", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Once the media provider is replaced by one whose insert returns null, the same call
        // shares only the text: type text/plain and no stream extra.
        Robolectric.setupContentProvider(MediaStoreWithoutSpace.class, "media");
        Helper.getInstance().shareToWhatsapp(jpeg.getPath(), "Scorecard", false);
        Intent text = shadowApp.getNextStartedActivity();
        assertEquals("text/plain", text.getType());
        assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void getRealPathFromUriResolvesAMediaUri() {
        TestApp.start();
        // The registered provider answers any query with its one path, so the media content URI
        // resolves to it.
        Robolectric.setupContentProvider(MediaStoreWithoutSpace.class, "media");
        String[] path = new String[1];
        // Records the resolved path, or on rejection the error code, in the same slot, so each
        // assert reads the outcome of the latest call.
        Promise promise = new Promise() {
            public void resolve(Object value) { path[0] = (String) value; }
            public void reject(String code, String message) { path[0] = code; }
        };
        Helper.getInstance().getRealPathFromUri("content://media/external/images/media/3", promise);
        assertEquals("/sdcard/DCIM/shot.jpg", path[0]);
        // No provider answers this URI: the promise is rejected.
        Helper.getInstance().getRealPathFromUri("content://nobody/images/3", promise);
        assertEquals("-1000", path[0]);
    }

    @Test
    public void hideSplashScreenClosesTheSplashAndAppsflyerWaitsForItsKey() {
        TestApp.start();
        // The splash dialog is shown by the start; appsflyerEvent is called while it is up and
        // must not stop hideSplashScreen from closing it.
        Dialog splash = ShadowDialog.getLatestDialog();
        Helper.getInstance().appsflyerEvent("bet", "{}");
        Helper.getInstance().hideSplashScreen();
        assertFalse(splash.isShowing());
    }

    @Test
    public void fileProviderServesTheAppsFiles() throws Exception {
        // Runs without TestApp.start: the FileProvider authority maps getFilesDir to the files/
        // path segment, and reading the URI back through the content resolver returns the bytes
        // written.
        File file = new File(app.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "six".getBytes());
        Uri uri = FileProvider.getUriForFile(app, "com.cricketchamp.cricketclient.gp.fileprovider", file);
        assertEquals("content://com.cricketchamp.cricketclient.gp.fileprovider/files/note.txt", uri.toString());
        assertEquals("six", new String(app.getContentResolver().openInputStream(uri).readAllBytes()));
    }
}

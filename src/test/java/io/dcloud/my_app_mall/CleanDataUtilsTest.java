/*
 * Tests the static helpers against a local HTTP server that serves a generated PNG and fixed APK
 * bytes. Mini-program and image sharing reach the WeChat SDK's send call. An update check shows
 * the dialog, records the prompt in preferences, and on OK downloads and installs the APK. Saving
 * writes one image file. Version, date, device id, network type and public-IP lookup return what
 * the test environment was set to.
 */
package io.dcloud.my_app_mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.dcloud.my_app_mall.activity.WebviewActivityTest;
import iplookup.IpLookupServer;

@RunWith(RobolectricTestRunner.class)
public class CleanDataUtilsTest {
    /**
     * Served at /app.apk and compared byte for byte with the downloaded file.
     */
    private static final byte[] APK = "PK apk bytes".getBytes();
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        activity = WebviewActivityTest.host();
        // A blank 200x120 image encoded as PNG gives the share and save tests a poster they can
        // decode.
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port; base is built from the real port once the
        // server has started.
        server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        serve("/poster.png", png.toByteArray());
        serve("/app.apk", APK);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, running the main looper and then sleeping 20 ms each round, so
        // background work gets about 10 seconds before the last assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void miniProgramRequestReachesWeChat() throws Exception {
        CleanDataUtils.getTotalCacheSize(activity, "{\"miniID\":\"gh_1\",\"path\":\"pages/index\"}");
        // A sendReq failure logged by the SDK shows that the request reached the send call.
        assertTrue(logged("getTotalCacheSize", "gh_1---pages/index"));
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));
    }

    @Test
    public void updateCheckShowsDialogAndDownloadsTheApk() throws Exception {
        // Neither call may show a dialog: the first has an empty IsForce and the second an empty
        // AndroidUrl.
        CleanDataUtils.getUpDate(activity, "{\"Version\":\"1.2.5\",\"AndroidUrl\":\"" + base + "/app.apk\",\"IsForce\":\"\"}");
        CleanDataUtils.getUpDate(activity, "{\"Version\":\"1.2.5\",\"AndroidUrl\":\"\",\"IsForce\":\"1\"}");
        assertNull(ShadowDialog.getLatestDialog());

        String data = "{\"Version\":\"1.2.5\",\"AndroidUrl\":\"" + base + "/app.apk\",\"IsForce\":\"1\"}";
        CleanDataUtils.getUpDate(activity, data);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_version)).getText().toString().contains("1.2.5"));
        // Showing the dialog stores today's date under day_time and true under is_display in
        // share_data.
        SharedPreferences prefs = activity.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        assertEquals(CleanDataUtils.getTime(), prefs.getString("day_time", null));
        assertTrue(prefs.getBoolean("is_display", false));
        // Cancel hides the dialog and clears the static uploadAlertDialog reference; the next
        // check below then shows a new one.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(CleanDataUtils.uploadAlertDialog);

        CleanDataUtils.getUpDate(activity, data);
        // OK starts the download in the background; the install intent shows up on the application
        // once it finishes, so the test polls for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is written to the cache directory under a fixed file name and must match the
        // served bytes exactly.
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getCacheDir(), "消费帮扶软件.apk").toPath()));
    }

    @Test
    public void shareAndSaveImage() throws Exception {
        CleanDataUtils.shareWXSceneTimeline(activity, base + "/poster.png");
        // Sharing downloads the poster first, so the test waits for the SDK's send log instead of
        // checking at once.
        await(() -> logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));

        CleanDataUtils.saveImage(activity, base + "/poster.png");
        await(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        // One non-empty file is expected in the save folder after a single save.
        File[] saved = new File(CleanDataUtils.IMAGE_SAVE).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void deviceFacts() {
        // Expects the app's version name, and today's date in the year-month-day pattern that
        // getTime returns.
        assertEquals("1.2.4", CleanDataUtils.getVersion(activity));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), CleanDataUtils.getTime());
        // ANDROID_ID is written into the shadow settings so that getDeviceId has a known value to
        // return.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", CleanDataUtils.getDeviceId(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Expected codes: 1 for Wi-Fi, 0 for mobile data, -1 when there is no active network.
        assertEquals(1, CleanDataUtils.getNetWorkState(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, CleanDataUtils.getNetWorkState(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, CleanDataUtils.getNetWorkState(activity));
    }

    @Test
    public void publicIpComesFromTheLookupService() throws IOException {
        HttpServer lookup = IpLookupServer.start();
        try {
            // IP_URL is static, so the test points it at a local lookup server, which reports the
            // caller as 127.0.0.1.
            CleanDataUtils.IP_URL = IpLookupServer.url(lookup);
            assertEquals("127.0.0.1", CleanDataUtils.getIpAddress(activity));
        } finally {
            lookup.stop(0);
        }
        serve("/busy", "<html>busy</html>".getBytes());
        // A page with no IP in it makes getIpAddress return an empty string.
        CleanDataUtils.IP_URL = base + "/busy";
        assertEquals("", CleanDataUtils.getIpAddress(activity));
    }
}

/*
 * Tests the travel page opened through jumpBusinessTravel and provides the host and chooserParams
 * helpers used by the other test classes. It checks page loading and the title bar, the MTSQT
 * bridge for dialing and finishing, how map links and location picking are handled, the HTTP auth
 * reply, and file chooser results reaching the page.
 */
package io.dcloud.my_app_mall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

import io.dcloud.my_app_mall.CleanDataUtils;
import io.dcloud.my_app_mall.R;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private static final String HOME = "https://m.example.com/acmeTravel/index.html";

    /**
     * A bare, fully set-up Activity that serves as the host for jumps and utility calls.
     */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static WebviewActivity open(String url) {
        Activity host = host();
        CleanDataUtils.jumpBusinessTravel(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    static WebResourceRequest request(String url) {
        // A dynamic proxy returns the given URL from getUrl and Boolean.TRUE from every other
        // method, so boolean queries such as isForMainFrame report true.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : Boolean.TRUE);
    }

    static WebChromeClient.FileChooserParams chooserParams(String acceptType) {
        // Single-file mode, with a GET_CONTENT intent for the one accepted type.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{acceptType}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(acceptType); }
        };
    }

    @Test
    public void pageLoadsInLlWebAndTitleBarFollowsTheUrl() {
        WebviewActivity activity = open(HOME);
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        // The WebView sits one container below ll_web, so AgentWeb wraps it before adding it
        // there.
        assertSame(activity.findViewById(R.id.ll_web), ((View) web.getParent()).getParent());
        View title = activity.findViewById(R.id.ll_title_layout);
        // The title bar starts hidden on the home URL.
        assertEquals(View.GONE, title.getVisibility());

        // Starting a different page shows the title bar; the back key is then consumed without
        // finishing the activity.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.example.com/hotel", null);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());

        // A new activity that never left home also finishes when the close icon is tapped.
        activity = open(HOME);
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallsDialAnswerAndFinish() throws InterruptedException {
        WebviewActivity activity = open("https://m.example.com/order");
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        WebviewActivity.AndroidInterface bridge = (WebviewActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("MTSQT");

        // callPhone runs on another thread, as bridge calls do; the URL is unchanged until the
        // main looper runs the posted work.
        Thread javaBridge = new Thread(() -> bridge.callPhone("{\"phone\":\"10086\"}"));
        javaBridge.start();
        javaBridge.join();
        assertEquals("https://m.example.com/order", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialing uses ACTION_DIAL with a tel: URI, and the page is told of success through
        // javascript:success('').
        assertEquals("tel:10086", dial.getDataString());
        assertEquals("javascript:success('')", shadowOf(web).getLastLoadedUrl());

        // nativeCallPhone reads phoneNum and starts the dial at once, without waiting for the
        // looper.
        bridge.nativeCallPhone("{\"phoneNum\":\"95555\"}");
        assertEquals("tel:95555", shadowOf(activity).getNextStartedActivity().getDataString());

        // JSON with no phone key makes the call fail; the page gets code -1 and "internal error"
        // through javascript:fail.
        bridge.callPhone("{\"tel\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:fail('{\"errorCode\":-1,\"errorMsg\":\"internal error\"}')", shadowOf(web).getLastLoadedUrl());

        bridge.jumpBusinessFinish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksToMapsAreOpenedOrBlockedAndAuthIsAnswered() {
        WebviewActivity activity = open("https://m.example.com/order");
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        String route = "qqmap://map/routeplan?type=drive&to=home";
        // The route link is handled natively: an activity is started with the same URI, and the
        // WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, request(route)));
        assertEquals(route, shadowOf(activity).getNextStartedActivity().getDataString());
        // This link is also overridden, while an ordinary https page returns false and loads in
        // the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://i.meituan.com/?cevent=imt%2Fhd%2Fhome")));
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://m.example.com/hotel")));

        // Without location permission, the locpicker URL is held back and fine location is
        // requested; once the permission is granted, the URL loads normally.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://apis.map.qq.com/tools/locpicker")));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://apis.map.qq.com/tools/locpicker")));

        String[] answer = new String[2];
        // The handler records what the client calls proceed with, showing that the auth request is
        // answered with fixed credentials.
        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer[0] = username;
                answer[1] = password;
            }
        }, "m.example.com", "realm");
        assertArrayEquals(new String[]{"YOUR_USERNAME", "YOUR_PASSWORD"}, answer);
    }

    @Test
    public void fileChooserResultReachesThePage() {
        WebviewActivity activity = open("https://m.example.com/upload");
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View cover = activity.findViewById(R.id.view_bg);
        // The cover stays visible until progress reports 100, and then it is GONE.
        assertEquals(View.VISIBLE, cover.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, cover.getVisibility());

        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        Uri picked = Uri.parse("content://media/external/images/1");
        // true means the chooser was launched; the result reaches the callback only through the
        // activity's onActivityResult.
        assertTrue(chrome.onShowFileChooser(web, callback, chooserParams("image/*")));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A single pick arrives through getData and gives a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        // The same callback is reused; a cancel with no data sets received[0] back to null.
        chrome.onShowFileChooser(web, callback, chooserParams("image/*"));
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}

/*
 * Tests the wallet page opened through jumpJuaiWallet. It checks that the page loads the given URL
 * with its own user agent, that the close button appears only after the page moves past the first
 * URL, that the page's JavaScript bridge calls are answered, and that image uploads go through
 * PictureSelector, whose result or cancel reaches the page's file callback.
 */
package io.dcloud.my_app_mall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.dcloud.my_app_mall.CleanDataUtils;
import io.dcloud.my_app_mall.R;

@RunWith(RobolectricTestRunner.class)
public class MyWebviewActivityTest {
    private static final String WALLET = "https://wallet.example.com/index.html";

    private static MyWebviewActivity open() {
        Activity host = WebviewActivityTest.host();
        CleanDataUtils.jumpJuaiWallet(host, WALLET);
        // The jump starts MyWebviewActivity from the host; the test builds the real activity from
        // that recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyWebviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyWebviewActivity.class, intent).setup().get();
    }

    @Test
    public void walletPageLoadsWithItsUserAgentAndTitleBar() {
        MyWebviewActivity activity = open();
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        assertEquals(WALLET, shadowOf(web).getLastLoadedUrl());
        // The activity sets its own fixed user agent string instead of the WebView default.
        assertEquals("AcmeAndroid", web.getSettings().getUserAgentString());

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        View close = activity.findViewById(R.id.web_delect);
        // On the first page the close button stays invisible and the title bar shows the page
        // title.
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        web.loadUrl("https://wallet.example.com/card");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Once a second URL has loaded and finished, the close button becomes visible.
        assertEquals(View.VISIBLE, close.getVisibility());

        activity.findViewById(R.id.web_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallsCloseAndUserInfo() {
        MyWebviewActivity activity = open();
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        // The bridge is registered under the name android.
        MyWebviewActivity.AndroidInterface bridge = (MyWebviewActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("android");

        // Messages are JSON with a name and a data string; NativeUserInfo sends data back by
        // loading a javascript: URL that calls NativeUserInfoCallBack. That load is posted to the
        // main looper, so the looper must run before the check.
        bridge.callNative("{\"name\":\"NativeUserInfo\",\"data\":\"{\\\"token\\\":\\\"t1\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:NativeUserInfoCallBack('{\"token\":\"t1\"}')", shadowOf(web).getLastLoadedUrl());

        bridge.callNative("{\"name\":\"CloseWeb\",\"data\":\"\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureUploadGoesThroughPictureSelector() {
        MyWebviewActivity activity = open();
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        WebChromeClient.FileChooserParams images = WebviewActivityTest.chooserParams("image/*");

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, images);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertTrue(gallery.getComponent().getClassName().startsWith("com.luck.picture.lib."));

        LocalMedia media = new LocalMedia();
        media.setMimeType("image/jpeg");
        media.setCompressPath("/sdcard/Pictures/compressed.jpg");
        // Calling the singleton's listener directly delivers a picked image; its compress path
        // reaches the page as a file URI.
        WebUtils.getInstance().onResultCallbackListener.onResult(Collections.singletonList(media));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/Pictures/compressed.jpg")}, received[0]);

        // Cancel passes null to the callback, which the page reads as no file chosen.
        WebUtils.getInstance().onResultCallbackListener.onCancel();
        assertNull(received[0]);
    }
}

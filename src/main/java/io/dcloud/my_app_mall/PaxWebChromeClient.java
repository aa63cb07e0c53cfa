/*
 * Connects a web page's file input to a system chooser and hides a cover view once a load
 * completes. onShowFileChooser stores the page's callback and starts the chooser for a result; the
 * hosting activity must pass its onActivityResult here, which turns the returned intent into URIs,
 * answers the stored callback once and clears it, so at most one callback is pending.
 */
package io.dcloud.my_app_mall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

/**
 * 网页选择文件：选择器的结果由 Activity 的 onActivityResult 交回；页面加载完之前 viewBg 盖住网页
 */
public class PaxWebChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 10001;
    private final Activity activity;
    private final View viewBg;
    private ValueCallback<Uri[]> filePathCallback;

    public PaxWebChromeClient(Activity activity, View viewBg) {
        this.activity = activity;
        this.viewBg = viewBg;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress reaches 100 when a load completes; this class only ever hides the cover and
        // never shows it again.
        if (newProgress == 100) {
            viewBg.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser still pending from an earlier request is answered with null first, so that
        // page is not left waiting.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        try {
            activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // The callback is cleared and false is returned, telling the WebView that no chooser
            // opened and no result will come.
            this.filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Several picks arrive as ClipData and a single pick as getData; a cancel, a null intent
        // or neither one leaves results null, which the page reads as nothing chosen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }
}

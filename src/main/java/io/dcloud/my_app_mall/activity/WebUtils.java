/*
 * Holds the native side of the page bridge and the media-picker flow, as one lazily created
 * instance shared by the whole process. callNative parses a JSON message with "name" and "data"
 * fields, then either finishes the activity or passes the data back into the page through a
 * JavaScript call. showPictureDialog stores the page's file-chooser callbacks and accept type in
 * instance fields and opens a video or photo picker. The shared result listener then reads those
 * fields to deliver file URIs, or null, to the page. Because the fields are shared, each new
 * picker request overwrites what the previous one stored.
 */
package io.dcloud.my_app_mall.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import io.dcloud.my_app_mall.PictureUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUtils {
    private static WebUtils webUtils;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static WebUtils getInstance() {
        if (webUtils == null) {
            synchronized (WebUtils.class) {
                if (webUtils == null) {
                    webUtils = new WebUtils();
                }
            }
        }
        return webUtils;
    }

    /**
     * Both "name" and "data" must be present, because getString throws JSONException for a missing
     * key, which is caught and printed, and then nothing runs. Example:
     * {"name":"CloseWeb","data":""} finishes the activity, and any other name is ignored.
     */
    public void callNative(String json, Activity activity, AgentWeb agentWeb) {
        String data;
        String name;
        try {
            JSONObject jsonObject = new JSONObject(json);
            name = jsonObject.getString("name");
            data = jsonObject.getString("data");
            if (name.equals("CloseWeb")) {
                CloseWeb(activity);
            }
            if (name.equals("NativeUserInfo")){
                NativeUserInfoCallBack(data,agentWeb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void NativeUserInfoCallBack(String data,AgentWeb agentWeb) {
        // loadUrl is posted to the WebView's thread. The data is placed as given between single
        // quotes, so data abc produces javascript:NativeUserInfoCallBack('abc').
        final WebView webView = agentWeb.getWebCreator().getWebView();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:NativeUserInfoCallBack('" + data + "')");
            }
        });
    }

    public void CloseWeb(Activity activity) {
        activity.finish();
    }

    public ValueCallback<Uri[]> uploadFiles;
    public ValueCallback<Uri> uploadFile;

    /**
     * acceptType must not be null, because contains is called on it. Any type containing "video",
     * such as "video/mp4", opens the video picker, and everything else, including "", opens the
     * single photo picker. isSelectFile is reset so the listener starts from "nothing chosen".
     */
    public void showPictureDialog(Activity context, ValueCallback<Uri[]> uploadFiles, ValueCallback<Uri> uploadFile, String acceptType) {
        this.uploadFiles = uploadFiles;
        this.uploadFile = uploadFile;
        isSelectFile = false;
        this.acceptType = acceptType;
        if (acceptType.contains("video")) {
            PictureUtils.openVideo(context, onResultCallbackListener);
        } else {
            PictureUtils.initPhotoPickerSingleforResult(context, onResultCallbackListener);
        }
    }

    public boolean isSelectFile = false;
    String acceptType = "";
    OnResultCallbackListener<LocalMedia> onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
            Log.e("LocalMedia", "LocalMedia");
            // For images, each picked item's compressed path goes to uploadFiles as its own
            // one-element array. Video uses only the first item: on Android 10 and later its real
            // path, earlier its path. The MIME type of the first item decides which branch runs.
            if (result.size() > 0) {
                isSelectFile = true;
                if (result.get(0).getMimeType().contains("image")) {
                    for (int i = 0; i < result.size(); i++) {
                        Log.e("result", result.get(i).getMimeType());
                        Uri mUri = Uri.fromFile(new File(result.get(i).getCompressPath()));
                        if (uploadFiles != null) {
                            uploadFiles.onReceiveValue(new Uri[]{mUri});
                        }

                    }
                }
                if (result.get(0).getMimeType().contains("video")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Log.e("!acceptType", result.get(0).getRealPath() + "getRealPath---");

                        Uri mUri = Uri.fromFile(new File(result.get(0).getRealPath()));
                        if (uploadFiles != null) {
                            uploadFiles.onReceiveValue(new Uri[]{mUri});
                        }
                    } else {
                        Log.e("!acceptType", result.get(0).getPath() + "getPath---");

                        Uri mUri = Uri.fromFile(new File(result.get(0).getPath()));
                        if (uploadFiles != null) {
                            uploadFiles.onReceiveValue(new Uri[]{mUri});
                        }
                    }
                }
            } else {
                isSelectFile = false;
            }
            // For non-video requests, an empty result answers uploadFiles with null so the page's
            // chooser completes. uploadFile is only cleared here and is never invoked. Video
            // requests skip this block.
            if (!acceptType.contains("video")) {
                if (!isSelectFile && uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                }
                if (uploadFile != null) {
                    uploadFile = null;
                }
            }
        }

        @Override
        public void onCancel() {
            // isSelectFile is forced false just before the check, so uploadFiles is answered with
            // null whenever it is set. uploadFile is answered with null and then cleared.
            isSelectFile = false;
            Log.e("!acceptType", "1111111111");

            if (!isSelectFile && uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
            }
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    };

}

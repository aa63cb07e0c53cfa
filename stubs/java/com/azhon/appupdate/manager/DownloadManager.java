/*
 * Downloads apkName from apkUrl into the cache directory on a background thread, then cancels the
 * notification and, if the configuration asks, opens the installer on the main thread.
 */
package com.azhon.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the app update library's DownloadManager (com.azhon.appupdate, not served by any registry):
 * download() fetches the APK on a background thread into the app's cache, shows a notification while it
 * runs when asked to, and then opens the install page for the file when asked to.
 */
public class DownloadManager {
    private static final String CHANNEL = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;
    private final Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call builds a new instance, unlike the library, whose getInstance hands back one shared
     * manager.
     */
    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void download() {
        File apk = new File(context.getCacheDir(), apkName);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (configuration.isShowNotification()) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifications.createNotificationChannel(new NotificationChannel(CHANNEL, "更新", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            // The bar stays indeterminate and never shows a percentage, unlike the library's
            // notification, which reports download progress.
            notifications.notify(NOTIFICATION_ID, builder.setSmallIcon(smallIcon).setContentTitle(apkName)
                    .setContentText("正在下载新版本").setProgress(0, 0, true).setOngoing(true).build());
        }
        new Thread(() -> {
            boolean done = false;
            try (InputStream in = new URL(apkUrl).openStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                done = true;
            } catch (IOException e) {
                Log.e("DownloadManager", "download failed: " + apkUrl, e);
            }
            boolean install = done && configuration.isJumpInstallPage();
            new Handler(Looper.getMainLooper()).post(() -> {
                notifications.cancel(NOTIFICATION_ID);
                if (install) {
                    installApk(apk);
                }
            });
        }).start();
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

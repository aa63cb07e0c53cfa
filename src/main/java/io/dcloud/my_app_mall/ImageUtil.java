/*
 * Writes a bitmap as a quality-100 JPEG into the given folder, naming the file after the current
 * millisecond, then broadcasts a media-scan request so the gallery can list it.
 */
package io.dcloud.my_app_mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * 保存图片到文件夹并通知相册
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("saveBitmap", "saveBitmap: " + file, e);
            // On a write failure the method returns early, so no scan is requested for a file that
            // may be partial.
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}

/*
 * Shares a bitmap to WeChat through the open SDK. Each instance registers the app id, and
 * sendImageToWeiXin wraps the full image, attaches a JPEG thumbnail and sends the request to the
 * given scene.
 */
package io.dcloud.my_app_mall;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WechatShareUtils {
    private static final int THUMB_SIZE = 150;
    private final IWXAPI api;

    private WechatShareUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, CleanDataUtils.APPID, true);
        api.registerApp(CleanDataUtils.APPID);
    }

    /**
     * Each call builds and registers a new API object; nothing is cached between calls.
     */
    public static WechatShareUtils getInstance(Context context) {
        return new WechatShareUtils(context);
    }

    /**
     * 分享图片，scene 为 SendMessageToWX.Req.WXSceneSession（聊天）或 WXSceneTimeline（朋友圈）
     */
    public void sendImageToWeiXin(Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Scaling to a fixed 150 by 150 ignores the aspect ratio, so a 300x150 image gives a
        // squashed thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        msg.thumbData = out.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "img" followed by the current milliseconds.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}

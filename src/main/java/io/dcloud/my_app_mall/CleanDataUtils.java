/*
 * Static helpers that turn JSON strings and URLs into native actions: launching a WeChat mini
 * program, offering and downloading an APK update, sharing or saving remote images, and opening
 * the webview screens. Others read network type, public IP, version name and device id. JSON
 * payloads go through Gson into bean classes before use. The update flow runs getUpDate, then
 * showNoticeDialog, then showDownloadDialog on OK, sharing the static uploadAlertDialog.
 * getIpAddress and GetNetIp share the static ip field.
 */
package io.dcloud.my_app_mall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.common.util.ReflectUtils;
import io.dcloud.my_app_mall.activity.MyWebviewActivity;
import io.dcloud.my_app_mall.activity.WebviewActivity;
import io.dcloud.my_app_mall.bean.AppUpBean;
import io.dcloud.my_app_mall.bean.MiniInfoBean;
import io.dcloud.my_app_mall.dialog.AlertDialogBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanDataUtils {
    public static String APPID = "YOUR_WECHAT_APP_ID";//微信AppID
    public static String IP_URL = "http://pv.sohu.com/cityjson?ie=utf-8";//查询公网IP
    public static AlertDialogBase uploadAlertDialog;
    /**
     * Resolved once at class load from the external storage root; saveImage writes under it.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStorageDirectory().getPath() + "/io.dcloud.my_app_mall/save_image/";

    /**
     * 拉起微信小程序
     *
     * @throws Exception
     */
    public static void getTotalCacheSize(Context context, String data) throws Exception {
        // Gson returns null for a null or empty string, so such data makes the log line below
        // throw NullPointerException; missing JSON keys leave bean fields null.
        MiniInfoBean miniInfoBean = new Gson().fromJson(data, MiniInfoBean.class);
        Log.e("getTotalCacheSize", miniInfoBean.miniID + "---" + miniInfoBean.path);
        // 将该app的应用ID（appId）注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID);
        // 初始化一个WXLaunchMiniProgram.Req
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = miniInfoBean.miniID;
        //拉起 指定页面
        req.path = miniInfoBean.path;
        //拉起小程序页面的类型：正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    public static void getUpDate(Context context, String data) {
        AppUpBean appUpBean = new Gson().fromJson(data, AppUpBean.class);
        Log.e("appUpBean", appUpBean.Version + "AndroidUrl" + appUpBean.AndroidUrl);
        // Returns quietly unless both IsForce and AndroidUrl are non-empty; IsForce is only tested
        // for presence here, and its value travels with the bean to the dialog.
        if (TextUtils.isEmpty(appUpBean.IsForce)) return;
        if (TextUtils.isEmpty(appUpBean.AndroidUrl)) return;
        CleanDataUtils.showNoticeDialog(context, appUpBean.AndroidUrl, appUpBean);
    }


    public static String getVersion(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // On any lookup failure this fixed message is returned instead of throwing.
            return "无法获取到版本号";
        }
    }

    public static void showNoticeDialog(Context context, final String url, AppUpBean appUpBean) {
        // The static field keeps the dialog reachable from the cancel listener, which dismisses it
        // and clears the field.
        uploadAlertDialog = new AlertDialogBase(context, 0.8, -1, appUpBean);
        uploadAlertDialog.setOnBtnClickLinistener(new AlertDialogBase.OnBtnClickListener() {
            @Override
            public void onOkClicked() {
                // OK starts the download without dismissing the dialog.
                showDownloadDialog(context, url);
            }

            @Override
            public void onCancelClicked() {
                uploadAlertDialog.dismiss();
                uploadAlertDialog = null;
            }
        });
        uploadAlertDialog.show();
        // Each display records today's date under day_time and sets is_display, for code that
        // reads those keys.
        SPUtils.putString(context, "day_time", getTime());
        SPUtils.putBoolean(context, "is_display", true);
    }

    public static void showDownloadDialog(Context context, String url) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setJumpInstallPage(true)//点击通知后是否通过跳转到安装页面
                .setShowNotification(true)//下载过程中是否在通知栏显示进度条
                .setShowBgdToast(false)//下载后是否显示后台下载的toast
                .setForcedUpgrade(true);
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.setApkName("消费帮扶软件.apk")
                .setApkUrl(url)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setConfiguration(configuration)
                .download();
    }

    public static String getTime() {
        // Each call builds its own formatter, so no SimpleDateFormat state is shared between
        // threads; the date follows the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static void shareWXSceneSession(Context context, String url) {
        // Glide loads the bitmap asynchronously and the share runs only from onResourceReady, so a
        // failed load sends nothing; the two share methods differ only in the WeChat scene.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                WechatShareUtils.getInstance(context).sendImageToWeiXin(bitmap, SendMessageToWX.Req.WXSceneSession);
            }
        });
    }

    public static void shareWXSceneTimeline(Context context, String url) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                WechatShareUtils.getInstance(context).sendImageToWeiXin(bitmap, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
    }

    public static void saveImage(Context context, String url) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The toast follows saveBitmap without checking any outcome.
                ImageUtil.saveBitmap(context, resource, IMAGE_SAVE);
                Toast.makeText(context, "保存图片成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 网络状态
     *
     * @param context
     * @return
     */
    public static int getNetWorkState(Context context) {
        // Result codes: 1 for Wi-Fi, 0 for mobile data, -1 when disconnected or on any other
        // network type such as Ethernet.
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = 0;
            }
        }
        return netType;
    }

    /**
     * Written by the worker thread in getIpAddress and read after join; it keeps the last lookup's
     * result.
     */
    public static String ip = "";

    /**
     * 获取IP地址
     *
     * @param context
     * @return
     */
    public static String getIpAddress(Context context) {
        // GetNetIp runs on its own thread because Android rejects network I/O on the main thread,
        // but join still blocks the caller until the request ends.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ip = GetNetIp();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取设备id
     *
     * @return
     */
    public static String getDeviceId(Context context) {
        String SMID = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int appTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // ANDROID_ID is used only when both the app's target SDK and the device are Android 10 (Q)
        // or later. Otherwise the TelephonyManager ids are tried, which need the phone-state
        // permission and throw SecurityException without it.
        if (appTargetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            SMID = Settings.Secure.getString(ReflectUtils.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }else if (tm.getDeviceId() != null && !tm.getDeviceId().equals("")) {
            SMID = tm.getDeviceId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reached only when getDeviceId() is null or empty; asks for slot 0 on Android 6 (M)
            // and later, and on older devices SMID stays empty.
            SMID = tm.getDeviceId(0);
        }
        Log.e("SMID", "SMID" + SMID);
        return SMID;
    }

    public static String GetNetIp() {
        URL infoUrl;
        InputStream inStream = null;
        String ipLine = "";
        HttpURLConnection httpConnection = null;
        try {
            infoUrl = new URL(IP_URL);
            httpConnection = (HttpURLConnection) infoUrl.openConnection();
            // Any status other than 200 skips the body and returns the initial empty string.
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder builder = new StringBuilder();
                while ((ipLine = reader.readLine()) != null) {
                    builder.append(ipLine + "\n");
                }
                inStream.close();
                //从反馈的结果中提取出IP地址
                int start = builder.indexOf("{");
                int end = builder.indexOf("}");
                String json = start >= 0 && end > start ? builder.substring(start, end + 1) : "{}";
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        ipLine = jsonObject.optString("cip");
                    } catch (JSONException e) {
                        // On a parse error ipLine is still null from the end of the read loop, so
                        // null is returned.
                        e.printStackTrace();
                    }
                }
                return ipLine;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return ipLine;
    }

    /**
     * 出差地点选择
     *
     * @param context
     * @param HttpUrl
     */
    public static void jumpBusinessTravel(Context context, String HttpUrl) {
        Log.e("jumpBusinessTravel", "jumpBusinessTravel: " + HttpUrl);
        // The URL travels as the HttpUrl extra; a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK, which this method does not set.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("HttpUrl", HttpUrl);
        context.startActivity(intent);
    }

    /**
     * 钱包跳转
     *
     * @param context
     * @param HttpUrl
     */
    public static void jumpJuaiWallet(Context context, String HttpUrl) {
        Log.e("jumpBusinessTravel", "jumpBusinessTravel: " + HttpUrl);
        // Same as jumpBusinessTravel but opens MyWebviewActivity, and it logs under the
        // jumpBusinessTravel tag.
        Intent intent = new Intent(context, MyWebviewActivity.class);
        intent.putExtra("HttpUrl", HttpUrl);
        context.startActivity(intent);
    }
}

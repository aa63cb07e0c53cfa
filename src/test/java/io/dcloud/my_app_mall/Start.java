/*
 * Calls one named entry point by reflection on a Robolectric FragmentActivity and prints the
 * outcome. run picks the method, fills its parameters from the activity and the input properties,
 * invokes it and then runs the main looper. print reports the return value, any toast, the update
 * dialog, a started page and the files written.
 */
package io.dcloud.my_app_mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import iplookup.IpLookupServer;

/**
 * The start: stands in for the hybrid-app host, which calls this app's Java entries from JavaScript.
 * mvn -q test -Dtest=Start -Dcall=NAME [-Dinput=STRING] [-Dinput2=STRING]
 * On a Robolectric activity it calls the entry with the strings given, lets the main looper and the
 * background work finish, and prints what came back and what the app showed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        String call = System.getProperty("call", "getVersion");
        // Inputs that are not given default to empty strings; input2 is read only when a method
        // takes a second parameter the activity cannot fill.
        String[] inputs = {System.getProperty("input", ""), System.getProperty("input2", "")};
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HttpServer lookup = IpLookupServer.start();
        // A local lookup server takes the place of the public IP service, so getIpAddress runs
        // without network access.
        CleanDataUtils.IP_URL = IpLookupServer.url(lookup);
        Object result;
        // checkCMBApp is an instance method, so it is called directly; invoke below passes a null
        // receiver, which works only for static methods.
        if (call.equals("checkCMBApp")) {
            new CMBApiEntryUtils().checkCMBApp(activity);
            result = null;
        } else {
            Method method = find(call);
            List<Object> args = new ArrayList<>();
            int next = 0;
            for (Class<?> type : method.getParameterTypes()) {
                // Each parameter the activity can fill gets the activity; byte[] gets the UTF-8
                // bytes of the next input, char[] its characters, and any other type the raw
                // string. Example: encryptDES(String, String) takes input, then input2. A third
                // such parameter runs past the two-element array and throws
                // ArrayIndexOutOfBoundsException.
                if (type.isInstance(activity)) args.add(activity);
                else if (type == byte[].class) args.add(inputs[next++].getBytes("UTF-8"));
                else if (type == char[].class) args.add(inputs[next++].toCharArray());
                else args.add(inputs[next++]);
            }
            result = method.invoke(null, args.toArray());
        }
        // 100 rounds of running the looper with a 30 ms sleep give background work about three
        // seconds; anything slower is not seen by print.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        lookup.stop(0);
        print(activity, result, call);
    }

    private static Method find(String name) throws NoSuchMethodException {
        // The first method whose name matches wins, searching CleanDataUtils, then EncryptUtils,
        // then BASE64; overloads are not told apart.
        for (Class<?> c : new Class<?>[]{CleanDataUtils.class, EncryptUtils.class, BASE64.class}) {
            for (Method m : c.getMethods()) {
                if (m.getName().equals(name)) return m;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void print(Activity activity, Object result, String call) throws Exception {
        if (result instanceof char[]) result = new String((char[]) result);
        if (result instanceof byte[]) result = new String((byte[]) result, "UTF-8");
        System.out.println("returned: " + result);
        if (call.equals("getIpAddress")) System.out.println("ip after the lookup: " + CleanDataUtils.ip);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (CleanDataUtils.uploadAlertDialog != null && CleanDataUtils.uploadAlertDialog.isShowing()) {
            System.out.println("dialog: " + ((TextView) CleanDataUtils.uploadAlertDialog.findViewById(R.id.tv_version)).getText());
        }
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Starts recorded on the application are checked first, then starts made from the activity
        // itself.
        if (started == null) started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started + " HttpUrl=" + started.getStringExtra("HttpUrl"));
            // Only a started page that carries an HttpUrl extra is built, so that the URL its
            // WebView loaded can be reported.
            if (started.hasExtra("HttpUrl")) {
                Class page = Class.forName(started.getComponent().getClassName());
                Activity shown = (Activity) Robolectric.buildActivity(page, started).setup().get();
                System.out.println("page loaded: " + shadowOf(findWebView(shown.getWindow().getDecorView())).getLastLoadedUrl());
            }
        }
        List<File> files = new ArrayList<>();
        File[] saved = new File(CleanDataUtils.IMAGE_SAVE).listFiles();
        if (saved != null) files.addAll(List.of(saved));
        // Saved images and any downloaded .apk in the cache directory are both listed with their
        // sizes.
        files.addAll(List.of(activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".apk"))));
        for (File f : files) System.out.println("file written: " + f + " (" + f.length() + " bytes)");
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // Depth-first search of the view tree; returns the first WebView found, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}

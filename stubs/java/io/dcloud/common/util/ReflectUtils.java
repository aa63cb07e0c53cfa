package io.dcloud.common.util;

import android.content.Context;

/** Stand-in for the hybrid-app host SDK's ReflectUtils (part of the host runtime, not served): the running Application. */
public class ReflectUtils {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

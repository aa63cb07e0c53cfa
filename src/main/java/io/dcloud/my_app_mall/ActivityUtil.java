/*
 * Keeps one static list of open activities so a caller can finish every open instance of a given
 * screen class; both methods hold the class lock, so adds and finishes never interleave.
 */
package io.dcloud.my_app_mall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 打开的页面
 */
public class ActivityUtil {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        // Each add prunes destroyed entries, so the list does not keep activities that are already
        // gone.
        activities.removeIf(Activity::isDestroyed);
        activities.add(activity);
    }

    public static synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Matches the exact class, so an instance of a subclass of cls is not finished;
            // removing through the iterator lets the loop drop entries while it walks the list.
            if (activity.getClass() == cls) {
                activity.finish();
                iterator.remove();
            }
        }
    }
}

/*
 * Tracks the SDK's own activities in a static list so they can be styled and closed together.
 * addActivity registers an activity and picks its background by its position in the stack, while
 * finishActivity and finishAllActivities remove entries and close them with no transition
 * animation.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class ActivityUtil {

    /**
     * Kept in registration order; the list size decides which activity gets the opaque background.
     */
    private static List<Activity> activityList = new LinkedList<>();

    // 跳转到某Activity
    public static void openActivity(Activity fromActivity, Class<?> toClass) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, toClass);
        openActivity(fromActivity, intent);
    }

    public static void openActivity(Activity fromActivity, Intent intent) {
        fromActivity.startActivity(intent);
    }

    // Activity管理
    public static void addActivity(Activity activity) {
        activityList.add(activity);
        // Needs a view with the resource name "view" in the activity's layout, so this must be
        // called after the content view is set.
        View mainView = activity.findViewById(ResUtil.getId(activity, "view"));
        // Size 1 after adding means this is the first SDK screen, which gets the solid background;
        // later ones are transparent so the screen beneath stays visible.
        if (activityList.size() == 1) {
            mainView.setBackgroundResource(ResUtil.getColor(activity, "qc_common_bg"));
        } else {
            mainView.setBackgroundResource(ResUtil.getColor(activity, "qc_bg_transparent"));
        }
    }

    public static void finishActivity(Activity activity) {
        activityList.remove(activity);
        activity.finish();
        // overridePendingTransition(0, 0) turns off the closing animation.
        activity.overridePendingTransition (0, 0);
    }

    public static void finishAllActivities() {
        for (Activity activity : activityList) {
            activity.finish();
            activity.overridePendingTransition (0, 0);
        }
        // The list is cleared after the loop rather than shrunk inside it, which keeps the
        // iteration from failing on a changed list.
        activityList.clear();
    }
}

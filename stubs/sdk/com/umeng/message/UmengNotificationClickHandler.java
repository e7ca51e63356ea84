// Stand-in for Umeng push's UmengNotificationClickHandler (the push SDK is not served by any
// registry): what a tap on a push notification does. handleMessage follows the message's
// after_open: "go_activity" opens the named activity, anything else launches the app.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    private static final String TAG = "UmengNotificationClick";

    public void handleMessage(Context context, UMessage msg) {
        if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    /** Starts the app's launcher activity (or brings its task forward) with the message extras. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setPackage(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        putExtras(intent, msg);
        context.startActivity(intent);
    }

    /** Starts the activity class named in the message, with the message extras. */
    public void openActivity(Context context, UMessage msg) {
        if (msg.activity == null || msg.activity.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, msg.activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putExtras(intent, msg);
        context.startActivity(intent);
    }

    /** Called when the user swipes the notification away; only noted. */
    public void dismissNotification(Context context, UMessage msg) {
        Log.i(TAG, "notification dismissed: " + msg.title);
    }

    private static void putExtras(Intent intent, UMessage msg) {
        for (String key : msg.extra.keySet()) {
            intent.putExtra(key, msg.extra.get(key));
        }
    }
}

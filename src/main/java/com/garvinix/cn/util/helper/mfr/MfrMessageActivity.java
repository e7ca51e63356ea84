/*
 * Receives vendor-channel notification clicks through the push SDK's click Activity. It then
 * relaunches the app's launcher Activity with the message body under the "data" extra and finishes
 * itself. onMessage is the only override with logic; the others only call through or log.
 */
package com.garvinix.cn.util.helper.mfr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.UmengNotifyClickActivity;

public class MfrMessageActivity extends UmengNotifyClickActivity {
    private static final String TAG = "MfrMessageActivity";
    private TextView tv_title;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent); //此方法必须调用，否则无法统计打开数
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.d(TAG, "bundle: " + bundle);
        }
        // "body" is the payload delivered with the click; it is forwarded unchanged under "data".
        String txt = intent.getStringExtra("body");
        Log.i("NotificationReceiver", "the app process is dead");
        Intent mainIntent = getPackageManager().getLaunchIntentForPackage("com.garvinix.cn");
        // NEW_TASK lets the launcher Activity start its task from here, and RESET_TASK_IF_NEEDED
        // lets Android reset an existing app task as a launcher start would.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainIntent.putExtra("data", txt);
        startActivity(mainIntent);
        // Finishing keeps this pass-through Activity out of the back stack behind the relaunched
        // app.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}

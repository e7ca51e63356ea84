// Stand-in for Umeng push's UmengNotifyClickActivity (the push SDK is not served by any registry):
// the activity a vendor-channel notification tap opens. It hands its intent (the message JSON is
// the extra "body") to onMessage from onCreate and onNewIntent; subclasses route the message.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UmengNotifyClickActivity extends Activity {
    private static final String TAG = "UmengNotifyClick";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    /** Notes the opened message (Umeng counts the open); subclasses call super and then route it. */
    public void onMessage(Intent intent) {
        Log.i(TAG, "notification opened: " + intent.getStringExtra("body"));
    }
}

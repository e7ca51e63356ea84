// Stand-in for Umeng's Meizu push receiver (org.android.agoo.mezu, not served by any registry).
// A Meizu pass-through message (extra "message", the Umeng message JSON) is handed to the message
// handler set on PushAgent.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message == null) {
            return;
        }
        try {
            UMessage msg = new UMessage(new JSONObject(message));
            PushAgent.getInstance(context).getMessageHandler().handleMessage(context, msg);
        } catch (JSONException e) {
            Log.e("MeizuPushReceiver", "bad message: " + message, e);
        }
    }
}

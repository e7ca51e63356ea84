// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi, not served by any registry).
// There is no Xiaomi push service here: register only notes the call.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "register " + appId + ": no Xiaomi push service on this device");
    }
}

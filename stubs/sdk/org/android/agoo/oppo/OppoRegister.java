// Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo, not served by any registry).
// There is no OPPO push service here: register only notes the call.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "register " + appKey + ": no OPPO push service on this device");
    }
}

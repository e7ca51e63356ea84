// Stand-in for Umeng's Meizu push channel (org.android.agoo.mezu, not served by any registry).
// There is no Meizu push service here: register only notes the call.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "register " + appId + ": no Meizu push service on this device");
    }
}

// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo, not served by any registry).
// There is no vivo push service here: register only notes the call.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "register: no vivo push service on this device");
    }
}

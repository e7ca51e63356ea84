// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei, not served by any registry).
// There is no Huawei push service here: register only notes the call.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "register: no Huawei push service on this device");
    }
}

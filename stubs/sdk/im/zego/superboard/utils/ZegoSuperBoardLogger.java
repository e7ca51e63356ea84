// Stand-in for the Zego super board SDK (not available): its logger, written to android.util.Log.
package im.zego.superboard.utils;

import android.util.Log;

public class ZegoSuperBoardLogger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

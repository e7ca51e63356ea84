// Stand-in for the Zego super board SDK (not available): readable names for log lines.
package im.zego.superboard.utils;

import android.view.View;

public class ZegoSuperBoardDescriptionUtils {
    public static String getVisibilityDescription(int visibility) {
        if (visibility == View.VISIBLE) return "VISIBLE";
        if (visibility == View.INVISIBLE) return "INVISIBLE";
        return "GONE";
    }

    public static String getFileTypeDescription(int fileType) {
        return "fileType " + fileType;
    }
}

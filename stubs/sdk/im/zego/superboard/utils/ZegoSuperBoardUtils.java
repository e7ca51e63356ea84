// Stand-in for the Zego super board SDK (not available): conversions between the docs / whiteboard SDK values and the
// super board's (the same numbers here).
package im.zego.superboard.utils;

import im.zego.superboard.enumType.ZegoSuperBoardTool;

import java.util.UUID;

public class ZegoSuperBoardUtils {
    public static int getSuperBoardUploadFileState(int state) {
        return state;
    }

    public static int getSuperBoardCacheFileState(int state) {
        return state;
    }

    public static int getSuperBoardFileType(int fileType) {
        return fileType;
    }

    /**
     * The tool with this whiteboard tool value, or null for one the super board does not name.
     */
    public static ZegoSuperBoardTool getSuperBoardTool(int toolType) {
        for (ZegoSuperBoardTool tool : ZegoSuperBoardTool.values()) {
            if (tool.getToolType() == toolType) return tool;
        }
        return null;
    }

    public static String generateUniqueId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

// Stand-in for the Zego whiteboard SDK (not available): settings handed to ZegoWhiteboardManager (kept).
package im.zego.zegowhiteboard;

public class ZegoWhiteboardConfig {
    private String logPath = "";
    private String cacheFolder = "";

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }
}

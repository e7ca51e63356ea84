// Stand-in for the Zego docs SDK (not available): settings handed to ZegoDocsViewManager.init (kept).
package im.zego.zegodocs;

/**
 * Keeps the settings passed to ZegoDocsViewManager.init; this stub stores them but never reads
 * them.
 */
public class ZegoDocsViewConfig {
    private long appID;
    private String appSign = "";
    private boolean testEnv;
    private String logFolder = "";
    private String cacheFolder = "";

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public void setLogFolder(String logFolder) {
        this.logFolder = logFolder;
    }

    public void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }
}

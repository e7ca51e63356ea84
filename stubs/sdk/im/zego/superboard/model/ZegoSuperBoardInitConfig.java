// Stand-in for the Zego super board SDK (not available): settings handed to ZegoSuperBoardManager.init.
package im.zego.superboard.model;

public class ZegoSuperBoardInitConfig {
    public long appID;
    public String appSign = "";
    public boolean isTestEnv;
}

// Stand-in for the Zego super board SDK (not available): a file sub view to create.
package im.zego.superboard.model;

public class ZegoCreateFileConfig {
    public String fileID = "";
}

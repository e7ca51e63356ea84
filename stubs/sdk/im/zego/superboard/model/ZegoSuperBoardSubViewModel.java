// Stand-in for the Zego super board SDK (not available): what a sub view shows.
package im.zego.superboard.model;

public class ZegoSuperBoardSubViewModel {
    public String name = "";
    public long createTime;
    public String fileID = "";
    public int fileType;
    public String uniqueID = "";
}

// Stand-in for the Zego super board SDK (not available): a pure whiteboard to create.
package im.zego.superboard.model;

public class ZegoCreateWhiteboardConfig {
    public String name = "";
    public int perPageWidth;
    public int perPageHeight;
    public int pageCount;
}

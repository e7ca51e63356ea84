// Stand-in for the Zego docs SDK (not available): description of a custom H5 document to upload.
package im.zego.zegodocs;

import java.util.ArrayList;

public class ZegoDocsViewCustomH5Config {
    public int width;
    public int height;
    public int pageCount;
    public ArrayList<String> thumbnailList = new ArrayList<>();
}

// Stand-in for the Zego super board SDK (not available): description of a custom H5 document to upload.
package im.zego.superboard.model;

import java.util.ArrayList;

public class ZegoUploadCustomH5Config {
    public int width;
    public int height;
    public int pageCount;
    public ArrayList<String> thumbnailList = new ArrayList<>();
}

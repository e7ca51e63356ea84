// Stand-in for the Zego docs SDK (not available): answer to loading (also reloading, switching sheet) a file.
package im.zego.zegodocs;

public interface IZegoDocsViewLoadListener {
    void onLoadFile(int errorCode);
}

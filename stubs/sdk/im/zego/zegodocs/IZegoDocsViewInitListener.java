// Stand-in for the Zego docs SDK (not available): answer to ZegoDocsViewManager.init.
package im.zego.zegodocs;

public interface IZegoDocsViewInitListener {
    void onInit(int errorCode);
}

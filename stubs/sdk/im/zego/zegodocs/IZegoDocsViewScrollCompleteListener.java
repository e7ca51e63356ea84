// Stand-in for the Zego docs SDK (not available): answer to a flip, scroll or step.
package im.zego.zegodocs;

public interface IZegoDocsViewScrollCompleteListener {
    void onScrollComplete(boolean result);
}

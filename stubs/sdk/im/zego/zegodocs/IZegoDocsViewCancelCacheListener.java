// Stand-in for the Zego docs SDK (not available): answer to cancelling a cache request.
package im.zego.zegodocs;

public interface IZegoDocsViewCancelCacheListener {
    void onCancelCache(int errorCode);
}

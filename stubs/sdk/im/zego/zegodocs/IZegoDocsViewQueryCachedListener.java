// Stand-in for the Zego docs SDK (not available): answer to asking whether a file is cached.
package im.zego.zegodocs;

public interface IZegoDocsViewQueryCachedListener {
    void onQueryCached(int errorCode, boolean fileCached);
}

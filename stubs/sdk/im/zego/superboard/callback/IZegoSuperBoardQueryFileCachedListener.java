// Stand-in for the Zego super board SDK (not available): answer to asking whether a file is cached.
package im.zego.superboard.callback;

public interface IZegoSuperBoardQueryFileCachedListener {
    void onQueryCached(int errorCode, boolean fileCached);
}

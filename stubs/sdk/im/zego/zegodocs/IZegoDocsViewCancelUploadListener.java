// Stand-in for the Zego docs SDK (not available): answer to cancelling an upload.
package im.zego.zegodocs;

public interface IZegoDocsViewCancelUploadListener {
    void onCancelUpload(int errorCode);
}

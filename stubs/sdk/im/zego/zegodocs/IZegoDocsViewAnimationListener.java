// Stand-in for the Zego docs SDK (not available): animations of a dynamic (H5) document.
package im.zego.zegodocs;

public interface IZegoDocsViewAnimationListener {
    void onAnimation(String animationInfo);
}

// Stand-in for the Zego docs SDK (not available): events of a ZegoDocsView.
package im.zego.zegodocs;

public interface IZegoDocsViewListener {
    void onPageChange(int currentPage);

    void onAnimationDidStop();

    void onURLClickCallback(String url);
}

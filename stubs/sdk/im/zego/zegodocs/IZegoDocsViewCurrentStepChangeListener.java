// Stand-in for the Zego docs SDK (not available): step changes of a dynamic (H5) document.
package im.zego.zegodocs;

public interface IZegoDocsViewCurrentStepChangeListener {
    void onStepChangeForClick();

    void onChanged();
}

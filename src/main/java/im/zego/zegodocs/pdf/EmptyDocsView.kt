/*
 * Implements BaseDocsView with no content behind it. Lifecycle calls do nothing, and every scroll
 * or flip request immediately reports failure to the listener it was given. Reload reports a fixed
 * nonzero code, and open reports nothing at all. Every query returns a fixed default: no view,
 * page index 1, zero scroll, and no scrolling.
 */
package im.zego.zegodocs.pdf

import android.content.Context
import android.view.View
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.sdk.ZegoSize

class EmptyDocsView (
    context: Context
): BaseDocsView(context, "", 0, "", arrayOf()) {
    override fun release() {}

    override fun cancelLoading() {}

    override fun setScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener) {}

    override fun scrollToPercent(
        verticalPercent: Float, scrollListener: IZegoDocsViewScrollCompleteListener?
    ) {
        scrollListener?.onScrollComplete(false)
    }

    override fun scrollToPage (
        targetPage: Int, flipListener: IZegoDocsViewScrollCompleteListener?
    ) {
        flipListener?.onScrollComplete(false)
    }

    override fun flipToPage (
        targetPage: Int, targetStep: Int, flipListener: IZegoDocsViewScrollCompleteListener?
    ) {
        flipListener?.onScrollComplete(false)
    }

    override fun reloadFile(outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        // Reports a nonzero code, whereas PdfDocsView reports 0 on a successful layout, so a
        // caller reloading this view sees the load fail.
        loadListener?.onLoadFile(2000002
        )
    }

    /**
     * No callback is made here, so a load listener passed to openFile is never notified.
     */
    override fun openFile(outerSize: ZegoSize, authToken: String, maxBufferSize: Long, loadListener: IZegoDocsViewLoadListener?) {}

    override fun getView(): View?  = null

    override fun getCurrentPageIndex() : Int = 1

    override fun getFirstPageIndex() : Int = 1

    override fun getScrollPercent() : Float = 0.0f

    override fun canScrollHorizontally() : Boolean = false

    override fun isLayoutReady(): Boolean = false

    override fun canScrollVertically() : Boolean = false
}

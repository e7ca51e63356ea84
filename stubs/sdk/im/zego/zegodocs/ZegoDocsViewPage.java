// Stand-in for the Zego docs SDK (not available): where a page lies in the document (content coordinates).
package im.zego.zegodocs;

import android.graphics.RectF;

public class ZegoDocsViewPage {
    private final RectF rect;

    public ZegoDocsViewPage(RectF rect) {
        this.rect = rect;
    }

    public RectF getRect() {
        return rect;
    }
}

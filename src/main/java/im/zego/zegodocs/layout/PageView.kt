package im.zego.zegodocs.layout

import android.content.Context

class PageView(context: Context) : BasePageView(context) {
    init {
        // -0x1 is 0xFFFFFFFF, opaque white.
        setBackgroundColor(-0x1)
        initLoader(context, this)
    }
}

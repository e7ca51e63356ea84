/*
 * A page view with a white background that calls initLoader at construction.
 */
package im.zego.zegodocs.layout

import android.content.Context
import android.graphics.Color

class PageView(context: Context) : BasePageView(context) {
    init {
        setBackgroundColor(Color.WHITE)
        initLoader(context, this)
    }
}

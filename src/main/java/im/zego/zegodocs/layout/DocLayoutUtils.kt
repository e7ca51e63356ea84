/*
 * Layout helpers and item types for document display. The object holds the fill-mode and item-type
 * constants. It reads two device limits: the GL maximum texture size, once when the object is
 * first used, and a bitmap byte limit on each getMaxBitmapWidth call. Other helpers convert dp and
 * screen sizes and pad a row or column of LayoutItems with spacer items so it spans the display
 * size. LayoutItem is the base of the page, rect and spacer items, and only PageItem scales
 * against an original size.
 */
package im.zego.zegodocs.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES10
import android.util.Size
import android.util.TypedValue
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.util.log.DocsLogger
import java.lang.reflect.Field
import kotlin.math.sqrt

object DocLayoutUtils {
    ///填充方式，宽满高滚，高满宽滚。
    const val FILL_WIDTH = 1
    const val FILL_FULL = 2
    const val FILL_HEIGHT = 3
    private const val FILL_UNDEFINED = 4
    var scale = 3F
    const val TYPE_PAGE = 1
    const val TYPE_RECT = 2
    const val TYPE_SPACER = 3
    const val TYPE_BLOCK = 4
    const val TYPE_FRAME = 5
    /**
     * Computed once, on the thread that first touches the object, because the query creates and
     * tears down a temporary EGL context. It is 0 when no matching EGL config exists.
     */
    val glMaxImageSize = queryGlMaxTextureSize()
    init {
        DocsLogger.log("KEY_MEMORY", "()", 44, "", "get glMaxImageSize: $glMaxImageSize")
    }


    /**
     * GL_MAX_TEXTURE_SIZE can only be read with a current context. So this picks an RGB,
     * ES2-renderable, pbuffer-capable config and binds a 64x64 pbuffer with a version-2 context.
     * It reads the limit, then unbinds and destroys both before terminating the display.
     */
    private fun queryGlMaxTextureSize(): Int {
        var result = 0
        //创建OpenGL ES的显示层；
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        //初始化EGL
        EGL14.eglInitialize(display, version, 0, version, 1)
        //设置选择config的属性数组
        val attrib_list = intArrayOf(
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        EGL14.eglChooseConfig(display, attrib_list, 0, configs, 0,
                1, numConfigs, 0)
        // With no matching config the result stays 0, and the display is still terminated below.
        if (numConfigs[0] > 0) {
            val config = configs[0]
            val surface_attrib_list = intArrayOf(EGL14.EGL_WIDTH, 64,
                    EGL14.EGL_HEIGHT, 64,
                    EGL14.EGL_NONE)
            val eglSurface = EGL14.eglCreatePbufferSurface(display, config,
                    surface_attrib_list, 0)
            val context_attrib_list = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE)
            val eglContext = EGL14.eglCreateContext(display, config,
                    EGL14.EGL_NO_CONTEXT, context_attrib_list, 0)
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
            val maxSize = IntArray(1)
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0)
            result = maxSize[0]
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, eglSurface)
            EGL14.eglDestroyContext(display, eglContext)
        }
        EGL14.eglTerminate(display)
        return result
    }


    /**
     * Reads the static MAX_BITMAP_SIZE of android.view.DisplayListCanvas by reflection. Any
     * exception, such as the class or field being absent on the running platform, is swallowed,
     * and 100 * 1024 * 1024 is returned.
     */
    private fun readMaxBitmapSize(): Int {
        try {
            val clazz = Class.forName("android.view.DisplayListCanvas")
            var result : Field? = clazz.getDeclaredField("MAX_BITMAP_SIZE")
            if (result != null) {
                result.isAccessible = true
                return result.getInt(clazz)
            }
        } catch (e: Exception) {
        }
        return 100 * 1024 * 1024
    }

    /**
     * convert dp to px
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        // applyDimension scales by display density and toInt truncates: 10dp at density 2.75 is
        // 27.5, returned as 27.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.resources.displayMetrics).toInt()
    }

    /**
     * add horizontal margins to itemDisplayInfos
     */
    fun addHorizontalMargins(itemDisplayInfos: ArrayList<LayoutItem>, lineWidth: Int, lineHeight: Int, displaySize: ZegoSize, atPageBottom: Boolean): Int {
        // The odd pixel of the centering remainder goes right: width 1080 and lineWidth 1001 give
        // margins 39 and 40. Spacers are added only for positive margins, and the returned sum
        // always works out to displaySize.width.
        val leftMargin = (displaySize.width - lineWidth) / 2
        val rightMargin = displaySize.width - leftMargin - lineWidth
        if (leftMargin > 0) {
            itemDisplayInfos.add(0, createSpacerItem(leftMargin, lineHeight, atPageBottom, Color.BLACK))
        }
        if (rightMargin > 0) {
            itemDisplayInfos.add(createSpacerItem(rightMargin, lineHeight, atPageBottom, Color.BLACK))
        }
        return lineWidth + leftMargin + rightMargin
    }

    /**
     * add vertical margins to itemDisplayInfos
     */
    fun addVerticalMargins(itemDisplayInfos: ArrayList<LayoutItem>, alreadyHeight: Int, displaySize: ZegoSize): Int {
        // Vertical spacers are white, span the full display width, and only the bottom one is
        // flagged as at the page bottom. For example, height 1920 with 1001 used gives 459 above
        // and 460 below, and the result equals displaySize.height.
        val topMargin = (displaySize.height - alreadyHeight) / 2
        val bottomMargin = displaySize.height - topMargin - alreadyHeight
        if (topMargin > 0) {
            itemDisplayInfos.add(0, createSpacerItem(displaySize.width, topMargin, false, Color.WHITE))
        }
        if (bottomMargin > 0) {
            itemDisplayInfos.add(createSpacerItem(displaySize.width, bottomMargin, true, Color.WHITE))
        }
        return alreadyHeight + topMargin + bottomMargin
    }

    /**
     * get screen size of device
     */
    fun getScreenSize(context: Context): Size {
        return Size(context.resources.displayMetrics.widthPixels,
            context.resources.displayMetrics.heightPixels)
    }

    fun createSpacerItem(width: Int, height: Int, atPageBottom: Boolean, backgroundColor: Int): LayoutItem {
        return SpacerItem(ZegoSize(width, height), atPageBottom, backgroundColor)
    }

    /**
     * itemType takes a TYPE_ constant from the subclass. displaySize and offset are mutable, with
     * offset starting at 0, and the base scale ratio is 1.
     */
    open class LayoutItem(val itemType: Int, displaySize: ZegoSize, private val atPageBottom: Boolean, open val backgroundColor: Int ) {
        open var displaySize = displaySize
        var offset: Int = 0
        open fun isAtPageBottom(): Boolean {
            return atPageBottom
        }
        open fun getScaleRatio(): Float {
            return 1f
        }
    }

    /**
     * The ratio is display width over original width, e.g. 540 / 1080 = 0.5. Because displaySize
     * is a var, resizing an item changes its ratio.
     */
    class PageItem(override var displaySize: ZegoSize, private val atPageBottom: Boolean, override val backgroundColor: Int,
        val virtualPageNumber: Int, val orgSize: ZegoSize) : LayoutItem(TYPE_PAGE, displaySize, atPageBottom, backgroundColor) {
        override fun isAtPageBottom(): Boolean {
            return atPageBottom
        }
        override fun getScaleRatio(): Float {
            return displaySize.width.toFloat() / orgSize.width
        }
    }

    class RectItem(override var displaySize: ZegoSize, private val atPageBottom: Boolean, override val backgroundColor: Int,
       val virtualPageNumber: Int, val rect: Rect
    ) : LayoutItem(TYPE_RECT, displaySize, atPageBottom, backgroundColor) {
        override fun isAtPageBottom(): Boolean {
            return atPageBottom
        }
    }

    class SpacerItem(override var displaySize: ZegoSize, private val atPageBottom: Boolean, override val backgroundColor: Int):
            LayoutItem(TYPE_SPACER, displaySize, atPageBottom, backgroundColor) {
        override fun isAtPageBottom(): Boolean {
            return atPageBottom
        }
    }

    /**
     * get max bitmap width according to the max bitmap size
     */
    fun getMaxBitmapWidth(): Int {
        // Treats the byte limit as a square bitmap at 4 bytes per pixel: the fallback of 104857600
        // bytes gives 26214400 pixels and a side of 5120.
        val width = sqrt(readMaxBitmapSize().toDouble() / 4).toInt()
        DocsLogger.log("KEY_MEMORY", "()", 135, "", "get maxBitmapWidth: $width")
        return width
    }
}

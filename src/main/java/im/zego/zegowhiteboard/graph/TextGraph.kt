/*
 * Text shape for the whiteboard: it holds a string and a TextPaint, keeps one StaticLayout rebuilt
 * after every text or style change, and draws that layout shifted to startPoint. Size comes from
 * measureText; layoutAt and updateBoundsFromText turn it into startPoint, endPoint and the bounds.
 * applyProperties and restore both place the text at beginPoint and then shift it by the pos of
 * the stored graphic properties, so restore needs applyProperties to have run first. Editing runs
 * through the canvas as enterEditStatus, then finishEditing, which sends the text and ends the
 * update.
 */
package im.zego.zegowhiteboard.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.zego.edu.whiteboard.ZegoWhiteboardCanvas
import com.zego.edu.whiteboard.ZegoWhiteboardGraphicProperties

import im.zego.zegowhiteboard.utils.Logger

import java.util.Collections

class TextGraph : BaseWhiteboardGraph() {
    val startPoint = PointF()
    private val endPoint = PointF()
    val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)


    private var graphicProperties: ZegoWhiteboardGraphicProperties? = null
    private var beginPoint = Point()
    private val lineSpacing = 1f
    var text: String = ""
        private set
    /**
     * Built with width Int.MAX_VALUE, so lines break only at newlines. Line metrics are fixed when
     * it is built, so each setter that changes text or textPaint builds a new one.
     */
    private var layout: StaticLayout

    private var editing = false
    override fun isEditing(): Boolean {
        return editing
    }

    private val path = Path()
    private val regularFontPath = "fonts/SourceHanSansSC-Regular.otf"
    private val boldFontPath = "fonts/SourceHanSansSC-Bold.otf"
    private var fontPath: String = ""

    init {
        setGraphType(GraphType.TEXT)
        layout = createLayout()
    }

    override fun drawText(x: Float, y: Float, canvas: ZegoWhiteboardCanvas) {
        canvas.drawText(text)
    }

    /**
     * The passed paint is not used for drawing; its color and stroke width are read first and put
     * back at the end.
     */
    override fun draw(canvas: Canvas, paint: Paint) {
        val originColor = paint.color
        val originTextSize = paint.textSize
        val originWeight = paint.strokeWidth

        // Saving before translating keeps the offset from reaching shapes drawn after this one.
        canvas.save();
        // Translate the text, so we can use the default point.(0,0) to draw text
        canvas.translate(startPoint.x, startPoint.y)
        layout.draw(canvas)
        canvas.restore()
        paint.color = originColor
        paint.strokeWidth = originWeight
    }

    override fun finishDraw(canvas: ZegoWhiteboardCanvas) {
        canvas.endDraw()
        // Once the canvas ends the draw, the origin becomes the top-left of the current bounds.
        getOriginPoint().set(getBounds().left, getBounds().top)
    }

    private fun exitEditStatus(canvas: ZegoWhiteboardCanvas) {
        Logger.i(Logger.KEY_GRAPHIC, "exitEditStatus()", 276, "", "", "endUpdate()")
        canvas.endUpdate()
        editing = false
    }

    private fun createLayout(): StaticLayout {
        return StaticLayout(
            text, textPaint, Int.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,
            lineSpacing, 0f, false
        );
    }

    fun updateBoundsFromText() {
        val rect = measureText(text)
        endPoint.x = startPoint.x + rect.width()
        endPoint.y = startPoint.y + rect.height()
        // Only right and bottom change, so the bounds' left and top must already match startPoint.
        // For example, start (10,20) and a 50x30 text give end and bottom-right (60,50).
        getBounds().right = endPoint.x
        getBounds().bottom = endPoint.y
    }

    fun reset() {
        startPoint.set(0f, 0f)
        endPoint.set(0f, 0f)
        getBounds().setEmpty()
        getOriginPoint().set(0f, 0f)
    }

    fun applyProperties(
        graphicProperties: ZegoWhiteboardGraphicProperties, beginPoint: Point, text: String
    ) {
        setTimeout(graphicProperties.timeout())
        setEndDraw(graphicProperties.isEndDraw)
        this.graphicProperties = graphicProperties;

        this.beginPoint = beginPoint
        this.text = text

        // Stores the text again and rebuilds the layout used by draw; measureText builds its own
        // layout and does not use it.
        setText(text)
        // A move-only update shifts the shape to pos. Otherwise it is laid out from scratch at
        // beginPoint and then offset by pos, e.g. beginPoint (100,40) with pos (5,-3) ends at
        // (105,37).
        if (shouldOnlyMove(graphicProperties)) {
            moveGraph(graphicProperties.isEndDraw, PointF(graphicProperties.pos()))
        } else {
            reset()
            layoutAt(PointF(beginPoint))

            setZOrder(graphicProperties.zOrder())

            // offset
            offset2(graphicProperties.pos().x.toFloat(), graphicProperties.pos().y.toFloat())
            getChangeListener()?.invoke()
        }
    }

    fun measureText(text: String): RectF {
        val staticLayout =
            StaticLayout(
                text,
                textPaint,
                Int.MAX_VALUE,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacing,
                0f,
                true
            )
        val list: MutableList<Int> = ArrayList()
        for (i in 0 until staticLayout.lineCount) {
            list.add(staticLayout.getLineWidth(i).toInt())
        }
        // Collections.max would throw on an empty list, but StaticLayout reports at least one line
        // even for empty text. Widths are truncated by toInt, so lines of 120.7 and 80.2 give a
        // width of 120.
        val maxLineWidth = Collections.max(list)
        val maxH = staticLayout.height
        return RectF(0F, 0F, maxLineWidth.toFloat(), maxH.toFloat())
    }

    override fun moveTo(x: Float, y: Float, distance: PointF) {
        // startPoint is taken from beginPoint plus distance, while the bounds move to the absolute
        // (x, y); endPoint is left unchanged.
        startPoint.set(beginPoint.x + distance.x, beginPoint.y + distance.y)
        getBounds().offsetTo(x, y)
    }

    override fun offset2(x: Float, y: Float) {
        startPoint.offset(x, y)
        endPoint.offset(x, y)
        getBounds().offset(x, y)
    }

    override fun drawTo(x: Int, y: Int, canvas: ZegoWhiteboardCanvas) {
        val graphType = getGraphType().value
        setGraphicId(canvas.beginDraw(graphType, x, y))
    }

    override fun toString(): String {
        return super.toString() + ",startPoint:${this.startPoint},endPoint:${this.endPoint},text:${this.text}"
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = size
        layout = createLayout()
    }

    fun setItalic(italic: Boolean) {
        // A negative skew leans the glyph tops to the right.
        val skewX = if (italic) -0.2f else 0f
        textPaint.textSkewX = skewX
        layout = createLayout()
    }

    fun setBold(bold: Boolean) {
        textPaint.isFakeBoldText = bold
        layout = createLayout()
    }

    fun setText(text: String) {
        this.text = text
        layout = createLayout()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        layout = createLayout()
    }

    fun enterEditStatus(canvas: ZegoWhiteboardCanvas) {
        Logger.i(Logger.KEY_GRAPHIC, "enterEditStatus()", 263, "", "", "beginUpdate()")
        canvas.beginUpdate()
        editing = true
    }

    fun finishEditing(canvas: ZegoWhiteboardCanvas) {
        canvas.editText(getGraphicId(), text)
        exitEditStatus(canvas)
    }

    override fun hasText(): Boolean {
        // Text made only of whitespace counts as no text.
        return !text.isBlank()
    }

    fun layoutAt(pos: PointF) {
        val rect = measureText(text)
        // Laid out at the origin first, so start, end and bounds equal the measured size before
        // the shift to pos.
        startPoint.set(rect.left, rect.top)
        endPoint.set(rect.right, rect.bottom)
        getBounds().set(rect)

        // reset final position
        offset2(pos.x, pos.y)

        getOriginPoint().set(getBounds().left, getBounds().top)
    }

    fun loadFont(context: Context, fontPath: String, bold: Boolean) {
        // The typeface is rebuilt only when the path differs from the last one. Only the two
        // bundled asset paths are loaded; any other path, or a load that throws, falls back to the
        // default family, and the bold flag only matters for that fallback.
        val changed = this.fontPath != fontPath
        this.fontPath = fontPath

        // Modify the TextPaint's Typeface about the new fontPath
        if (changed) {
            val typeface: Typeface = if (fontPath == regularFontPath || fontPath == boldFontPath) {
                try {
                    Typeface.createFromAsset(context.assets, fontPath)
                } catch (e: RuntimeException) {
                    // If there is an exception, load the default font
                    if (bold) Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    else Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
            } else {
                // Use default font without exception
                if (bold) Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                else Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }
            textPaint.typeface = typeface
            layout = createLayout()
        }
    }

    override fun restore() {
        reset()
        setText(text)
        layoutAt(PointF(beginPoint))
        // Throws if applyProperties has never stored graphic properties.
        setEndDraw(graphicProperties!!.isEndDraw)
        setZOrder(graphicProperties!!.zOrder())
        offset2(graphicProperties!!.pos().x.toFloat(), graphicProperties!!.pos().y.toFloat())
        getChangeListener()?.invoke()
    }
}

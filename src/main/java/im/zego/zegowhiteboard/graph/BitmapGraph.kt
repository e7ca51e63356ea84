/*
 * Shows an image file (a raster image or an SVG) as a movable, resizable shape on a whiteboard.
 * The constructor works out the content type and size, and the layout step builds the bitmap, the
 * eight resize handles and the bounds. A single Matrix maps the handles' unscaled local offsets to
 * screen points; draw() re-maps them on every frame and derives the bounds from them. Touch events
 * scale that matrix about the handle opposite the dragged one, and on release the bitmap is
 * decoded again at the new size. Remote updates reset the matrix from the graphic properties and
 * the stored origin.
 */
package im.zego.zegowhiteboard.graph

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.media.ExifInterface
import android.view.MotionEvent
import com.caverock.androidsvg.PreserveAspectRatio
import com.caverock.androidsvg.SVG
import com.zego.edu.whiteboard.ZegoWhiteboardCanvas
import com.zego.edu.whiteboard.ZegoWhiteboardGraphicProperties
import im.zego.zegowhiteboard.utils.Logger
import im.zego.zegowhiteboard.utils.ZegoFileUtil
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.abs
import kotlin.math.min

/**
 * In scale mode the image appears first as a handle-sized square and grows as the user drags.
 * Otherwise it is laid out at once at its natural size, shrunk to fit maxBox if it is given.
 */
class BitmapGraph(
    private val filePath: String,
    private var scaleMode: Boolean,
    position: PointF,
    maxBox: PointF? = null,
) : BaseWhiteboardGraph() {
    private val tag = "BitmapGraph"

    /**
     * Top-left of the begin and end points from the last updateGraphic; moveBy and resetTransform
     * translate relative to it.
     */
    private var origin: Point = Point()
    private var position = PointF()

    /**
     * Size used when an SVG has no document width or the file could not be parsed at all.
     */
    private val defaultWidth = 512
    private val defaultHeight = 512

    /**
     * Maps handleOffsets (unscaled local coordinates) to screen handles; holds the current drag
     * scale and translation.
     */
    private val matrix = Matrix()
    /**
     * Rebuilt in each draw() from the absolute scale of matrix, so a negative (flipped) scale
     * never mirrors the bitmap.
     */
    private val drawMatrix = Matrix()
    /**
     * Scratch buffers reused by mapPoint and the scale getters so per-frame calls allocate
     * nothing.
     */
    private val tmpPoint = FloatArray(2)
    private val matrixValues = FloatArray(9)

    private val touchPoint = PointF()
    private var bitmap: Bitmap? = null
    /**
     * Set only for EXIF orientations 90, 180 and 270; any other orientation leaves the previous
     * value.
     */
    private var rotation = 0f
    private var imageUrl = ""
    private var imageHash = ""

    /**
     * Side length of a handle square; it also sets the touch hit area, the smallest size a drag
     * may shrink to, and the starting size in scale mode.
     */
    private var handleSize = 12f

    /**
     * Target pixel size of the bitmap; EXIF-rotated images have width and height swapped so they
     * match the upright picture.
     */
    private var width = 0
    private var height = 0

    /**
     * Indices follow updateHandles: 0 top-left, 1 top-middle, 2 top-right, 3 middle-left, 4
     * middle-right, 5 bottom-left, 6 bottom-middle, 7 bottom-right.
     */
    private val handleOffsets = Array(8) { PointF() }
    private val handles = Array(8) { PointF() }
    /**
     * -1 means no handle is chosen yet; onTouch then picks a corner from the drag direction.
     */
    private var activeHandle = 0

    // Index of the handle opposite to each handle, used as the scale pivot
    private val handleIndexMap = intArrayOf(7, 6, 5, 4, 3, 2, 1, 0)

    private var properties: ZegoWhiteboardGraphicProperties? = null

    var touched = false
        private set

    private var showHandles = false
    /**
     * Extra pixels around each handle square that still count as a hit.
     */
    private val touchSlop = 24

    private var hasSvgSize = true
    /**
     * Makes the scale-mode layout run only once, on the first qualifying move of a gesture.
     */
    private var firstMove = true

    private var isBitmap = false
    private var isSvg = false
    private var svg: SVG? = null

    interface Listener

    private var listener: Listener? = null

    init {
        super.setGraphType(BaseWhiteboardGraph.GraphType.BITMAP)

        // Decoding bounds only reads the header; BitmapFactory reports -1 as the width when it
        // cannot decode the file, which is taken to mean it may be an SVG.
        var boundsOptions = BitmapFactory.Options()
        boundsOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, boundsOptions)
        if (boundsOptions.outWidth == -1) {
            var inputStream = FileInputStream(filePath)
            try {
                svg = SVG.getFromInputStream(inputStream)
            } catch (e: Exception) {
            } finally {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                }
            }
            // If SVG parsing threw, svg stays null and initSvgSize falls back to the default size
            // with neither content flag set.
            initSvgSize()
        } else {
            isSvg = false
            isBitmap = true
            // EXIF rotations of 90 or 270 degrees turn the picture sideways, so the stored width
            // and height are swapped.
            val rotated = ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1).let {
                it == ExifInterface.ORIENTATION_ROTATE_90 || it == ExifInterface.ORIENTATION_ROTATE_270
            }
            width = if (rotated) boundsOptions.outHeight else boundsOptions.outWidth
            height = if (rotated) boundsOptions.outWidth else boundsOptions.outHeight
        }

        // Fit only applies outside scale mode and with positive sizes. For example, a 1600x900
        // image in an 800x600 box scales by min(0.5, 0.667) = 0.5 to 800x450.
        if (!scaleMode && maxBox != null && maxBox.x > 0 && maxBox.y > 0 && width > 0 && height > 0) {
            val fitScale = computeFitScale(maxBox.x, maxBox.y, width, height)
            width = (width * fitScale).toInt()
            height = (height * fitScale).toInt()
        }

        // The start point is the top-left corner where layout() places the image.
        getStartPoint().set(position.x, position.y)
        // In scale mode layout is delayed until the first move past the threshold in onTouch.
        if (!scaleMode) {
            layout()
        }
    }

    /**
     * Decodes the bitmap at width x height, sets the handle offsets to that size and maps them to
     * the screen. In scale mode the matrix first shrinks the image to a handleSize square, e.g.
     * 12/400 for a 400 px width. The bounds are then the min and max mapped handles. The matrix is
     * not reset here, so postTranslate adds to whatever it holds.
     */
    private fun layout() {
        bitmap = decodeBitmap(filePath, width, height)
        updateHandles(width.toFloat(), height.toFloat())
        if (scaleMode) {
            matrix.setScale(handleSize / width, handleSize / height)
        }
        matrix.postTranslate(getStartPoint().x, getStartPoint().y)
        for (i in handleOffsets.indices) {
            mapPoint(matrix, handles[i], handleOffsets[i])
        }
        val minHandle = findMinHandle()
        val maxHandle = findMaxHandle()
        getBounds().set(minHandle.x, minHandle.y, maxHandle.x, maxHandle.y)
    }

    override val x: Float
        get() = position.x

    override val y: Float
        get() = position.y

    override val isInteracting: Boolean
        get() = touched

    override val isVisible: Boolean
        get() {
            // Visible when at least one side of the bounds is non-zero; in scale mode the bitmap
            // must also exist.
            val hasArea = getBounds().width() != 0f || getBounds().height() != 0f
            return if (scaleMode) {
                bitmap != null && hasArea
            } else hasArea
        }

    /**
     * Gives the SVG a view box matching its document size (or 1024 square when it has none), then
     * sets width and height to 100% with STRETCH, so renderToCanvas fills whatever rectangle
     * draw() passes.
     */
    private fun initSvgSize() {
        if (svg != null) {
            isSvg = true
            isBitmap = false

            // The SVG library returns -1 for documentWidth when the root element gives no usable
            // width.
            if (svg!!.documentWidth != -1f) {
                hasSvgSize = true
                width = svg!!.documentWidth.toInt()
                height = svg!!.documentHeight.toInt()
                if (svg!!.documentViewBox == null) {
                    svg!!.setDocumentViewBox(
                        0f,
                        0f,
                        svg!!.documentWidth,
                        svg!!.documentHeight
                    )
                }
            } else {
                hasSvgSize = false
                width = defaultWidth
                height = defaultHeight
                if (svg!!.documentViewBox == null) {
                    svg!!.setDocumentViewBox(0f, 0f, 1024f, 1024f)
                }
            }

            svg!!.setDocumentWidth("100%")
            svg!!.setDocumentHeight("100%")
            svg!!.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH)
        } else {
            isSvg = false
            isBitmap = false
            width = defaultWidth
            height = defaultHeight
        }
    }

    /**
     * Reads one entry of the 3x3 matrix; with no rotation this is the current scale on that axis,
     * and it is negative after a flip.
     */
    private fun getMatrixScaleX(matrix: Matrix): Float {
        matrix.getValues(matrixValues)
        return matrixValues[Matrix.MSCALE_X]
    }

    private fun getMatrixScaleY(matrix: Matrix): Float {
        matrix.getValues(matrixValues)
        return matrixValues[Matrix.MSCALE_Y]
    }

    /**
     * For raster files it decodes, applies the EXIF rotation and scales to the requested size. For
     * SVG or unreadable files it returns a blank bitmap of that size, since an SVG is drawn
     * straight from the SVG object.
     */
    private fun decodeBitmap(filePath: String, width: Int, height: Int): Bitmap {
        val targetBitmap: Bitmap
        if (isBitmap) {
            val bytes = ZegoFileUtil.getByteArrayFromFile(filePath)
            // The PNG signature holds the letters P, N and G in bytes 1 to 3. PNGs keep ARGB_8888
            // for their alpha channel, and other formats use RGB_565 at 2 bytes per pixel.
            val isPng: Boolean = bytes[1].toChar() == 'P' && bytes[2].toChar() == 'N' && bytes[3].toChar() == 'G'
            val options = BitmapFactory.Options()
            options.inPreferredConfig = if (isPng) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            var sourceBitmap = BitmapFactory.decodeFile(filePath, options)
            val exifInterface = ExifInterface(filePath)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                -1,
            )
            if (orientation != -1) {
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270f
                }
            }
            val rotationMatrix = Matrix()
            rotationMatrix.postRotate(rotation)
            // The rotated copy is upright, so scaling it to width x height (already swapped in
            // init) keeps the proportions right.
            sourceBitmap = Bitmap.createBitmap(
                sourceBitmap,
                0,
                0,
                sourceBitmap.width,
                sourceBitmap.height,
                rotationMatrix,
                true
            )
            targetBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true)
        } else {
            val config = if (isSvg) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            targetBitmap = Bitmap.createBitmap(width, height, config)
        }
        // Reports the size in megabytes, e.g. 512x512 at ARGB_8888 is 1,048,576 bytes, logged as
        // 1.0 M.
        Logger.i(
            Logger.KEY_VIEW,
            "decodeBitmapFromPathSync()",
            529,
            "",
            "",
            "bitmap size:" + targetBitmap.width + "*" + targetBitmap.height + " memory:" + targetBitmap.byteCount.toFloat() / 1024 / 1024 + " M",
        )
        return targetBitmap
    }

    /**
     * Returns 1 when the image is strictly smaller on both axes or any size is zero; otherwise it
     * returns the smaller of the two box/image ratios, so the whole image fits inside the box with
     * its aspect ratio kept.
     */
    fun computeFitScale(maxWidth: Float, maxHeight: Float, imageWidth: Int, imageHeight: Int): Float {
        if (imageWidth < maxWidth && imageHeight < maxHeight) {
            return 1f
        }
        if (imageWidth == 0 || maxWidth == 0f || imageHeight == 0 || maxHeight == 0f) {
            return 1f
        }
        val scaleW = maxWidth / imageWidth
        val scaleH = maxHeight / imageHeight
        return if (scaleW < scaleH) scaleW else scaleH
    }

    private fun minPoint(first: Point, second: Point): Point {
        return Point(min(first.x, second.x), min(first.y, second.y))
    }

    /**
     * The indexed assignment on outPoint uses Kotlin's set operator convention, calling
     * PointF.set(x, y) with the mapped coordinates.
     */
    private fun mapPoint(matrix: Matrix, outPoint: PointF, srcPoint: PointF) {
        tmpPoint[0] = srcPoint.x
        tmpPoint[1] = srcPoint.y
        matrix.mapPoints(tmpPoint)
        outPoint[tmpPoint[0]] = tmpPoint[1]
    }

    /**
     * Hit window is handleSize plus touchSlop on each side, with both edges excluded. With size 12
     * and slop 24, a touch within 30 px of the handle centre on both axes hits.
     */
    private fun hitsHandle(event: MotionEvent, handle: PointF): Boolean {
        val withinX = event.x > handle.x - handleSize / 2.0f - touchSlop && event.x < handle.x + handleSize / 2.0f + touchSlop
        val withinY = event.y > handle.y - handleSize / 2.0f - touchSlop && event.y < handle.y + handleSize / 2.0f + touchSlop
        return withinX && withinY
    }

    /**
     * Offsets are corner and edge midpoints of an unscaled width x height box at the origin.
     * Handles start as plain copies; callers map them through matrix afterwards.
     */
    private fun updateHandles(width: Float, height: Float) {
        handleOffsets[0].set(0f, 0f)
        handleOffsets[1].set(width / 2, 0f)
        handleOffsets[2].set(width, 0f)
        handleOffsets[3].set(0f, height / 2)
        handleOffsets[4].set(width, height / 2)
        handleOffsets[5].set(0f, height)
        handleOffsets[6].set(width / 2, height)
        handleOffsets[7].set(width, height)
        for (i in handleOffsets.indices) {
            handles[i].set(handleOffsets[i].x, handleOffsets[i].y)
        }
    }

    /**
     * Draws each handle square just outside the image edge it belongs to. For example, handle 0
     * extends up and left from the top-left corner, and handle 4 is centred vertically to the
     * right of the middle-right point. The first pass fills the squares white and the second draws
     * their outlines. Color and style are restored afterwards, but stroke width is not.
     */
    private fun drawHandles(canvas: Canvas, paint: Paint) {
        val previousColor = paint.color
        val previousStyle = paint.style
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.strokeWidth = getStrokeWidth()

        for (i in handleOffsets.indices) {
            var offsetLeft = 0f
            var offsetTop = 0f
            var offsetRight = 0f
            var offsetBottom = 0f
            when (i) {
                0 -> {
                    offsetLeft = -handleSize
                    offsetTop = -handleSize
                    offsetRight = 0f
                    offsetBottom = 0f
                }

                1 -> {
                    offsetLeft = -handleSize / 2
                    offsetTop = -handleSize
                    offsetRight = handleSize / 2
                    offsetBottom = 0f
                }

                2 -> {
                    offsetLeft = 0f
                    offsetTop = -handleSize
                    offsetRight = handleSize
                    offsetBottom = 0f
                }

                3 -> {
                    offsetLeft = -handleSize
                    offsetTop = -handleSize / 2
                    offsetRight = 0f
                    offsetBottom = handleSize / 2
                }

                4 -> {
                    offsetLeft = 0f
                    offsetTop = -handleSize / 2
                    offsetRight = handleSize
                    offsetBottom = handleSize / 2
                }

                5 -> {
                    offsetLeft = -handleSize
                    offsetTop = 0f
                    offsetRight = 0f
                    offsetBottom = handleSize
                }

                6 -> {
                    offsetLeft = -handleSize / 2
                    offsetTop = 0f
                    offsetRight = handleSize / 2
                    offsetBottom = handleSize
                }

                7 -> {
                    offsetLeft = 0f
                    offsetTop = 0f
                    offsetRight = handleSize
                    offsetBottom = handleSize
                }
            }
            canvas.drawRect(
                handles[i].x + offsetLeft,
                handles[i].y + offsetTop,
                handles[i].x + offsetRight,
                handles[i].y + offsetBottom,
                paint
            )
        }

        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#b0b3b8")
        paint.strokeWidth = getStrokeWidth()
        for (i in handleOffsets.indices) {
            var offsetLeft = 0f
            var offsetTop = 0f
            var offsetRight = 0f
            var offsetBottom = 0f
            when (i) {
                0 -> {
                    offsetLeft = -handleSize
                    offsetTop = -handleSize
                    offsetRight = 0f
                    offsetBottom = 0f
                }

                1 -> {
                    offsetLeft = -handleSize / 2
                    offsetTop = -handleSize
                    offsetRight = handleSize / 2
                    offsetBottom = 0f
                }

                2 -> {
                    offsetLeft = 0f
                    offsetTop = -handleSize
                    offsetRight = handleSize
                    offsetBottom = 0f
                }

                3 -> {
                    offsetLeft = -handleSize
                    offsetTop = -handleSize / 2
                    offsetRight = 0f
                    offsetBottom = handleSize / 2
                }

                4 -> {
                    offsetLeft = 0f
                    offsetTop = -handleSize / 2
                    offsetRight = handleSize
                    offsetBottom = handleSize / 2
                }

                5 -> {
                    offsetLeft = -handleSize
                    offsetTop = 0f
                    offsetRight = 0f
                    offsetBottom = handleSize
                }

                6 -> {
                    offsetLeft = -handleSize / 2
                    offsetTop = 0f
                    offsetRight = handleSize / 2
                    offsetBottom = handleSize
                }

                7 -> {
                    offsetLeft = 0f
                    offsetTop = 0f
                    offsetRight = handleSize
                    offsetBottom = handleSize
                }
            }
            canvas.drawRect(
                handles[i].x + offsetLeft,
                handles[i].y + offsetTop,
                handles[i].x + offsetRight,
                handles[i].y + offsetBottom,
                paint
            )
        }

        paint.color = previousColor
        paint.style = previousStyle
    }

    /**
     * Picks the handle with the largest x+y, normally the bottom-right one. After a flipped scale
     * another handle can win, which keeps the bounds ordered. The strict comparison means ties
     * keep index 7.
     */
    private fun findMaxHandle(): PointF {
        var maxOffset = handles[7].x + handles[7].y
        var maxIndex = 7
        for (i in handles.indices) {
            val offset = handles[i].x + handles[i].y
            if (maxOffset < offset) {
                maxOffset = offset
                maxIndex = i
            }
        }
        return handles[maxIndex]
    }

    /**
     * Mirror of findMaxHandle: the smallest x+y, with ties keeping index 0. For a 100x50 image at
     * (10,20), handle 0 sums to 30 and handle 7 to 180.
     */
    private fun findMinHandle(): PointF {
        var minOffset = handles[0].x + handles[0].y
        var minIndex = 0
        for (i in handles.indices) {
            val offset = handles[i].x + handles[i].y
            if (minOffset > offset) {
                minOffset = offset
                minIndex = i
            }
        }
        return handles[minIndex]
    }

    /**
     * Moves the matrix and the reported x/y position together, so the drawing and the position
     * stay in step.
     */
    override fun translate(x: Float, y: Float) {
        matrix.postTranslate(x, y)
        position.offset(x, y)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Passes top and left to addImage in that order, along with the URL and hash set by
     * setImageSource.
     */
    override fun addToCanvas(top: Float, left: Float, whiteboardCanvas: ZegoWhiteboardCanvas) {
        whiteboardCanvas.addImage(
            imageUrl,
            imageHash,
            top.toInt(),
            left.toInt(),
        )
    }

    /**
     * beginDraw's return value becomes this shape's graphic id, which editImage later sends back.
     */
    override fun drawToCanvas(top: Int, left: Int, whiteboardCanvas: ZegoWhiteboardCanvas) {
        setGraphicId(
            whiteboardCanvas.beginDraw(
                getGraphType().value,
                top,
                left,
            ),
        )
    }

    /**
     * Handles are re-mapped from matrix on every frame, so the bounds and hit tests reflect the
     * latest drag. The bitmap is drawn at its absolute scale from the min corner, while an SVG is
     * rendered into the clipped bounds.
     */
    override fun draw(canvas: Canvas, paint: Paint) {
        for (i in handleOffsets.indices) {
            mapPoint(matrix, handles[i], handleOffsets[i])
        }
        val minHandle = findMinHandle()
        val maxHandle = findMaxHandle()

        drawMatrix.reset()
        val scaleX = abs(getMatrixScaleX(matrix))
        val scaleY = abs(getMatrixScaleY(matrix))
        drawMatrix.setScale(scaleX, scaleY)
        drawMatrix.postTranslate(minHandle.x, minHandle.y)
        getBounds().set(minHandle.x, minHandle.y, maxHandle.x, maxHandle.y)
        if (isSvg) {
            if (svg != null) {
                canvas.save()
                canvas.clipRect(getBounds())
                svg!!.renderToCanvas(canvas, getBounds())
                canvas.restore()
            }
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, drawMatrix, null)
        }

        if (showHandles) {
            drawBorder(canvas, paint)
            drawHandles(canvas, paint)
        }
    }

    override fun endDraw(whiteboardCanvas: ZegoWhiteboardCanvas) {
        whiteboardCanvas.endDraw()
    }

    /**
     * Applies a graphic state received from the canvas. The size comes from the begin and end
     * points, and the bitmap is re-decoded only when one already exists at a different size. The
     * matrix either goes through moveTo (when needsMove reports true) or is reset to a plain
     * translation to origin plus pos, which drops any local scale.
     */
    fun updateGraphic(
        graphicProperties: ZegoWhiteboardGraphicProperties,
        pointBegin: Point, pointEnd: Point, url: String, hash: String, maxScale: Float
    ) {
        touched = false
        origin = minPoint(pointBegin, pointEnd)
        properties = graphicProperties
        val width = abs(pointEnd.x - pointBegin.x).toInt()
        val height = abs(pointEnd.y - pointBegin.y).toInt()

        if (bitmap != null && (bitmap!!.width != width || bitmap!!.height != height)) {
            bitmap = decodeBitmap(filePath, width, height)
        }

        setImageSource(url, hash)
        updateHandles(width.toFloat(), height.toFloat())
        setEndDraw(graphicProperties.isEndDraw)
        setTimeout(graphicProperties.timeout())
        setColor(graphicProperties.color())
        // The stroke size is multiplied by maxScale before it is stored.
        setSize(graphicProperties.size() * maxScale)
        setZOrder(graphicProperties.zOrder())
        position = PointF(graphicProperties.pos())
        if (needsMove(graphicProperties)) {
            moveTo(graphicProperties.isEndDraw, PointF(graphicProperties.pos()))
        } else {
            matrix.reset()
            matrix.setTranslate(
                origin.x.toFloat() + graphicProperties.pos().x,
                origin.y.toFloat() + graphicProperties.pos().y,
            )
            for (i in handleOffsets.indices) {
                mapPoint(matrix, handles[i], handleOffsets[i])
            }
        }
    }

    /**
     * Positions the shape at origin plus offset rather than adding to the current spot, and clears
     * any local scale. The update listener is then told to redraw.
     */
    override fun moveBy(offset: PointF) {
        matrix.reset()
        matrix.setTranslate(origin.x + offset.x, origin.y + offset.y)
        for (i in handleOffsets.indices) {
            mapPoint(matrix, handles[i], handleOffsets[i])
        }
        if (getUpdateListener() != null) {
            getUpdateListener()!!.invoke()
        }
    }

    /**
     * DOWN chooses the handle under the finger. MOVE scales the matrix about the opposite handle.
     * UP or CANCEL bakes the new size into a freshly decoded bitmap. Touch coordinates are
     * compared with the base class's down position.
     */
    override fun onTouch(event: MotionEvent) {
        touchPoint.set(event.x, event.y)

        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            firstMove = true
            activeHandle = -1
            // Only a touch on a visible handle starts a resize; any other down clears touched. In
            // scale mode touched is left as it is.
            if (!scaleMode) {
                var hit = false
                if (showHandles) {
                    for (i in handles.indices) {
                        if (hitsHandle(event, handles[i])) {
                            activeHandle = i
                            touched = true
                            hit = true
                            break
                        }
                    }
                }
                if (!hit) {
                    touched = false
                }
            }
        }

        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            // A scale-mode gesture starts only after moving more than 8 px on both axes. Its first
            // such move runs layout() at full size, and the matrix then shrinks the image to a
            // handle-sized square.
            if (scaleMode && abs(getLastTouchX() - getDownX()) > 8f && abs(getLastTouchY() - getDownY()) > 8f) {
                if (firstMove) {
                    layout()
                    touched = true
                    drawMatrix.set(matrix)
                }
                firstMove = false
            }

            if (touched && bitmap != null) {

                // With no handle chosen, the drag quadrant selects a corner: right-down 7,
                // left-down 5, right-up 2, left-up 0. A drag with zero movement on either axis
                // chooses none. The early return means scaling begins on the next move.
                if (activeHandle == -1) {
                    val dragX = event.x - getDownX()
                    val dragY = event.y - getDownY()
                    if (dragX > 0 && dragY > 0) {
                        activeHandle = 7
                    } else if (dragX < 0 && dragY > 0) {
                        activeHandle = 5
                    } else if (dragX > 0 && dragY < 0) {
                        activeHandle = 2
                    } else if (dragX < 0 && dragY < 0) {
                        activeHandle = 0
                    }
                    return
                }

                // Right-side handles grow as the finger moves right, and left-side ones as it
                // moves left. The middle top and bottom handles leave the width unchanged; the Y
                // block below does the same for rows.
                val currentX: Float = when (activeHandle) {
                    2, 4, 7 -> event.x - getDownX()
                    1, 6 -> 0f
                    else -> {
                        getDownX() - event.x
                    }
                }
                val currentY: Float = when (activeHandle) {
                    5, 6, 7 -> event.y - getDownY()
                    3, 4 -> 0f
                    else -> {
                        getDownY() - event.y
                    }
                }

                val bitmapWidth = bitmap!!.width.toFloat()
                val bitmapHeight = bitmap!!.height.toFloat()
                // In scale mode the scale is drag over bitmap size (200 px on a 400 px bitmap
                // gives 0.5). Otherwise it is 1 plus that ratio (100 px on 400 px gives 1.25).
                // Both are measured from the down point, not the last move.
                var scaleX = if (scaleMode) currentX / bitmapWidth else currentX / bitmapWidth + 1
                var scaleY = if (scaleMode) currentY / bitmapHeight else currentY / bitmapHeight + 1

                // Outside scale mode, corner handles use the smaller scale on both axes to keep
                // the aspect ratio; edge handles scale one axis only.
                if (activeHandle == 0 || activeHandle == 2 || activeHandle == 5 || activeHandle == 7) {
                    if (!scaleMode) {
                        val minScale = min(scaleX, scaleY)
                        scaleX = minScale
                        scaleY = minScale
                    }
                }

                // The scale is applied only while both scaled sides stay larger than a handle.
                // Using abs lets a flipped but large enough scale through.
                if (bitmap!!.width * abs(scaleX) > handleSize &&
                    bitmap!!.height * abs(scaleY) > handleSize
                ) {
                    // Dividing the target by the current scale makes the resulting matrix scale
                    // equal the target (current 1.25, target 1.5, post-scale 1.2). Pivoting on the
                    // opposite handle, as last mapped, keeps it fixed on screen.
                    val handle = handles[handleIndexMap[activeHandle]]
                    matrix.postScale(
                        scaleX / getMatrixScaleX(matrix),
                        scaleY / getMatrixScaleY(matrix),
                        handle.x,
                        handle.y,
                    )
                }
            }
        }

        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Re-decodes at the bounds size from the last draw, so the bitmap matches what is
            // shown. The matrix becomes a pure translation, so the next gesture starts from scale
            // 1.
            if (touched && bitmap != null) {
                val minHandle = findMinHandle()
                bitmap = decodeBitmap(
                    filePath,
                    getBounds().width().toInt(),
                    getBounds().height().toInt(),
                )

                matrix.reset()
                matrix.setTranslate(minHandle.x, minHandle.y)
                updateHandles(getBounds().width(), getBounds().height())

                for (i in handleOffsets.indices) {
                    mapPoint(matrix, handles[i], handleOffsets[i])
                }
            }
            // Once a gesture ends, scale mode is off for good and later touches use handle
            // resizing.
            scaleMode = false
            touched = false
        }
    }

    /**
     * Needs properties from a prior updateGraphic, since it dereferences them with !!. It drops
     * the local drag transform, returns to origin plus pos, and notifies the update listener.
     */
    override fun resetTransform() {
        matrix.reset()
        matrix.setTranslate(
            origin.x.toFloat() + properties!!.pos().x,
            origin.y.toFloat() + properties!!.pos().y,
        )
        for (i in handleOffsets.indices) {
            mapPoint(matrix, handles[i], handleOffsets[i])
        }
        if (getUpdateListener() != null) {
            getUpdateListener()!!.invoke()
        }
    }

    fun setImageSource(url: String, hash: String) {
        imageUrl = url
        imageHash = hash
    }

    /**
     * Sends the current bounds as left, top, right, bottom under the id from drawToCanvas.
     */
    fun editImage(whiteboardCanvas: ZegoWhiteboardCanvas) {
        whiteboardCanvas.editImage(
            getGraphicId(),
            getBounds().left.toInt(),
            getBounds().top.toInt(),
            getBounds().right.toInt(),
            getBounds().bottom.toInt(),
        )
    }

    /**
     * Outlines the box between the min and max handles, widened by half a handle on each side so
     * it runs through the handle squares. Color and style are restored afterwards.
     */
    fun drawBorder(canvas: Canvas, paint: Paint) {
        val previousColor = paint.color
        val previousStyle = paint.style
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#b0b3b8")
        paint.strokeWidth = getStrokeWidth()

        val min = findMinHandle()
        val max = findMaxHandle()
        canvas.drawRect(
            min.x - handleSize / 2,
            min.y - handleSize / 2,
            max.x + handleSize / 2,
            max.y + handleSize / 2,
            paint,
        )

        paint.color = previousColor
        paint.style = previousStyle
    }

    fun setShowHandles(showHandles: Boolean) {
        this.showHandles = showHandles
    }

    fun isShowHandles(): Boolean {
        return showHandles
    }

    /**
     * False when the file was neither a decodable image nor a parseable SVG.
     */
    fun hasContent(): Boolean {
        return isBitmap || isSvg
    }

    /**
     * True for an SVG that had no document width and was given the default size.
     */
    fun isSvgWithoutSize(): Boolean {
        return isSvg && !hasSvgSize
    }

    /**
     * The new size is used on the next layout, draw, hit test or drag.
     */
    fun setHandleSize(handleSize: Float) {
        this.handleSize = handleSize
    }
}

/*
 * Wraps a whiteboard content view in a vertical or a horizontal scroll container and routes each
 * touch between native scrolling, pinch zoom and the content's own touch handling. setVertical
 * moves the content view into the chosen container, and activeContainer and activeZoomHelper
 * follow the same flag. Both containers intercept every touch and read the tool mode set by
 * setMode; with no mode set, they swallow touches. Each event passes through the container's
 * ZoomHelper and is transformed by its matrix, then either scrolls the view or goes to the
 * content, shifted by the scroll offset. After a release that could have scrolled, a delayed poll
 * waits for the position to settle and then notifies the scroll listener.
 */
package im.zego.zegowhiteboard.core

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import im.zego.zegowhiteboard.ZegoWhiteboardManager
import kotlin.math.abs

internal class WhiteboardScrollHelper(val contentView: ZegoWhiteboardContentView) {
    /**
     * Distance in pixels, checked by the stop poll, that the settled position must differ from the
     * position at touch down before onScrollStopped fires; with 1, a net move of exactly 1 pixel
     * is not reported.
     */
    private val scrollThreshold = 1
    /**
     * Shared by both containers, which read it at the moment they report, so a listener set
     * mid-gesture still gets the stop; null silences both callbacks.
     */
    private var scrollListener: ScrollListener? = null

    private val horizontalContainer = HorizontalScrollContainer(contentView.context)
    private val verticalContainer = VerticalScrollContainer(contentView.context)
    private var isVertical = true
    /**
     * Null until setMode is called; while null, both containers consume every touch without acting
     * on it.
     */
    private var mode: ToolMode? = null


    /**
     * Follows isVertical; only setVertical adds the content view, so the container holds nothing
     * before the first call.
     */
    val activeContainer: FrameLayout
        get() = if (isVertical) verticalContainer else horizontalContainer
    val activeZoomHelper: ZoomHelper
        get() = if (isVertical) verticalContainer.zegoScaleHelper else horizontalContainer.zegoScaleHelper
    /**
     * Scrolling is ruled out for the two special types, for an empty fileID and for fileType 1;
     * for example, fileType 512 returns false through isSpecialFileType even with a non-empty ID.
     */
    val isScrollable: Boolean
        get() {
            val fileInfo = contentView.whiteboardViewModel.fileInfo
            return !(isSpecialFileType || fileInfo.fileID.isEmpty() || fileInfo.fileType == 1)
        }

    // File types that are never scrolled
    val isSpecialFileType: Boolean
        get() {
            val fileInfo = contentView.whiteboardViewModel.fileInfo
            return fileInfo.fileType == 512 || fileInfo.fileType == 4096
        }

    /**
     * toX and toY are fractions of the content size, turned into a negative scroll offset scaled
     * by the new zoom; for example, a 1000-pixel-wide view with toX 0.5 and scale 2 passes scrollX
     * -1000. Only the active container's helper is used.
     */
    fun zoomAt(toX: Float, toY: Float, scale: Float) {
        activeZoomHelper.zoomTo(
            newScale = scale,
            scrollX = -contentView.width * toX * scale,
            scrollY = -contentView.height * toY * scale
        )
    }

    fun setScrollListener(listener: ScrollListener?) {
        this.scrollListener = listener
    }

    fun setMode(mode: ToolMode) {
        this.mode = mode
    }

    /**
     * Both containers are emptied first so the content view has no parent when it is added;
     * Android throws if a view that still has a parent is added again.
     */
    fun setVertical(isVertical: Boolean) {
        this.isVertical = isVertical

        verticalContainer.removeAllViews()
        horizontalContainer.removeAllViews()
        activeContainer.addView(contentView)
    }

    /**
     * As an inner class it reads the helper's mode, listener, contentView and isScrollable on
     * every event, so a setMode or setScrollListener call takes effect on the next touch.
     */
    inner class VerticalScrollContainer(context: Context) : ScrollView(context) {

        private val tag = "ZegoScrollView"
        /**
         * Holds this container's pinch state; its matrix is applied to every event before routing,
         * and activeZoomHelper returns it while vertical.
         */
        var zegoScaleHelper = ZoomHelper(this)

        private val checkDelay = 100L
        /**
         * True from startScrollCheck until the poll sees the position unchanged, or until a new
         * down reports the stop early.
         */
        private var scrollPending = false
        private var lastScrollPosition = 0

        private var scrolling = false

        private lateinit var scrollerTask: Runnable

        private val isVertical = true
        private var scrollEnabled = true
        private var zoomEnabled = true

        private var downScrollX = 0 // 按下开始滚动时的 X 坐标
        private var downScrollY = 0 // 按下开始滚动时的 Y 坐标

        /**
         * Set by a down in pan mode and cleared by any extra finger or release; while set, moves
         * go to the content, not to scrolling, and the zoom helper only sees events with more than
         * one finger.
         */
        private var touchActive = false
        /**
         * Cleared on each down and set by the first move that neither scrolls nor reaches the
         * content; later such moves return at the check.
         */
        private var moveHandled = false
        /**
         * Ensures setGestureActive(true) is called at most once per gesture when zoom is switched
         * off in config during a pinch.
         */
        private var scaleEndSent = false

        init {
            // Runs every checkDelay ms; an unchanged position since the last run means scrolling
            // has settled. For example, if the finger went down at 300, settling at 300 reports
            // nothing, but settling at 450 reports one stop. A changed position is stored and the
            // task reposts itself.
            scrollerTask = Runnable {
                val scrollPosition = if (isVertical) {
                    scrollY
                } else {
                    scrollX
                }
                val downPosition =
                    if (isVertical) {
                        downScrollY
                    } else {
                        downScrollX
                    }
                if (lastScrollPosition - scrollPosition == 0) {
                    if (abs(downPosition - scrollPosition) > scrollThreshold) {
                        scrollListener?.onScrollStopped()
                    }
                    scrollPending = false
                } else {
                    lastScrollPosition = scrollPosition
                    postDelayed(scrollerTask, checkDelay)
                }
            }
            setVerticalFadingEdgeEnabled(false)
            overScrollMode = OVER_SCROLL_NEVER
        }

        /**
         * Takes the current position as the baseline for the first poll and marks a check as
         * pending, so a down that lands before the poll ends can report the stop right away.
         */
        private fun startScrollCheck() {
            lastScrollPosition = if (isVertical) {
                scrollY
            } else {
                scrollX
            }

            scrollPending = true
            postDelayed(scrollerTask, checkDelay)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // 拦截所有事件，拦截后会调用自身的 onTouchEvent 处理滑动事件，
            // 可将父类的主动逻辑不执行，即不处理系统的任意触摸事件, 来实现自我处理触摸事件
            return true
        }

        /**
         * Reports every offset change, including those during a fling; the settled stop is
         * reported separately by the poll.
         */
        override fun onScrollChanged(left: Int, top: Int, oldl: Int, oldt: Int) {
            scrollListener?.onScrolled(left, top)
        }

        override fun onTouchEvent(ev: MotionEvent): Boolean {
            // No mode yet: the event is consumed and nothing else happens.
            mode ?: return true

            if (mode?.isTouchDisabled == true) return true
            val activeToolType = ZegoWhiteboardManager.getInstance().toolType
            val isClickTool =
                activeToolType == 256
            // Unlike the other paths, this declines the event; declined on ACTION_DOWN, the
            // container gets no further events of that gesture.
            if (isSpecialFileType && isClickTool) return false

            val action = ev.actionMasked
            // CANCEL is handled like a release, so zoom, scroll-check and pan state are cleared
            // when the gesture is taken away.
            val isUpEvent = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
            val pointerCount = ev.pointerCount

            val isScaleAllow = mode!!.isZoomAllow
            // Zoom config is reread on every event, but scroll config only on down, so scroll
            // enablement stays fixed for a whole gesture.
            zoomEnabled = WhiteboardConfig.isZoomEnabled

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录按下时的滚动位置
                    downScrollX = scrollX
                    downScrollY = scrollY
                    // A touch that lands while a stop poll is pending ends that poll now; the stop
                    // is reported without the threshold check, and the queued task is removed
                    // below.
                    if (scrollPending) {
                        scrollPending = false
                        scrollListener?.onScrollStopped()
                    }
                    // 标记滑动开始
                    scrolling = true
                    // 滑动开始时移除滑动结束检测任务
                    removeCallbacks(scrollerTask)

                    scrollEnabled = WhiteboardConfig.isScrollEnabled
                    moveHandled = false
                    scaleEndSent = false
                }
            }

            // The helper gets the down and every event while no single-finger pan is active; a
            // second finger clears touchActive below, so the pinch keeps reaching it.
            if (isScaleAllow) {
                if (action == MotionEvent.ACTION_DOWN || isUpEvent) zegoScaleHelper.setGestureActive(false)

                if (!touchActive || pointerCount > 1) {
                    if (zoomEnabled) {
                        zegoScaleHelper.handleTouch(ev)
                    }
                }
                // If zoom is switched off while the helper is still scaling, the gesture is marked
                // active once, and scaleEndSent blocks repeats.
                if (!zoomEnabled && zegoScaleHelper.isScaling() && !scaleEndSent) {
                    scaleEndSent = true
                    zegoScaleHelper.setGestureActive(true)
                }
            }

            // Applied to every event, whether or not zoom is allowed, so both scrolling and the
            // content see coordinates mapped by the current zoom.
            ev.transform(zegoScaleHelper.getMatrix())
            if (isUpEvent) {
                // Zoom state is reset only after the release has been transformed, so the release
                // still carries the gesture's mapping.
                zegoScaleHelper.reset()
            }
            if (action == MotionEvent.ACTION_DOWN || isUpEvent) {
                zegoScaleHelper.setGestureActive(false)
            }

            val content = contentView
            val isScrollable = isScrollable
            val isScrollAllow = mode!!.isScrollAllow
            // The stop poll starts only for a release that native scrolling could have moved: a
            // scrollable file, scrolling allowed by the mode, no scale in progress, and scrolling
            // enabled at down.
            val shouldTriggerScrollCheck =
                isUpEvent && isScrollable && isScrollAllow && !zegoScaleHelper.isScaling() && scrollEnabled
            if (shouldTriggerScrollCheck) {
                startScrollCheck()
                // 标记滑动结束
                scrolling = false
            }

            // In pan mode, down and release go both to native scrolling, when allowed, and to the
            // content; moves go to the content while touchActive and otherwise scroll.
            if (mode!!.isPanAllow) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchActive = true
                    }
                }
                if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN || isUpEvent) {
                    touchActive = false
                }

                if (action == MotionEvent.ACTION_DOWN || isUpEvent) {
                    if (isScrollable && isScrollAllow && !zegoScaleHelper.isScaling()) {
                        if (scrollEnabled) {
                            super.onTouchEvent(ev)
                        }
                    }

                    // Shifting by the scroll offset minus the child's position converts container
                    // coordinates to child coordinates; for example, scrollY 400 and child top 0
                    // move a touch at y 100 to y 500.
                    val checkView = getChildAt(0)
                    val offsetX = scrollX
                    val offsetY = scrollY
                    ev.offsetLocation(
                        (offsetX - checkView.left).toFloat(),
                        (offsetY - checkView.top).toFloat()
                    )
                    checkView.onTouchEvent(ev)
                    return true
                }

                // Extra-finger down and up events stop here after clearing touchActive, so they
                // reach neither scrolling nor the content.
                if (action != MotionEvent.ACTION_MOVE) return true

                if (touchActive) {
                    val offsetX = scrollX
                    val offsetY = scrollY
                    ev.offsetLocation(
                        (offsetX - content.left).toFloat(),
                        (offsetY - content.top).toFloat()
                    )
                    content.onTouchEvent(ev)
                    return true
                }
                // Moves that do not reach the content are dropped while scrolling is not possible
                // or a scale is in progress; otherwise they scroll if scrolling was enabled at
                // down.
                if (!isScrollable || !isScrollAllow || zegoScaleHelper.isScaling()) return true
                if (scrollEnabled) {
                    super.onTouchEvent(ev)
                    return true
                }
                if (moveHandled) return true
                moveHandled = true

            } else { // 不允许操作白板
                // Modes without pan never forward to the content; every action, down and up
                // included, only goes through the scroll rules.
                touchActive = false

                if (!isScrollable || !isScrollAllow || zegoScaleHelper.isScaling()) return true
                if (scrollEnabled) {
                    super.onTouchEvent(ev)
                    return true
                }
                if (moveHandled) return true
                moveHandled = true
            }

            return true
        }
    }

    /**
     * Same routing and stop polling as the vertical container, but isVertical is false, so the
     * poll tracks scrollX against downScrollX.
     */
    inner class HorizontalScrollContainer(context: Context) :
        HorizontalScrollView(context) {
        private val tag = "HorScrollView"
        var zegoScaleHelper = ZoomHelper(this)

        private val checkDelay = 100L
        private var scrollPending = false
        private var lastScrollPosition = 0

        private var scrolling = false
        /**
         * False selects scrollX in both the poll and startScrollCheck.
         */
        private var isVertical = false
        private lateinit var scrollerTask: Runnable
        private var scrollEnabled = true
        private var zoomEnabled = true

        private var downScrollX = 0 // 按下开始滚动时的 X 坐标
        private var downScrollY = 0 // 按下开始滚动时的 Y 坐标

        private var touchActive = false
        private var moveHandled = false
        private var scaleEndSent = false

        init {
            // Same settle check as the vertical poll, applied to the X axis; a fling along X
            // reposts until scrollX stops changing.
            scrollerTask = Runnable {
                val scrollPosition = if (isVertical) {
                    scrollY
                } else {
                    scrollX
                }
                val downPosition =
                    if (isVertical) {
                        downScrollY
                    } else {
                        downScrollX
                    }
                if (lastScrollPosition - scrollPosition == 0) {
                    if (abs(downPosition - scrollPosition) > scrollThreshold) {
                        scrollListener?.onScrollStopped()
                    }
                    scrollPending = false
                } else {
                    lastScrollPosition = scrollPosition
                    postDelayed(scrollerTask, checkDelay)
                }
            }
            setVerticalFadingEdgeEnabled(false)
            overScrollMode = OVER_SCROLL_NEVER
        }

        /**
         * Baseline is scrollX here; a down before the first poll reports the stop immediately, as
         * in the vertical container.
         */
        private fun startScrollCheck() {
            lastScrollPosition = if (isVertical) {
                scrollY
            } else {
                scrollX
            }
            scrollPending = true
            postDelayed(scrollerTask, checkDelay)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // 拦截所有事件，拦截后会调用自身的 onTouchEvent 处理滑动事件，
            // 可将父类的主动逻辑不执行，即不处理系统的任意触摸事件, 来实现自我处理触摸事件
            return true
        }

        override fun onScrollChanged(left: Int, top: Int, oldl: Int, oldt: Int) {
            scrollListener?.onScrolled(left, top)
        }

        /**
         * Matches the vertical container's handler step for step; only the inherited scrolling
         * differs, moving along X, so a change to one usually belongs in both.
         */
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            mode ?: return true

            if (mode?.isTouchDisabled == true) return true
            val activeToolType = ZegoWhiteboardManager.getInstance().toolType
            val isClickTool =
                activeToolType == 256
            if (isSpecialFileType && isClickTool) return false

            val action = ev.actionMasked
            val isUpEvent = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
            val pointerCount = ev.pointerCount

            val isScaleAllow = mode!!.isZoomAllow
            zoomEnabled = WhiteboardConfig.isZoomEnabled

            when (action) {
                MotionEvent.ACTION_DOWN -> { // 记录按下时的滚动位置
                    downScrollX = scrollX
                    downScrollY = scrollY
                    // A pending horizontal stop poll is ended by the new touch and reported
                    // without the threshold check.
                    if (scrollPending) {
                        scrollPending = false
                        scrollListener?.onScrollStopped()
                    }
                    // 标记滑动开始
                    scrolling = true
                    // 滑动开始时移除滑动结束检测任务
                    removeCallbacks(scrollerTask)

                    scrollEnabled = WhiteboardConfig.isScrollEnabled
                    moveHandled = false
                    scaleEndSent = false
                }
            }

            if (isScaleAllow) {
                if (action == MotionEvent.ACTION_DOWN || isUpEvent) zegoScaleHelper.setGestureActive(false)
                // As in the vertical container, single-finger events during a pan bypass the zoom
                // helper.
                if (!touchActive || pointerCount > 1) {
                    if (zoomEnabled) {
                        zegoScaleHelper.handleTouch(ev)
                    }
                }
                if (!zoomEnabled && zegoScaleHelper.isScaling() && !scaleEndSent) {
                    scaleEndSent = true
                    zegoScaleHelper.setGestureActive(true)
                }
            }

            ev.transform(zegoScaleHelper.getMatrix())
            if (isUpEvent) {
                zegoScaleHelper.reset()
            }
            if (action == MotionEvent.ACTION_DOWN || isUpEvent) {
                zegoScaleHelper.setGestureActive(false)
            }

            val content = contentView
            val isScrollable = isScrollable
            val isScrollAllow = mode!!.isScrollAllow
            // A release starts the X-axis poll only when native scrolling could have moved the
            // view.
            val shouldTriggerScrollCheck =
                isUpEvent && isScrollable && isScrollAllow && !zegoScaleHelper.isScaling() && scrollEnabled
            if (shouldTriggerScrollCheck) {
                startScrollCheck()
                // 标记滑动结束
                scrolling = false
            }

            if (mode!!.isPanAllow) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchActive = true
                    }
                }
                if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN || isUpEvent) {
                    touchActive = false
                }

                if (action == MotionEvent.ACTION_DOWN || isUpEvent) {
                    // Native horizontal scrolling sees the down or release only under all four
                    // conditions; the content sees it in every case.
                    if (
                        isScrollable &&
                        isScrollAllow &&
                        !zegoScaleHelper.isScaling() &&
                        scrollEnabled
                    ) super.onTouchEvent(ev)

                    // The same offset conversion as the vertical container; scrollX 250 and child
                    // left 0 move a touch at x 50 to x 300.
                    val checkView = getChildAt(0)
                    val offsetX = scrollX
                    val offsetY = scrollY
                    ev.offsetLocation(
                        (offsetX - checkView.left).toFloat(),
                        (offsetY - checkView.top).toFloat()
                    )
                    checkView.onTouchEvent(ev)
                    return true
                }

                if (action != MotionEvent.ACTION_MOVE) return true

                // While a single-finger pan is active, moves go to the content with the same
                // offset, not to horizontal scrolling.
                if (touchActive) {
                    val offsetX = scrollX
                    val offsetY = scrollY
                    ev.offsetLocation(
                        (offsetX - content.left).toFloat(),
                        (offsetY - content.top).toFloat()
                    )
                    content.onTouchEvent(ev)
                    return true
                }

                // Without pan, or with pan but not touchActive, a move scrolls horizontally only
                // if scrolling is possible and was enabled at down.
                if (!isScrollable || !isScrollAllow || zegoScaleHelper.isScaling()) return true
                if (scrollEnabled) {
                    super.onTouchEvent(ev)
                    return true
                }
                if (moveHandled) return true
                moveHandled = true

            } else {
                // Without pan, touchActive is cleared so a later switch to a pan mode starts with
                // no stale pan.
                touchActive = false

                if (!isScrollable || !isScrollAllow || zegoScaleHelper.isScaling()) return true
                if (scrollEnabled) {
                    super.onTouchEvent(ev)
                    return true
                }
                if (moveHandled) return true
                moveHandled = true
            }

            return true
        }
    }

}

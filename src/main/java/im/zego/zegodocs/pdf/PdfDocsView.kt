/*
 * Shows a paged document in a PageScrollView whose pages are fed by a PageImageLoader. openFile
 * must run first: it creates the loader, connects the image cache and the low-memory and
 * failed-page callbacks, builds pageView, then lays out sub-file 0. switchSubFile2 sets up the
 * sub-file layout, sizes the view, and installs a fresh VPLayoutManager and a PageAdapter that
 * pulls bitmaps from the loader. Scroll positions are kept as fractions of containerView's height,
 * and scrollPercent holds the last requested target so that reloadFile can restore it. Page
 * refreshes and retries share lastRefreshTime, which limits them to one per second.
 */
package im.zego.zegodocs.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import im.zego.zegodocs.IZegoDocsViewListener
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.cache.BitmapLruCache.MemoryUtils
import im.zego.zegodocs.layout.PageAdapter
import im.zego.zegodocs.layout.PageImageLoader
import im.zego.zegodocs.layout.PageScrollView
import im.zego.zegodocs.layout.VPLayoutManager
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.utils.log.DocsLogger
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage

class PdfDocsView(
    context: Context,
    fileID: String,
    docType: Int,
    fileName: String,
    docsSubFileArray: Array<ZegoDocsSubFile>
): BaseDocsView(context, fileID, docType, fileName, docsSubFileArray) {
    // 数据类型
    private val fileType = "PDFFile"
    /**
     * Stays null until openFile, so the safe calls on it make most methods do nothing before then.
     */
    private var pageView: PageScrollView? = null
    /**
     * 用于自定义图片缓存
     */
    private var bitmapCache: BitmapCache? = null

    /**
     * 记录是否使能滚动
     */
    private var isScrollEnabled: Boolean = true

    /**
     * 记录是否使能渲染
     * 只对纵向多页文档有效
     */
    private var mRenderEnabled: Boolean = true

    /**
     * Created in openFile and cleared in release, and switchSubFile2 and the adapter's bitmap
     * source dereference it with !!.
     */
    private var mImageLoader: PageImageLoader? = null

    /**
     * 记录上次刷新视图的时间戳
     */
    private var lastRefreshTime: Long = 0

    /**
     * 记录最近一次设置滚动的scrollPercent
     */
    private var scrollPercent: Float = 0.0f

    private var viewListener: IZegoDocsViewListener? = null

    /**
     * 用于自定义图片缓存的接口
     */
    interface BitmapCache {
        fun remove(key: String?)
        fun put(key: String?, bitmap: Bitmap?)
        fun get(key: String?): Bitmap?
        fun removeByPrefix(keyPrefix: String?)
    }

    private fun getHorizontalOffset(): Float {
        return pageView?.mHorizontalScrollOffset ?: 0.0f
    }

    private fun getVerticalOffset(): Float {
        return pageView?.mVerticalScrollOffset ?: 0.0f
    }

    /**
     * 刷新可见视图图片
     */
    private fun refreshVisiblePages() {
        val currentTimeMillis = System.currentTimeMillis()
        // 通知刷新窗口可见视图，需要控制频率
        if (currentTimeMillis - lastRefreshTime > 1000) {
            pageView?.apply {
                val firstItem =
                    (layoutManager as VPLayoutManager).findFirstVisibleItemPosition()
                val lastItem =
                    (layoutManager as VPLayoutManager).findLastVisibleItemPosition()
                for (i in firstItem..lastItem) {
                    // Passing a non-null payload makes RecyclerView rebind through the adapter's
                    // payload path for each visible item.
                    adapter?.notifyItemChanged(i, 1)
                }
            }
            lastRefreshTime = currentTimeMillis
        } else {
            pageView?.postDelayed({ refreshVisiblePages() }, 1000)
        }
    }

    /**
     * Lays out the given sub-file and reports the result through loadListener: error codes on
     * failure, or 0 once the adapter is installed.
     */
    private fun switchSubFile2(subFileIndex: Int, outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        DocsLogger.info("KEY_DOCSVIEW", "switchSubFile()", 60, logTag, "subFileIndex = $subFileIndex, outerSize = $outerSize")
        // 前面各分页的总页数
        var totalPages = 0
        //获取文件所属分页的页码信息
        var subFile: ZegoDocsSubFile;var subFilePageCount = 0
        // Pages of earlier sub-files are summed so that page numbering continues across sub-files.
        // For example, at index 2 with sub-files of 3 and 5 pages, totalPages is 8, and a sub-file
        // with null page infos counts as 0.
        if (subFileIndex > 0) {
            for (i in 0 until subFileIndex) {
                subFile = docsSubFileArray[i]
                subFilePageCount = 0
                //分页文件前翻页，需要累加前面分页的页数
                subFile.getPageInfos()?.let {
                    subFilePageCount = it.size
                }
                totalPages += subFilePageCount
            }
        }

        // On failure this reports 2000001 and returns before pageView is touched.
        if (!initSubFileLayout(subFileIndex, outerSize, totalPages)) {
            DocsLogger.error("KEY_ERROR", "switchSubFile()", 68, logTag,
                "pageInfo.isNullOrEmpty() ")
            loadListener?.onLoadFile(2000001)
            return
        }

        // 展示宽度为0时无法布局
        if (subFileLayout!!.showSize.width == 0) {
            DocsLogger.error("KEY_ERROR", "switchSubFile()", 76, fileID,
                "subFileLayout.getShowSize().width is 0, ZegoDocsViewErrorSizeInvalid")
            loadListener?.onLoadFile(2030004)
            return
        }

        // 构建新的 LayoutManager
        pageView?.apply {
            val showSize = subFileLayout!!.showSize
            layoutParams = FrameLayout.LayoutParams(showSize.width, showSize.height).also {
                it.gravity = Gravity.CENTER
            }
            layoutSubFile = subFileLayout

            val linearLayoutManager = VPLayoutManager(context,
                showSize.width,
                subFileLayout!!.itemDisplayInfos,
                subFileLayout!!.fillType)
            linearLayoutManager.setScrollEnabled(isScrollEnabled)
            // With this standard LinearLayoutManager flag, children are recycled when the
            // RecyclerView detaches from the window.
            linearLayoutManager.setRecycleChildrenOnDetach(true)

            layoutManager = linearLayoutManager
            // The new layout starts at the top, and reloadFile restores the position afterwards.
            mVerticalScrollOffset = 0.0f

            // Only vertical layouts of these doc types obey the render flag, and every other
            // layout passes true.
            val isMultiPage = linearLayoutManager.orientation == LinearLayoutManager.VERTICAL
                && (docType == 2 || docType == 4 || docType == 8 || docType == 32)

            val pageAdapter =
                PageAdapter(subFileLayout!!.itemDisplayInfos, !isMultiPage || isRenderEnabled())

            // The sample size is set from the shown size against the original page size before the
            // adapter can request any bitmap.
            mImageLoader!!.calcInSampleSize2(showSize,
                ZegoSize(subFileLayout!!.pagesOrgWidth, subFileLayout!!.pagesOrgHeight),
                docType)
            // The loader and the view share one adapter instance.
            mImageLoader!!.adapter = pageAdapter
            adapter = pageAdapter

            pageAdapter.setBitmapSource(object : PageAdapter.BitmapSource {
                override fun requestBitmap(
                    position: Int, vPageNumber: Int, rate: Float
                ): Bitmap? {
                    return mImageLoader!!.requestImage2(position, vPageNumber, rate)
                }

                override fun release() {}
            })

            loadListener?.onLoadFile(0)
        }
    }

    /**
     * Applies the same 1 s limit as refreshVisiblePages, but for a single position whose image was
     * unavailable.
     */
    private fun retryFailedPosition2(position: Int) {
        DocsLogger.info("KEY_DOCSVIEW", "retryFailedPosition()", 206, logTag, "position = $position")
        // 通知刷新失败的视图，需要控制频率
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastRefreshTime > 1000) {
            pageView?.adapter?.notifyItemChanged(position, 1)
            lastRefreshTime = currentTimeMillis
        } else {
            pageView?.postDelayed({ retryFailedPosition2(position) }, 1000)
        }
    }

    /**
     * 释放文件资源
     */
    override fun release() {
        // Only loader state and the custom cache are dropped; pageView and the layout stay, so
        // getView still returns the old view.
        mImageLoader?.evictCache()
        mImageLoader?.setListener(null)
        mImageLoader?.setImageCache(null)
        mImageLoader?.releaseRegionDecoder()
        mImageLoader = null
        bitmapCache = null
    }

    fun isRenderEnabled(): Boolean {
        return mRenderEnabled
    }

    /**
     * 取消加载
     */
    override fun cancelLoading() {
        mImageLoader?.evictCache()
    }

    /**
     * 根据指定的scale系数调整文档展示
     *
     * @param scale 缩放系数
     */
    override fun setScale(scale: Float) {
        // The scale is stored on the loader, then visible pages are re-requested under the 1 s
        // limit.
        mImageLoader?.outerScale = scale
        refreshVisiblePages()
    }

    /**
     * 控制文档滚动到绝对位置(scrollPercent = y/contentHeight)
     *
     * @param verticalPercent 要滚动到的绝对位置
     * @param scrollListener  滚动完成的回调
     */
    override fun scrollToPercent(verticalPercent: Float, scrollListener: IZegoDocsViewScrollCompleteListener?) {
        // The fraction is taken of the container height, so 0.5 on an 800 px container gives y =
        // 400. The target is stored so that reloadFile can restore it.
        val y = containerView.height * verticalPercent
        scrollPercent = verticalPercent
        pageView?.scrollToOffsetY(y, false, scrollListener)
    }

    override fun flipToPage(targetPage: Int, targetStep: Int, flipListener: IZegoDocsViewScrollCompleteListener?) {
        // targetStep is ignored, so a flip is the same as a page scroll.
        scrollToPage(targetPage, flipListener)
    }

    /**
     * 控制文档滚动到指定位置
     *
     * @param targetPage   要滚动到的页面索引
     * @param flipListener 滚动完成的回调
     */
    override fun scrollToPage(targetPage: Int, flipListener: IZegoDocsViewScrollCompleteListener?) {
        // Returns without calling flipListener when there is no view yet.
        if (pageView == null) return
        if (subFileLayout != null && pageView!!.canScrollToPage(targetPage)) {
            val offset = pageView!!.getPageOffset(targetPage).toFloat()
            // For example, offset 2400 in an 800 px container records 3.0, and a zero height
            // records 0 to avoid dividing by zero.
            scrollPercent = if (containerView.height == 0) 0.0f
            else offset / containerView.height.toFloat()
            pageView?.scrollToOffsetY(offset, false, flipListener)
        } else {
            flipListener?.onScrollComplete(false)
        }
    }

    /**
     * 选择文档进行展示
     *
     * @param sheetIndex     文档页内索引
     * @param outerSize      文档窗口展示的尺寸
     * @param loadListener   文档加载结果的回调处理
     */
    override fun selectSubFile(sheetIndex: Int, outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        switchSubFile2(sheetIndex, outerSize, loadListener)
    }

    override fun handleTouch(ev: MotionEvent) {
        // A touch-down discards the programmatic target, so reloadFile falls back to the live
        // position.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Cancel scollPercent
            scrollPercent = 0.0f
        }
    }

    override fun setViewListener(listener: IZegoDocsViewListener?) {
        viewListener = listener
    }

    /**
     * Does nothing; scroll events reach viewListener through the default scroll callback installed
     * in openFile.
     */
    override fun setScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener) {}

    /**
     * 设置自定义图片缓存
     *
     * @param callback 图片缓存的实现
     */
    fun setImageCache(callback: BitmapCache) {
        bitmapCache = callback
    }

    /**
     * 设置滚动停止后的默认回调
     *
     * @param callback    滚动停止后执行的回调
     */
    fun setScrollDefaultCallback(callback: PageScrollView.ScrollCallback?) {
        DocsLogger.info("KEY_DOCSVIEW", "setScrollDefaultCallback()", 131, logTag, "callback = $callback")
        // Replaces the default callback installed by openFile, which forwards scrolls to
        // viewListener, and has no effect before openFile.
        pageView?.docScrollDefaultCallback = callback
    }

    /**
     * 重新加载当前分页并恢复滚动位置
     *
     * @param outerSize         显示的view的大小
     * @param loadListener      view显示监听者
     */
    override fun reloadFile(outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        // Read before posting, as the fallback if the position has become 0 by the time the post
        // runs.
        val oldPercent = getScrollPercent()
        pageView?.run {
            post {
                // Read before switchSubFile2, which resets the vertical offset to 0. The priority
                // is the stored target first, then this value, then oldPercent; if the result is
                // 0, no scroll is made.
                var percent = getScrollPercent()
                switchSubFile2(currentSubFileIndex, outerSize, loadListener)
                if (scrollPercent != 0.0f) {
                    percent = scrollPercent
                } else if (percent == 0.0f) {
                    percent = oldPercent
                }
                DocsLogger.info("KEY_DOCSVIEW", "post switchsbf", 261, logTag, "reloadFileInner() scrollToOffsetY(),oldPercent:${oldPercent},scrollTargetPercent:${scrollPercent},percent：${percent},")
                if (percent != 0.0f) {
                    // The percent is applied to the container height after relayout, so the
                    // position scales with the new size.
                    pageView?.scrollToOffsetY(percent * containerView.height, false, null)
                }
            }
        }
    }

    /**
     *  加载文档
     *  @param outerSize      文档占用大小
     *  @param authToken      权限调度参数
     *  @param maxBufferSize  最大缓存
     *  @param loadListener   加载结果监听
     */
    override fun openFile(outerSize: ZegoSize, authToken: String, maxBufferSize: Long, loadListener: IZegoDocsViewLoadListener?) {
        // 页面数据加载器
        mImageLoader = PageImageLoader(fileID, authToken, maxBufferSize)

        // 缓存回调
        if (bitmapCache != null) {
            // A custom cache wins; otherwise the loader builds its own cache from the application
            // context.
            mImageLoader!!.setImageCache(bitmapCache)
        } else {
            mImageLoader!!.initImageCache(context.applicationContext)
        }

        // 加载器回调
        mImageLoader!!.setListener(object : PageImageLoader.PageImageListener {
            override fun onMemoryLow() {
                DocsLogger.info("KEY_MEMORY", "onAvoidOOM()", 147, "", MemoryUtils.getFreeMemory2().toString())
                mImageLoader!!.evictCache()
            }

            override fun onPageUnavailable(position: Int) {
                // The retry is posted to the view's thread and then goes through the 1 s limit.
                pageView?.post(Runnable {
                    retryFailedPosition2(position)
                })
            }
        })

        // 创建并初始化 PageScrollView
        pageView = PageScrollView(context).apply {
            setup()
            // Reads viewListener on each scroll, so a listener set later with setViewListener
            // still receives events.
            docScrollDefaultCallback = object : PageScrollView.ScrollCallback {
                override fun onScrolled(isScrollFinish: Boolean) {
                    viewListener?.onScroll(isScrollFinish)
                }
            }
        }

        // 加载文件
        switchSubFile2(0, outerSize, loadListener)
    }

    override fun setScrollEnabled(enable: Boolean) {
        // Stored so that the layout manager built in the next switch inherits it, and also applied
        // to the current one.
        isScrollEnabled = enable
        pageView?.apply {
            (layoutManager as VPLayoutManager?)?.setScrollEnabled(isScrollEnabled)
        }
    }

    /**
     * 更新页面展示的有效性
     */
    fun setPageValid(valid: Boolean) {
        // Nothing happens unless the adapter is a PageAdapter; otherwise this marks validity and
        // rebinds every item.
        val adapter: PageAdapter? = (pageView?.adapter as? PageAdapter)?.also {
            it.setValid(valid)
        }
        adapter?.notifyDataSetChanged()
    }

    fun setRenderEnabled(renderEnabled: Boolean) {
        mRenderEnabled = renderEnabled
    }

    override fun getView(): View? {
        return pageView
    }

    override fun getCurrentPageIndex(): Int {
        // The current page is the one at the vertical middle of fitSize. For example, offset 1200
        // with a fit height of 800 looks up 1600. This needs a completed layout.
        val offset = getVerticalOffset() + subFileLayout!!.fitSize.height.toFloat() / 2
        return pageIndexAtOffset(offset.toInt())
    }

    override fun getFirstPageIndex(): Int {
        return pageIndexAtOffset(getVerticalOffset().toInt())
    }

    override fun getCurrentPage(): ZegoDocsViewPage {
        val pageIndex = getCurrentPageIndex()
        val page = ZegoDocsViewPage()
        // The rect is in layout coordinates, spanning the fit width and running from the page's
        // top offset down by its height.
        val pageTop = subFileLayout!!.getPageOffsetY(pageIndex)
        val pageRight = 0f + subFileLayout!!.fitSize.width.toFloat()
        val pageBottom = pageTop + subFileLayout!!.getPageHeight(pageIndex).toFloat()
        page.setRect(RectF(0f, pageTop, pageRight, pageBottom))
        return page
    }

    override fun getScrollPercent(): Float {
        // Uses the same container-height scaling as scrollToPercent, so the two round-trip.
        val height = containerView.height
        return if (height == 0) 0.0f
        else getVerticalOffset() / height.toFloat()
    }

    override fun canScrollHorizontally(): Boolean {
        return pageView?.isHorizontalScrollable ?: false
    }

    override fun isLayoutReady(): Boolean {
        // Returns the layout's isFillWidthMultiPage flag, and false when there is no layout.
        return subFileLayout?.isFillWidthMultiPage ?: false
    }

    override fun canScrollVertically(): Boolean {
        // Delegates to the current layout manager, and returns false before openFile.
        return pageView?.layoutManager?.canScrollVertically() ?: false
    }
}

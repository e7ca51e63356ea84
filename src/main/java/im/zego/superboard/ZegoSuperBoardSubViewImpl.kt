/*
 * Hosts either a single plain whiteboard or a ZegoDocsView document with whiteboards layered above
 * it (one per sheet for Excel), and keeps the two layers in sync. Creation goes through
 * createDocsAndWhiteBoardView (load the file, then create whiteboards through
 * ZegoWhiteboardManager) or through onReceiveFileWhiteboard/onReceivePureWhiteboardView (adopt
 * whiteboards that arrive), and each path ends by setting loadInfoResultCode, whose setter fires
 * the creation callback. Setting currentWhiteboardID picks the visible whiteboard and, for Excel,
 * switches the sheet, and most public operations forward to that whiteboard.
 * connectDocsViewAndWhiteboardView wires scroll, step, scale and animation events between the
 * layers, and onSizeChanged re-runs reload to recompute the visible region.
 */
package im.zego.superboard

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import im.zego.superboard.callback.IZegoSuperBoardApiCalledCallback
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback
import im.zego.superboard.callback.IZegoSuperBoardScrollChangedListener
import im.zego.superboard.callback.IZegoSuperBoardSizeChangedListener
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback
import im.zego.superboard.constant.ZegoSuperBoardErrorCodeUtil
import im.zego.superboard.enumType.ZegoSuperBoardViewImageFitMode
import im.zego.superboard.enumType.ZegoSuperBoardViewImageType
import im.zego.superboard.model.ZegoSuperBoardSubViewModel
import im.zego.superboard.utils.ZegoSuperBoardDescriptionUtils
import im.zego.superboard.utils.ZegoSuperBoardLogger
import im.zego.superboard.utils.ZegoSuperBoardUtils
import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener
import im.zego.zegodocs.IZegoDocsViewListener
import im.zego.zegodocs.ZegoDocsView
import im.zego.zegowhiteboard.ZegoWhiteboardManager
import im.zego.zegowhiteboard.ZegoWhiteboardView
import im.zego.zegowhiteboard.callback.IZegoWhiteboardViewScrollListener
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel
import kotlin.math.ceil

/**
 * 用于承载白板与文档的容器
 */
open class ZegoSuperBoardSubViewImpl : FrameLayout {
    val TAG = "ZegoSuperBoardSubView"
    /**
     * Set by createDocsAndWhiteBoardView and invoked by the loadInfoResultCode setter each time a
     * non-null code is stored. The only place it is cleared is the load-failure branch, so later
     * successful sets (for example from onReceivePureWhiteboardView) reach it again if it is still
     * held.
     */
    private var onCreateCallbackZego: IZegoSuperBoardCreateCallback? = null

    /**
     * 文档是否加载成功
     */
    private var fileLoadSuccessed: Boolean = false
    /**
     * Null for a plain whiteboard. createDocsViewAndLoadFile creates it and inserts it at child
     * index 0, so every whiteboard added later is drawn above the document.
     */
    private var zegoDocsView: ZegoDocsView? = null
    /**
     * One shared instance: getModel refills it from the current whiteboard on every call and
     * returns the same object each time.
     */
    private val model = ZegoSuperBoardSubViewModel()

    /**
     * 一个或者多个
     */
    private val whiteboardViewList: MutableSet<ZegoWhiteboardView> = mutableSetOf()

    /**
     * Null means loading has not finished or the file was unloaded; any non-null value is a raw
     * result code (0 on success). The setter passes that raw code to the creation callback without
     * convertCode, and storing null only logs.
     */
    internal var loadInfoResultCode: Int? = null
        set(value) {
            field = value
            ZegoSuperBoardLogger.i(TAG, "loadInfoResultCode set:$value, bigView:$this")
            if (value != null) {
                onCreateCallbackZego?.onViewCreated(value, null)
            }
        }

    /**
     * Exposed as visibleSize. It starts at 0x0 and is later taken from the document's visibleSize
     * after a load or reload, or from calcShowSize for a plain whiteboard.
     */
    private var currentWhiteboardSize = Size(0, 0)
    private var outScrollListener: IZegoSuperBoardScrollChangedListener? = null
    /**
     * Dropped on detach and when a document fails to load, so no size change is reported after
     * either event.
     */
    private var sizeChangedListenerZego: IZegoSuperBoardSizeChangedListener? = null

    /**
     * 设置当前白板：显示对应的白板并隐藏其他白板，Excel 文件同时切换到对应的 sheet
     */
    private var currentWhiteboardID: Long = 0
        set(value) {
            field = value

            ZegoSuperBoardLogger.i(TAG, "set currentWhiteboardID:${value}")
            // Every whiteboard is visited: only the one whose ID matches becomes VISIBLE and all
            // others GONE. If no ID matches, every whiteboard ends up hidden and nothing below
            // runs.
            var currentWhiteboardView: ZegoWhiteboardView? = null
            whiteboardViewList.forEach {
                val whiteboardViewModel = it.whiteboardViewModel
                if (whiteboardViewModel.whiteboardID == value) {
                    currentWhiteboardView = it
                    it.visibility = VISIBLE
                } else {
                    it.visibility = GONE
                }
                ZegoSuperBoardLogger.i(TAG, "whiteboardViewList: ${whiteboardViewModel.whiteboardID}:${whiteboardViewModel.fileInfo.fileName}")
            }
            currentWhiteboardView?.let { selectedView ->
                ZegoSuperBoardLogger.i(TAG, "selectedView:${selectedView.whiteboardViewModel.fileInfo.fileName}")
                val whiteboardViewModel = selectedView.whiteboardViewModel
                if (zegoDocsView != null && isExcel) {
                    // The sheet is found by matching the selected whiteboard's fileName against
                    // the document's sheet names, the same pairing set up in
                    // createFileWhiteBoardViewInner. A name that is not in the list gives -1,
                    // which is passed on unchanged.
                    val sheetIndex = excelSheetNameList.indexOf(whiteboardViewModel.fileInfo.fileName)
                    zegoDocsView?.switchSheet(sheetIndex) { loadResult ->
                        ZegoSuperBoardLogger.i(TAG, "loadResult = $loadResult")
                        if (loadResult == 0) {
                            ZegoSuperBoardLogger.i(TAG, "switchSheet(), sheetIndex:$sheetIndex, " +
                                    "visibleSize:${zegoDocsView?.visibleSize}" +
                                    ", contentSize:${zegoDocsView?.contentSize}, bigView:$this")
                            // After the sheet switch, the whiteboard's aspect is rewritten from
                            // the content size of the sheet now shown, so the drawing area follows
                            // that sheet's size.
                            whiteboardViewModel.aspectWidth = zegoDocsView!!.contentSize.width
                            whiteboardViewModel.aspectHeight = zegoDocsView!!.contentSize.height
                            // Linking needs a laid-out docs view. While it still has a zero size,
                            // the link is made later by onSizeChanged through reload.
                            if (zegoDocsView!!.width != 0 && zegoDocsView!!.height != 0) {
                                connectDocsViewAndWhiteboardView(selectedView)
                            }
                            // Applies the selected whiteboard's stored zoom to the document so
                            // both layers start at the same scale and offset.
                            zegoDocsView!!.scaleDocsView(
                                selectedView.scaleFactor,
                                selectedView.scaleOffsetX,
                                selectedView.scaleOffsetY
                            )
                        }
                    }
                }
            }
        }

    /**
     * 用于文件适应页面大小时计算页面Size
     */
    private fun calcShowSize(parentSize: Size, aspectRatio: Float): Size {
        // Fits a box of the given width/height ratio inside the parent and touches the parent on
        // one side. Example: a 1000x500 parent (ratio 2.0) with ratio 3.0 gives 1000x333, because
        // the height is truncated. With ratio 1.78 it gives ceil(889.0…)=889, so 889x500, because
        // the width is rounded up. With a zero parent height, the comparison fails and the second
        // branch returns height 0.
        val parentAspectRatio = parentSize.width.toFloat() / parentSize.height
        return if (aspectRatio > parentAspectRatio) {
            val height = (parentSize.width / aspectRatio).toInt()
            Size(parentSize.width, height)
        } else {
            val width = ceil(aspectRatio * parentSize.height).toInt()
            Size(width, parentSize.height)
        }
    }

    private fun setCurrentWhiteboardView(value: ZegoWhiteboardView) {

    }

    /**
     * Only reaches the document layer; it has no effect on a plain whiteboard.
     */
    fun setDocsScaleEnable(scaleEnable: Boolean) {
        zegoDocsView?.setScaleEnable(scaleEnable)
    }

    /**
     * Looked up by ID on every access rather than cached. It is null until a whiteboard with
     * currentWhiteboardID (initially 0) has been added.
     */
    protected val currentWhiteboardView: ZegoWhiteboardView?
        get() = whiteboardViewList.firstOrNull {
            it.whiteboardViewModel.whiteboardID == currentWhiteboardID
        }

    fun hasWhiteboardID(whiteboardID: Long): Boolean {
        return getRelativeWhiteboardView(whiteboardID) != null
    }

    private fun getRelativeWhiteboardView(whiteboardID: Long): ZegoWhiteboardView? {
        return whiteboardViewList.firstOrNull {
            it.whiteboardViewModel.whiteboardID == whiteboardID
        }
    }

    /**
     * True whenever no file ID can be found, including an empty container with no docs view. Many
     * branches below use it to choose between plain-whiteboard and document behavior.
     */
    private val isPureWhiteboard
        get() = fileID.isNullOrBlank()

    /**
     * 获取当前白板的关联文档id
     */
    private val fileID
        get() = if (zegoDocsView != null) {
            // A docs view, once it exists, wins even before its file has loaded. Without one, the
            // first whiteboard's fileInfo.fileID is used, and an empty ID is turned into null.
            zegoDocsView?.fileID
        } else if (whiteboardViewList.isEmpty()) {
            null
        } else {
            val fileInfo = whiteboardViewList.first().whiteboardViewModel.fileInfo
            if (fileInfo.fileID.isEmpty()) {
                null
            } else {
                fileInfo.fileID
            }
        }

    /**
     * 设置当前白板的背景色
     */
    fun setWhiteboardBackgroundColor(color: Int) {
        if (isPureWhiteboard) {
            // Only a plain whiteboard gets the color, applied to the whiteboard's first child.
            // With a document, the document supplies the background.
            currentWhiteboardView?.getChildAt(0)?.setBackgroundColor(color)
        }
    }

    /**
     * excel文档需要用到
     * @return Excel文档的所有sheetname
     */
    val excelSheetNameList: List<String>
        get() {
            // Sheet names are exposed only for an Excel file whose document has loaded. In every
            // other case a new empty list is returned.
            return if (isExcel && isDocsViewLoadSuccessed()) {
                zegoDocsView!!.sheetNameList
            } else {
                arrayListOf()
            }
        }

    fun switchExcelSheet(sheetIndex: Int, switchCallback: IZegoSuperBoardSwitchCallback) {
        switchExcelSheetInner(sheetIndex, switchCallback)
    }

    /**
     * 切换到Excel的指定sheet，sheet 不存在或文档未加载成功时回调错误码
     */
    internal fun switchExcelSheetInner(sheetIndex: Int, switchCallback: IZegoSuperBoardSwitchCallback) {
        // The early returns below each report a code, except one: if no whiteboard carries the
        // requested sheet's name, the method returns without calling switchCallback.
        ZegoSuperBoardLogger.i(
            TAG,
            "switchExcelSheetInner(), sheetIndex:$sheetIndex,loadSuccessed()：${isDocsViewLoadSuccessed()} ,bigView:$this"
        )
        if (!isExcel || !isDocsViewLoadSuccessed()) {
            switchCallback.onViewSwitched(3140012)
            return
        }
        val sheetNameList = excelSheetNameList
        // An Excel document with no sheets counts as a successful switch, and nothing changes.
        if (sheetNameList.isEmpty()) {
            switchCallback.onViewSwitched(0)
            return
        }
        // Valid indexes run from 0 to size-1. With 3 sheets, index 3 or -1 gets the error code.
        if (sheetIndex < 0 || sheetIndex > sheetNameList.size - 1) {
            switchCallback.onViewSwitched(3140012)
            return
        }
        val whiteboardView = whiteboardViewList.firstOrNull {
            it.whiteboardViewModel.fileInfo.fileName == sheetNameList[sheetIndex]
        } ?: return
        val whiteboardViewModel = whiteboardView.whiteboardViewModel
        ZegoSuperBoardLogger.i(
            TAG,
            "switchExcelSheet,fileName：${whiteboardViewModel.fileInfo.fileName}，${whiteboardViewModel.whiteboardID}, bigView:$this"
        )
        // Setting the ID runs its setter, which shows this whiteboard and asks the docs view to
        // switch sheets. The success code below is sent right away, before that asynchronous sheet
        // switch reports back.
        currentWhiteboardID = whiteboardViewModel.whiteboardID
        switchCallback.onViewSwitched(0)
    }

    /**
     * 文档是否加载成功
     */
    fun isDocsViewLoadSuccessed(): Boolean {
        return fileLoadSuccessed
    }

    /**
     * 纯白板或文档已加载成功时可用
     */
    fun isReady(): Boolean {
        // A plain whiteboard is ready with no loading step. A document-backed container becomes
        // ready only once its file has loaded.
        return isPureWhiteboard || isDocsViewLoadSuccessed()
    }

    /**
     * 为Excel的每个sheet创建对应的白板
     */
    private fun createExcelWhiteboardViewList(docsView: ZegoDocsView, uniqueID: String) {
        // Creates one whiteboard per sheet, all sharing uniqueID. successCount counts finished
        // requests whether or not they succeeded. After the last one, the last non-zero code (or
        // 0) is reported once through loadInfoResultCode. With no sheets, nothing is reported and
        // loadInfoResultCode stays null.
        val sheetNameList = excelSheetNameList
        var successCount = 0
        var errorCode = 0
        val sheetNameListSize = sheetNameList.size
        if (sheetNameListSize > 0) {
            for (index in 0..<sheetNameListSize) {
                createFileWhiteBoardViewInner(docsView, uniqueID, index) {
                    successCount++
                    if (it != 0) {
                        errorCode = it
                    }
                    ZegoSuperBoardLogger.i(TAG, "createExcelWhiteboardViewList size = $sheetNameListSize , successCount = $successCount, errorCode = $errorCode")
                    // Requests for all sheets are sent together, so callbacks may arrive in any
                    // order and "last" means last to arrive. Example: 3 sheets answering 0, 5, 0
                    // give counts 1, 2, 3, and at 3 the stored code is 5.
                    if (successCount >= sheetNameListSize) {
                        loadInfoResultCode = errorCode
                    }
                }
            }
        }
    }

    /**
     * 创建文档白板
     */
    private fun createFileWhiteBoardViewInner(
        docsView: ZegoDocsView,
        uniqueID: String,
        sheetIndex: Int,
        requestResult: (Int) -> Unit
    ) {
        // The new whiteboard's model is built entirely from the loaded document: content size as
        // aspect, page count, file ID and type. So this must only run after loadFile succeeded.
        val zegoWhiteBoardViewModel = ZegoWhiteboardViewModel()
        zegoWhiteBoardViewModel.aspectWidth = docsView.contentSize.width
        zegoWhiteBoardViewModel.aspectHeight = docsView.contentSize.height
        // The name is cut to at most 128 UTF-8 bytes by subString. The document's fileName and
        // fileID must be non-null here.
        zegoWhiteBoardViewModel.name = subString(docsView.fileName!!)
        zegoWhiteBoardViewModel.uniqueId = uniqueID
        zegoWhiteBoardViewModel.pageCount = docsView.pageCount
        zegoWhiteBoardViewModel.fileInfo.fileID = docsView.fileID!!
        zegoWhiteBoardViewModel.fileInfo.fileType = docsView.fileType
        if (isExcel) {
            // For Excel, the sheet name is stored as the whiteboard's fileName. That stored name
            // is the only link between a sheet and its whiteboard, used by the currentWhiteboardID
            // setter, switchExcelSheetInner, getWhiteboardIDList and getExcelIndexByWhiteboardID.
            zegoWhiteBoardViewModel.fileInfo.fileName = docsView.sheetNameList[sheetIndex]
        }
        ZegoWhiteboardManager.getInstance().createWhiteboardView(zegoWhiteBoardViewModel) { errorCode, zegoWhiteboardView ->
            ZegoSuperBoardLogger.i(TAG, "createFileWhiteBoardViewInner(), errorCode:$errorCode" +
                    ", name:${zegoWhiteBoardViewModel.name}, fileName:${zegoWhiteBoardViewModel.fileInfo.fileName}")

            if (errorCode == 0) {
                zegoWhiteboardView?.let {
                    addWhiteboardView(it)
                    // A single-whiteboard file selects its board at once. Excel boards are only
                    // added here, and switching to one happens later.
                    if (!isExcel) {
                        currentWhiteboardID = it.whiteboardViewModel.whiteboardID
                    }
                }
            }
            // A non-Excel file reports its final result here. For Excel the result is only
            // counted, and createExcelWhiteboardViewList reports the combined code.
            if (!isExcel) {
                loadInfoResultCode = errorCode
            }
            // Called on failure as well as success, so the Excel counter always reaches the sheet
            // count.
            requestResult(errorCode)
        }
    }

    /**
     * Walks the sheets in document order and pairs each one with its whiteboard by name. Example:
     * sheets [A, B, C] where B's whiteboard has ID 7 give 1 for ID 7. The result is also 0 when
     * not Excel, not loaded, or when nothing matches, which looks the same as the first sheet.
     */
    fun getExcelIndexByWhiteboardID(whiteboardID: Long): Int {
        if (!isExcel || !isDocsViewLoadSuccessed()) {
            return 0
        }
        var index = 0
        zegoDocsView?.sheetNameList?.forEachIndexed { i, s ->
            whiteboardViewList.find { viewItem -> viewItem.whiteboardViewModel.fileInfo.fileName == s }?.let {
                if (it.whiteboardViewModel.whiteboardID == whiteboardID) {
                    index = i
                }
            }
        }
        return index
    }

    val visibleSize: Size
        get() = currentWhiteboardSize

    /**
     * File type 4 marks a workbook, which is shown as one whiteboard per sheet.
     */
    val isExcel
        get() = (fileType == 4)

    /**
     * These two types are paged by flipping pages and PPT steps, and scroll percentages are mapped
     * to pages by getRelativePageInWebView. Other documents are scrolled vertically.
     */
    val isDisplayedByWebView
        get() = fileType == 512 || fileType == 4096

    val thumbnailUrlList: List<String>
        get() = zegoDocsView?.thumbnailUrlList ?: arrayListOf()

    /**
     * With a file, the count comes from the docs view (0 if there is none). A plain whiteboard
     * uses its model's pageCount, which needs a current whiteboard.
     */
    val pageCount: Int
        get() = if (fileID != null)
            zegoDocsView?.pageCount ?: 0
        else
            currentWhiteboardModel.pageCount

    /**
     * The docs view's type counts only after it has loaded. Before that, the first whiteboard's
     * stored type is used, or 0 for an empty container. isExcel and isDisplayedByWebView are
     * therefore correct before the document finishes loading.
     */
    val fileType: Int
        get() = if (zegoDocsView != null && isDocsViewLoadSuccessed()) zegoDocsView!!.fileType else
            if (whiteboardViewList.isEmpty()) 0 else
                whiteboardViewList.first().whiteboardViewModel.fileInfo.fileType

    /**
     * Gives the sheet name stored on the current whiteboard, which createFileWhiteBoardViewInner
     * set from the document's sheet list.
     */
    val currentSheetName: String?
        get() = if (!isExcel) null else currentWhiteboardModel.fileInfo.fileName

    /**
     * Needs a current whiteboard, because currentWhiteboardModel throws when none is selected. The
     * raw file type is converted to the superboard file type here.
     */
    fun getModel(): ZegoSuperBoardSubViewModel {
        val whiteboardViewModel = currentWhiteboardModel
        model.name =
            whiteboardViewModel.name
        model.createTime =
            whiteboardViewModel.createTime
        model.fileID = whiteboardViewModel.fileInfo.fileID
        model.fileType =
            ZegoSuperBoardUtils.getSuperBoardFileType(
                whiteboardViewModel.fileInfo.fileType
            )
        model.uniqueID = whiteboardViewModel.uniqueId
        return model
    }

    /**
     * Throws if no whiteboard matches currentWhiteboardID. Callers such as getModel, reload's
     * plain branch and pageCount rely on one being selected.
     */
    private val currentWhiteboardModel: ZegoWhiteboardViewModel
        get() = currentWhiteboardView!!.whiteboardViewModel

    /**
     * Used only in the visibility log, and it also needs a current whiteboard.
     */
    private val currentWhiteboardMsg: String
        get() =
            "modelMessage:name:${currentWhiteboardModel.name},whiteboardID:${currentWhiteboardModel.whiteboardID},fileInfo:${currentWhiteboardModel.fileInfo.fileName}" + "hori:${currentWhiteboardModel.horizontalScrollPercent},vertical:${currentWhiteboardModel.verticalScrollPercent}"

    fun undo() {
        currentWhiteboardView?.undo()
    }

    fun redo() {
        currentWhiteboardView?.redo()
    }

    fun inputText(listener: IZegoSuperBoardApiCalledCallback?) {
        // As in the other forwarding methods below, the whiteboard's result code passes through
        // convertCode before reaching the listener. The listener is not called at all when no
        // whiteboard is current.
        currentWhiteboardView?.addTextEdit { listener?.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(it)) }
    }

    fun addText(text: String, positionX: Int, positionY: Int, listener: IZegoSuperBoardApiCalledCallback?) {
        currentWhiteboardView?.addText(text, positionX, positionY) { listener?.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(it)) }
    }

    fun clearCurrentPage(listener: IZegoSuperBoardApiCalledCallback?) {
        // Plain whiteboard pages sit side by side horizontally, each one the whiteboard view's
        // width. Example: an 800x600 view on page 3 clears RectF(1600, 0, 2400, 600). With a
        // document, the rectangle of its current page is used instead.
        val clearRect: RectF? = if (isPureWhiteboard) {
            val whiteboardView = currentWhiteboardView
            var rect: RectF? = null
            if (whiteboardView != null) {
                val pageWidth = whiteboardView.width.toFloat()
                val pageHeight = whiteboardView.height.toFloat()
                val left = pageWidth * (getCurrentPage() - 1)
                rect = RectF(left, 0f, pageWidth + left, pageHeight)
            }
            rect
        } else {
            zegoDocsView!!.currentPageInfo!!.rect
        }
        ZegoSuperBoardLogger.i(TAG, "clearCurrentPage: $clearRect, bigView:$this")
        // The !! is evaluated only when a current whiteboard exists. In the plain case that is
        // exactly when the rectangle was built.
        currentWhiteboardView?.clear(clearRect!!) {
            listener?.onApiCalledResult(
                ZegoSuperBoardErrorCodeUtil.convertCode(
                    it
                )
            )
        }
    }

    fun setOperationMode(mode: Int) {
        currentWhiteboardView?.setWhiteboardOperationMode(mode)
    }

    /**
     * 滚动到指定位置
     * @param horizontalPercent 水平方向百分比
     * @param verticalPercent 垂直方向百分比
     * @param currentStep 当前步数
     */
    private fun scrollTo(
        horizontalPercent: Float,
        verticalPercent: Float,
        currentStep: Int = 1,
        listener: IZegoSuperBoardApiCalledCallback?
    ) {
        ZegoSuperBoardLogger.i(
            TAG,
            "scrollTo() called with: horizontalPercent = $horizontalPercent, verticalPercent = $verticalPercent, currentStep = $currentStep"
        )

        // For a document, the whiteboard is scrolled only once the file has loaded. A plain
        // whiteboard always scrolls.
        if (fileID != null) {
            if (isDocsViewLoadSuccessed()) {
                currentWhiteboardView?.scrollTo(
                    horizontalPercent,
                    verticalPercent,
                    currentStep
                ) {
                    listener?.onApiCalledResult(
                        ZegoSuperBoardErrorCodeUtil.convertCode(it)
                    )
                }
            }
        } else {
            currentWhiteboardView?.scrollTo(horizontalPercent, verticalPercent, currentStep) {
                listener?.onApiCalledResult(
                    ZegoSuperBoardErrorCodeUtil.convertCode(it)
                )
            }
        }
        // The outer scroll listener is notified right away whether or not a scroll was issued. It
        // reports the current page computed from the whiteboard's state, not from these arguments.
        internalScrollListener.onScroll(horizontalPercent, verticalPercent)
    }

    fun clearAllPage(listener: IZegoSuperBoardApiCalledCallback?) {
        currentWhiteboardView?.clear() {
            listener?.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(it))
        }
    }

    private fun addWhiteboardView(zegoWhiteboardView: ZegoWhiteboardView) {
        val whiteboardViewModel = zegoWhiteboardView.whiteboardViewModel
        ZegoSuperBoardLogger.i(TAG, "addWhiteboardView:${whiteboardViewModel.whiteboardID}" +
                "," + whiteboardViewModel.name + "," + whiteboardViewModel.fileInfo.fileName +
                ", bigView:$this")
        // Being a set, the list holds a given view instance at most once. Replacing a board with
        // the same ID is handled by the receive methods before they call this.
        whiteboardViewList.add(zegoWhiteboardView)
        if (zegoWhiteboardView.parent != null) {
            ZegoSuperBoardLogger.w(TAG, "addWhiteboardView(), but whiteboardView already add in someone")
        }
        // The board fills the container and is centered. Because the docs view sits at index 0,
        // every whiteboard is stacked above the document.
        this.addView(zegoWhiteboardView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                .apply { gravity = Gravity.CENTER })
    }

    /**
     * 构造时未知宽高，需要在有了宽高后再执行布局
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        ZegoSuperBoardLogger.i(
            TAG,
            "onSizeChanged() called with: w = $w, h = $h, oldw = $oldw, oldh = $oldh, bigView:$this"
        )

        // The first layout also goes through here, so this is where a docs view that loaded before
        // it had a size first gets its visible region and its link.
        reload(Size(w, h))
    }

    /**
     * Ties one whiteboard to the document in both directions. Whiteboard scrolls move the
     * document, document animations and click steps move the whiteboard, whiteboard animations and
     * scaling drive the document. Afterwards a posted task replays the whiteboard's stored
     * position and step onto the document. reload and the sheet switch both call this.
     */
    private fun connectDocsViewAndWhiteboardView(whiteboardView: ZegoWhiteboardView) {
        ZegoSuperBoardLogger.i(
            TAG,
            "connectDocsViewAndWhiteboardView... current bigView size:${this.width} * ${this.height}, " +
                    "docsView size:${zegoDocsView?.width} * ${zegoDocsView?.height}, " +
                    "whiteboardView size:${whiteboardView.width} * ${whiteboardView.height}, " +
                    "model:${whiteboardView.whiteboardViewModel}, bigView:$this"
        )

        zegoDocsView?.also { docsView ->
            ZegoSuperBoardLogger.i(TAG, "connectDocsViewAndWhiteboardView(), " +
                    "VisibleSize = ${docsView.visibleSize.width},${docsView.visibleSize.height}, bigView:$this")
            // A 0x0 visible size means the document has not measured yet, so the whiteboard's
            // region is left unchanged.
            if (docsView.visibleSize.height != 0 || docsView.visibleSize.width != 0) {
                whiteboardView.setVisibleRegion(zegoDocsView!!.visibleSize)
            }
            whiteboardView.setScrollListener { horizontalPercent, verticalPercent ->
                ZegoSuperBoardLogger.i(
                    TAG,
                    "ScrollListener.onScroll,horizontalPercent:$horizontalPercent,verticalPercent:$verticalPercent"
                )
                if (isDisplayedByWebView) {
                    // The whiteboard's vertical percent becomes a page number, and the document is
                    // flipped to that page with the step the whiteboard stores. The two change
                    // flags are only logged, so the flip is issued even when nothing changed.
                    val page = getRelativePageInWebView(verticalPercent)
                    val whiteboardViewModel = whiteboardView.whiteboardViewModel
                    val currentStep = whiteboardViewModel.pptStep
                    val isCurrentStepChange = docsView.currentStep != currentStep // step 变化
                    val isCurrentPageChange = docsView.currentPage != page // page 变化
                    ZegoSuperBoardLogger.i(
                        TAG,
                        "page:$page,step:$currentStep,stepChanged:$isCurrentStepChange,pageChanged:$isCurrentPageChange, bigView:$this"
                    )
                    docsView.flipPage(page, currentStep) { it ->
                        ZegoSuperBoardLogger.i(
                            TAG,
                            "docsview.flipPage() : result = $it, bigView:$this"
                        )
                    }
                    internalScrollListener.onScroll(horizontalPercent, verticalPercent)
                } else {
                    // Documents that are not paged follow only the vertical position. The listener
                    // is told 0 for the horizontal percent once the document has scrolled.
                    docsView.scrollTo(verticalPercent) {
                        internalScrollListener.onScroll(0f, verticalPercent)
                    }
                }
            }
            if (isDisplayedByWebView) {
                docsView.setAnimationListener {
                    // Animations started in the document are replayed on the whiteboard only while
                    // the window is visible.
                    if (windowVisibility == VISIBLE) {
                        whiteboardView.playAnimation(it)
                    }
                }
                docsView.setStepChangeListener(object : IZegoDocsViewCurrentStepChangeListener {
                    override fun onStepChangeForClick() {
                        ZegoSuperBoardLogger.i(
                            TAG,
                            "onStepChangeForClick() called，scroll to ${docsView.verticalPercent}"
                        )
                        // A click that advances a step inside the document pushes the document's
                        // new position and step into the whiteboard, so that state is kept and
                        // shared. The result is ignored.
                        scrollTo(0.0f, docsView.verticalPercent, docsView.currentStep) {}
                    }

                    override fun onChanged() {

                    }
                })
            }
            whiteboardView.setAnimationListener {
                ZegoSuperBoardLogger.i(TAG, "setAnimationListener() called")
                docsView.playAnimation(it)
            }
            whiteboardView.setScaleListener { scaleFactor, scaleOffsetX, scaleOffsetY ->
                docsView.scaleDocsView(scaleFactor, scaleOffsetX, scaleOffsetY)
            }
        }
        // Posting runs the restore later on the UI thread, after the setup above has returned. The
        // values read are the whiteboard model's stored scroll percentages and PPT step.
        post {
            val horizontalScrollPercent = whiteboardView.whiteboardViewModel.horizontalScrollPercent
            val verticalScrollPercent = whiteboardView.whiteboardViewModel.verticalScrollPercent
            val currentStep = whiteboardView.whiteboardViewModel.pptStep
            ZegoSuperBoardLogger.i(
                TAG,
                "horPercent:${horizontalScrollPercent},verPercent:${verticalScrollPercent},currentStep:$currentStep"
            )
            if (isDisplayedByWebView) {
                zegoDocsView?.apply {
                    // The stored animation (h5Extra) is replayed only if the flip succeeded. The
                    // scroll listener is notified either way.
                    flipPage(
                        getRelativePageInWebView(verticalScrollPercent),
                        currentStep
                    ) { success ->
                        if (success) { // 滚动成功才执行动画
                            // 滚动后执行一次pptAnimation
                            val animation = whiteboardView.whiteboardViewModel.h5Extra
                            animation?.apply {
                                playAnimation(this)
                            }
                        }
                        internalScrollListener.onScroll(horizontalScrollPercent, verticalScrollPercent)
                    }
                }
            } else {
                zegoDocsView?.apply {
                    scrollTo(verticalScrollPercent) {
                        internalScrollListener.onScroll(0f, verticalScrollPercent)
                    }
                }
            }
        }
    }

    /**
     * A percent is a fraction of the whole document, with page k starting at (k-1)/pageCount. The
     * page is rint(pageCount*percent)+1, and rint rounds halves to even: for 10 pages, 0.3 gives
     * page 4 and 0.25 gives rint(2.5)=2, so page 3. The result is 1 until the document has loaded,
     * and other file types throw.
     */
    private fun getRelativePageInWebView(verticalPercent: Float): Int {
        var page = 1
        if (!isDisplayedByWebView) {
            throw IllegalArgumentException("only used for dynamic PPT")
        }
        if (isDocsViewLoadSuccessed()) {
            val pageIndex = (zegoDocsView!!.pageCount * verticalPercent)
            page = Math.rint(pageIndex.toDouble()).toInt() + 1
        }
        return page
    }

    /**
     * The percent arguments are ignored. The outer listener gets the current page, the page count
     * and the shared model, and building that model needs a current whiteboard.
     */
    private val internalScrollListener = IZegoWhiteboardViewScrollListener { _, _ ->
        outScrollListener?.onScrollChange(getCurrentPage(), pageCount, getModel())
    }

    /**
     * A plain whiteboard's own scrolls go straight to the outer listener. Its scale listener does
     * nothing because no document layer has to follow.
     */
    private fun onPureWhiteboardViewAdded(whiteboardView: ZegoWhiteboardView) {
        currentWhiteboardID = whiteboardView.whiteboardViewModel.whiteboardID
        whiteboardView.setScrollListener { horizontalPercent, verticalPercent ->
            internalScrollListener.onScroll(horizontalPercent, verticalPercent)
        }
        whiteboardView.setScaleListener { _, _, _ -> }
    }

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * If this exact view is already held, the call returns early without reporting. A different
     * view with the same ID is removed from both the set and the layout before the new one is
     * added. The final 0 fires the creation callback if one is still held.
     */
    fun onReceivePureWhiteboardView(whiteboardView: ZegoWhiteboardView) {
        val whiteboardID = whiteboardView.whiteboardViewModel.whiteboardID
        ZegoSuperBoardLogger.i(
            TAG,
            "onReceivePureWhiteboardView() called with: zegoWhiteboardView whiteboardID = $whiteboardID, bigView:$this"
        )
        val relativeWhiteboardView = getRelativeWhiteboardView(whiteboardID)
        if (relativeWhiteboardView == whiteboardView) {
            ZegoSuperBoardLogger.i(TAG, "onReceivePureWhiteboardView(), find same whiteboardview with coming one, bigView:$this")
            return
        }
        if (relativeWhiteboardView == null) {
            ZegoSuperBoardLogger.i(TAG, "onReceivePureWhiteboardView(), can't find whiteboardview has same id with coming one, bigView:$this")
        } else {
            ZegoSuperBoardLogger.w(TAG, "onReceivePureWhiteboardView(), found whiteboardview has same id but not is the coming one, bigView:$this")
            whiteboardViewList.remove(relativeWhiteboardView)
            removeView(relativeWhiteboardView)
        }
        addWhiteboardView(whiteboardView)
        onPureWhiteboardViewAdded(whiteboardView)
        setWhiteboardBackgroundColor(ResourcesCompat.getColor(resources, R.color.superboard_pure_whiteboard_background_default_color, null))
        loadInfoResultCode = 0
    }

    /**
     * Text over 128 UTF-8 bytes is cut at byte 128 and decoded. A multibyte character split by the
     * cut turns into replacement text that re-encodes larger, so the loop drops characters until
     * the text fits. Example: 43 three-byte CJK characters (129 bytes) end as 42 characters (126
     * bytes).
     */
    private fun subString(content: String): String {
        var maxByteSize = 128
        var contentBytes = content.toByteArray()
        if (contentBytes.size > maxByteSize) {
            // UTF-8 中文字符可能占 2-3 个字节, 确保截取后不会出现中文问题
            val validBytes = contentBytes.copyOfRange(0, maxByteSize)
            var validString = String(validBytes, Charsets.UTF_8)
            // 修复潜在的中文截断问题
            while (validString.toByteArray().size > maxByteSize) {
                validString = validString.dropLast(1)
            }
            return validString
        } else {
            return content
        }
    }

    /**
     * 销毁当前白板，Excel 文件会销毁所有 sheet 对应的白板
     */
    fun destroyWhiteboardView(callbackZego: IZegoSuperBoardDestroyCallback?) {
        // For Excel, every sheet's whiteboard is destroyed and a countdown waits for all
        // callbacks. Example: 3 boards count 3→0, and at 0 the file is unloaded and the last
        // non-zero code (or 0) is reported. With an empty list no request is made and the callback
        // is never invoked.
        if (isExcel) {
            var itemLeftCount = whiteboardViewList.size
            var destroySuccess = true
            var errorCode = 0
            whiteboardViewList.forEach {
                val whiteboardID = it.whiteboardViewModel.whiteboardID
                ZegoWhiteboardManager.getInstance().destroyWhiteboardView(whiteboardID) { resultCode, _ ->
                    itemLeftCount--
                    if (resultCode != 0) {
                        ZegoSuperBoardLogger.i(
                            TAG,
                            "destroyWhiteboardView() excel, errorCode:$resultCode, whiteboardID:$whiteboardID, bigView:$this"
                        )
                        destroySuccess = false
                        errorCode = resultCode
                    }
                    if (itemLeftCount == 0) {
                        if (destroySuccess) {
                            ZegoSuperBoardLogger.i(TAG, "destroyWhiteboardView() excel success, bigView:$this")
                        }
                        unloadFile()
                        fileLoadSuccessed = false
                        callbackZego?.onViewDestroyed(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
                    }
                }
            }
        } else {
            // Outside Excel, only the current whiteboard is destroyed. The file is unloaded and
            // the result reported whether or not it succeeded.
            ZegoWhiteboardManager.getInstance()
                .destroyWhiteboardView(currentWhiteboardID) { errorCode, _ ->
                    if (errorCode != 0) {
                        ZegoSuperBoardLogger.i(
                            TAG,
                            "destroyWhiteboardView() fail, errorCode:$errorCode, bigView:$this"
                        )
                    } else {
                        ZegoSuperBoardLogger.i(TAG, "destroyWhiteboardView() success, bigView:$this")
                    }
                    unloadFile()
                    fileLoadSuccessed = false
                    callbackZego?.onViewDestroyed(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
                }
        }
    }

    /**
     * Called for each incoming file whiteboard. The first one creates the docs view and loads the
     * file. Any later one (another sheet) arrives while the docs view exists and is added hidden
     * with an immediate 0.
     */
    fun onReceiveFileWhiteboard(whiteboardView: ZegoWhiteboardView, processResult:(Int)->Unit) {
        val fileInfo = whiteboardView.whiteboardViewModel.fileInfo
        val whiteboardID = whiteboardView.whiteboardViewModel.whiteboardID
        ZegoSuperBoardLogger.i(
            TAG,
            "onReceiveFileWhiteboard() called with: zegoWhiteboardView whiteboardID = $whiteboardID" +
                    ", fileName = ${fileInfo.fileName}, bigView:$this"
        )

        val relativeWhiteboardView = getRelativeWhiteboardView(whiteboardID)
        if (relativeWhiteboardView == whiteboardView) {
            ZegoSuperBoardLogger.i(TAG, "onReceiveFileWhiteboard(), find same whiteboardview with coming one, bigView:$this")
            processResult(0)
            return
        }
        if (relativeWhiteboardView == null) {
            ZegoSuperBoardLogger.i(TAG, "onReceiveFileWhiteboard(), can't find whiteboardview has same id with coming one, bigView:$this")
        } else {
            ZegoSuperBoardLogger.w(TAG, "onReceiveFileWhiteboard(), found whiteboardview has same id but not is the coming one, bigView:$this")
            whiteboardViewList.remove(relativeWhiteboardView)
            removeView(relativeWhiteboardView)
        }
        addWhiteboardView(whiteboardView)

        if (zegoDocsView != null) {
            whiteboardView.visibility = GONE
            processResult(0)
        } else {
            val fileID = fileInfo.fileID
            // Selected once before loading so the board shows at once. At this point zegoDocsView
            // is still null, so no sheet switch is attempted.
            currentWhiteboardID = whiteboardView.whiteboardViewModel.whiteboardID
            createDocsViewAndLoadFile(fileID) { errorCode, _ ->
                if (errorCode == 0) {
                    // Selected again now that the document has loaded, so for Excel the setter can
                    // also switch the document to this board's sheet.
                    currentWhiteboardID = whiteboardView.whiteboardViewModel.whiteboardID
                    reload(Size(width, height))
                }
                // The stored code is raw, while processResult below gets the converted one.
                loadInfoResultCode = errorCode

                processResult(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
            }
        }
    }

    /**
     * 创建文档View并加载文件
     */
    private fun createDocsViewAndLoadFile(
        fileID: String,
        requestResult: (errorCode: Int, docsView: ZegoDocsView) -> Unit
    ) {
        ZegoSuperBoardLogger.i(TAG, "loadFileWhiteBoardView,start loadFile fileID:$fileID, bigView:$this")
        // A new docs view is made on every call, and its listener methods do nothing. It is stored
        // and attached before loadFile starts, so other methods see it while it is still loading.
        val docsView = ZegoDocsView(context)
        docsView.setDocsViewListener(object : IZegoDocsViewListener {
            override fun onPageChange(currentPage: Int) {

            }

            override fun onAnimationDidStop() {

            }

            override fun onURLClickCallback(url: String?) {

            }
        })
        zegoDocsView = docsView
        this.addView(docsView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        docsView.loadFile(fileID, "") {
            // The flag is set before the result callback runs, so code inside the callback already
            // sees the outcome through isDocsViewLoadSuccessed and fileType.
            fileLoadSuccessed = it == 0
            if (it == 0) {
                ZegoSuperBoardLogger.i(
                    TAG,
                    "loadDocsFile fileID:$fileID success," +
                            "getVisibleSize:${docsView.visibleSize},contentSize:${docsView.contentSize}," +
                            "name:${docsView.fileName},sheetList:${docsView.sheetNameList}, bigView:$this"
                )
                currentWhiteboardSize = docsView.visibleSize
            } else {
                ZegoSuperBoardLogger.i(TAG, "loadDocsFile fileID:$fileID failed，errorCode：$it, bigView:$this")
                // On failure, size reports stop and loadInfoResultCode is cleared by unloadFile.
                this@ZegoSuperBoardSubViewImpl.sizeChangedListenerZego = null
                unloadFile()
                fileLoadSuccessed = false
            }
            requestResult(it, docsView)
        }
    }

    /**
     * The create callback is stored first because a successful load reports through the
     * loadInfoResultCode setter, not through this method's own lambda.
     */
    fun createDocsAndWhiteBoardView(fileID: String, callbackZego: IZegoSuperBoardCreateCallback) {
        onCreateCallbackZego = callbackZego
        createDocsViewAndLoadFile(fileID) { errorCode, docsView ->
            if (errorCode == 0) {
                val uniqueID = ZegoSuperBoardUtils.generateUniqueId()
                if (this.isExcel) {
                    createExcelWhiteboardViewList(docsView, uniqueID)
                } else {
                    // The lambda is empty because a single-whiteboard file reports its result by
                    // storing loadInfoResultCode inside createFileWhiteBoardViewInner.
                    createFileWhiteBoardViewInner(docsView, uniqueID, 0) {
                    }
                }
            } else {
                // Only the failure is reported here. On success, the result arrives through
                // loadInfoResultCode.
                callbackZego.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), null)
                onCreateCallbackZego = null
            }
        }
    }

    /**
     * 上一步
     */
    fun previousStep(listener: IZegoSuperBoardApiCalledCallback?) {
        ZegoSuperBoardLogger.i(
            TAG,
            "previousStep() called,fileLoadSuccessed:$fileLoadSuccessed"
        )
        // Steps exist only for the paged document types, and only after loading. In every other
        // case the method returns without calling the listener.
        if (fileID == null || !isDisplayedByWebView || !isDocsViewLoadSuccessed()) {
            return
        }
        zegoDocsView?.also {
            it.previousStep { result ->
                ZegoSuperBoardLogger.i(TAG, "previousStep:result = $result")
                if (result) {
                    // Once the document has moved a step, the whiteboard is scrolled to the
                    // document's new vertical percent and step. The listener receives that
                    // scroll's result.
                    scrollTo(0f, it.verticalPercent, it.currentStep, listener)
                }
            }
        }

    }

    /**
     * 下一步
     */
    fun nextStep(listener: IZegoSuperBoardApiCalledCallback?) {
        ZegoSuperBoardLogger.i(
            TAG,
            "nextStep() called,fileLoadSuccessed:$fileLoadSuccessed" +
                    ", bigView:$this"
        )
        if (fileID == null || !isDisplayedByWebView || !isDocsViewLoadSuccessed()) {
            return
        }
        zegoDocsView?.also {
            it.nextStep { result ->
                ZegoSuperBoardLogger.i(TAG, "nextStep:result = $result" +
                        ", bigView:$this")
                if (result) {
                    // Same sync as in previousStep: the whiteboard follows the document's position
                    // and step after a successful move.
                    scrollTo(0f, it.verticalPercent, it.currentStep, listener)
                }
            }
        }
    }

    /**
     * 跳转到指定页
     */
    fun flipToPage(targetPage: Int, listener: IZegoSuperBoardApiCalledCallback?) {
        ZegoSuperBoardLogger.i(
            TAG,
            "targetPage:$targetPage" +
                    ", bigView:$this"
        )
        // Without a loaded document, plain whiteboard pages are reached by horizontal percent
        // (targetPage-1)/pageCount. Example: page 3 of 5 gives 0.4.
        if (zegoDocsView == null || fileID == null || !isDocsViewLoadSuccessed()) {
            scrollTo((targetPage - 1).toFloat() / pageCount, 0f, 1, listener)
            return
        }
        zegoDocsView?.apply {
            // The document is flipped first, and only on success is the whiteboard moved to the
            // document's vertical percent with step 1. On failure the listener is never called.
            flipPage(targetPage) {
                ZegoSuperBoardLogger.i(
                    TAG,
                    "it.flipToPage() result:$it" +
                            ", bigView:${this@ZegoSuperBoardSubViewImpl}"
                )
                if (it) {
                    scrollTo(0f, verticalPercent, 1, listener)
                }
            }
        }
    }

    /**
     * 上一页
     */
    fun flipToPrevPage(listener: IZegoSuperBoardApiCalledCallback?) {
        // The target is clamped to page 1. On the first page, target and current are both 1, so
        // nothing is called.
        val current = getCurrentPage()
        var target = current - 1
        if (target <= 0) {
            target = 1
        }
        if (target != current) {
            flipToPage(target, listener)
        }
    }

    /**
     * 下一页
     */
    fun flipToNextPage(listener: IZegoSuperBoardApiCalledCallback?) {
        val current = getCurrentPage()
        var target = current + 1
        // The target is clamped to pageCount. On the last page, target equals current and nothing
        // is called.
        if (target > pageCount) {
            target = pageCount
        }
        if (target != current) {
            flipToPage(target, listener)
        }
    }

    /**
     * 获取当前页号
     */
    fun getCurrentPage(): Int {
        // For a plain whiteboard, the page is rint(pageCount*horizontalPercent)+1, capped at
        // pageCount. Example: 4 pages at 0.5 give rint(2)+1=3. This branch needs a current
        // whiteboard.
        return if (isPureWhiteboard) {
            val horizontalPercent = currentWhiteboardView!!.horizontalPercent
            val pageIndex = (pageCount * horizontalPercent)
            var currentPage = Math.rint(pageIndex.toDouble()).toInt() + 1
            ZegoSuperBoardLogger.i(
                TAG,
                "getCurrentPage,percent:$horizontalPercent,currentPage:$currentPage, bigView:$this"
            )
            if (currentPage >= pageCount) {
                currentPage = pageCount
            }
            currentPage
        } else if (!isDisplayedByWebView) {
            // Documents that are not paged report the docs view's page, or 0 when there is none or
            // reading it throws.
            try {
                zegoDocsView?.currentPage ?: 0
            } catch (e: Exception) {
                0
            }
        } else {
            // Paged documents derive the page from the whiteboard's vertical percent, defaulting
            // to 0 and so page 1.
            val verticalPercent = currentWhiteboardView?.verticalPercent ?: 0f
            getRelativePageInWebView(verticalPercent)
        }
    }

    fun setScrollChangedListener(listener: IZegoSuperBoardScrollChangedListener?) {
        outScrollListener = listener
    }

    fun setSizeChangedListener(listenerZego: IZegoSuperBoardSizeChangedListener?) {
        sizeChangedListenerZego = listenerZego
    }

    /**
     * SuperBoardView被移除时清理数据
     */
    override fun onDetachedFromWindow() {
        // Unloading resets loadInfoResultCode to null, so a detached view reads as not loaded.
        super.onDetachedFromWindow()
        setSizeChangedListener(null)
        unloadFile()
        // Clearing the flag makes isReady, isDocsViewLoadSuccessed and the step and flip methods
        // treat the view as unloaded until a new load succeeds.
        fileLoadSuccessed = false
    }

    fun addImage(
        type: ZegoSuperBoardViewImageType,
        address: String,
        positionX: Int,
        positionY: Int,
        listener: IZegoSuperBoardApiCalledCallback
    ) {
        // The enum's type value is passed on, and unlike the other forwarding methods this
        // listener must not be null.
        currentWhiteboardView?.addImage(
            type.type,
            positionX,
            positionY,
            address
        ) {
            listener.onApiCalledResult(
                ZegoSuperBoardErrorCodeUtil.convertCode(
                    it
                )
            )
        }
    }

    fun setBackgroundImage(
        address: String,
        mode: ZegoSuperBoardViewImageFitMode,
        result: IZegoSuperBoardApiCalledCallback?
    ) {
        currentWhiteboardView?.setBackgroundImage(
            address,
            mode.type
        ) {
            result?.onApiCalledResult(
                ZegoSuperBoardErrorCodeUtil.convertCode(
                    it
                )
            )
        }
    }

    /**
     * 清除背景图
     */
    fun clearBackgroundImage(result: IZegoSuperBoardApiCalledCallback?) {
        currentWhiteboardView?.clearBackgroundImage {
            result?.onApiCalledResult(
                ZegoSuperBoardErrorCodeUtil.convertCode(it)
            )
        }
    }

    /**
     * 清空选中图形
     */
    fun clearSelected(listener: IZegoSuperBoardApiCalledCallback?) {
        currentWhiteboardView?.deleteSelectedGraphics { listener?.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(it)) }
    }

    /**
     * 停止播放当前页
     */
    fun stopPlayPPTVideo() {
        if (isDisplayedByWebView) {
            zegoDocsView?.apply {
                // Stops playback on the page the docs view currently shows, and only for the paged
                // document types.
                stopPlay(currentPage)
            }
        }
    }

    private fun unloadFile() {
        // Clearing the code first makes isLoadInfoFinish false. The setter logs the null but does
        // not call the creation callback.
        this.loadInfoResultCode = null
        zegoDocsView?.unloadFile()
    }

    private fun reload(size: Size) {
        if (zegoDocsView != null) {
            // With a document, the size argument is not used: the docs view reloads itself, and
            // its visibleSize then sets the stored size and the whiteboard region. The size
            // listener is told, and the current whiteboard is linked again. A failed reload is
            // only logged.
            zegoDocsView!!.reloadFile {
                if (it == 0) {
                    ZegoSuperBoardLogger.i(TAG, "reloadFile() callback, visibleSize:${zegoDocsView?.visibleSize}, bigView:$this")
                    currentWhiteboardSize = zegoDocsView!!.visibleSize
                    currentWhiteboardView?.setVisibleRegion(zegoDocsView!!.visibleSize)
                    sizeChangedListenerZego?.onSizeChange(visibleSize, getModel())
                    currentWhiteboardView?.let { connectDocsViewAndWhiteboardView(it) }
                } else {
                    ZegoSuperBoardLogger.w(TAG, "reloadFile() callback, errorCode:$it")
                }
            }
        } else {
            val whiteboardViewModel = currentWhiteboardModel
            val width = whiteboardViewModel.aspectWidth
            val height = whiteboardViewModel.aspectHeight
            val pageCount = whiteboardViewModel.pageCount
            // aspectWidth spans all pages side by side, so dividing by pageCount gives one page's
            // ratio. Example: 6400/5/900 ≈ 1.422 in a 1000x1000 container gives 1000x703. This
            // branch needs a current whiteboard.
            val aspectRatio = width.toFloat() / pageCount / height
            val showSize = calcShowSize(size, aspectRatio)
            ZegoSuperBoardLogger.i(
                TAG,
                "reload pure whiteboard: aspectRatio=$aspectRatio, showSize=$showSize, bigView:$this"
            )
            currentWhiteboardSize = showSize
            currentWhiteboardView?.setVisibleRegion(showSize)
            sizeChangedListenerZego?.onSizeChange(visibleSize, getModel())
        }
    }

    /**
     * 设置文档的操作权限
     */
    fun setDocsViewAuthInfo(authInfo: HashMap<String, Int>) {
        zegoDocsView?.setOperationAuth(authInfo)
    }

    /**
     * 获取某一页的备注信息
     * @param index 页码
     */
    fun getPPTNotes(index: Int): String? {
        return zegoDocsView?.getPPTNotes(index)
    }

    /**
     * True once any result code, success or failure, has been stored, and false again after
     * unloadFile.
     */
    val isLoadInfoFinish: Boolean
        get() = (loadInfoResultCode != null)

    /**
     * 在多白板文件（excel）的场景，docsView的sheet与whiteboard是否一一对应
     */
    fun checkIntegrity(): Boolean {
        // An empty container counts as incomplete, and any non-Excel type as complete. For Excel,
        // the type is read from the first whiteboard and the docs view must exist, and the
        // container is complete only when every sheet has a whiteboard counted.
        if (whiteboardViewList.isEmpty()) {
            return false
        }
        val currFileType = whiteboardViewList.first().whiteboardViewModel.fileInfo.fileType
        if (currFileType != 4) {
            return true
        }
        val sheetNameList = zegoDocsView!!.sheetNameList
        return sheetNameList.size == whiteboardViewList.size
    }

    /**
     * IDs are returned as strings. For Excel, the list has one entry per sheet in document order,
     * with "" for a sheet that has no whiteboard yet. Otherwise it has a single entry, "" when no
     * whiteboard is held. Excel needs the docs view to exist.
     */
    fun getWhiteboardIDList(): List<String> {
        val whiteboardIDList = arrayListOf<String>()
        if (!isExcel) {
            val whiteboardView = whiteboardViewList.firstOrNull()
            if (whiteboardView != null) {
                whiteboardIDList.add(whiteboardView.whiteboardViewModel.whiteboardID.toString())
            } else {
                whiteboardIDList.add("")
            }
        } else {
            val sheetNameList = zegoDocsView!!.sheetNameList
            for(sheetName in sheetNameList) {
                val whiteboardView = whiteboardViewList.firstOrNull { item ->
                    item.whiteboardViewModel.fileInfo.fileName == sheetName
                }
                if (whiteboardView != null) {
                    whiteboardIDList.add(whiteboardView.whiteboardViewModel.whiteboardID.toString())
                } else {
                    whiteboardIDList.add("")
                }
            }
        }

        return whiteboardIDList
    }

    // 该索引0开始，和zegoDocsView绑定的
    fun getCurrentExcelIndex(): Int {
        // Also 0 outside Excel or before loading, because of the fallbacks in
        // getExcelIndexByWhiteboardID.
        return getExcelIndexByWhiteboardID(currentWhiteboardID)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only this container's own visibility changes are logged. The message reads the current
        // whiteboard's model, so one must be selected.
        if (changedView == this) {
            val visibilityStr = ZegoSuperBoardDescriptionUtils.getVisibilityDescription(visibility)
            ZegoSuperBoardLogger.i(TAG, "bigView to $visibilityStr, $currentWhiteboardMsg, bigView:$this")
        }
    }

    fun getMaxZOrderWhiteboardModel(): ZegoWhiteboardViewModel? {
        // Outside Excel, the first held whiteboard's model is returned. For Excel, it is the model
        // of the whiteboard with the highest zOrder. Either way the result is null when no
        // whiteboard is held.
        return if (!isExcel) {
            whiteboardViewList.firstOrNull()?.whiteboardViewModel
        } else {
            whiteboardViewList.maxByOrNull { it.whiteboardViewModel.zOrder }?.whiteboardViewModel
        }
    }

    override fun toString(): String {
        // This text is what "bigView:$this" prints throughout the logs. A plain whiteboard shows
        // its ID and name, and a document shows its file ID, type and current whiteboard ID.
        return if (isPureWhiteboard) {
            val whiteboardName = currentWhiteboardView?.whiteboardViewModel?.name?:""
            "(hash=${hashCode()}, currWhiteboardID=${currentWhiteboardID}, name=${whiteboardName})"
        } else {
            "(hash=${hashCode()}, fileID=${fileID}" +
                    ", type=${ZegoSuperBoardDescriptionUtils.getFileTypeDescription(fileType)}" +
                    ", currWhiteboardID=${currentWhiteboardID})"
        }
    }
}

/*
 * Lays out one sub-file's pages inside an outer view size. calcPagesBasicInfo2 runs first: it sums
 * page sizes, checks whether every page has one aspect ratio, and picks fillType and fitSize per
 * document type. rebuildItemDisplayInfos2 depends on those values. It fills itemDisplayInfos
 * through one PageBuilder per page, records each page's start y and first item index, and derives
 * showSize and contentSize. The lookup methods read those two tables with 1-based page numbers, so
 * they work only after a rebuild.
 */
package im.zego.zegodocs.layout

import android.util.SparseIntArray
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.model.ZegoDocsPageInfo
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import im.zego.zegodocs.sdk.util.log.DocsLogger
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Manage page layout and item display information (such as: page size, page spacing, page splitting size....)
 */
class PageLayout(val docFileId: String, private val docType: Int, private val subFile: ZegoDocsSubFile) {

    /**
     * Get page infos of the sub file
     */
    val pageInfos: Array<ZegoDocsPageInfo>?
        get() = subFile.pageInfos

    /**
     * Get the count of all pages under the current file id
     */
    var pageCount = 0
        private set
    /**
     * Get the maximum width of all pages (excluding scaling)
     */
    var pagesOrgWidth = 0
        private set
    /**
     * Get the sum of the heights of all pages (excluding scaling)
     */
    var pagesOrgHeight = 0
        private set
    /**
     * Get size just fill the view
     */
    var showSize = ZegoSize.empty()
        private set
    /**
     * Get size just fit the view (include all display contents）
     */
    var fitSize = ZegoSize.empty()
        private set
    /**
    * Get fill type
    * @see DocLayoutUtils.FILL_WIDTH
    * @see DocLayoutUtils.FILL_HEIGHT
    * @see DocLayoutUtils.FILL_FULL
    */
    var fillType: Int = DocLayoutUtils.FILL_WIDTH
        private set
    /**
     * Get content size of page (including interval between pages)
     */
    var contentSize = ZegoSize.empty()
        private set

    /**
     * Every page's items in page order, cleared and refilled by each rebuild.
     */
    val itemDisplayInfos = ArrayList<DocLayoutUtils.LayoutItem>()
    /**
     * Key is the page number minus preFileTotalSize; value is that page's first index in
     * itemDisplayInfos.
     */
    private val pageItemIndexes = SparseIntArray()
    /**
     * Start y of each page, with index 0 for page 1. It is built in page order as a running sum of
     * builder heights, and getPageIndexAt's binary search assumes it ascends.
     */
    private val pageOffsetYList = mutableListOf<Int>()

    /**
     * @param value "12.1234" places 2:  --> 12.12
     * */
    private fun round(value: Float, places: Int): Double {
        // Rounds half up at the given places: 2.0846906 with places 3 becomes 2084.6906, then
        // 2085, then 2.085.
        val scale = 10.0.pow(places)
        return (value * scale).roundToLong() / scale
    }

    //根据比例和外层显示对比，自适应宽满还是高满。得到 fitSize
    private fun fitSizeToRate(outerSize: ZegoSize, orgRate: Float):ZegoSize {
        // orgRate is width over height. A higher rate fills the width with the height truncated:
        // outer 1080x1920 and rate 1.7778 give 1080x607. Otherwise it fills the height with the
        // width rounded up: outer 1920x1080 and rate 0.75 give 810x1080.
        if (orgRate > outerSize.width.toFloat() / outerSize.height) {
            //比外围矮 => 宽满
            return ZegoSize(outerSize.width, (outerSize.width / orgRate).toInt())
        } else {
            //比外围窄 => 高满
            return ZegoSize(ceil(outerSize.height * orgRate).toInt(), outerSize.height)
        }
    }


    /**
     * calculate page position
     * @param offsetY offset in pager
     * @return page index with extra position
     */
    fun offsetToPagePosition(offsetY: Int): Float {
        // With offsets [0, 1000, 2000], offsetY 1500 is on page 2 and 500 of its 1000 pixels in,
        // giving 2.5.
        val index = getPageIndexAt(offsetY)
        return index + (offsetY - getPageOffsetY(index)).toFloat() / getPageHeight(index).toFloat()
    }

    /**
     * calculate page basic information
     * @param outerSize outer size of parent
     */
    fun calcPagesBasicInfo2(outerSize: ZegoSize) {
        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 82, docFileId, "outerSize = $outerSize")
        // Without pages nothing is updated, so earlier size and fill values remain.
        if (pageInfos.isNullOrEmpty()) return
        val pageInfos = this.pageInfos!!

        var tmpPageCount = pageInfos.size
        var tmpMaxWidth = 0
        var tmpTotalHeight = 0
        var tmpFirstRate = 0f
        var tmpHasFirstRate = false
        var tmpSameRate = true
        pageInfos.forEach { pageInfo ->
            //第一个用于对比
            val tmpPageRate = pageInfo.pageSize.width.toFloat() / pageInfo.pageSize.height

            if (!tmpHasFirstRate) {
                tmpHasFirstRate = true
                tmpFirstRate = tmpPageRate
            }

            // Rates are compared after truncating rate * 10000 to an int, so 1.77777 and 1.77779
            // both give 17777 and match. One mismatch keeps tmpSameRate false.
            if (tmpSameRate && (tmpPageRate * 10000).toInt() != (tmpFirstRate * 10000).toInt()) {
                //还沒所有页都是相同比例，这里才从true初始化为false
                tmpSameRate = false
            }

            tmpMaxWidth = max(pageInfo.pageSize.width, tmpMaxWidth)
            tmpTotalHeight += pageInfo.pageSize.height
        }
        pageCount = tmpPageCount
        pagesOrgWidth = tmpMaxWidth
        pagesOrgHeight = tmpTotalHeight
        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 121, "", "docFileId:${docFileId}  " +
                "subFile:${subFile.name} pageCount:$pageCount " +
                "maxWidth:$pagesOrgWidth firstRate:${tmpFirstRate} sameRate:$tmpSameRate")
        when(docType){
            // image
            16 -> {
                // Small images use a 640x400 box, shrunk to the outer size where that is smaller.
                // They are fitted by the overall width over total height, not the first page's
                // rate. Filling the box width gives FILL_FULL, otherwise FILL_HEIGHT.
                if (pagesOrgWidth <= 640 && pagesOrgHeight <= 400) {
                    var tmpDefaultWidth = 640
                    var tmpDefaultHeight = 400
                    if (outerSize.width < 640) {
                        tmpDefaultWidth = outerSize.width
                    }
                    if (outerSize.height < 400) {
                        tmpDefaultHeight = outerSize.height
                    }
                    fitSize = fitSizeToRate(ZegoSize(tmpDefaultWidth, tmpDefaultHeight),
                        pagesOrgWidth.toFloat() / pagesOrgHeight)
                    if (fitSize.width == tmpDefaultWidth) {
                        //宽满
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 181, "", "type:img fillup:width why:640*400")
                        fillType = DocLayoutUtils.FILL_FULL
                    } else {
                        //高满
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 184, "", "type:img fillup:height why:640*400")
                        fillType = DocLayoutUtils.FILL_HEIGHT
                    }
                } else {
                    val ratio = pagesOrgHeight.toFloat() / pagesOrgWidth
                    // ratio is height over width, and && binds tighter than ||. 1000x3000 (ratio
                    // 3) still fits because 1000 <= 1440, while 2000x5000 (ratio 2.5) falls to
                    // FILL_WIDTH with fitSize equal to outerSize.
                    if (ratio <= 2.2 && ratio >= 0 || pagesOrgWidth <= 1440) {
                        fitSize = fitSizeToRate(outerSize, tmpFirstRate)
                        if (fitSize.width == outerSize.width) {
                            //宽满
                            DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 197, "", "type:img fillup:width why:<2.2")
                            fillType = DocLayoutUtils.FILL_FULL
                        } else {
                            //高满
                            DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 200, "", "type:img fillup:width why:<2.2")
                            fillType = DocLayoutUtils.FILL_HEIGHT
                        }
                    } else {
                        //宽满
                        fitSize = ZegoSize(outerSize.width, outerSize.height)
                        fillType = DocLayoutUtils.FILL_WIDTH
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 206, "", "type:img fillup:width")
                    }
                }
            }
            // pdf
            8 -> {
                // Fitting needs one shared rate between 1 and 2.085 after rounding to three
                // places. A rate of 1.778 qualifies; 0.707 falls to FILL_WIDTH.
                if (tmpSameRate && tmpFirstRate >= 1 && round(tmpFirstRate, 3) <= round(2.0846906f, 3)) {
                    //上下翻页
                    fitSize = fitSizeToRate(outerSize, tmpFirstRate)
                    if (fitSize.width != outerSize.width) {
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 143, "", "type:pdf fillup:height H-flip  why:(0.48, 1) && same rate")
                        fillType = DocLayoutUtils.FILL_HEIGHT
                    } else {
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 140, "", "type:pdf fillup:width H-flip  why:(0.48, 1) && same rate")
                        fillType = DocLayoutUtils.FILL_FULL
                    }
                } else {
                    //宽满高滚
                    fillType = DocLayoutUtils.FILL_WIDTH
                    fitSize = ZegoSize(outerSize.width, outerSize.height)
                    DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 150, "", "type:pdf fillup:width V-scroll")
                }
            }
            // ppt
            1 -> {
                if (tmpSameRate) {
                    //上下翻页
                    fitSize = fitSizeToRate(outerSize, tmpFirstRate)
                    if (fitSize.width == outerSize.width) {
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 157, "", "type:ppt fillup:width H-flip")
                        fillType = DocLayoutUtils.FILL_FULL
                    } else {
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 161, "", "type:ppt fillup:height H-flip")
                        fillType = DocLayoutUtils.FILL_HEIGHT
                    }
                } else {
                    //宽满高滚
                    // 4: undefined fill type
                    fillType = 4
                    // The literal 4 equals the private DocLayoutUtils.FILL_UNDEFINED.
                    fitSize = ZegoSize(outerSize.width, outerSize.height)
                    DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 167, "", "type:ppt fillup:undefine V-scroll why:not same rate")
                }
            }
            // doc
            2 -> {
                //宽满高滚
                fillType = DocLayoutUtils.FILL_WIDTH
                fitSize = ZegoSize(outerSize.width, outerSize.height)
                DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 128, "", "type:doc fillup:width V-scroll")
            }
            // xls
            4 -> {
                //宽满高滚
                fillType = DocLayoutUtils.FILL_WIDTH
                fitSize = ZegoSize(outerSize.width, outerSize.height)
                DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 132, "", "type:xls fillup:width V-scroll")
            }
            // dynamic ppt / h5
            512, 4096 -> {
                //宽满
                fitSize = fitSizeToRate(outerSize, tmpFirstRate)
                // 5: dynamic ppt / h5 fill type
                fillType = 5
                // For fill type 5 the rebuild later replaces the summed page heights with page
                // count times fitSize.height.
                DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 177, "", "type:DynamicPPTH5 fillup:width V-scroll")
            }
            else -> {
                fillType = DocLayoutUtils.FILL_WIDTH
                fitSize = ZegoSize(outerSize.width, outerSize.height)
                DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 211, "", "type:other($docType) fillup:width V-scroll")
            }
        }
    }

    /**
     * get page index by y offset
     */
    fun getPageIndexAt(offsetY: Int): Int {
        // binarySearch gives i for an exact hit, returned as i + 1. A miss gives -(insertion
        // point) - 1, returned as the insertion point. Either way the result is the 1-based page
        // starting at or before offsetY: with [0, 1000, 2000], 1000 gives 2 and 2500 gives 3. A
        // negative offsetY gives 0.
        val index = pageOffsetYList.binarySearch(offsetY)
        return abs(index + 1)
    }

    /**
     * Get the height of the specific page (include space)
     * @param pageNumber virtual page number
     */
    fun getPageHeight(pageNumber: Int): Int {
        // The last page has no next start, so it runs to contentSize.height: with
        // contentSize.height 2900, page 3 above is 900.
        val offset = if (pageNumber == pageCount) {
            contentSize.height
        } else {
            getPageOffsetY(pageNumber + 1)
        }
        return offset - getPageOffsetY(pageNumber)
    }

    /**
     * Get the specific page offset (y)
     * @param pageNumber virtual page number
     */
    fun getPageOffsetY(pageNumber: Int): Int {
        return pageOffsetYList[pageNumber - 1]
    }

    /**
     * Get the index of the first item in itemDisplayInfos with the specified displayed page
     * @param pageNumber virtual page number
     */
    fun getPageItemIndex(pageNumber: Int): Int {
        // A page not recorded by the last rebuild falls back to item 0.
        return pageItemIndexes.get(pageNumber, 0)
    }

    /**
     * Whether to fill the width and display multiple pages
     */
    fun isFillWidthMultiPage() =  pageCount > 1 && (fillType == DocLayoutUtils.FILL_FULL || fillType == DocLayoutUtils.FILL_HEIGHT)


    /**
     * Rebuild item display information. This method is used to refresh the viewDisplay view information
     * @param preFileTotalSize Total number of pages in the previous or later subfile, used to correct the current page according to the offset
     */
    fun rebuildItemDisplayInfos2(preFileTotalSize: Int) {
        pageOffsetYList.clear()
        pageItemIndexes.clear()
        itemDisplayInfos.clear()
        val splitPages = ArrayList<DocLayoutUtils.LayoutItem>()
        // Throws if the sub-file has no page list. pagesOrgWidth and fitSize must already be set
        // by calcPagesBasicInfo2.
        val pageInfos = this.pageInfos!!
        var pageOffset = 0
        var orgHeight = 0
        pageInfos.forEach { pageInfo ->
            pageOffsetYList.add(pageOffset)
            pageItemIndexes.put(pageInfo.pageNumber - preFileTotalSize, itemDisplayInfos.size)
            splitPages.clear()
            val pageBuilder = PageBuilder(docType, pagesOrgWidth, fitSize, fillType)
            pageBuilder.addPageInfo(pageInfo)
            itemDisplayInfos.addAll(pageBuilder.getItems())
            // estimateHeight is where this page should end: the running original height scaled by
            // fitSize.width / pagesOrgWidth. The gap to where integer builder heights actually end
            // keeps rounding losses from accumulating.
            val estimateHeight = fitSize.width.toFloat() * (orgHeight + pageInfo.pageSize.height) / pagesOrgWidth
            val gapHeight = estimateHeight - (pageOffset + pageBuilder.getHeight())
            val roundedGapHeight = gapHeight.roundToInt()

            // Only a shortfall is corrected. At scale 1.5 a first page 301 high estimates 451.5,
            // so a builder height of 451 leaves 0.5, which rounds to 1 extra pixel.
            if (gapHeight > 0 && roundedGapHeight > 0) {
                // add extra height to the current page
                pageBuilder.addExtraHeight(roundedGapHeight)
            }
            // Read after any extra height and before finish; it becomes the next page's start.
            pageOffset += pageBuilder.getHeight()
            pageBuilder.finish()
            orgHeight += pageInfo.pageSize.height
        }

        // 5: dynamic ppt / h5 fill type
        if (fillType == 5) {
            pageOffset = pageInfos.size * fitSize.height
        }

        //计算idel大小
        val idelSize = when(fillType) {
            // The visible height is capped at fitSize.height. With fitSize 1080x1920, pageOffset
            // 5000 gives showSize 1080x1920, while pageOffset 900 gives 1080x900; FILL_HEIGHT and
            // 4 keep fitSize.
            DocLayoutUtils.FILL_WIDTH, DocLayoutUtils.FILL_FULL, 5 -> {
                //使用fitSize.height默认高度，应为fitSize.height可能非常大高。比如一页pdf如果宽满高度等于宽度的长度如果是1440的长度(分辨率）就是1440。远远大于viewpager
                var height = if (pageOffset != 0) {
                    //根据pageOffset计算得到，一般不需要太大
                    min(pageOffset, fitSize.height)
                } else {
                    //花括号大小没有用。可以小一点
                    fitSize.height
                }
                ZegoSize(fitSize.width, height)
            }
            else -> {
                fitSize
            }
        }
        showSize = idelSize
        // Spans all pages at showSize width, falling back to showSize.height when no page height
        // was summed.
        contentSize = ZegoSize(showSize.width, if (pageOffset == 0)  showSize.height else pageOffset)

        DocsLogger.log("KEY_DOCSVIEW", "rebuildItemDisplayInfos()", 266, "", "showSize:${showSize.width} * ${showSize.height}" +
                ",docFileId:${docFileId}" +
                ",pagesOrgSize:${pagesOrgWidth} * ${pagesOrgHeight}" +
                ",contentSize:${contentSize.width} * ${contentSize.height}")
        val page = ZegoSize(pagesOrgWidth, pagesOrgHeight)

        DocsLogger.log("KEY_DOCSVIEW", "rebuildItemDisplayInfos()", 283, "", "w/h " +
                "page:${page.width.toFloat() / page.height} " +
                "display:${contentSize.width.toFloat() / contentSize.height}" +
                ",mPageOffsetYList:$pageOffsetYList")

    }

}

/*
 * Turns document page positions into bitmaps. requestImage2 first looks in a shared BitmapCache
 * under a key made of file id, position, virtual page and a tenth-scale integer. On a miss it asks
 * ZegoDocsSDK for the page image, packing position and scale into the request's user data. The
 * companion's onPageImageReply unpacks that data and routes the reply by error code, source and
 * item view type to a decoder. Each decoder caches the bitmap under the same key and refreshes the
 * adapter item. Piece items (view type 2) instead share one BitmapRegionDecoder over the original
 * image file and decode rectangles on an AsyncTask.
 */
package im.zego.zegodocs.layout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.AsyncTask
import im.zego.zegodocs.cache.ImageMemoryCache
import im.zego.zegodocs.cache.MemoryUtils
import im.zego.zegodocs.pdf.BitmapCache
import im.zego.zegodocs.layout.DocLayoutUtils.PageItem
import im.zego.zegodocs.layout.DocLayoutUtils.RectItem
import im.zego.zegodocs.sdk.ZegoDocsSDK
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.log.DocsLogger
import im.zego.zegodocs.sdk.model.ZegoDocsPageReply
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import java.io.FileInputStream
import java.lang.ref.WeakReference
import kotlin.math.ceil
import kotlin.math.min

class PageImageLoader(
    val fileId: String,
    private val fileAccessToken: String,
    val sdkImageMaxBuffer: Long
) {
    /**
     * Set by calcInSampleSize2; a value of 16 makes the full-page decoders quarter their memory
     * estimate and possibly halve each dimension.
     */
    private var docType = 0
    /**
     * Sample size for region decodes, set by calcInSampleSize2 and applied to every
     * RegionDecodeTask and its memory estimate.
     */
    private var inSampleSize = 1
    private var outerScale = 1f
    private var listener: PageImageListener? = null
    private var adapterRef: WeakReference<PageAdapter>? = null
    private var imageCache: BitmapCache? = null
    private var regionDecoder: BitmapRegionDecoder? = null
    /**
     * Set once the first piece-type request goes to the SDK, so further piece items wait for the
     * region decoder instead of requesting the same image again.
     */
    private var pieceImagePathRequested: Boolean = false
    private val platform: String = "docs-java"
    fun getFileAccessToken(): String {
        return fileAccessToken
    }

    /**
     * Only fills an empty slot, so a cache already passed to setImageCache is kept.
     */
    fun initImageCache(context: Context) {
        if (imageCache == null) {
            imageCache = ImageMemoryCache.getInstance(context)
        }
    }

    /**
     * A null argument first removes this file's entries from the cache being dropped.
     */
    fun setImageCache(imageCacheInterface: BitmapCache?) {
        if (null == imageCacheInterface) {
            evictCache()
        }
        imageCache = imageCacheInterface

    }

    fun setAdapter(adapter: PageAdapter) {
        adapterRef = WeakReference(adapter)
    }

    fun setListener(listener: PageImageListener?) {
        this.listener = listener
    }

    fun setOuterScale(outerScale: Float) {
        this.outerScale = outerScale
    }


    /**
     * Counts halvings for region decoding. Example: original 4000x3000 and display 1000x800 start
     * at w=2000, h=3000; the first pass gives h=1500, both still above the display, so the size
     * becomes 2 and w=1000; the next pass gives h=750, w reaches 1000, and the result stays 2.
     */
    fun calcInSampleSize2(
        showSize: ZegoSize, originalSize:
        ZegoSize, docType: Int
    ) {
        var regionDecodeInSampleSize = 1
        // If either side already fits the display, no subsampling is used and the size stays 1.
        if (originalSize.width > showSize.width && originalSize.height > showSize.height) {

            var w = originalSize.width / 2
            var h = originalSize.height
            while (true) {
                h /= 2
                if (w <= showSize.width || h <= showSize.height) {
                    break
                }
                regionDecodeInSampleSize *= 2
                w /= 2
            }
        }
        DocsLogger.log(
            KEY_DOCSVIEW,
            "calcInSampleSize()",
            352,
            fileId,
            "regionDecodeInSampleSize:" + inSampleSize
        )
        inSampleSize = regionDecodeInSampleSize
        this.docType = docType

    }

    fun getListener(): PageImageListener? {
        return listener
    }

    fun releaseRegionDecoder() {
        regionDecoder?.recycle()
        regionDecoder = null
    }

    fun evictCache() {
        imageCache?.removeAll(fileId)
    }

    /**
     * Returns a cached bitmap at once, or null after starting an SDK request whose reply later
     * fills the cache and notifies the adapter; it also returns null when the adapter is gone or
     * the view type is neither 1 nor 2.
     */
    fun  requestImage2( position: Int,  vPageNumber: Int,  rate: Float): Bitmap? {
        DocsLogger.log(
            KEY_MANAGER,
            "requestImage()",
            86,
            fileId,
            "position = " + position + ", vPageNumber = " + vPageNumber + ", rate = " + rate
        )
        val adapter = adapterRef?.get() ?: return null
        val needScale: Float
        when (val viewType: Int = adapter.getItemViewType(position)) {
            // 整页
            1 -> {
                val size: ZegoSize = (adapter.getItem(position) as PageItem).orgSize

                // Divides the byte budget by 4 bytes per pixel and by the page's pixel area.
                val memoryAllowScale = sdkImageMaxBuffer.toFloat() / 4 / size.width / size.height
                val scaleGlMax = min(
                    DocLayoutUtils.getGlMaxImageSize().toFloat() / size.width,
                    DocLayoutUtils.getGlMaxImageSize().toFloat() / size.height
                )
                val scaleMaxBitmap = min(
                    DocLayoutUtils.getMaxBitmapWidth().toFloat() / size.width,
                    DocLayoutUtils.getMaxBitmapWidth().toFloat() / size.height
                )
                // The scale asked for (rate times outerScale) is capped by the memory figure, the
                // GL texture limit and the maximum bitmap width.
                val minScale = min(rate * outerScale, min(memoryAllowScale, min(scaleGlMax, scaleMaxBitmap)))

                // 缩放放大 10 倍后向上取偶数
                val needScaleT10 = (minScale * 10 / 2).ceilToInt() * 2

                // The tenth-scale integer is part of the key, so the same page at a different
                // scale is a separate entry.
                val preBitmap = imageCache?.get(buildCacheKey(fileId, position, vPageNumber, needScaleT10))

                DocsLogger.log(
                    KEY_MANAGER,
                    "requestImage()",
                    107,
                    "",
                    "requestImage preBitmap:$preBitmap pos:$position virtualPageNumber:$vPageNumber needScale_t10:$needScaleT10"
                )

                if (preBitmap != null) {
                    return preBitmap
                }
                // Example: minScale 1.23 gives 12.3 / 2 = 6.15, rounded up to 7, so needScaleT10
                // is 14 and needScale is 1.4.
                needScale = needScaleT10 / 10f
            }
            // 分片
            2 -> {
                // Piece bitmaps are always stored under scale 10, matching the key written by the
                // region decode callback.
                imageCache?.get(buildCacheKey(fileId, position, vPageNumber, 10))
                    ?.run {
                        return this
                    }
                needScale = 1f
            }
            else -> return null
        }
        // Reached only on a cache miss; the result arrives asynchronously.
        requestSdkVirtualPage(vPageNumber, position, needScale)
        return null
    }


    /**
     * Full pages always go to the SDK. A piece item decodes locally if the region decoder exists,
     * otherwise only the first one triggers an SDK request.
     */
    private fun requestSdkVirtualPage(virtualPageNumber: Int, position: Int, rate: Float) {
        val adapter = adapterRef!!.get() ?: return
        var isPieceType = adapter.getItemViewType(position) == 2
        DocsLogger.log(
            KEY_MANAGER,
            "requestSdkVirtualPage()",
            122,
            fileId,
            "virtualPageNumber = " + virtualPageNumber + ", position = " + position + ", rate = " + rate
                    + ",\nisPieceType:" + isPieceType
                    + ",mCurRegionDecoder = " + regionDecoder
                    + ", mHasRequestPieceImagePath = " + pieceImagePathRequested
        )
        if (isPieceType) {
            if (regionDecoder != null) {
                decodePieceImage(adapter, position)
                return
            }
            // Later piece items return here while the first request is pending; they are redrawn
            // when initRegionDecoder calls notifyDataSetChanged.
            if (pieceImagePathRequested) return
            pieceImagePathRequested = true
        }
        ZegoDocsSDK.getInstance().getPageImage(
            fileId,
            virtualPageNumber,
            rate,
            packUserData(position, rate)
        ) { seq, error, status, source, reply, userData ->
            onPageImageReply(
                this@PageImageLoader,

                virtualPageNumber,
                position,

                seq,
                error,
                status,
                source,

                reply,
                userData
            )
        }
    }



    // 用 BitmapRegionDecoder 异步解码分片区域，成功后写入缓存并刷新该项
    private fun decodePieceImage(adapter: PageAdapter, reqPosition: Int) {
        val rectItem: DocLayoutUtils.RectItem = adapter.getItem(reqPosition) as RectItem
        val freeMemory: Int =
            MemoryUtils.getFreeMemory2()
        // Estimates the subsampled region's size. Example: a 2048x2048 rect with inSampleSize 2
        // gives 1024x1024x4 bytes, which is 4 MB.
        val needMem: Int = estimateBitmapMb(
            rectItem.rect.width() / inSampleSize,
            rectItem.rect.height() / inSampleSize
        )
        // The estimate is compared directly with the MemoryUtils value; when it is not smaller,
        // the listener is told and nothing is decoded.
        if (needMem >= freeMemory) {
            listener?.onMemoryLow()
            return
        }

        // The decoder is read through the callback when the task runs, so a decoder released
        // before that makes the decode return null.
        val asyncTask: RegionDecodeTask = RegionDecodeTask(inSampleSize)
        asyncTask.setCallback(object : RegionDecodeTask.DecodeCallback {
            override fun getDecoder(): BitmapRegionDecoder? {
                return regionDecoder
            }

            override fun onImageDecoded(bitmap: Bitmap?) {
                val ref: WeakReference<PageAdapter>? = adapterRef
                // Runs after the task finishes; if the adapter, bitmap or cache is gone, the
                // result is dropped without refreshing.
                if (ref == null || ref.get() == null) {
                    return
                }
                if (bitmap == null) {
                    return
                }
                if (imageCache == null) {
                    return
                }
                val cache: BitmapCache? = imageCache
                cache?.put(
                    buildCacheKey(
                        fileId,
                        reqPosition,
                        rectItem.virtualPageNumber,
                        10
                    ), bitmap
                )
                // Payload 1 requests a partial rebind of the item instead of a full one.
                adapter.notifyItemChanged(reqPosition, 1)
            }
        })
        DocsLogger.log(
            KEY_DOCSVIEW,
            "decodePieceImage",
            220,
            fileId,
            "rect = " + rectItem.rect + ", position = " + reqPosition
        )
        asyncTask.execute(rectItem.rect)
    }

    /**
     * Builds the shared region decoder once from the image file named in the reply; a failure is
     * only logged and leaves the decoder null.
     */
    private fun initRegionDecoder(
        adapter: PageAdapter,
        reqPosition: Int,
        replyModel: ZegoDocsPageReply,
        userData: Long,
        freeMemory: Int
    ) {
        DocsLogger.log(
            KEY_MANAGER,
            "onRspNeedPieceImage()",
            317,
            fileId,
            "imagePath:" + replyModel.imagePath
        )

        if (regionDecoder == null) {
            try {
                // The stream is closed by use once the decoder is created.
                regionDecoder = FileInputStream(replyModel.imagePath).use {
                    BitmapRegionDecoder.newInstance(
                        it,
                        true
                    )
                }
            } catch (error: Exception) {
                DocsLogger.log(KEY_ERROR, "BitmapRegionDecoder()", 332, fileId, error.toString())
            }
        }
        // Rebinds every item so the waiting piece items request again and now take the local
        // decode path.
        adapter.notifyDataSetChanged()
    }

    /**
     * Decodes the full image from the reply's file path and caches it under the scale unpacked
     * from the request's user data.
     */
    private fun decodeOrgImage(
        adapter: PageAdapter,
        reqPosition: Int,
        replyModel: ZegoDocsPageReply,
        userData: Long,
        freeMemory: Int
    ) {
        val needScale = unpackScale(userData).toInt()
        var needMem = estimateBitmapMb(
            replyModel.imageSize.width,
            replyModel.imageSize.height
        )
        // For docType 16 the estimate is quartered, matching the inSampleSize of 2 that a large
        // image receives below.
        needMem = if (docType == 16) needMem / 4 else needMem
        if (needMem >= freeMemory) {
            listener?.onMemoryLow()
            return
        }
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // First reads only the dimensions, without allocating pixels, to decide whether to
        // subsample.
        if (docType == 16) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(replyModel.imagePath, options);
            if (isLargeBitmap(options.outWidth, options.outHeight)) {
                options.inSampleSize = 2;
            }


        }
        options.inJustDecodeBounds = false;
        val bitmap: Bitmap? =
            BitmapFactory.decodeFile(replyModel.imagePath, options)

        if (bitmap != null) {
            if (imageCache != null) {
                val cache: BitmapCache? = imageCache
                cache?.put(
                    buildCacheKey(
                        fileId,
                        reqPosition,
                        replyModel.virtualPageNumber,
                        needScale
                    ), bitmap
                )
            }
            adapter.notifyItemChanged(reqPosition, 1)
        } else {
            DocsLogger.log(
                KEY_MANAGER, "onRspOrgImage()", 322, fileId,
                "getPageI**** ret position:$reqPosition decode fail"
            )
        }
    }

    /**
     * True when the ARGB size exceeds 48 MB. Example: 4000x4000 is 64,000,000 bytes, which shifts
     * to 61 MB, so it is large.
     */
    private fun isLargeBitmap(width: Int, height: Int): Boolean {
        val needMem: Int = (width.toFloat() * height * 4).ceilToInt()
        val RENDER_SIZE_LIMITATION_MB = 48
        return (needMem.ushr(20) > RENDER_SIZE_LIMITATION_MB)
    }

    /**
     * Keeps the low 32 bits, the tenth-scale integer written by packUserData.
     */
    private fun unpackScale(userData: Long): Long {
        return userData and 0xFFFFFFFFL
    }

    /**
     * Same decode as decodeOrgImage, but it first checks the cache and skips the decode if a
     * bitmap for that key is already there.
     */
    private fun decodePreviewImage(
        adapter: PageAdapter, reqPosition: Int, replyModel: ZegoDocsPageReply,
        userData: Long, freeMemory: Int
    ) {
        val needScale = unpackScale(userData).toInt()
        if (imageCache?.get(
                buildCacheKey(
                    fileId,
                    reqPosition,
                    replyModel.virtualPageNumber,
                    needScale
                )
            ) != null
        ) {
            DocsLogger.log(
                KEY_MANAGER, "onRspPreviewImage()", 297, fileId,
                "getPageI**** ret position:$reqPosition late"
            )
            // The reply is discarded as late.
            return
        }
        var needMem = estimateBitmapMb(
            replyModel.imageSize.width,
            replyModel.imageSize.height
        )
        needMem = if (docType == 16) needMem / 4 else needMem
        if (needMem >= freeMemory) {
            listener?.onMemoryLow()
            return
        }
        val options: BitmapFactory.Options = BitmapFactory.Options()
        if (docType == 16) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(replyModel.imagePath, options);
            if (isLargeBitmap(options.outWidth, options.outHeight)) {
                options.inSampleSize = 2;
            }

        }
        options.inJustDecodeBounds = false;
        val bitmap: Bitmap? =
            BitmapFactory.decodeFile(
                replyModel.imagePath,
                options
            )

        if (bitmap != null) {
            if (imageCache != null) {
                imageCache?.put(
                    buildCacheKey(
                        fileId,
                        reqPosition,
                        replyModel.virtualPageNumber,
                        needScale
                    ), bitmap
                )
            }
            adapter.notifyItemChanged(reqPosition, 1)
        } else {
            DocsLogger.log(
                KEY_MANAGER, "onRspPreviewImage()", 306, fileId,
                "getPageI**** ret position:$reqPosition decode fail"
            )
        }

    }
    /**
     * Decodes from the reply's in-memory byte array rather than a file.
     */
    private fun decodeRenderedImage(
        adapter: PageAdapter, reqPosition: Int, replyModel: ZegoDocsPageReply,
        userData: Long, freeMemory: Int
    ) {
        val needScale = unpackScale(userData).toInt()
        // Here the estimate comes from the decoded pixel size, as in the other decode paths.
        var needMem: Int = estimateBitmapMb(
            replyModel.imageSize.width,
            replyModel.imageSize.height
        )
        needMem = if (docType == 16) needMem / 4 else needMem
        if (needMem >= freeMemory) {
            listener?.onMemoryLow()
            return
        }
        val options: BitmapFactory.Options = BitmapFactory.Options()
        if (docType == 16) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(replyModel.imageData, 0, replyModel.imageDataLength, options);
            if (isLargeBitmap(options.outWidth, options.outHeight)) {
                options.inSampleSize = 2;
            }

        }
        options.inJustDecodeBounds = false;
        val bitmap: Bitmap? =
            BitmapFactory.decodeByteArray(replyModel.imageData, 0, replyModel.imageDataLength, options)

        if (bitmap != null) {
            val cache: BitmapCache? = imageCache
            cache?.put(
                buildCacheKey(
                    fileId,
                    reqPosition,
                    replyModel.virtualPageNumber,
                    needScale
                ), bitmap
            )
            // Called without a payload, so the item gets a full rebind, unlike the other decode
            // paths.
            adapter.notifyItemChanged(reqPosition)
        } else {
            DocsLogger.log(
                KEY_MANAGER, "onRspRender()", 286, fileId,
                "getPageI**** ret position:$reqPosition decode fail"
            )
        }
    }

    /**
     * Decodes one rectangle on a background thread and passes the bitmap to the callback on the
     * main thread.
     */
    class RegionDecodeTask(val inSampleSize: Int) :
        AsyncTask<Rect?, Void?, Bitmap?>() {
        private var callback: DecodeCallback? = null

        interface DecodeCallback {
            fun getDecoder(): BitmapRegionDecoder?
            fun onImageDecoded(bitmap: Bitmap?)
        }

        /**
         * Only the first rect is decoded; a missing callback or decoder yields null.
         */
        override fun doInBackground(vararg rects: Rect?): Bitmap? {
            val decoder: BitmapRegionDecoder? = callback?.getDecoder()
            val options = BitmapFactory.Options()
            options.inSampleSize = inSampleSize
            options.inJustDecodeBounds = false
            return decoder?.decodeRegion(rects[0], options)
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            callback?.onImageDecoded(bitmap)
        }

        fun getCallback(): DecodeCallback? {
            return callback
        }

        fun setCallback(callback: DecodeCallback?) {
            this.callback = callback
        }
    }

    /**
     * Lets the owner react when a page is unavailable or when the memory check fails.
     */
    interface PageImageListener {
        fun onPageUnavailable(position: Int)
        fun onMemoryLow()
    }
    companion object {
        private val KEY_ERROR: String = "KEY_ERROR"
        private val KEY_MANAGER: String = "KEY_MANAGER"
        private val KEY_DOCSVIEW: String = "KEY_DOCSVIEW"

        /**
         * Handles an SDK getPageImage result. The position used for decoding comes from the packed
         * user data, not from the closure.
         */
        private fun onPageImageReply(
            loader: PageImageLoader,
            vPageNumber: Int,
            reqPosition: Int,
            seq: Int,
            error: Int,
            status: Int,
            source: Int,
            reply: ZegoDocsPageReply?,
            userData: Any?
        ) {
            // Does nothing when the adapter has been collected.
            if (loader.adapterRef!!.get() == null) return
            val pageAdapter: PageAdapter = loader.adapterRef!!.get()!!
            // Example: user data 0x0000000300000014 unpacks to position 3 and scale 14.
            val position: Int = loader.unpackPosition(userData as Long).toInt()
            val needScale: Int = loader.unpackScale(userData).toInt()

            DocsLogger.log(
                KEY_MANAGER, "getPageImage()", 150, loader.fileId,
                "getPageImage callback seq:" + seq +
                        " err:" + error + " status:" + status + " source:" + source +
                        " fileId:" + loader.fileId + " pos:" + position +
                        " virtualPageNumber:" + vPageNumber
            )
            // Error codes not listed here are ignored.
            when (error) {
                -112  ->{
                    // The log names this case CacheNotExist; the file is loaded again, and the
                    // onPieceFilesReady callback then invalidates the entry.
                    DocsLogger.log(
                        KEY_MANAGER,
                        "()",
                        154,
                        loader.fileId,
                        "reload for CacheNotExist"
                    )
                    ZegoDocsSDK.getInstance().loadFile(
                        loader.fileId,
                        loader.getFileAccessToken()
                    ) { reloadSeq, reloadError, reloadStatus, message, files ->
                        onPieceFilesReady(
                            loader,
                            reply,
                            position,
                            reqPosition,
                            needScale,
                            reloadSeq,
                            reloadError,
                            reloadStatus,
                            message,
                            files
                        )
                    }
                }

                -102 , -113-> {
                    // These two codes report the page as unavailable to the listener.
                    loader.getListener()?.onPageUnavailable(position)
                }
                0 -> {
                    val viewType: Int = pageAdapter.getItemViewType(position)
                    val freeMemory: Int = MemoryUtils.getFreeMemory2()

                    DocsLogger.log(
                        KEY_MANAGER,
                        "()",
                        171,
                        loader.fileId,
                        "source:$source,itemViewType:$viewType,replyModel:$reply"
                    )
                    if (reply == null) {
                        DocsLogger.log(
                            KEY_MANAGER,
                            "()",
                            173,
                            loader.fileId,
                            "getPageI**** ret ignore position:" + position + " fileId:" + loader.fileId + " reply model null"
                        )
                    } else if (source == 0 && reply.imageData != null) {
                        // Source 0 carries bytes and source 2 carries a file path; in both cases
                        // only full-page items are decoded.
                        if (viewType == 1) {
                            loader.decodeRenderedImage(
                                pageAdapter,
                                position,
                                reply,
                                userData,
                                freeMemory
                            )
                        }
                    } else if (source == 2 && !reply.imagePath.isNullOrEmpty()) {

                        if (viewType == 1) {
                            loader.decodePreviewImage(
                                pageAdapter,
                                position,
                                reply,
                                userData,
                                freeMemory
                            )
                        }
                    } else if (source == 1 && !reply.imagePath
                            .isNullOrEmpty()
                    ) {

                        // Source 1 with a path decodes a full page, or opens the region decoder
                        // for a piece item.
                        if (viewType == 1) {
                            loader.decodeOrgImage(
                                pageAdapter,
                                position,
                                reply,
                                userData,
                                freeMemory
                            )
                        } else if (viewType == 2) {
                            loader.initRegionDecoder(
                                pageAdapter,
                                position,
                                reply,
                                userData,
                                freeMemory
                            )
                        }
                    }
                    // Drops the reference to the image bytes once the reply has been handled.
                    if (null != reply) {
                        reply.imageData = null
                    }

                }

            }
        }

        /**
         * Runs after the reload. It ignores errors, removes the cached bitmap for the request so
         * it is fetched again, and refreshes the item.
         */
        private fun onPieceFilesReady(
            loader: PageImageLoader,
            reply: ZegoDocsPageReply?,
            position: Int,
            reqPosition: Int,
            needScale: Int,
            seq: Int,
            error: Int,
            status: Int,
            message: String?,
            files: Array<out ZegoDocsSubFile?>?
        ) {
            val adapter: PageAdapter = loader.adapterRef!!.get() ?: return
            if (error != 0) {
                return
            }
            reply?.let {
                loader.imageCache?.remove(
                    loader.buildCacheKey(
                        loader.fileId,
                        reqPosition,
                        reply.virtualPageNumber,
                        needScale
                    )
                )
            }
            adapter.notifyItemChanged(position, 1)
        }

    }

    private fun Float.ceilToInt(): Int {
        return ceil(this).toInt()
    }

    /**
     * Example: "abc", position 3, page 2, scale 14 gives "abc_3_2_14".
     */
    private fun buildCacheKey(fileId: String, position: Int, vPageNumber: Int, scale: Int): String {
        return fileId + "_" + position + "_" + vPageNumber + "_" + scale
    }

    //高32位存 position，低32位存 rate*10 的整数部分
    private fun packUserData(position: Int, rate: Float): Long {
        // Example: position 3 with rate 1.4 gives (3 shl 32) + 14, which unpackPosition and
        // unpackScale split apart again.
        return (position.toLong() shl 32) + (rate * 10).toInt()
    }

    /**
     * Counts 4 bytes per pixel in a Long and drops fractions of a megabyte. Example: 1920x1080 is
     * 8,294,400 bytes, which is 7 MB.
     */
    private fun estimateBitmapMb(width: Int,height: Int): Int{
        return ((width.toLong()*height*4).ushr(20)).toInt()

    }
    /**
     * Shifts away the scale bits, leaving the position from the high 32 bits.
     */
    private fun unpackPosition(userData: Long): Long {
        return userData.ushr(32)
    }

}

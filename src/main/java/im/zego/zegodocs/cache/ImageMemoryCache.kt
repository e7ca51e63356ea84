/*
 * A process-wide bitmap cache whose capacity grows with the size of the bitmaps stored in it, up
 * to 108 MB. Each put reads device memory figures for logging, grows the capacity if needed, and
 * then stores the bitmap. The two trim methods shrink the contents to 5 MB but leave the capacity
 * unchanged.
 */
package im.zego.zegodocs.cache

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import im.zego.zegodocs.pdf.BitmapCache
import im.zego.zegodocs.sdk.utils.log.DocsLogger

/**
 * 图片内存单例
 * 用于缓存图片使用
 */

class ImageMemoryCache(val context: Context) : BitmapCache {
    companion object Factory {
        private var INSTANCE: ImageMemoryCache? = null

        @JvmStatic
        fun getInstance(context: Context): ImageMemoryCache {

            // The first Context passed in is kept, and any later context arguments are ignored.
            if (INSTANCE == null) {
                INSTANCE = ImageMemoryCache(context)
            }
            return INSTANCE!!
        }
    }

    private val initialSizeMb: Int = 8
    private val maxSizeMb = 108 // 108M
    /**
     * The init block grows this cache right away to 80 MB, which is 8 times 10.
     */
    private val cache = BitmapLruCache(initialSizeMb)
    private var activityManager: ActivityManager? = null
    private val memoryInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()

    init {
        adjustMaxSize(initialSizeMb)
    }

    /**
     * The capacity only grows: the requested size is multiplied by 10 and capped at 108. An 11 MB
     * bitmap asks for 110 and gets 108, while a 4 MB bitmap asks for 40 and leaves an 80 MB cap
     * unchanged.
     */
    private fun adjustMaxSize(sizeNeed: Int) {
        if (sizeNeed <= 0) {
            return
        }

        var adjustSize = sizeNeed * 10

        if (adjustSize >= maxSizeMb) {
            adjustSize = maxSizeMb
        }

        if (cache.maxSize() < adjustSize) {
            cache.resize(adjustSize)
        }

        DocsLogger.log(
            "KEY_MEMORY", "adjustMaxSize()",
            61, "", "size:" + cache.size() + " M / " + cache.maxSize() + " M"
        )
    }

    override fun remove(key: String) {
        cache.remove(key)
    }

    override fun put(key: String, bitmap: Bitmap) {

        // 内存管理
        if (activityManager == null) {
            // The system service is looked up on the first put and then reused.
            activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        }
        // The memory figures below are only written to the log and do not affect caching.
        activityManager?.getMemoryInfo(memoryInfo)
        val availableMems = (memoryInfo.availMem shr 20).toDouble()
        val totalMems = (memoryInfo.totalMem shr 20).toDouble()
        val threshold = (memoryInfo.threshold shr 20).toDouble()
        val percentAvail = availableMems / totalMems * 100
        val bitmapSize = BitmapLruCache.getBitmapSize(bitmap)
        DocsLogger.log(
            "KEY_MEMORY",
            "putImage()",
            38,
            "",
            "key:" + key + ",bitmap = " + bitmap.width.toString() + "," + bitmap.height.toString() + ",put " + bitmapSize + " M done, " +
                    "cache use:" + cache.size() + " M / " + cache.maxSize() + " M,\n" +
                    "check device memory()," +
                    "availableMems:" + availableMems + ",totalMems = " + totalMems
                    + ",percentAvail:" + percentAvail + ",\" +\n" +
                    "                        \"threshold:" + threshold + ",isLowMemory:" + memoryInfo.lowMemory
        )
        // The capacity grows before put so that a large bitmap is not evicted as soon as LruCache
        // trims back to its maximum.
        adjustMaxSize(bitmapSize)
        cache.put(key, bitmap)
    }

    override operator fun get(key: String): Bitmap? {
        return cache[key]
    }

    fun onAppEnterBackground() {
        // trimToSize evicts least-recently-used entries until 5 MB or less remain, but maxSize
        // stays as it was, so the cache can fill up again later.
        cache.trimToSize(5) // 5M
        DocsLogger.log("KEY_MEMORY", "appEnterBackground()", 88, "", "trimTo:5M")
    }

    override fun removeByPrefix(keyPrefix: String) {
        cache.removeKeysWithPrefix(keyPrefix)
        DocsLogger.log(
            "KEY_MEMORY", "removeAllImageWithKeyPrefix()", 49, "",
            "size:" + cache.size() + " M / " + cache.maxSize() + " M"
        )
    }

    /**
     * Same 5 MB trim as onAppEnterBackground, and the capacity is kept.
     */
    fun onLowMemory2() {
        cache.trimToSize(5) // 5M
        DocsLogger.log("KEY_MEMORY", "onLowMemory()", 95, "", "trimTo:5M")
    }
}

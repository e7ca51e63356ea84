/*
 * An LRU bitmap cache that measures its size in whole megabytes, plus helpers for estimating free
 * heap and bitmap size. Because sizeOf returns megabytes, the capacity given to the constructor is
 * also in megabytes.
 */
package im.zego.zegodocs.cache

import android.graphics.Bitmap
import androidx.collection.LruCache
import im.zego.zegodocs.sdk.utils.log.DocsLogger
import kotlin.math.ceil

/**
 * Every bitmap counts as at least 1 MB because of the ceil in getBitmapSize, so a 30 MB cache
 * holds at most 30 entries.
 */
class BitmapLruCache(sizeMb: Int) : LruCache<String, Bitmap>(sizeMb) {
    override fun sizeOf(key: String, value: Bitmap): Int {
        return getBitmapSize(value)
    }

    fun removeKeysWithPrefix(prefix: String) {
        // Iterating over snapshot() rather than the live map lets remove() run inside the loop
        // without changing the collection being iterated.
        for (key in snapshot().keys) {
            if (key.startsWith(prefix)) {
                remove(key)
            }
        }
    }

    companion object MemoryUtils {
        @JvmStatic
        fun getFreeMemory2(): Int {
            // Shifting right by 20 turns bytes into whole megabytes, with truncation.
            val max: Long = Runtime.getRuntime().maxMemory() shr 20
            val total: Long = Runtime.getRuntime().totalMemory() shr 20
            val free: Long = Runtime.getRuntime().freeMemory() shr 20
            // The heap that can still be used is the maximum minus what is in use now, where in
            // use is total minus free.
            val realFreeMem = max - (total - free)
            DocsLogger.log(
                "KEY_MEMORY",
                "getFreeMemory()",
                20,
                "",
                "max = " + max + ", total = " + total + ",free:" + free + ",realFree:" + realFreeMem
            )
            return realFreeMem.toInt()
        }

        @JvmStatic
        fun getBitmapSize(value: Bitmap): Int {
            // Assumes 4 bytes per pixel and rounds up. 1024x1024 gives 4 MB, and 500x500
            // (1,000,000 bytes) gives 1.
            return ceil(value.width.toDouble() * value.height * 4.0 / (1 shl 20).toDouble())
                .toInt() // bitmap size in MB
        }
    }
}

/*
 * A BitmapCache that sends every operation straight to one 30 MB BitmapLruCache. It does not
 * resize the cache or check device memory.
 */
package im.zego.zegodocs.cache

import android.graphics.Bitmap
import im.zego.zegodocs.pdf.BitmapCache

class CachedBitmapStore : BitmapCache {
    /**
     * The 30 is in megabytes because BitmapLruCache counts each entry in whole MB.
     */
    private var cache = BitmapLruCache(30)

    override fun remove(key: String) {
        cache.remove(key)
    }

    override fun put(key: String, bitmap: Bitmap) {

        cache.put(key, bitmap)
    }

    override operator fun get(key: String): Bitmap? {
        return cache[key]
    }

    override fun removeByPrefix(keyPrefix: String) {
        cache.removeKeysWithPrefix(keyPrefix)
    }
}

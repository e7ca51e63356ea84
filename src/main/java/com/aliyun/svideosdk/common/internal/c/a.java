package com.aliyun.svideosdk.common.internal.c;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;
import com.aliyun.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * 将bitmap缓存到文件中，并维护path, 可缓解内存紧张的问题，但仍然不要缓存过多bitmap， 否则内存/IO都会变得很紧张。
 *
 * @param <K> 缓存map中的key类型
 */
public class a<K> {

    private String cacheDirectory;

    private Hashtable<K, String> cachedPaths = new Hashtable<K, String>();

    public a(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * Returns a bitmap only when the key maps to a non-empty path that names an existing regular
     * file. Otherwise it returns null. Each hit decodes the file from disk again.
     */
    public synchronized Bitmap a(K key) {
        String path = cachedPaths.get(key);
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                return BitmapUtil.safeDecodeFile(path, null);
            }
        }

        return null;
    }

    /**
     * Writes the bitmap as a JPEG named key plus ".jpeg" under cacheDirectory, and returns that path.
     * A null bitmap or a write failure returns null. The path is not put into the map here, so
     * pass it to a(K, String) to register it.
     */
    public synchronized String a(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(cacheDirectory);
        builder.append(File.separator)
                .append(key).append(".jpeg");
        try {
            BitmapUtil.generateFileFromBitmap(bitmap, builder.toString(), "image/jpeg");
            return builder.toString();
        } catch (IOException e) {
            Log.e("AliYunLog", "Create cache file failed!");
        }
        return null;
    }

    /**
     * Deletes every file recorded in the map, then empties the map.
     */
    public synchronized void a() {
        if (cachedPaths != null) {
            for (Map.Entry<K, String> entry : cachedPaths.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    FileUtils.deleteFile(entry.getValue());
                }
            }
            cachedPaths.clear();
        }
    }

    /**
     * The first path stored for a key wins. Later calls for the same key and null paths are
     * ignored.
     */
    public synchronized void a(K key, String path) {
        if (path == null) {
            return;
        }

        if (!cachedPaths.containsKey(key)) {
            cachedPaths.put(key, path);
        }
    }

    public synchronized boolean b(K key) {
        return cachedPaths.containsKey(key);
    }
}

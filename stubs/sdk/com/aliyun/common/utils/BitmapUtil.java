// Stand-in for com.aliyun.common.utils.BitmapUtil from the Aliyun SDK (not served by any registry).
package com.aliyun.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /** Decodes the file; when memory runs out it tries again at half the size, up to 1/8. */
    public static Bitmap safeDecodeFile(String path, BitmapFactory.Options options) {
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        int sample = Math.max(1, opts.inSampleSize);
        while (true) {
            opts.inSampleSize = sample;
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError e) {
                if (sample >= 8) {
                    return null;
                }
                sample *= 2;
            }
        }
    }

    /** Writes the bitmap to path, as PNG if the MIME type says so, otherwise as JPEG. */
    public static void generateFileFromBitmap(Bitmap bitmap, String path, String mimeType) throws IOException {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if ("image/png".equals(mimeType)) {
            format = Bitmap.CompressFormat.PNG;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot compress bitmap to " + path);
            }
        } finally {
            out.close();
        }
    }
}

package com.garvinix.cn.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.garvinix.cn.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A file or folder named name in the app's external files folder (the internal files folder
     * when there is no external storage). Nothing is created.
     */
    public static File getPublicExternalDiretory(String name) {
        Context context = MainApplication.getSingleton();
        File base = context.getExternalFilesDir(null);
        if (base == null)
            base = context.getFilesDir();
        return new File(base, name);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Copies everything from in to out and returns the number of bytes. Neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
            total += len;
        }
        out.flush();
        return total;
    }

    /**
     * Writes the bitmap as a PNG named name in the cache folder and returns its path, or null when
     * there is no bitmap or the write fails.
     */
    public static String storeCoverImg(Context context, Bitmap bitmap, String name) {
        if (bitmap == null)
            return null;
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                return null;
        } catch (IOException e) {
            LogUtils.e("storeCoverImg exp = " + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }
}

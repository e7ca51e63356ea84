// Stand-in for the Zego docs SDK (not available): the docs manager. The docs server's part is played
// by a folder in the app's files dir: uploadFile "uploads" a local file by copying it there under a new
// file id, and a ZegoDocsView loads a file id found there. Answers come asynchronously on the main
// thread.
package im.zego.zegodocs;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ZegoDocsViewManager {
    /** The docs server's code for a file id it does not hold. */
    static final int ERROR_FILE_NOT_EXIST = 2030010;
    /** The stand-in's code for a request it cannot do (not initialised, unreadable file, no sheets). */
    static final int ERROR_FAILED = 2000002;

    private static final int UPLOAD_STATE_UPLOADING = 1;
    private static final int UPLOAD_STATE_UPLOADED = 2;
    private static final int CACHE_STATE_CACHED = 2;

    private static final ZegoDocsViewManager instance = new ZegoDocsViewManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> customizedConfig = new HashMap<>();
    private final Set<Integer> cancelledUploads = new HashSet<>();
    private Application application;
    private ZegoDocsViewConfig config;
    private int lastSeq = 0;

    public static ZegoDocsViewManager getInstance() {
        return instance;
    }

    /**
     * Where the document with this file id is stored.
     */
    static File docFile(Context context, String fileID) {
        return new File(new File(context.getFilesDir(), "zegodocs"), fileID);
    }

    public String getVersion() {
        return "stand-in";
    }

    public void init(Application application, ZegoDocsViewConfig config, IZegoDocsViewInitListener listener) {
        this.application = application;
        this.config = config;
        mainHandler.post(() -> listener.onInit(0));
    }

    public void uninit() {
        application = null;
    }

    public void setCustomizedConfig(String key, String value) {
        customizedConfig.put(key, value);
    }

    /**
     * Copies the file into the docs folder under a new file id (on the calling thread), then answers
     * with the progress (state 1) and the file id (state 2, extraInfo "upload_fileid"). Returns the
     * request's seq.
     */
    public synchronized int uploadFile(String filePath, int renderType, IZegoDocsViewUploadListener listener) {
        int seq = ++lastSeq;
        String fileID = application == null ? null : store(filePath);
        if (fileID == null) {
            mainHandler.post(() -> listener.onUpload(UPLOAD_STATE_UPLOADING, ERROR_FAILED, new HashMap<>()));
            return seq;
        }
        mainHandler.post(() -> {
            if (isCancelled(seq)) return;
            HashMap<String, Object> progress = new HashMap<>();
            progress.put("upload_percent", 100f);
            listener.onUpload(UPLOAD_STATE_UPLOADING, 0, progress);
        });
        mainHandler.post(() -> {
            if (isCancelled(seq)) return;
            HashMap<String, Object> result = new HashMap<>();
            result.put("upload_fileid", fileID);
            listener.onUpload(UPLOAD_STATE_UPLOADED, 0, result);
        });
        return seq;
    }

    public int uploadH5File(String filePath, ZegoDocsViewCustomH5Config config, IZegoDocsViewUploadListener listener) {
        return uploadFile(filePath, 0, listener);
    }

    public synchronized void cancelUploadFile(int seq, IZegoDocsViewCancelUploadListener listener) {
        cancelledUploads.add(seq);
        mainHandler.post(() -> listener.onCancelUpload(0));
    }

    /**
     * The documents are already on this device, so a known file id is cached at once.
     */
    public synchronized int cacheFile(String fileID, IZegoDocsViewCacheListener listener) {
        int seq = ++lastSeq;
        boolean known = isKnown(fileID);
        mainHandler.post(() -> listener.onCache(CACHE_STATE_CACHED, known ? 0 : ERROR_FILE_NOT_EXIST, new HashMap<>()));
        return seq;
    }

    public void cancelCacheFile(int seq, IZegoDocsViewCancelCacheListener listener) {
        mainHandler.post(() -> listener.onCancelCache(0));
    }

    public void queryFileCached(String fileID, IZegoDocsViewQueryCachedListener listener) {
        boolean known = isKnown(fileID);
        mainHandler.post(() -> listener.onQueryCached(0, known));
    }

    /**
     * Nothing is cached apart from the stored documents themselves, which stay.
     */
    public void clearCacheFolder() {
    }

    private synchronized boolean isCancelled(int seq) {
        return cancelledUploads.contains(seq);
    }

    private boolean isKnown(String fileID) {
        return application != null && docFile(application, fileID).isFile();
    }

    private String store(String filePath) {
        String fileID = UUID.randomUUID().toString().replace("-", "");
        File target = docFile(application, fileID);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return fileID;
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }
}

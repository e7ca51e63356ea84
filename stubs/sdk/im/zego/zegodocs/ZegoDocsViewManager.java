// Stand-in for the Zego docs SDK (not available): the docs manager. The docs server's part is played
// by the stand-in API server (endpoint "docs", see apiserver.RoomApi), so that every app process on this
// machine sees the same documents: uploadFile stores a local file there under a new file id, and a
// ZegoDocsView loads a file id's page count from there. The server is the app's own: its string
// resource api_base_url, looked up by name. Answers come asynchronously on the main thread.
package im.zego.zegodocs;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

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
     * Stores the file on the docs server under a new file id (on a thread of its own), then answers
     * with the progress (state 1) and the file id (state 2, extraInfo "upload_fileid"). Returns the
     * request's seq.
     */
    public synchronized int uploadFile(String filePath, int renderType, IZegoDocsViewUploadListener listener) {
        int seq = ++lastSeq;
        Application app = application;
        new Thread(() -> {
            JsonObject data = null;
            try {
                data = app == null ? null : server(app, "upload", "name", new File(filePath).getName(),
                        "data", Base64.encodeToString(Files.readAllBytes(new File(filePath).toPath()), Base64.NO_WRAP));
            } catch (IOException e) {
                // unreadable file: answered below
            }
            if (data == null) {
                mainHandler.post(() -> listener.onUpload(UPLOAD_STATE_UPLOADING, ERROR_FAILED, new HashMap<>()));
                return;
            }
            String fileID = data.get("file_id").getAsString();
            mainHandler.post(() -> {
                if (isCancelled(seq)) return;
                HashMap<String, Object> progress = new HashMap<>();
                progress.put("upload_percent", 100f);
                listener.onUpload(UPLOAD_STATE_UPLOADING, 0, progress);
                HashMap<String, Object> result = new HashMap<>();
                result.put("upload_fileid", fileID);
                listener.onUpload(UPLOAD_STATE_UPLOADED, 0, result);
            });
        }).start();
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
     * The docs server holds the documents, so a known file id is cached at once.
     */
    public synchronized int cacheFile(String fileID, IZegoDocsViewCacheListener listener) {
        int seq = ++lastSeq;
        Application app = application;
        new Thread(() -> {
            boolean known = app != null && server(app, "info", "file_id", fileID) != null;
            mainHandler.post(() -> listener.onCache(CACHE_STATE_CACHED, known ? 0 : ERROR_FILE_NOT_EXIST, new HashMap<>()));
        }).start();
        return seq;
    }

    public void cancelCacheFile(int seq, IZegoDocsViewCancelCacheListener listener) {
        mainHandler.post(() -> listener.onCancelCache(0));
    }

    public void queryFileCached(String fileID, IZegoDocsViewQueryCachedListener listener) {
        Application app = application;
        new Thread(() -> {
            boolean known = app != null && server(app, "info", "file_id", fileID) != null;
            mainHandler.post(() -> listener.onQueryCached(0, known));
        }).start();
    }

    /**
     * Nothing is cached apart from the stored documents themselves, which stay.
     */
    public void clearCacheFolder() {
    }

    private synchronized boolean isCancelled(int seq) {
        return cancelledUploads.contains(seq);
    }

    /** POSTs docs?action=.. with the fields as JSON; the reply's data, or null when the server refuses or is unreachable. */
    static JsonObject server(Context context, String action, String... fields) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) body.addProperty(fields[i], fields[i + 1]);
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(id) + "docs?action=" + action).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                JsonObject reply = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
                return reply.get("code").getAsInt() == 0 ? reply.getAsJsonObject("data") : null;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

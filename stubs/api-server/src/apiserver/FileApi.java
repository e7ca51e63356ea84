// Part of the stand-in API server (see ApiServer): file uploads.
package apiserver;

import com.google.gson.JsonObject;

import java.util.Map;

class FileApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("file", "uploadfile", req -> uploadfile(store, req));
    }

    /** Stores the "file" part under a new name (table "uploads" keeps who sent it) and answers its URL. */
    static JsonObject uploadfile(Store store, Req req) throws Exception {
        if (req.files.isEmpty()) throw new ApiServer.ApiError(1, "没有文件");
        Map.Entry<String, byte[]> file = req.files.entrySet().iterator().next();
        long id = store.nextId("uploads", "id");
        String url = store.saveFile("uploads/" + id + "-" + file.getKey(), file.getValue());
        JsonObject upload = new JsonObject();
        upload.addProperty("id", id);
        upload.addProperty("uid", req.uid());
        upload.addProperty("fileurl", url);
        store.table("uploads").add(upload);
        JsonObject data = new JsonObject();
        data.addProperty("fileurl", url);
        return data;
    }
}

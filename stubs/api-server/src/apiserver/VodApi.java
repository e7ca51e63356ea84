// Part of the stand-in API server (see ApiServer): endpoint "vod" (the video feed).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class VodApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("vod", "list", req -> {
            JsonObject data = new JsonObject();
            data.add("list", nextFeedPage(store, req, req.integer("size", 10)));
            return data;
        });
    }

    /** The published videos, newest first. */
    static List<JsonObject> feed(Store store) {
        List<JsonObject> videos = store.where("videos", v -> !v.has("status") || v.get("status").getAsString().equals("published"));
        videos.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return videos;
    }

    /**
     * The feed sends no offset: each device gets the videos after the ones it was last given, and the
     * newest again once it has seen them all.
     */
    static JsonArray nextFeedPage(Store store, Req req, int size) {
        List<JsonObject> videos = feed(store);
        int start = store.feedCursor.getOrDefault(req.cuid(), 0);
        if (start >= videos.size()) start = 0;
        store.feedCursor.put(req.cuid(), start + size);
        return Store.page(videos, start, size, v -> store.videoItem(v, req.uid()));
    }
}

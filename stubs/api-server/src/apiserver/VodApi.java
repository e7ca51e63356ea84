// Part of the stand-in API server (see ApiServer): endpoint "vod" (the video feed).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
     * The feed sends no offset: each device gets the newest videos it was not given yet, and the newest
     * again once it has been given them all.
     */
    static JsonArray nextFeedPage(Store store, Req req, int size) {
        Set<Long> seen = store.feedSeen.computeIfAbsent(req.cuid(), k -> new HashSet<>());
        List<JsonObject> videos = feed(store);
        videos.removeIf(v -> seen.contains(v.get("id").getAsLong()));
        if (videos.isEmpty()) {
            seen.clear();
            videos = feed(store);
        }
        List<JsonObject> page = videos.subList(0, Math.min(size, videos.size()));
        for (JsonObject v : page) seen.add(v.get("id").getAsLong());
        return Store.page(page, 0, size, v -> store.videoItem(v, req.uid()));
    }
}

// Part of the stand-in API server (see ApiServer): publishing (vod sts and pushVod; issue P adds more).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class PublishApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("vod", "sts", req -> HomeApi.sts());
        server.on("vod", "pushVod", req -> pushVod(store, req));
    }

    /** A new video (or text post) of the caller, at the top of the feed; answers its vod_id. */
    static JsonObject pushVod(Store store, Req req) throws ApiServer.ApiError {
        if (req.uid() <= 0 || store.user(req.uid()) == null) throw new ApiServer.ApiError(401, "请先登录");
        JsonObject video = new JsonObject();
        long id = store.nextId("videos", "id");
        video.addProperty("id", id);
        video.addProperty("uid", req.uid());
        video.addProperty("title", req.str("title"));
        video.addProperty("cover_img_url", req.str("cover_img_url"));
        video.addProperty("oss_id", req.str("oss_id"));
        video.addProperty("video_url", req.str("video_url"));
        video.addProperty("rate", 0);
        video.addProperty("is_text", req.integer("is_text", 0));
        if (req.has("content")) {
            JsonObject text = new JsonObject();
            text.addProperty("content", req.str("content"));
            text.addProperty("size", req.integer("size", 0));
            text.addProperty("location", req.integer("location", 0));
            text.addProperty("color", req.integer("color", 0));
            video.add("text_info", text);
        }
        video.addProperty("create_time", System.currentTimeMillis());
        video.addProperty("activity_id", 0);
        video.add("star_uids", new JsonArray());
        video.addProperty("play_num", 0);
        store.table("videos").add(video);
        JsonObject data = new JsonObject();
        data.addProperty("vod_id", id);
        return data;
    }
}

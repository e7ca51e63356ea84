// Part of the stand-in API server (see ApiServer): push registration and statistics events.
// Each report is kept as a row: meet?action=event in "events", eventMultiUser in "multi_events",
// duration in "durations"; vod?action=viewMark in "views" (and the video's play_num counts it).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class StatsApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("meet", "event", req -> {
            JsonObject row = row(store, "events", req);
            row.addProperty("toUid", req.lng("toUid", 0));
            row.addProperty("eid", req.str("eid"));
            return null;
        });
        server.on("meet", "eventMultiUser", req -> {
            JsonObject row = row(store, "multi_events", req);
            row.addProperty("stageid", req.lng("stageid", 0));
            JsonArray toUids = new JsonArray();
            for (String uid : req.str("toUids").split(",")) if (!uid.isEmpty()) toUids.add(Long.parseLong(uid));
            row.add("toUids", toUids);
            return null;
        });
        server.on("meet", "duration", req -> {
            JsonObject row = row(store, "durations", req);
            row.addProperty("stageid", req.lng("stageid", 0));
            row.addProperty("duration", req.integer("duration", 0));
            return null;
        });
        server.on("vod", "viewMark", req -> viewMark(store, req));
    }

    /** A new row of table with the fields every statistics report carries. */
    static JsonObject row(Store store, String table, Req req) throws ApiServer.ApiError {
        if (!req.has("type")) throw new ApiServer.ApiError(400, "no type");
        JsonObject row = new JsonObject();
        row.addProperty("type", req.str("type"));
        row.addProperty("uid", req.uid());
        row.addProperty("roomid", req.str("roomid"));
        row.addProperty("extra", req.str("extra"));
        row.addProperty("time", System.currentTimeMillis());
        store.table(table).add(row);
        return row;
    }

    /** The caller saw a video for the first time in this list: one more play of it. */
    static JsonObject viewMark(Store store, Req req) throws ApiServer.ApiError {
        JsonObject video = store.find("videos", "id", req.lng("vod_id", 0));
        if (video == null) throw new ApiServer.ApiError(404, "no video " + req.str("vod_id"));
        video.addProperty("play_num", (video.has("play_num") ? video.get("play_num").getAsLong() : 0) + 1);
        JsonObject row = new JsonObject();
        row.addProperty("vod_id", video.get("id").getAsLong());
        row.addProperty("uid", req.uid());
        row.addProperty("cuid", req.cuid());
        row.addProperty("time", System.currentTimeMillis());
        store.table("views").add(row);
        return null;
    }
}

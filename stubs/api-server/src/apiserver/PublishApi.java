// Part of the stand-in API server (see ApiServer): publishing. vod sts and pushVod; the VOD upload
// stand-in's upload; text templates (home fieldTemplate, vod tempList, from seed/templates.json);
// creating an activity (activity myVod, create): its talks (lives_set) become rooms (rooms, learnroom_rooms)
// and its clock-ins (attends_set) clock-ins (attends), each on its next chosen day.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PublishApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("vod", "sts", req -> HomeApi.sts());
        server.on("vod", "pushVod", req -> pushVod(store, req));
        server.on("vod", "upload", req -> upload(store, req));
        server.on("home", "fieldTemplate", req -> templates(store));
        server.on("vod", "tempList", req -> {
            // the app pages these by "start_post"
            List<JsonObject> rows = store.where("templates", t -> t.get("field").getAsString().equals(req.str("field")));
            JsonObject data = new JsonObject();
            data.add("list", Store.page(rows, req.integer("start_post", 0), req.integer("size", 10), PublishApi::template));
            return data;
        });
        server.on("activity", "myVod", req -> {
            long uid = user(store, req);
            List<JsonObject> mine = VodApi.feed(store);
            mine.removeIf(v -> v.get("uid").getAsLong() != uid);
            JsonObject data = new JsonObject();
            data.add("list", Store.page(mine, req.integer("start_pos", 0), req.integer("size", 10), v -> store.videoItem(v, uid)));
            return data;
        });
        server.on("activity", "create", req -> create(store, req));
    }

    /** The caller, who must be logged in. */
    static long user(Store store, Req req) throws ApiServer.ApiError {
        if (req.uid() <= 0 || store.user(req.uid()) == null) throw new ApiServer.ApiError(401, "请先登录");
        return req.uid();
    }

    /** A new video (or text post) of the caller, at the top of the feed; answers its vod_id. */
    static JsonObject pushVod(Store store, Req req) throws ApiServer.ApiError {
        user(store, req);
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

    /** The VOD upload stand-in's call: stores the video and its cover image under a new video id. */
    static JsonObject upload(Store store, Req req) throws Exception {
        if (req.files.size() != 2) throw new ApiServer.ApiError(400, "a video and an image are needed");
        JsonObject row = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        row.addProperty("video_id", id);
        for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
            String url = store.saveFile("vod/" + id + "/" + file.getKey(), file.getValue());
            row.addProperty(file.getKey().startsWith("image") ? "image_url" : "video_url", url);
        }
        store.table("uploads").add(row);
        return row;
    }

    static JsonObject template(JsonObject row) {
        JsonObject item = new JsonObject();
        item.add("title", row.get("title"));
        item.add("content", row.get("content"));
        return item;
    }

    /** The template categories in seed order, each with its first page (10) of templates. */
    static JsonObject templates(Store store) {
        Map<String, List<JsonObject>> fields = new LinkedHashMap<>();
        for (JsonObject t : store.table("templates")) fields.computeIfAbsent(t.get("field").getAsString(), k -> new ArrayList<>()).add(t);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> field : fields.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", field.getKey());
            item.add("content_list", Store.page(field.getValue(), 0, 10, PublishApi::template));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("template_list", list);
        return data;
    }

    /** A new activity of the caller (who needs CreateActivity), listed at once; dates come in ms. */
    static JsonObject create(Store store, Req req) throws ApiServer.ApiError {
        long uid = user(store, req);
        JsonElement funcs = store.user(uid).get("user_func");
        if (funcs == null || !funcs.toString().contains("\"CreateActivity\"")) throw new ApiServer.ApiError(403, "没有创建活动的权限");
        JsonObject act = new JsonObject();
        long id = store.nextId("activities", "activity_id");
        act.addProperty("activity_id", id);
        for (String key : new String[]{"title", "introduction", "cover_picture", "max_man_num", "is_public", "visit_frequency",
                "is_pay", "standard_price", "is_live", "live_pattern", "speak_pattern", "speak_auto", "video_voice"}) {
            if (req.has(key)) act.add(key, req.json(key));
        }
        long vod = req.lng("introduce_video_id", 0);
        JsonObject video = store.find("videos", "id", vod);
        act.addProperty("introduce_vod_id", video == null ? 0 : vod);
        act.addProperty("introduce_oss_id", video == null ? "" : video.get("oss_id").getAsString());
        if (!act.has("cover_picture") && video != null) act.add("cover_picture", video.get("cover_img_url"));
        act.addProperty("start_date", req.lng("start_date", 0) / 1000);
        act.addProperty("end_date", req.lng("end_date", 0) / 1000);
        act.addProperty("sponsor_uid", uid);
        act.add("lives_set", numbered(store, req.json("lives_set"), "lives_set", "live_method_id"));
        act.add("attends_set", numbered(store, req.json("attends_set"), "attends_set", "attend_method_id"));
        JsonArray members = new JsonArray();
        JsonObject sponsor = new JsonObject();
        sponsor.addProperty("uid", uid);
        sponsor.addProperty("role", 1);
        members.add(sponsor);
        act.add("members", members);
        store.table("activities").add(act);
        schedule(store, act);
        JsonObject data = new JsonObject();
        data.addProperty("activity_id", id);
        return data;
    }

    /**
     * A room (the sponsor teaching; the room settings as sent, else the seed's) per talk and a clock-in
     * (task not set) per clock-in of the new activity, at the next chosen day from its start date or now.
     */
    static void schedule(Store store, JsonObject act) {
        long from = Math.max(act.get("start_date").getAsLong() * 1000, System.currentTimeMillis());
        long until = act.get("end_date").getAsLong() * 1000;
        for (JsonElement e : act.getAsJsonArray("lives_set")) {
            JsonObject talk = e.getAsJsonObject();
            long time = talk.get("live_start_time").getAsLong();
            long length = Math.round((talk.get("live_end_time").getAsLong() - time) / 60_000.0) * 60_000;
            long start = next(talk.getAsJsonArray("live_date"), time, length, from, until);
            if (start == 0) continue;
            JsonObject room = new JsonObject();
            room.addProperty("room_id", store.nextId("rooms", "room_id"));
            room.add("activity_id", act.get("activity_id"));
            room.add("class_name", act.get("title"));
            room.add("teacher_uid", act.get("sponsor_uid"));
            room.addProperty("state", "about");
            room.addProperty("start_time", start);
            room.addProperty("end_time", start + length);
            room.addProperty("visit_limit", act.has("visit_frequency") ? act.get("visit_frequency").getAsInt() : 0);
            store.table("rooms").add(room);
            JsonObject extra = new JsonObject();
            extra.add("room_id", room.get("room_id"));
            extra.addProperty("allowUserLoginDuration", 300);
            extra.addProperty("speak_pattern", act.has("speak_pattern") ? act.get("speak_pattern").getAsInt() : 1);
            extra.addProperty("video_voice", act.has("video_voice") ? act.get("video_voice").getAsInt() : 1);
            extra.addProperty("speak_auto", act.has("speak_auto") ? act.get("speak_auto").getAsInt() : 0);
            extra.addProperty("is_hint", 1);
            extra.addProperty("background_img", "");
            extra.add("focus_uids", new JsonArray());
            store.table("learnroom_rooms").add(extra);
        }
        for (JsonElement e : act.getAsJsonArray("attends_set")) {
            JsonObject clockIn = e.getAsJsonObject();
            long length = clockIn.get("duration").getAsLong() * 60_000;
            long start = next(clockIn.getAsJsonArray("attend_date"), clockIn.get("start_time").getAsLong(), length, from, until);
            if (start == 0) continue;
            JsonObject attend = new JsonObject();
            attend.addProperty("attend_id", store.nextId("attends", "attend_id"));
            attend.add("activity_id", act.get("activity_id"));
            attend.add("method_int", clockIn.get("attend_method"));
            attend.addProperty("start_time", start);
            attend.addProperty("end_time", start + length);
            attend.addProperty("instruct_type", 0);
            attend.addProperty("instruct_content", "");
            attend.add("done", new JsonArray());
            store.table("attends").add(attend);
        }
    }

    /**
     * The first start (ms) at time's time of day (server time zone) on one of the days ("1" Sunday .. "7"
     * Saturday) from from's day on, not over (start + length) at from; 0 if none starts by until.
     */
    static long next(JsonArray days, long time, long length, long from, long until) {
        ZoneId zone = ZoneId.systemDefault();
        LocalTime at = LocalTime.ofInstant(Instant.ofEpochMilli(time), zone).truncatedTo(ChronoUnit.MINUTES);
        LocalDate day = LocalDate.ofInstant(Instant.ofEpochMilli(from), zone);
        for (int i = 0; i < 8; i++, day = day.plusDays(1)) {
            long start = day.atTime(at).atZone(zone).toInstant().toEpochMilli();
            if (start > until) return 0;
            int weekday = day.getDayOfWeek().getValue() % 7 + 1;
            for (JsonElement d : days) if (d.getAsInt() == weekday && start + length > from) return start;
        }
        return 0;
    }

    /** The talks or clock-ins as sent, each given a new id (ids count across all activities). */
    static JsonArray numbered(Store store, JsonElement sent, String set, String key) {
        long next = 1;
        for (JsonObject act : store.table("activities")) {
            if (!act.has(set)) continue;
            for (JsonElement e : act.getAsJsonArray(set)) next = Math.max(next, e.getAsJsonObject().get(key).getAsLong() + 1);
        }
        JsonArray list = new JsonArray();
        if (sent == null || !sent.isJsonArray()) return list;
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty(key, next++);
            list.add(item);
        }
        return list;
    }
}

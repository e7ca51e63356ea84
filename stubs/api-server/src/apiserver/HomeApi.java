// Part of the stand-in API server (see ApiServer): endpoint "home" (home page info, live list).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class HomeApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("home", "info", req -> info(store, req));
        server.on("home", "live", req -> live(store, req));
    }

    /** Fresh upload / play credentials (STS): made for each request, valid for an hour. */
    static JsonObject sts() {
        JsonObject credentials = new JsonObject();
        // The three credentials are random UUID text made here, not keys issued by an STS service,
        // so no storage or VOD service would accept them; only the field names and the one-hour
        // Expiration follow an STS answer.
        credentials.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        credentials.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        credentials.addProperty("SecurityToken", UUID.randomUUID().toString());
        credentials.addProperty("Expiration", Instant.now().plusSeconds(3600).toString());
        JsonObject sts = new JsonObject();
        sts.addProperty("RequestId", UUID.randomUUID().toString());
        sts.add("Credentials", credentials);
        return sts;
    }

    static JsonObject info(Store store, Req req) {
        long uid = req.uid();
        JsonObject data = new JsonObject();
        data.add("sts", sts());
        store.feedSeen.remove(req.cuid());
        data.add("vod_list", VodApi.nextFeedPage(store, req, 10));
        JsonObject user = store.user(uid);
        data.add("user_func", user != null && user.has("user_func") ? user.get("user_func") : new JsonArray());
        if (user != null) data.add("user_info", store.userInfo(uid));
        JsonObject app = store.objects.get("app");
        if (newer(app.get("version_name").getAsString(), req.str("ver"))) {
            JsonObject newapp = new JsonObject();
            for (String key : new String[]{"title", "version", "force", "changes", "url"}) newapp.add(key, app.get(key));
            newapp.addProperty("size", store.file(app.get("file").getAsString()).length());
            data.add("newapp", newapp);
        }
        JsonArray living = new JsonArray();
        for (JsonObject room : store.table("rooms")) {
            JsonObject act = store.find("activities", "activity_id", room.get("activity_id").getAsLong());
            JsonObject item = new JsonObject();
            item.add("room_id", room.get("room_id"));
            item.add("activity_id", room.get("activity_id"));
            item.add("activity_name", act.get("title"));
            String state = store.roomState(room);
            item.addProperty("stage", state.equals("going") ? 2 : state.equals("about") ? 1 : 3);
            item.addProperty("close_minute", Math.max(0, (room.get("start_time").getAsLong() - System.currentTimeMillis()) / 60_000));
            item.add("teacher_info", store.userInfo(room.get("teacher_uid").getAsLong()));
            item.add("is_pay", act.get("is_pay"));
            item.addProperty("visit_remain_num", visitRemain(store, room, uid));
            item.addProperty("is_buy", store.bought(room, uid) ? 1 : 0);
            living.add(item);
        }
        data.add("living_rooms", living);
        return data;
    }

    /** Whether version a (like "1.2.0") is newer than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    /** Trial visits left for a user who has not bought the room's activity. */
    static int visitRemain(Store store, JsonObject room, long uid) {
        int used = store.where("visits", v -> v.get("room_id").getAsLong() == room.get("room_id").getAsLong()
                && v.get("uid").getAsLong() == uid).size();
        return Math.max(0, room.get("visit_limit").getAsInt() - used);
    }

    /** The live list: ongoing rooms first, then upcoming, then finished. */
    static JsonObject live(Store store, Req req) {
        long uid = req.uid();
        List<JsonObject> rooms = new ArrayList<>(store.table("rooms"));
        List<String> order = List.of("going", "about", "finished");
        rooms.sort((a, b) -> order.indexOf(store.roomState(a)) - order.indexOf(store.roomState(b)));
        JsonObject data = new JsonObject();
        data.add("list", Store.page(rooms, req.integer("start_pos", 0), req.integer("size", 10), room -> {
            JsonObject act = store.find("activities", "activity_id", room.get("activity_id").getAsLong());
            JsonObject item = new JsonObject();
            item.add("activity_id", act.get("activity_id"));
            item.add("room_id", room.get("room_id"));
            item.add("act_intro_oss_id", act.get("introduce_oss_id"));
            item.add("act_intro_vod_id", act.get("introduce_vod_id"));
            item.add("start_time", room.get("start_time"));
            item.add("end_time", room.get("end_time"));
            item.add("act_title", act.get("title"));
            item.add("act_intro", act.get("introduction"));
            item.add("class_name", room.get("class_name"));
            item.addProperty("is_buy", store.bought(room, uid) ? 1 : 0);
            item.add("is_pay", act.get("is_pay"));
            item.addProperty("visit_remain_num", visitRemain(store, room, uid));
            item.add("act_sponsor_info", store.userInfo(act.get("sponsor_uid").getAsLong()));
            JsonArray students = new JsonArray();
            int vip = 0;
            for (var e : act.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                students.add(store.userInfo(m.get("uid").getAsLong()));
                if (m.get("role").getAsInt() == 3) vip++;
            }
            item.add("students_info", students);
            item.addProperty("general_student_num", students.size() - vip);
            item.addProperty("vip_student_num", vip);
            String state = store.roomState(room);
            item.addProperty("status", state.equals("about") ? 0 : state.equals("going") ? 1 : 2);
            long vod = act.get("introduce_vod_id").getAsLong();
            JsonObject video = vod > 0 ? store.find("videos", "id", vod) : null;
            if (video != null) item.add("vod_cover_img_url", video.get("cover_img_url"));
            item.add("cover_picture", act.get("cover_picture"));
            return item;
        }));
        return data;
    }
}

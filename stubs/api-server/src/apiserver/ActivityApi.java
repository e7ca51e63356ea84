// Part of the stand-in API server (see ApiServer): endpoint "activity" (list, detail, joining, comments,
// classes, clock-ins) and vod?action=detail. A user's role in an activity is the "role" of its row in the
// activity's "members" (1 author, 2 member, 3 VIP member; none: 0, a visitor). Own tables: act_classes
// {class_id, activity_id, class_name, teacher_uid (0: none), student_uids, qr_url?}, attends {attend_id,
// activity_id, method_int (1 text, 2 video), start_time, end_time, instruct_type (0: task not set),
// instruct_content, done [{uid, vod_id, time}]}, act_messages {message_id, activity_id, uid, content,
// create_time, star_uids, is_top}.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class ActivityApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("activity", "list", req -> {
            // state / stage 99 ask for all; activities under review are not listed
            List<JsonObject> acts = store.where("activities", a -> !a.has("review") || !a.get("review").getAsBoolean());
            acts.sort((a, b) -> Long.compare(b.get("activity_id").getAsLong(), a.get("activity_id").getAsLong()));
            int stage = req.integer("stage", 99);
            if (stage != 99) acts.removeIf(a -> Store.actStage(a) != stage);
            JsonObject data = new JsonObject();
            data.add("list", Store.page(acts, req.integer("start_pos", 0), req.integer("size", 10), store::actItem));
            return data;
        });
        server.on("activity", "actDetail", req -> detail(store, req));
        server.on("activity", "addFree", req -> addFree(store, req));
        server.on("activity", "addMessage", req -> addMessage(store, req));
        server.on("activity", "topMessage", req -> topMessage(store, req));
        server.on("activity", "starMessage", req -> starMessage(store, req));
        server.on("activity", "delMessage", req -> delMessage(store, req));
        server.on("activity", "preMessage", req -> {
            // older messages than message_id, newest first
            List<JsonObject> older = messages(store, req.lng("activity_id", 0));
            older.removeIf(m -> m.get("message_id").getAsLong() >= req.lng("message_id", 0));
            JsonObject data = new JsonObject();
            data.add("list", Store.page(older, 0, req.integer("size", 10), m -> messageItem(store, m, req.uid())));
            return data;
        });
        server.on("activity", "updateTeacher", req -> updateTeacher(store, req));
        server.on("activity", "attendDetail", req -> attendDetail(store, req));
        server.on("activity", "attendSetInstr", req -> attendSetInstr(store, req));
        server.on("activity", "completeAttend", req -> completeAttend(store, req));
        server.on("activity", "preAllAttend", req -> preAllAttend(store, req, false));
        server.on("activity", "preUserAttend", req -> preAllAttend(store, req, true));
        server.on("vod", "detail", req -> {
            JsonObject video = store.find("videos", "id", req.lng("vod_id", 0));
            if (video == null) throw new ApiServer.ApiError(404, "视频不存在");
            JsonObject data = new JsonObject();
            data.add("sts", HomeApi.sts());
            data.add("detail", store.videoItem(video, req.uid()));
            return data;
        });
    }

    static ApiServer.ApiError error(int code, String message) {
        return new ApiServer.ApiError(code, message);
    }

    /** The logged-in caller. */
    static long caller(Store store, Req req) throws ApiServer.ApiError {
        if (store.user(req.uid()) == null) throw error(401, "请先登录");
        return req.uid();
    }

    static JsonObject act(Store store, long id) throws ApiServer.ApiError {
        JsonObject act = store.find("activities", "activity_id", id);
        if (act == null) throw error(404, "活动不存在");
        return act;
    }

    /** 0 visitor, 1 author, 2 member, 3 VIP member. */
    static int role(JsonObject act, long uid) {
        JsonObject member = Store.member(act, uid);
        return member == null ? 0 : member.get("role").getAsInt();
    }

    /** The caller, who must have joined the activity. */
    static long member(Store store, Req req, JsonObject act) throws ApiServer.ApiError {
        long uid = caller(store, req);
        if (role(act, uid) == 0) throw error(403, "请先加入活动");
        return uid;
    }

    static List<JsonObject> classes(Store store, long actId) {
        return store.where("act_classes", c -> c.get("activity_id").getAsLong() == actId);
    }

    /** Records uid as a member with the role, in the activity's first class. */
    static void join(Store store, JsonObject act, long uid, int role) throws ApiServer.ApiError {
        if (role(act, uid) > 0) throw error(40110, "已加入该活动");
        if (Store.count(act, "members") >= act.get("max_man_num").getAsInt()) throw error(40402, "活动名额已满");
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("role", role);
        act.getAsJsonArray("members").add(member);
        List<JsonObject> classes = classes(store, act.get("activity_id").getAsLong());
        if (!classes.isEmpty()) classes.get(0).getAsJsonArray("student_uids").add(uid);
    }

    /** The messages of an activity but the pinned one, newest first. */
    static List<JsonObject> messages(Store store, long actId) {
        List<JsonObject> list = store.where("act_messages", m -> m.get("activity_id").getAsLong() == actId && !m.get("is_top").getAsBoolean());
        list.sort((a, b) -> Long.compare(b.get("message_id").getAsLong(), a.get("message_id").getAsLong()));
        return list;
    }

    static JsonObject messageItem(Store store, JsonObject m, long viewer) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"message_id", "content", "create_time"}) item.add(key, m.get(key));
        item.add("user_info", store.userInfo(m.get("uid").getAsLong()));
        item.addProperty("is_star", Store.contains(m, "star_uids", viewer) ? 1 : 0);
        item.addProperty("is_send", m.get("uid").getAsLong() == viewer ? 1 : 0);
        item.add("isTop", m.get("is_top"));
        return item;
    }

    static boolean done(JsonObject attend, long uid) {
        for (JsonElement e : attend.getAsJsonArray("done")) if (e.getAsJsonObject().get("uid").getAsLong() == uid) return true;
        return false;
    }

    /** The activity, its classes, rooms, the caller's open clock-ins, the newest comments and the caller's role. */
    static JsonObject detail(Store store, Req req) throws ApiServer.ApiError {
        JsonObject act = act(store, req.lng("activity_id", 0));
        long id = act.get("activity_id").getAsLong(), uid = req.uid();
        JsonArray classes = new JsonArray();
        for (JsonObject c : classes(store, id)) {
            JsonObject item = new JsonObject();
            item.add("class_id", c.get("class_id"));
            item.add("class_name", c.get("class_name"));
            long teacher = c.get("teacher_uid").getAsLong();
            if (teacher > 0) item.add("teacher_info", store.userInfo(teacher));
            JsonArray students = new JsonArray();
            for (JsonElement s : c.getAsJsonArray("student_uids")) students.add(store.userInfo(s.getAsLong()));
            item.addProperty("student_num", students.size());
            item.add("studentList", students);
            classes.add(item);
        }
        JsonArray rooms = new JsonArray();
        for (JsonObject room : store.where("rooms", r -> r.get("activity_id").getAsLong() == id)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"room_id", "start_time", "end_time"}) item.add(key, room.get(key));
            item.add("teacher_info", store.userInfo(room.get("teacher_uid").getAsLong()));
            item.add("is_pay", act.get("is_pay"));
            item.addProperty("is_buy", store.bought(room, uid) ? 1 : 0);
            item.addProperty("visit_remain_num", HomeApi.visitRemain(store, room, uid));
            rooms.add(item);
        }
        JsonArray attends = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject a : store.where("attends", a -> a.get("activity_id").getAsLong() == id && a.get("end_time").getAsLong() > now && !done(a, uid))) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"attend_id", "method_int", "start_time", "end_time"}) item.add(key, a.get(key));
            attends.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("base_info", store.actItem(act));
        data.add("class_items", classes);
        data.add("room_items", rooms);
        data.add("attends", attends);
        data.add("message_list", Store.page(messages(store, id), 0, 10, m -> messageItem(store, m, uid)));
        for (JsonObject top : store.where("act_messages", m -> m.get("activity_id").getAsLong() == id && m.get("is_top").getAsBoolean())) {
            data.add("top_message", messageItem(store, top, uid));
        }
        data.addProperty("user_act_relate", role(act, uid));
        return data;
    }

    /** Joins a free activity with the role of the button (2 member, 3 VIP member). */
    static JsonObject addFree(Store store, Req req) throws ApiServer.ApiError {
        long uid = caller(store, req);
        JsonObject act = act(store, req.lng("activity_id", 0));
        if (act.get("is_pay").getAsInt() != 0) throw error(403, "该活动需购买");
        if (Store.actStage(act) == 3) throw error(40404, "活动已结束");
        join(store, act, uid, req.integer("sign_type", 2) == 3 ? 3 : 2);
        return null;
    }

    static JsonObject message(Store store, Req req) throws ApiServer.ApiError {
        JsonObject m = store.find("act_messages", "message_id", req.lng("message_id", 0));
        if (m == null) throw error(404, "评论不存在");
        return m;
    }

    static JsonObject addMessage(Store store, Req req) throws ApiServer.ApiError {
        JsonObject act = act(store, req.lng("activity_id", 0));
        long uid = member(store, req, act);
        if (req.str("content").trim().isEmpty()) throw error(400, "评论不能为空");
        JsonObject m = new JsonObject();
        long id = store.nextId("act_messages", "message_id");
        m.addProperty("message_id", id);
        m.add("activity_id", act.get("activity_id"));
        m.addProperty("uid", uid);
        m.addProperty("content", req.str("content"));
        m.addProperty("create_time", System.currentTimeMillis());
        m.add("star_uids", new JsonArray());
        m.addProperty("is_top", false);
        store.table("act_messages").add(m);
        JsonObject data = new JsonObject();
        data.addProperty("message_id", id);
        return data;
    }

    /** Pins a message (unpinning any other of the activity) or unpins it. */
    static JsonObject topMessage(Store store, Req req) throws ApiServer.ApiError {
        JsonObject m = message(store, req);
        member(store, req, act(store, m.get("activity_id").getAsLong()));
        boolean top = req.integer("is_top", 0) == 1;
        if (top) {
            for (JsonObject other : store.where("act_messages", o -> o.get("activity_id").equals(m.get("activity_id")))) other.addProperty("is_top", false);
        }
        m.addProperty("is_top", top);
        return null;
    }

    static JsonObject starMessage(Store store, Req req) throws ApiServer.ApiError {
        JsonObject m = message(store, req);
        long uid = caller(store, req);
        JsonArray stars = m.getAsJsonArray("star_uids");
        stars.remove(new JsonPrimitive(uid));
        if (req.integer("option", 0) == 1) stars.add(uid);
        return null;
    }

    /** Deletes a message: its sender or the activity's author. */
    static JsonObject delMessage(Store store, Req req) throws ApiServer.ApiError {
        JsonObject m = message(store, req);
        long uid = caller(store, req);
        if (m.get("uid").getAsLong() != uid && role(act(store, m.get("activity_id").getAsLong()), uid) != 1) throw error(403, "无权删除");
        store.table("act_messages").remove(m);
        return null;
    }

    /** The author makes a member the teacher of a class (type 3); the teacher leaves its students. */
    static JsonObject updateTeacher(Store store, Req req) throws ApiServer.ApiError {
        JsonObject act = act(store, req.lng("activity_id", 0));
        if (role(act, caller(store, req)) != 1) throw error(403, "只有发起人可以设置老师");
        JsonObject c = store.find("act_classes", "class_id", req.lng("class_id", 0));
        long teacher = req.lng("teacher_id", 0);
        if (req.integer("type", 0) != 3 || c == null || !c.get("activity_id").equals(act.get("activity_id")) || role(act, teacher) == 0) {
            throw error(400, "参数错误");
        }
        c.addProperty("teacher_uid", teacher);
        c.getAsJsonArray("student_uids").remove(new JsonPrimitive(teacher));
        return null;
    }

    static JsonObject attend(Store store, Req req) throws ApiServer.ApiError {
        JsonObject a = store.find("attends", "attend_id", req.lng("attend_id", 0));
        if (a == null) throw error(404, "打卡不存在");
        return a;
    }

    static JsonObject attendDetail(Store store, Req req) throws ApiServer.ApiError {
        JsonObject a = attend(store, req);
        long uid = caller(store, req);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"instruct_type", "instruct_content", "start_time", "end_time"}) data.add(key, a.get(key));
        data.addProperty("is_complete", done(a, uid) ? 1 : 0);
        return data;
    }

    /** The author sets the clock-in's task. */
    static JsonObject attendSetInstr(Store store, Req req) throws ApiServer.ApiError {
        JsonObject a = attend(store, req);
        if (role(act(store, a.get("activity_id").getAsLong()), caller(store, req)) != 1) throw error(403, "只有发起人可以设置打卡内容");
        if (req.str("attend_instruct").trim().isEmpty()) throw error(400, "打卡内容不能为空");
        a.addProperty("instruct_type", req.integer("instruct_type", 1));
        a.addProperty("instruct_content", req.str("attend_instruct"));
        return null;
    }

    /** A member's clock-in with a video (or text post) of theirs, inside the clock-in's time. */
    static JsonObject completeAttend(Store store, Req req) throws ApiServer.ApiError {
        JsonObject a = attend(store, req);
        JsonObject act = act(store, a.get("activity_id").getAsLong());
        long uid = member(store, req, act), now = System.currentTimeMillis();
        JsonObject video = store.find("videos", "id", req.lng("content_id", 0));
        if (video == null || video.get("uid").getAsLong() != uid) throw error(400, "打卡内容不存在");
        if (a.get("instruct_type").getAsInt() == 0 || now < a.get("start_time").getAsLong() || now > a.get("end_time").getAsLong()) {
            throw error(400, "不在打卡时间内");
        }
        if (done(a, uid)) throw error(40110, "已打卡");
        video.add("activity_id", act.get("activity_id"));
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.add("vod_id", video.get("id"));
        row.addProperty("time", now);
        a.getAsJsonArray("done").add(row);
        return null;
    }

    /** The clock-in videos of an activity, newest first: everyone's, or the caller's own. */
    static JsonObject preAllAttend(Store store, Req req, boolean own) {
        long actId = req.lng("act_id", 0);
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject a : store.where("attends", a -> a.get("activity_id").getAsLong() == actId)) {
            for (JsonElement e : a.getAsJsonArray("done")) {
                if (!own || e.getAsJsonObject().get("uid").getAsLong() == req.uid()) done.add(e.getAsJsonObject());
            }
        }
        done.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject d : done) {
            JsonObject video = store.find("videos", "id", d.get("vod_id").getAsLong());
            if (video != null) videos.add(video);
        }
        JsonObject data = new JsonObject();
        data.add("sts", HomeApi.sts());
        data.add("list", Store.page(videos, req.integer("start_pos", 0), req.integer("size", 10), v -> store.videoItem(v, req.uid())));
        return data;
    }
}

// Part of the stand-in API server (see ApiServer): learn rooms. meet?action=init builds a room's
// settings and people from rooms / activities / users and the room extras (seed learnroom_rooms,
// learnroom_docs, learnroom_questions, learnroom_videos); answers (qa_answers) and the statistics
// reports (StatsApi's "events": teacher start / end, forbidden users, page and video changes, flowers)
// feed init, qaSelect and flowerRank.
// Endpoint "docs" plays the Zego docs server (the docs stand-ins store PDFs here: zego_docs).
// Endpoint "relay" is where the Zego LiveRoom stand-ins of several app processes meet: join answers a
// session with the room's streams and members; the others are told (user 1/2, stream 2001/2002, room
// messages) through their own queue, in order, never the sender; poll waits for the session's next
// events. Tables: relay_members, relay_streams, relay_events, room_messages.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RoomApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("meet", "init", req -> init(store, req));
        server.on("meet", "queryuinfo", req -> {
            JsonArray users = new JsonArray();
            for (JsonElement uid : JsonParser.parseString(req.str("uids")).getAsJsonArray()) {
                users.add(store.userInfo(uid.getAsLong()));
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            return data;
        });

        server.on("meet", "qaEvent", req -> {
            long qid = req.lng("question_id", 0), uid = req.uid();
            if (store.find("learnroom_questions", "id", qid) == null) throw new ApiServer.ApiError(404, "no question " + qid);
            store.table("qa_answers").removeIf(a -> a.get("question_id").getAsLong() == qid && a.get("uid").getAsLong() == uid);
            JsonObject answer = new JsonObject();
            answer.addProperty("room_id", req.lng("room_id", 0));
            answer.addProperty("question_id", qid);
            answer.addProperty("uid", uid);
            answer.addProperty("answer_id", req.lng("answer_id", -1));
            answer.addProperty("is_true", req.integer("is_true", 0));
            answer.addProperty("time", System.currentTimeMillis());
            store.table("qa_answers").add(answer);
            return null;
        });
        server.on("meet", "qaSelect", req -> {
            JsonArray selects = new JsonArray();
            for (JsonObject a : store.where("qa_answers", a -> a.get("question_id").getAsLong() == req.lng("question_id", 0))) {
                JsonObject item = new JsonObject();
                item.add("user_info", store.userInfo(a.get("uid").getAsLong()));
                item.add("select_answer_id", a.get("answer_id"));
                item.add("is_true", a.get("is_true"));
                selects.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("user_selects", selects);
            return data;
        });
        server.on("meet", "flowerRank", req -> {
            // flowers per user from the students' reports (learnroom_vote_user: {"value": "[{uid, num}]"})
            Map<Long, Long> flowers = new HashMap<>();
            for (JsonObject e : events(store, req.lng("room_id", 0), "learnroom_vote_user")) {
                String value = JsonParser.parseString(e.get("extra").getAsString()).getAsJsonObject().get("value").getAsString();
                for (JsonElement vote : JsonParser.parseString(value).getAsJsonArray()) {
                    flowers.merge(vote.getAsJsonObject().get("uid").getAsLong(), vote.getAsJsonObject().get("num").getAsLong(), Long::sum);
                }
            }
            List<JsonObject> rank = new ArrayList<>();
            flowers.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(f -> {
                JsonObject item = new JsonObject();
                item.add("user_info", store.userInfo(f.getKey()));
                item.addProperty("flower_number", f.getValue());
                item.addProperty("rank_number", rank.size() + 1);
                rank.add(item);
            });
            JsonObject data = new JsonObject();
            data.add("total_rank", Store.page(rank, req.integer("start_pos", 0), req.integer("size", 10), r -> r));
            for (JsonObject r : rank) if (r.getAsJsonObject("user_info").get("uid").getAsLong() == req.uid()) data.add("current_user", r);
            return data;
        });
        server.on("meet", "vodMaterialList", req -> videos(store, req, ""));
        server.on("meet", "searchVod", req -> videos(store, req, req.str("vod_name")));
        server.on("activity", "addRoomDoc", req -> {
            if (store.where("zego_docs", d -> d.get("file_id").getAsString().equals(req.str("document_id"))).isEmpty()) {
                throw new ApiServer.ApiError(404, "no document " + req.str("document_id"));
            }
            JsonObject doc = new JsonObject();
            doc.addProperty("room_id", req.lng("room_id", 0));
            doc.addProperty("document_id", req.str("document_id"));
            doc.addProperty("title", req.str("title"));
            doc.addProperty("uid", req.uid());
            store.table("learnroom_docs").add(doc);
            return null;
        });
        // the Zego docs server's part (ZegoDocsViewManager / ZegoDocsView stand-ins): stored PDFs and their page counts
        server.on("docs", "upload", req -> {
            // The PDF is stored as sent, and its page count comes only from matching "/Type /Page"
            // in the raw bytes, never below 1; the Zego docs service converts an uploaded file for
            // its viewer, which nothing here does.
            byte[] pdf = Base64.getDecoder().decode(req.str("data"));
            Matcher page = Pattern.compile("/Type\\s*/Page(?![A-Za-z])")
                    .matcher(new String(pdf, StandardCharsets.ISO_8859_1));
            int pages = 0;
            while (page.find()) pages++;
            JsonObject doc = new JsonObject();
            doc.addProperty("file_id", "doc" + System.currentTimeMillis() + store.table("zego_docs").size());
            doc.addProperty("name", req.str("name"));
            doc.addProperty("pages", Math.max(pages, 1));
            doc.addProperty("url", store.saveFile("docs/" + doc.get("file_id").getAsString() + ".pdf", pdf));
            store.table("zego_docs").add(doc);
            return doc;
        });
        server.on("docs", "info", req -> {
            for (JsonObject doc : store.table("zego_docs")) if (doc.get("file_id").getAsString().equals(req.str("file_id"))) return doc;
            throw new ApiServer.ApiError(404, "no document " + req.str("file_id"));
        });

        server.on("relay", "join", req -> join(store, req));
        server.on("relay", "leave", req -> {
            leave(store, req.lng("session", 0));
            return null;
        });
        server.on("relay", "publish", req -> {
            JsonObject member = member(store, req);
            JsonObject stream = new JsonObject();
            for (String key : new String[]{"session", "room", "user", "name"}) stream.add(key, member.get(key));
            stream.addProperty("stream", req.str("stream"));
            stream.addProperty("extra", req.str("extra"));
            store.table("relay_streams").removeIf(s -> s.get("stream").getAsString().equals(req.str("stream")));
            store.table("relay_streams").add(stream);
            tell(store, member, streamEvent(stream, 2001));
            return null;
        });
        server.on("relay", "unpublish", req -> {
            unpublish(store, member(store, req), req.str("stream"));
            return null;
        });
        server.on("relay", "send", req -> {
            JsonObject member = member(store, req);
            JsonObject msg = new JsonObject();
            msg.addProperty("kind", "msg");
            msg.addProperty("id", store.nextId("room_messages", "id"));
            for (String key : new String[]{"room", "user", "name"}) msg.add(key, member.get(key));
            msg.addProperty("type", req.integer("type", 1));
            msg.addProperty("category", req.integer("category", 1));
            msg.addProperty("content", req.str("content"));
            msg.addProperty("time", System.currentTimeMillis());
            store.table("room_messages").add(msg);
            tell(store, member, msg);
            JsonObject data = new JsonObject();
            data.add("id", msg.get("id"));
            return data;
        });
        // Events reach a client only when it calls this, which holds the request up to wait ms
        // (3000 by default) on the store until tell or leave calls notifyAll; Zego's own LiveRoom
        // SDK gets such events as callbacks instead.
        server.on("relay", "poll", req -> {
            long session = member(store, req).get("session").getAsLong();
            long end = System.currentTimeMillis() + req.lng("wait", 3000);
            JsonArray events = new JsonArray();
            while (true) {
                List<JsonObject> mine = store.where("relay_events", e -> e.get("to").getAsLong() == session);
                for (JsonObject e : mine) events.add(e.get("event"));
                store.table("relay_events").removeAll(mine);
                long left = end - System.currentTimeMillis();
                if (events.size() > 0 || left <= 0 || store.find("relay_members", "session", session) == null) break;
                store.wait(left);
            }
            JsonObject data = new JsonObject();
            data.add("events", events);
            return data;
        });
    }

    /** The room's settings and people for LearnRoomActivity (RoomConfigCallback). */
    static JsonObject init(Store store, Req req) throws ApiServer.ApiError {
        long roomId = req.lng("roomid", 0), uid = req.uid();
        JsonObject room = store.find("rooms", "room_id", roomId);
        if (room == null) throw new ApiServer.ApiError(404, "no room " + roomId);
        JsonObject act = store.find("activities", "activity_id", room.get("activity_id").getAsLong());
        JsonObject extra = store.find("learnroom_rooms", "room_id", roomId);
        long teacher = room.get("teacher_uid").getAsLong();
        if (uid != teacher && Store.member(act, uid) == null && uid > 0
                && store.where("visits", v -> v.get("room_id").getAsLong() == roomId && v.get("uid").getAsLong() == uid).isEmpty()) {
            JsonObject visit = new JsonObject();
            visit.addProperty("room_id", roomId);
            visit.addProperty("uid", uid);
            store.table("visits").add(visit);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("status", status(store, room));
        detail.addProperty("currentStage", 0);
        detail.add("title", act.get("title"));
        detail.add("startTime", room.get("start_time"));
        detail.addProperty("duration", (room.get("end_time").getAsLong() - room.get("start_time").getAsLong()) / 60_000);
        detail.add("live_pattern", act.get("live_pattern"));
        for (String key : new String[]{"allowUserLoginDuration", "speak_pattern", "video_voice", "speak_auto", "is_hint", "background_img"}) {
            detail.add(key, extra.get(key));
        }
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        data.add("teacher", store.userInfo(teacher));
        JsonArray general = new JsonArray(), vip = new JsonArray(), visitors = new JsonArray();
        for (JsonElement e : act.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            int role = m.get("role").getAsInt();
            if (role == 2) general.add(store.userInfo(m.get("uid").getAsLong()));
            if (role == 3) vip.add(store.userInfo(m.get("uid").getAsLong()));
        }
        for (JsonObject v : store.where("visits", v -> v.get("room_id").getAsLong() == roomId)) {
            visitors.add(store.userInfo(v.get("uid").getAsLong()));
        }
        JsonObject visitorsObj = new JsonObject();
        visitorsObj.add("items", visitors);
        visitorsObj.addProperty("number", visitors.size());
        data.add("visitors", visitorsObj);
        data.add("generalStudents", general);
        data.add("vipStudents", vip);
        JsonArray forbidden = new JsonArray();
        for (JsonObject e : events(store, roomId, "room_user_forbidden")) {
            JsonObject user = store.userInfo(e.get("toUid").getAsLong());
            if (!forbidden.contains(user)) forbidden.add(user);
        }
        data.add("forbidden_users", forbidden);
        JsonArray focus = new JsonArray();
        for (JsonElement u : extra.getAsJsonArray("focus_uids")) focus.add(store.userInfo(u.getAsLong()));
        data.add("focus_list", focus);
        JsonArray docs = new JsonArray();
        for (JsonObject d : store.where("learnroom_docs", d -> d.get("room_id").getAsLong() == roomId)) {
            JsonObject doc = new JsonObject();
            doc.add("document_id", d.get("document_id"));
            doc.add("title", d.get("title"));
            docs.add(doc);
        }
        data.add("documents", docs);
        data.add("questions", Store.without(store.where("learnroom_questions", q -> q.get("room_id").getAsLong() == roomId), "room_id"));
        List<JsonObject> files = events(store, roomId, "learnroom_file_change");
        if (!files.isEmpty()) data.add("file_change", files.get(files.size() - 1).get("extra"));
        List<JsonObject> videos = events(store, roomId, "learnroom_video_change");
        if (!videos.isEmpty()) data.add("video_change", videos.get(videos.size() - 1).get("extra"));
        return data;
    }

    /** A page of the activity's video materials whose title contains name, as VideoSelectItem. */
    static JsonObject videos(Store store, Req req, String name) {
        long actId = req.lng("activity_id", 0);
        List<JsonObject> rows = store.where("learnroom_videos", v -> v.get("activity_id").getAsLong() == actId
                && v.get("title").getAsString().contains(name));
        JsonObject data = new JsonObject();
        data.add("list", Store.page(rows, req.integer("start_pos", 0), req.integer("size", 10), v -> {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"title", "video_url", "cover_img_url", "video_type"}) item.add(key, v.get(key));
            item.add("user_info", store.userInfo(v.get("uid").getAsLong()));
            return item;
        }));
        return data;
    }

    /** 0 about to start, 1 started, 2 finished: the teacher's last start / end report, else the schedule's end. */
    static int status(Store store, JsonObject room) {
        long roomId = room.get("room_id").getAsLong();
        List<JsonObject> marks = store.where("events", e -> e.get("roomid").getAsString().equals(String.valueOf(roomId))
                && (e.get("type").getAsString().equals("room_teacher_start") || e.get("type").getAsString().equals("room_teacher_end")));
        if (!marks.isEmpty()) return marks.get(marks.size() - 1).get("type").getAsString().equals("room_teacher_start") ? 1 : 2;
        return store.roomState(room).equals("finished") ? 2 : 0;
    }

    /** The statistics reports of type for the room (StatsApi's "events"), oldest first. */
    static List<JsonObject> events(Store store, long roomId, String type) {
        return store.where("events", e -> e.get("type").getAsString().equals(type)
                && e.get("roomid").getAsString().equals(String.valueOf(roomId)));
    }

    // ---- relay ----

    static JsonObject join(Store store, Req req) {
        String room = req.str("room"), user = req.str("user");
        for (JsonObject old : store.where("relay_members", m -> m.get("room").getAsString().equals(room)
                && m.get("user").getAsString().equals(user))) {
            leave(store, old.get("session").getAsLong());
        }
        JsonObject member = new JsonObject();
        member.addProperty("session", Math.max(store.nextId("relay_members", "session"), System.currentTimeMillis()));
        member.addProperty("room", room);
        member.addProperty("user", user);
        member.addProperty("name", req.str("name"));
        JsonArray streams = new JsonArray(), users = new JsonArray();
        for (JsonObject s : store.where("relay_streams", s -> s.get("room").getAsString().equals(room))) {
            streams.add(streamEvent(s, 2001));
        }
        for (JsonObject m : store.where("relay_members", m -> m.get("room").getAsString().equals(room))) {
            users.add(userEvent(m, 1));
        }
        store.table("relay_members").add(member);
        tell(store, member, userEvent(member, 1));
        JsonObject data = new JsonObject();
        data.add("session", member.get("session"));
        data.add("streams", streams);
        data.add("users", users);
        return data;
    }

    static void leave(Store store, long session) {
        JsonObject member = store.find("relay_members", "session", session);
        if (member == null) return;
        for (JsonObject s : store.where("relay_streams", s -> s.get("session").getAsLong() == session)) {
            unpublish(store, member, s.get("stream").getAsString());
        }
        store.table("relay_members").remove(member);
        tell(store, member, userEvent(member, 2));
        store.table("relay_events").removeIf(e -> e.get("to").getAsLong() == session);
        store.notifyAll();
    }

    static void unpublish(Store store, JsonObject member, String streamId) {
        List<JsonObject> gone = store.where("relay_streams", s -> s.get("stream").getAsString().equals(streamId)
                && s.get("session").getAsLong() == member.get("session").getAsLong());
        store.table("relay_streams").removeAll(gone);
        for (JsonObject s : gone) tell(store, member, streamEvent(s, 2002));
    }

    static JsonObject member(Store store, Req req) throws ApiServer.ApiError {
        JsonObject member = store.find("relay_members", "session", req.lng("session", 0));
        if (member == null) throw new ApiServer.ApiError(404, "not in a room");
        return member;
    }

    /** Queues the event for every other member of from's room and wakes their polls. */
    static void tell(Store store, JsonObject from, JsonObject event) {
        for (JsonObject m : store.where("relay_members", m -> m.get("room").equals(from.get("room")))) {
            if (m.get("session").equals(from.get("session"))) continue;
            JsonObject row = new JsonObject();
            row.add("to", m.get("session"));
            row.add("event", event);
            store.table("relay_events").add(row);
        }
        store.notifyAll();
    }

    static JsonObject userEvent(JsonObject member, int flag) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", "user");
        e.addProperty("flag", flag);
        e.add("user", member.get("user"));
        e.add("name", member.get("name"));
        return e;
    }

    static JsonObject streamEvent(JsonObject stream, int type) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", "stream");
        e.addProperty("type", type);
        for (String key : new String[]{"user", "name", "stream", "extra"}) e.add(key, stream.get(key));
        return e;
    }
}

// Part of the stand-in API server (see ApiServer): social: follows, comments, likes, search, user pages,
// lists, message centre. Follows are rows of "follows" {from, to}, newest last; comments rows of
// "comments"; a like is the liker's uid in the video's or comment's "star_uids", and the time of a like
// made here in its "star_times" {uid: ms}. The message centre and "my comments" are derived from these
// and from the activity messages ("act_messages", ActivityApi's) on each request.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SocialApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("mine", "focus", req -> focus(store, req, true));
        server.on("mine", "focusCancel", req -> focus(store, req, false));
        server.on("mine", "userPage", req -> userPage(store, req));
        server.on("mine", "userVodList", req -> {
            List<JsonObject> videos = store.where("videos", v -> v.get("uid").getAsLong() == req.lng("object_uid", 0));
            videos.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            return list(req, videos);
        });
        server.on("mine", "focusList", req -> people(store, req, true));
        server.on("mine", "fanList", req -> people(store, req, false));
        server.on("mine", "starVodList", req -> {
            long me = caller(store, req);
            List<JsonObject> videos = store.where("videos", v -> Store.contains(v, "star_uids", me));
            videos.sort((a, b) -> Long.compare(starTime(b, me), starTime(a, me)));
            return list(req, videos);
        });
        server.on("mine", "toMyNews", req -> news(store, req));
        server.on("mine", "myComment", req -> myComments(store, req));
        server.on("vod", "addComment", req -> addComment(store, req));
        server.on("vod", "moreComment", req -> moreComments(store, req));
        server.on("vod", "starVod", req -> star(store, req));
        server.on("home", "search", req -> search(store, req));
    }

    /** The logged-in caller; a guest or unknown user gets code 401. */
    static long caller(Store store, Req req) throws ApiServer.ApiError {
        if (store.user(req.uid()) == null) throw new ApiServer.ApiError(401, "请先登录");
        return req.uid();
    }

    /** 0 none, 1 viewer follows uid, 2 uid follows viewer, 3 both. */
    static int focusState(Store store, long viewer, long uid) {
        return (store.follows(viewer, uid) ? 1 : 0) + (store.follows(uid, viewer) ? 2 : 0);
    }

    static int count(Store store, String key, long uid) {
        return store.where("follows", f -> f.get(key).getAsLong() == uid).size();
    }

    static JsonObject focus(Store store, Req req, boolean on) throws ApiServer.ApiError {
        long from = caller(store, req), to = req.lng("to_uid", 0);
        if (store.user(to) == null || to == from) throw new ApiServer.ApiError(1, "无法关注该用户");
        store.table("follows").removeIf(f -> f.get("from").getAsLong() == from && f.get("to").getAsLong() == to);
        if (on) {
            JsonObject row = new JsonObject();
            row.addProperty("from", from);
            row.addProperty("to", to);
            store.table("follows").add(row);
        }
        return null;
    }

    /** A user's activities (sponsored or joined, newest first), follow counts and state, and info. */
    static JsonObject userPage(Store store, Req req) {
        long uid = req.lng("object_uid", 0);
        List<JsonObject> acts = store.where("activities", a -> Store.member(a, uid) != null || a.get("sponsor_uid").getAsLong() == uid);
        acts.sort((a, b) -> Long.compare(b.get("activity_id").getAsLong(), a.get("activity_id").getAsLong()));
        JsonObject focus = new JsonObject();
        focus.addProperty("fans_total", count(store, "to", uid));
        focus.addProperty("focus_total", count(store, "from", uid));
        focus.addProperty("focus_state", focusState(store, req.uid(), uid));
        JsonObject data = new JsonObject();
        data.add("act_list", Store.page(acts, req.integer("start_pos", 0), req.integer("size", 10), store::actItem));
        data.add("focus_info", focus);
        data.add("user_info", store.userInfo(uid));
        return data;
    }

    /** A page of video cells of a grid. */
    static JsonObject list(Req req, List<JsonObject> videos) {
        JsonObject data = new JsonObject();
        data.add("list", Store.page(videos, req.integer("start_pos", 0), req.integer("size", 10), v -> {
            JsonObject cell = new JsonObject();
            for (String key : new String[]{"id", "oss_id", "cover_img_url", "video_url", "play_num"}) cell.add(key, v.get(key));
            return cell;
        }));
        return data;
    }

    /** The caller's follows (newest first) or fans, each with its fan count and follow state. */
    static JsonObject people(Store store, Req req, boolean follows) throws ApiServer.ApiError {
        long me = caller(store, req);
        List<JsonObject> rows = store.where("follows", f -> f.get(follows ? "from" : "to").getAsLong() == me);
        Collections.reverse(rows);
        JsonObject data = new JsonObject();
        data.add("list", Store.page(rows, req.integer("start_pos", 0), req.integer("size", 10), f -> {
            long uid = f.get(follows ? "to" : "from").getAsLong();
            JsonObject item = new JsonObject();
            item.add("user_info", store.userInfo(uid));
            item.addProperty("star_num", count(store, "to", uid));
            item.addProperty("focus_state", focusState(store, me, uid));
            return item;
        }));
        return data;
    }

    /** The md5 token the app sends with its message-centre lists: md5(salt + tstamp), in hex. */
    static void checkToken(Req req) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("TOKEN_SALT_PLACEHOLDER" + req.str("tstamp")).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(req.str("token"))) throw new ApiServer.ApiError(403, "登录已过期，请重试");
    }

    static JsonObject newsUser(Store store, long uid) {
        JsonObject user = new JsonObject();
        JsonObject info = store.userInfo(uid);
        user.add("head_img_url", info.get("headimgurl"));
        user.add("name", info.get("name"));
        user.addProperty("uid", uid);
        return user;
    }

    /** When uid liked the row: the time of a like made here, else the row's own time (a seeded like). */
    static long starTime(JsonObject row, long uid) {
        JsonObject times = row.getAsJsonObject("star_times");
        return times != null && times.has("" + uid) ? times.get("" + uid).getAsLong() : row.get("create_time").getAsLong();
    }

    static void addNews(Store store, List<JsonObject> list, String type, long jumpId, long uid, long time) {
        JsonObject item = new JsonObject();
        item.addProperty("create_time", time);
        item.addProperty("event_type", type);
        item.addProperty("jump_id", jumpId);
        item.add("user", newsUser(store, uid));
        list.add(item);
    }

    /** What others did to the caller's videos, comments, activities and activity messages; newest first. */
    static JsonObject news(Store store, Req req) throws Exception {
        checkToken(req);
        long me = caller(store, req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : store.where("videos", v -> v.get("uid").getAsLong() == me)) {
            for (JsonElement e : v.getAsJsonArray("star_uids")) {
                if (e.getAsLong() != me) addNews(store, list, "vod_star", v.get("id").getAsLong(), e.getAsLong(), starTime(v, e.getAsLong()));
            }
        }
        for (JsonObject c : store.table("comments")) {
            long uid = c.get("uid").getAsLong(), vod = c.get("vod_id").getAsLong();
            JsonObject video = store.find("videos", "id", vod);
            JsonObject replied = c.get("reply_id").getAsLong() > 0 ? store.find("comments", "comment_id", c.get("reply_id").getAsLong()) : null;
            if (uid != me && replied != null && replied.get("uid").getAsLong() == me) {
                addNews(store, list, "comment_comment", vod, uid, c.get("create_time").getAsLong());
            } else if (uid != me && video != null && video.get("uid").getAsLong() == me) {
                addNews(store, list, "comment_vod", vod, uid, c.get("create_time").getAsLong());
            }
            if (uid != me) continue;
            for (JsonElement e : c.getAsJsonArray("star_uids")) {
                if (e.getAsLong() != me) addNews(store, list, "comment_star", vod, e.getAsLong(), starTime(c, e.getAsLong()));
            }
        }
        for (JsonObject m : store.table("act_messages")) {
            long uid = m.get("uid").getAsLong(), act = m.get("activity_id").getAsLong();
            JsonObject activity = store.find("activities", "activity_id", act);
            if (uid != me && activity != null && activity.get("sponsor_uid").getAsLong() == me) addNews(store, list, "message_act", act, uid, m.get("create_time").getAsLong());
            if (uid != me) continue;
            for (JsonElement e : m.getAsJsonArray("star_uids")) {
                if (e.getAsLong() != me) addNews(store, list, "message_act_star", act, e.getAsLong(), starTime(m, e.getAsLong()));
            }
        }
        list.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonObject data = new JsonObject();
        data.add("list", Store.page(list, req.integer("start_pos", 0), req.integer("size", 10), item -> item));
        return data;
    }

    /** The caller's comments on videos (type 1) and activities (type 3), newest first; superior_id is the video or activity. */
    static JsonObject myComments(Store store, Req req) throws Exception {
        checkToken(req);
        long me = caller(store, req);
        List<JsonObject> mine = store.where("comments", c -> c.get("uid").getAsLong() == me);
        mine.addAll(store.where("act_messages", m -> m.get("uid").getAsLong() == me));
        mine.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonObject data = new JsonObject();
        data.add("comment_list", Store.page(mine, req.integer("start_pos", 0), req.integer("size", 10), c -> {
            boolean vod = c.has("vod_id");
            JsonObject object = vod ? store.find("videos", "id", c.get("vod_id").getAsLong()) : store.find("activities", "activity_id", c.get("activity_id").getAsLong());
            JsonObject item = new JsonObject();
            item.add("comment_id", c.get(vod ? "comment_id" : "message_id"));
            item.add("content", c.get("content"));
            item.add("create_time", c.get("create_time"));
            item.add("object_content", object.get("title"));
            item.add("object_img_url", object.get(vod ? "cover_img_url" : "cover_picture"));
            item.addProperty("type", vod ? 1 : 3);
            item.add("user_info", newsUser(store, me));
            item.add("superior_id", c.get(vod ? "vod_id" : "activity_id"));
            return item;
        }));
        return data;
    }

    /** A comment of the caller on a video, or a reply to one of its comments; answers its id. */
    static JsonObject addComment(Store store, Req req) throws ApiServer.ApiError {
        long me = caller(store, req), vod = req.lng("vod_id", 0);
        long reply = req.integer("is_reply", 0) == 1 ? req.lng("reply_comment_id", 0) : 0;
        if (store.find("videos", "id", vod) == null || req.str("content").isEmpty()) throw new ApiServer.ApiError(1, "评论失败");
        if (reply > 0 && store.find("comments", "comment_id", reply) == null) throw new ApiServer.ApiError(1, "评论已删除");
        JsonObject row = new JsonObject();
        long id = store.nextId("comments", "comment_id");
        row.addProperty("comment_id", id);
        row.addProperty("vod_id", vod);
        row.addProperty("uid", me);
        row.addProperty("content", req.str("content"));
        row.addProperty("create_time", System.currentTimeMillis());
        row.addProperty("reply_id", reply);
        row.add("star_uids", new JsonArray());
        store.table("comments").add(row);
        JsonObject data = new JsonObject();
        data.addProperty("comment_id", id);
        return data;
    }

    /** The video's comments after (older than) comment_id, newest first. */
    static JsonObject moreComments(Store store, Req req) {
        long last = req.lng("comment_id", 0);
        List<JsonObject> older = store.comments(req.lng("vod_id", 0));
        older.removeIf(c -> c.get("comment_id").getAsLong() >= last);
        JsonObject data = new JsonObject();
        data.add("list", Store.page(older, 0, req.integer("size", 20), c -> store.commentItem(c, req.uid())));
        return data;
    }

    /** Likes (option 1) or unlikes (0) a video, or the comment when comment_id is given. */
    static JsonObject star(Store store, Req req) throws ApiServer.ApiError {
        long me = caller(store, req);
        JsonObject row = req.has("comment_id") ? store.find("comments", "comment_id", req.lng("comment_id", 0)) : store.find("videos", "id", req.lng("vod_id", 0));
        if (row == null) throw new ApiServer.ApiError(1, "内容不存在");
        JsonArray stars = row.getAsJsonArray("star_uids");
        for (int i = stars.size() - 1; i >= 0; i--) if (stars.get(i).getAsLong() == me) stars.remove(i);
        if (req.integer("option", 1) == 1) {
            stars.add(me);
            if (!row.has("star_times")) row.add("star_times", new JsonObject());
            row.getAsJsonObject("star_times").addProperty("" + me, System.currentTimeMillis());
        }
        return null;
    }

    /** Users whose name holds user_name (not the caller), with fan count and whether followed. */
    static JsonObject search(Store store, Req req) {
        String name = req.str("user_name");
        List<JsonObject> users = store.where("users", u -> !name.isEmpty() && u.get("name").getAsString().contains(name) && u.get("uid").getAsLong() != req.uid());
        JsonObject data = new JsonObject();
        data.add("user_list", Store.page(users, req.integer("start_pos", 0), req.integer("size", 10), u -> {
            long uid = u.get("uid").getAsLong();
            JsonObject item = new JsonObject();
            item.add("user_info", store.userInfo(uid));
            item.addProperty("fans_num", count(store, "to", uid));
            item.addProperty("focus_state", store.follows(req.uid(), uid) ? 1 : 0);
            return item;
        }));
        return data;
    }
}

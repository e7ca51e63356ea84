// Part of the stand-in API server (see ApiServer): the in-memory store, seeded from seed/<table>.json
// (a JSON array of rows, or one object), and the reply shapes that several endpoints share.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    private static final Pattern TIME = Pattern.compile("now([+-]\\d+)([mhd])");
    /** Time fields given in seconds; every other *_time / *_date field is in milliseconds. */
    private static final List<String> SECONDS = List.of("start_date", "end_date");

    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    public final Map<String, JsonObject> objects = new HashMap<>();
    /** Per device: the feed videos it was given since it last saw them all. */
    public final Map<String, java.util.Set<Long>> feedSeen = new HashMap<>();
    public final File dataDir;
    private final File seedDir;
    private final String filesUrl;

    public Store(File seedDir, File dataDir, int port) throws IOException {
        this.seedDir = seedDir;
        this.dataDir = dataDir;
        this.filesUrl = "http://localhost:" + port + "/files/";
        new File(dataDir, "files").mkdirs();
        File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        for (File seed : seeds) {
            String name = seed.getName().replace(".json", "");
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("{files}", filesUrl);
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : json.getAsJsonArray()) rows.add(times(row.getAsJsonObject()));
                tables.put(name, rows);
            } else {
                objects.put(name, times(json.getAsJsonObject()));
            }
        }
    }

    /** Turns "now+30m" / "now-2d" time values into absolute times (recursively). */
    private static JsonObject times(JsonObject row) {
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                times(value.getAsJsonObject());
            } else if (value.isJsonArray()) {
                for (JsonElement e : value.getAsJsonArray()) if (e.isJsonObject()) times(e.getAsJsonObject());
            } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                Matcher m = TIME.matcher(value.getAsString());
                if (m.matches()) {
                    long unit = m.group(2).equals("m") ? 60_000L : m.group(2).equals("h") ? 3_600_000L : 86_400_000L;
                    long ms = System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit;
                    entry.setValue(new JsonPrimitive(SECONDS.contains(entry.getKey()) ? ms / 1000 : ms));
                }
            }
        }
        return row;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, String key, long value) {
        for (JsonObject row : table(table)) {
            if (row.has(key) && row.get(key).getAsLong() == value) return row;
        }
        return null;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) if (test.test(row)) rows.add(row);
        return rows;
    }

    /** Copies of the rows, each without the key (a store-side link the app does not read). */
    public static JsonArray without(List<JsonObject> rows, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = row.deepCopy();
            item.remove(key);
            list.add(item);
        }
        return list;
    }

    public long nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : table(table)) if (row.has(key)) max = Math.max(max, row.get(key).getAsLong());
        return max + 1;
    }

    /** rows[start, start+size) as a JSON array, each shaped by view. */
    public static JsonArray page(List<JsonObject> rows, int start, int size, java.util.function.Function<JsonObject, JsonElement> view) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + size; i++) list.add(view.apply(rows.get(i)));
        return list;
    }

    /** A stored file: an upload (data dir) first, then one of the seed's files. */
    public File file(String name) {
        if (name.contains("..")) return null;
        File upload = new File(dataDir, "files/" + name);
        if (upload.isFile()) return upload;
        File seeded = new File(seedDir.getParentFile(), "files/" + name);
        return seeded.isFile() ? seeded : null;
    }

    /** Stores bytes under the files folder and answers the URL the app fetches them from. */
    public String saveFile(String name, byte[] bytes) throws IOException {
        File file = new File(dataDir, "files/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return filesUrl + name;
    }

    public static boolean contains(JsonObject row, String key, long value) {
        if (!row.has(key)) return false;
        for (JsonElement e : row.getAsJsonArray(key)) if (e.getAsLong() == value) return true;
        return false;
    }

    public static int count(JsonObject row, String key) {
        return row.has(key) ? row.getAsJsonArray(key).size() : 0;
    }

    // ---- reply shapes shared by the endpoints ----

    public JsonObject user(long uid) {
        return find("users", "uid", uid);
    }

    /** Userinfo as the app reads it (no phone of others is hidden: the app shows none). */
    public JsonObject userInfo(long uid) {
        JsonObject user = user(uid);
        JsonObject info = new JsonObject();
        if (user == null) {
            info.addProperty("uid", uid);
            return info;
        }
        for (String key : new String[]{"uid", "name", "headimgurl", "phone", "sex", "qrUrl", "source", "role", "grade"}) {
            if (user.has(key)) info.add(key, user.get(key));
        }
        return info;
    }

    public boolean follows(long from, long to) {
        return !where("follows", f -> f.get("from").getAsLong() == from && f.get("to").getAsLong() == to).isEmpty();
    }

    /** A comment of a video, as HomeVideoCommentItem. */
    public JsonObject commentItem(JsonObject c, long viewer) {
        JsonObject item = new JsonObject();
        item.add("comment_id", c.get("comment_id"));
        item.add("content", c.get("content"));
        item.add("create_time", c.get("create_time"));
        item.add("user_info", userInfo(c.get("uid").getAsLong()));
        item.addProperty("start_num", count(c, "star_uids"));
        item.addProperty("is_star", contains(c, "star_uids", viewer) ? 1 : 0);
        if (c.has("reply_id") && c.get("reply_id").getAsLong() > 0) {
            JsonObject replied = find("comments", "comment_id", c.get("reply_id").getAsLong());
            item.add("reply_id", c.get("reply_id"));
            if (replied != null) {
                item.add("reply_content", replied.get("content"));
                item.add("reply_user_name", userInfo(replied.get("uid").getAsLong()).get("name"));
            }
        }
        return item;
    }

    /** The newest comments of a video first. */
    public List<JsonObject> comments(long vodId) {
        List<JsonObject> list = where("comments", c -> c.get("vod_id").getAsLong() == vodId);
        list.sort((a, b) -> Long.compare(b.get("comment_id").getAsLong(), a.get("comment_id").getAsLong()));
        return list;
    }

    /** A video as HomeVideoItem, seen by viewer. */
    public JsonObject videoItem(JsonObject v, long viewer) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "title", "cover_img_url", "oss_id", "video_url", "rate", "is_text", "text_info", "create_time", "activity_id", "play_num"}) {
            if (v.has(key)) item.add(key, v.get(key));
        }
        long author = v.get("uid").getAsLong();
        item.add("user_info", userInfo(author));
        item.addProperty("star_num", count(v, "star_uids"));
        item.addProperty("is_star", contains(v, "star_uids", viewer) ? 1 : 0);
        item.addProperty("is_focus", follows(viewer, author) ? 1 : 0);
        List<JsonObject> comments = comments(v.get("id").getAsLong());
        item.addProperty("comment_num", comments.size());
        item.add("comment_info", page(comments, 0, 20, c -> commentItem(c, viewer)));
        long actId = v.has("activity_id") ? v.get("activity_id").getAsLong() : 0;
        JsonObject act = actId > 0 ? find("activities", "activity_id", actId) : null;
        if (act != null) {
            JsonObject info = new JsonObject();
            info.add("activity_id", act.get("activity_id"));
            info.add("title", act.get("title"));
            info.add("introduction", act.get("introduction"));
            info.add("cover_picture", act.get("cover_picture"));
            info.addProperty("start_time", act.get("start_date").getAsLong() * 1000);
            info.addProperty("end_time", act.get("end_date").getAsLong() * 1000);
            item.add("act_info", info);
        }
        return item;
    }

    /** The member row of uid in an activity, or null. */
    public static JsonObject member(JsonObject act, long uid) {
        if (!act.has("members")) return null;
        for (JsonElement e : act.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == uid) return e.getAsJsonObject();
        }
        return null;
    }

    /** 1 upcoming, 2 ongoing, 3 ended, from the activity's dates. */
    public static int actStage(JsonObject act) {
        long now = System.currentTimeMillis() / 1000;
        if (now < act.get("start_date").getAsLong()) return 1;
        return now <= act.get("end_date").getAsLong() ? 2 : 3;
    }

    /** An activity as ActItem. */
    public JsonObject actItem(JsonObject act) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"activity_id", "title", "introduction", "introduce_oss_id", "introduce_vod_id", "cover_picture",
                "start_date", "end_date", "lives_set", "attends_set", "is_pay", "standard_price", "live_pattern"}) {
            if (act.has(key)) item.add(key, act.get(key));
        }
        item.addProperty("cur_man_num", count(act, "members"));
        item.add("sponsor_info", userInfo(act.get("sponsor_uid").getAsLong()));
        item.addProperty("stage", actStage(act));
        return item;
    }

    /** "about", "going", "finished": a room's state: the teacher's last start / end report, else the seed's. */
    public String roomState(JsonObject room) {
        String roomId = room.get("room_id").getAsString();
        List<JsonObject> marks = where("events", e -> e.get("roomid").getAsString().equals(roomId)
                && (e.get("type").getAsString().equals("room_teacher_start") || e.get("type").getAsString().equals("room_teacher_end")));
        if (!marks.isEmpty()) return marks.get(marks.size() - 1).get("type").getAsString().equals("room_teacher_start") ? "going" : "finished";
        return room.has("state") ? room.get("state").getAsString() : "about";
    }

    /** Whether uid bought the room's activity (a member of it), for is_buy. */
    public boolean bought(JsonObject room, long uid) {
        JsonObject act = find("activities", "activity_id", room.get("activity_id").getAsLong());
        return act != null && member(act, uid) != null;
    }
}

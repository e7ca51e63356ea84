/*
 * Plays a second room member through plain HTTP calls to the test server's relay. The constructor
 * joins a room and keeps the returned session, and every later call passes that session. send and
 * publish post commands, chat and streams. saw polls new events without waiting, adds them to seen
 * and tests the whole history. Because seen only grows, a check that passed once keeps passing.
 */
package com.garvinix.cn.learnroom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The other participant of a room test, talking to the stand-in server's relay directly. */
class RoomPeer {
    final String base;
    final long session;
    final List<JsonObject> seen = new ArrayList<>();

    RoomPeer(int port, String room, long uid, String name) throws Exception {
        base = "http://localhost:" + port + "/relay?action=";
        // Join comes first, since each later call needs the session it returns.
        session = call("join", "room", room, "user", String.valueOf(uid), "name", name).get("session").getAsLong();
    }

    JsonObject call(String action, String... kv) throws Exception {
        StringBuilder url = new StringBuilder(base + action);
        // kv holds name and value pairs: an odd length throws at kv[i + 1]. Values are URL-encoded
        // as UTF-8, names are not.
        for (int i = 0; i < kv.length; i += 2) url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL(url.toString()).openStream()) {
            // Only the data object of the JSON reply is returned.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** A room command (category 100) or chat text (category 1). */
    void send(int category, String content) throws Exception {
        call("send", "session", String.valueOf(session), "type", "1", "category", String.valueOf(category), "content", content);
    }

    void publish(String stream, String extra) throws Exception {
        call("publish", "session", String.valueOf(session), "stream", stream, "extra", extra);
    }

    /** Whether an event so far (user / stream / msg, as the relay sends them) passes test. */
    boolean saw(Predicate<JsonObject> test) {
        try {
            // wait 0 makes the poll return at once, and every polled event is appended to seen.
            for (JsonElement e : call("poll", "session", String.valueOf(session), "wait", "0").getAsJsonArray("events")) seen.add(e.getAsJsonObject());
        } catch (Exception e) {
            // Rethrown unchecked so that saw can run inside the waitFor lambdas.
            throw new RuntimeException(e);
        }
        return seen.stream().anyMatch(test);
    }

    boolean sawMsg(String content) {
        // Only an exact content match counts, whether the message is a command or a chat.
        return saw(e -> e.get("kind").getAsString().equals("msg") && e.get("content").getAsString().equals(content));
    }

    boolean sawStream(int type, String stream) {
        return saw(e -> e.get("kind").getAsString().equals("stream") && e.get("type").getAsInt() == type && e.get("stream").getAsString().equals(stream));
    }
}

// Stand-in for the Zego LiveRoom SDK (not available): the room server's part, reached as a client of the
// relay in the stand-in API server (endpoint "relay", see apiserver.RoomApi), so that the app processes
// on this machine share rooms. The server is the app's own: its string resource api_base_url, looked
// up by name. Requests go out in order on one thread; a second thread waits for what the other members
// of the room did (members, streams, messages) and hands it on in order.
package com.zego.zegoliveroom;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run one after another on a single thread, each waiting up to 5 s to connect and 15 s to
 * read, so a slow relay holds up every later request. A refused or unreachable call is not
 * retried: join answers -1, send answers -1, and publish never reports, where Zego's SDK reports
 * such failures through its callbacks.
 */
final class ZegoRoomRelay {

    /** What the other members of the room did, told on the relay's thread in the order it happened. */
    interface Member {
        void onUserUpdate(ZegoUserState[] users);

        void onStreamUpdate(int type, ZegoStreamInfo[] streams);

        void onRoomMessage(ZegoRoomMessage message);
    }

    interface JoinAnswer {
        void onJoin(int code, ZegoStreamInfo[] streams, ZegoUserState[] users);
    }

    interface SendAnswer {
        void onSent(int code, long messageID);
    }

    private final String base;
    private final Member member;
    private final ExecutorService requests = Executors.newSingleThreadExecutor(r -> daemon(r, "zego-relay"));
    private volatile long session;

    ZegoRoomRelay(Context app, Member member) {
        int id = app.getResources().getIdentifier("api_base_url", "string", app.getPackageName());
        this.base = app.getString(id) + "relay";
        this.member = member;
    }

    void join(String room, String user, String name, JoinAnswer answer) {
        requests.execute(() -> {
            JsonObject data = call("join", "room", room, "user", user, "name", name);
            if (data == null) {
                answer.onJoin(-1, new ZegoStreamInfo[0], new ZegoUserState[0]);
                return;
            }
            long joined = data.get("session").getAsLong();
            session = joined;
            JsonArray streams = data.getAsJsonArray("streams"), users = data.getAsJsonArray("users");
            ZegoStreamInfo[] streamInfos = new ZegoStreamInfo[streams.size()];
            for (int i = 0; i < streamInfos.length; i++) streamInfos[i] = stream(streams.get(i).getAsJsonObject());
            ZegoUserState[] userStates = new ZegoUserState[users.size()];
            for (int i = 0; i < userStates.length; i++) userStates[i] = user(users.get(i).getAsJsonObject());
            answer.onJoin(0, streamInfos, userStates);
            daemon(() -> poll(joined), "zego-relay-poll").start();
        });
    }

    void leave() {
        requests.execute(() -> {
            long left = session;
            session = 0;
            if (left != 0) call("leave", "session", String.valueOf(left));
        });
    }

    void publish(String streamID, String extraInfo, Runnable done) {
        requests.execute(() -> {
            if (call("publish", "session", String.valueOf(session), "stream", streamID, "extra", extraInfo) != null) done.run();
        });
    }

    void unpublish(String streamID) {
        requests.execute(() -> call("unpublish", "session", String.valueOf(session), "stream", streamID));
    }

    void send(ZegoRoomMessage message, SendAnswer answer) {
        requests.execute(() -> {
            JsonObject data = call("send", "session", String.valueOf(session), "type", String.valueOf(message.messageType),
                    "category", String.valueOf(message.messageCategory), "content", message.content);
            answer.onSent(data == null ? -1 : 0, data == null ? 0 : data.get("id").getAsLong());
        });
    }

    /**
     * One failed or refused poll ends this thread for good, and the app hears nothing more from
     * the room until it logs in again; Zego's SDK instead reconnects and tells the room callback
     * about the break.
     */
    private void poll(long joined) {
        while (session == joined) {
            JsonObject data = call("poll", "session", String.valueOf(joined), "wait", "3000");
            if (data == null) return;
            if (session != joined) return;
            for (JsonElement e : data.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                switch (event.get("kind").getAsString()) {
                    case "user":
                        member.onUserUpdate(new ZegoUserState[]{user(event)});
                        break;
                    case "stream":
                        member.onStreamUpdate(event.get("type").getAsInt(), new ZegoStreamInfo[]{stream(event)});
                        break;
                    case "msg":
                        ZegoRoomMessage message = new ZegoRoomMessage();
                        message.messageID = event.get("id").getAsLong();
                        message.fromUserID = event.get("user").getAsString();
                        message.fromUserName = event.get("name").getAsString();
                        message.messageType = event.get("type").getAsInt();
                        message.messageCategory = event.get("category").getAsInt();
                        message.content = event.get("content").getAsString();
                        member.onRoomMessage(message);
                        break;
                }
            }
        }
    }

    private static ZegoStreamInfo stream(JsonObject e) {
        ZegoStreamInfo stream = new ZegoStreamInfo();
        stream.userID = e.get("user").getAsString();
        stream.userName = e.get("name").getAsString();
        stream.streamID = e.get("stream").getAsString();
        stream.extraInfo = e.get("extra").getAsString();
        return stream;
    }

    private static ZegoUserState user(JsonObject e) {
        ZegoUserState user = new ZegoUserState();
        user.userID = e.get("user").getAsString();
        user.userName = e.get("name").getAsString();
        user.updateFlag = e.get("flag").getAsInt();
        return user;
    }

    /** GET relay?action=..&key=value..; the reply's data, or null when the relay is unreachable or refuses. */
    private JsonObject call(String action, String... params) {
        Uri.Builder uri = Uri.parse(base).buildUpon().appendQueryParameter("action", action);
        for (int i = 0; i < params.length; i += 2) uri.appendQueryParameter(params[i], params[i + 1]);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                JsonObject reply = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
                if (reply.get("code").getAsInt() != 0) return null;
                return reply.has("data") ? reply.getAsJsonObject("data") : new JsonObject();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}

/*
 * Runs the learn room's everyday flows end to end: the author starting and ending a live, a member
 * waiting for and following it, a visitor entering a live already on, chat and forbidding, a
 * forbidden member's locked input, and camera settings, report and share. Each test enters through
 * the live list as one uid. It checks either what a RoomPeer polled from the relay after a click,
 * or how the views, the server store's tables and reported events change after the peer sends
 * something. Camera settings and the share request are read from the SDK object and a proxy
 * through reflection.
 */
package com.garvinix.cn.learnroom;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.talk.TextMessage;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.setting.advise.AdviseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Learn room: enter, start and end, chat, forbid, camera, report, share. */
public class LearnRoomTest extends RoomTestBase {

    @Test
    public void authorStartsAndEndsTheLive() throws Exception {
        // The peer joins first so that it can see the author's user event and the commands that
        // follow.
        RoomPeer student = new RoomPeer(port(), "1_11", 1002, "小周");
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        // Entering puts the activity into the relay, and the peer sees a user event carrying uid
        // 1001.
        waitFor(() -> student.saw(e -> e.get("kind").getAsString().equals("user") && e.get("user").getAsString().equals("1001")));
        waitFor(() -> status(room).equals("等待老师开始上课"));

        room.findViewById(R.id.liveStart).performClick();
        // Starting sends startLive, publishes the author stream (event type 2001) and reports
        // room_teacher_start for room 11.
        waitFor(() -> student.sawMsg("startLive") && student.sawStream(2001, "1_11_streamauthor_1001"));
        waitFor(() -> status(room).startsWith("直播中"));
        assertTrue(reported("room_teacher_start", "11"));

        // Ending asks first. The positive button of the latest dialog confirms, and then endLive
        // and the author stream's type 2002 event follow.
        room.findViewById(R.id.liveEnd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> student.sawMsg("endLive") && student.sawStream(2002, "1_11_streamauthor_1001"));
        waitFor(() -> status(room).equals("已结束"));
        assertTrue(reported("room_teacher_end", "11"));
    }

    @Test
    public void memberWaitsThenFollowsTheAuthorsLive() throws Exception {
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        LearnRoomActivity room = enter(1002, "21天晨读计划");
        // The member is in the relay once the author has seen its user event.
        waitFor(() -> author.saw(e -> e.get("kind").getAsString().equals("user") && e.get("user").getAsString().equals("1002")));
        View authorSeat = room.findViewById(R.id.learnRoomAuthorLayout);
        waitFor(() -> status(room).equals("等待老师开始上课"));
        // Before the live a member gets the student function bar, and the main seat shows no name.
        assertEquals(View.VISIBLE, room.findViewById(R.id.learnStudentFuncLayout).getVisibility());
        assertEquals("", text(authorSeat, R.id.leanRoomDiscussUserName));

        // The author's stream exists before startLive, so when the live starts the member shows
        // the author's name on the main seat.
        author.publish("1_11_streamauthor_1001", "openvideo_$_$_openmic");
        author.send(100, "startLive");
        waitFor(() -> status(room).startsWith("直播中") && text(authorSeat, R.id.leanRoomDiscussUserName).equals("林老师"));
        author.send(100, "endLive");
        // On endLive the member leaves the relay, so its relay_members row is gone.
        waitFor(() -> status(room).equals("已结束") && server.store.find("relay_members", "user", 1002) == null);
    }

    @Test
    public void visitorJoinsAStartedLive() throws Exception {
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        author.publish("1_11_streamauthor_1001", "openvideo_$_$_openmic");
        // Records room_teacher_start directly through the server's meet endpoint, so the room is
        // already started when the visitor enters, with no author click.
        new java.net.URL("http://localhost:" + port() + "/meet?action=event&uid=1001&type=room_teacher_start&roomid=11").openStream().close();
        LearnRoomActivity room = enter(1003, "21天晨读计划");
        View authorSeat = room.findViewById(R.id.learnRoomAuthorLayout);
        waitFor(() -> status(room).startsWith("直播中") && text(authorSeat, R.id.leanRoomDiscussUserName).equals("林老师"));
        // Uid 1003 gets the visitor function bar, and entering records exactly one visit row for
        // room 11 and that uid.
        assertEquals(View.VISIBLE, room.findViewById(R.id.learnVisitFuncLayout).getVisibility());
        assertEquals(1, server.store.where("visits", v -> v.get("room_id").getAsLong() == 11 && v.get("uid").getAsLong() == 1003).size());
    }

    @Test
    public void chatWithAvatarsThenTheAuthorForbidsTheSender() throws Exception {
        RoomPeer student = new RoomPeer(port(), "1_11", 1002, "小周");
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        // This first click happens with the input still empty.
        room.findViewById(R.id.learnRoomSendMsg).performClick();
        ((TextView) room.findViewById(R.id.learnRoomMsgInput)).setText("同学们好");
        room.findViewById(R.id.learnRoomSendMsg).performClick();
        // Chat goes out as category 1 under the sender's uid.
        waitFor(() -> student.saw(e -> e.get("kind").getAsString().equals("msg") && e.get("category").getAsInt() == 1
                && e.get("content").getAsString().equals("同学们好") && e.get("user").getAsString().equals("1001")));
        // an empty input is neither shown nor sent
        assertFalse(student.sawMsg(""));

        student.send(1, "老师好");
        RecyclerView list = room.findViewById(R.id.learnRoomTextMsgListView);
        // A one-element array lets the lambda keep the row it found.
        TextView[] row = new TextView[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.textMessageView);
                // A chat row's text starts with the sender's name and contains the message, so
                // both are checked.
                if (t.getText().toString().startsWith("小周") && t.getText().toString().contains("老师好")) row[0] = t;
            }
            // The row's tag is its TextMessage, and the avatar URL has to end with the sender's
            // avatar file.
            return row[0] != null && ((TextMessage) row[0].getTag()).getHeadImgUrl().endsWith("/files/avatar2.png");
        });

        // Clicking the sender's chat row opens the forbid prompt. Confirming sends forbitUser_1002
        // and a notice text, and reports room_user_forbidden for room 11.
        row[0].performClick();
        room.findViewById(R.id.learnRoomForbiddenSure).performClick();
        waitFor(() -> student.sawMsg("forbitUser_1002") && student.sawMsg("小周已被禁言"));
        waitFor(() -> reported("room_user_forbidden", "11"));
    }

    @Test
    public void forbiddenUsersInputLocks() throws Exception {
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        LearnRoomActivity room = enter(1002, "21天晨读计划");
        assertEquals(View.VISIBLE, room.findViewById(R.id.learnRoomSendMsg).getVisibility());
        // When the command names its own uid, the member's send button becomes INVISIBLE and the
        // input shows the forbidden text.
        author.send(100, "forbitUser_1002");
        waitFor(() -> room.findViewById(R.id.learnRoomSendMsg).getVisibility() == View.INVISIBLE);
        assertEquals(room.getString(R.string.learnroom_msg_current_forbidden), text(room, R.id.learnRoomMsgInput));
    }

    @Test
    public void cameraSettingsReportAndShare() throws Exception {
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        Object sdk = LiveManager.getInstance().getZegoLiveRoom();
        room.findViewById(R.id.learnRoomResoShow).performClick();
        // The high option sets the config stored under key 0 to level 3 and an encode width of
        // 1280.
        room.findViewById(R.id.learnRoomResoHigh).performClick();
        ZegoAvConfig config = (ZegoAvConfig) ((java.util.Map<?, ?>) field(sdk, "avConfigs")).get(0);
        assertEquals(3, field(config, "level"));
        assertEquals(1280, field(config, "encodeWidth"));
        // Switching turns the front camera off, and the mirror button sets mode 2 under key 0.
        room.findViewById(R.id.learnRoomCameraSwitch).performClick();
        assertEquals(false, field(sdk, "frontCam"));
        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomMirror).performClick();
        assertEquals(2, ((java.util.Map<?, ?>) field(sdk, "mirrorModes")).get(0));

        // Report opens AdviseActivity with page 1 and the room id 11 as a long extra.
        room.findViewById(R.id.roomFuncReport).performClick();
        android.content.Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(AdviseActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("page", 0));
        assertEquals(11, report.getLongExtra("room_id", 0));

        List<Object> sent = new ArrayList<>();
        // Replaces WebChat's WeChat API with a proxy. A sendReq call records its request and
        // answers true; any other call answers false.
        Field api = WebChat.class.getDeclaredField("mWxApi");
        api.setAccessible(true);
        api.set(WebChat.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0])));
        room.findViewById(R.id.roomFuncAll).performClick();
        // Share sends one mini program request with the room title and an audience path carrying
        // roomID 1_11.
        room.findViewById(R.id.learnRoomAllFuncShare).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("21天晨读计划", req.message.title);
        assertEquals("pages/room/room?loginType=audience&roomID=1_11", ((WXMiniProgramObject) req.message.mediaObject).path);
    }
}

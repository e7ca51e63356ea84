/*
 * Drives the learn room's stage features: connect and invite, raised hands and seats, mic and
 * camera commands, and company mode. In each test the activity plays one uid and a RoomPeer plays
 * the other side through the relay. Either the test clicks a room control and waits until the peer
 * has polled the expected command, or the peer sends a command or publishes a stream and the test
 * waits for the seats, prompts or SDK fields to change. The seats helper reads the main seat and
 * the six discussion seats in order, so a whole stage layout can be compared as one list.
 */
package com.garvinix.cn.learnroom;

import android.view.View;

import com.garvinix.cn.R;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Learn room, the stage: connect and invite (type 2), raise hand and seats (type 3), company mode (type 4). */
public class LearnRoomStageTest extends RoomTestBase {

    @Test
    public void authorConnectsAStudentThenInvitesOne() throws Exception {
        // The peer joins room 1_11 before the activity enters, so it is already a member when the
        // author's room appears.
        RoomPeer student = new RoomPeer(port(), "1_11", 1002, "小周");
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        room.findViewById(R.id.liveStart).performClick();
        // The connect request arrives as a room command. Choosing the student in the chooser
        // answers it with the direct invite that the next wait checks for.
        student.send(100, "requestconnect");
        choose(room, "小周");
        waitFor(() -> student.sawMsg("closemicall--inviteNormalUser_1002"));
        // Once the student publishes with video and mic open, the student's name takes the main
        // seat and the author's name moves to the small teacher layout.
        student.publish("1_11_streamaudience_1002", "openvideo_$_$_openmic");
        View main = room.findViewById(R.id.learnRoomAuthorLayout), small = room.findViewById(R.id.learnRoomSmallTeacherLayout);
        waitFor(() -> text(main, R.id.leanRoomDiscussUserName).equals("小周") && text(small, R.id.leanRoomDiscussUserName).equals("林老师"));

        // Closing sends closeconnect with the student's uid. The test then unpublishes the stream
        // as the student would, and only after that does it wait for the main seat to empty.
        room.findViewById(R.id.roomFuncClose).performClick();
        waitFor(() -> student.sawMsg("closeconnect_1002"));
        student.call("unpublish", "session", String.valueOf(student.session), "stream", "1_11_streamaudience_1002");
        waitFor(() -> text(main, R.id.leanRoomDiscussUserName).isEmpty());

        // After the connection has ended, the invite button sends the Confirm variant of the
        // invite, which the student has to answer, instead of the direct invite.
        room.findViewById(R.id.roomFuncInvite).performClick();
        choose(room, "小周");
        waitFor(() -> student.sawMsg("closemicall--inviteNormalUserConfirm_1002"));
    }

    @Test
    public void studentAsksToConnectAndAnswersInvites() throws Exception {
        // Here the activity is student 1002 and the peer is the author. The author's stream is
        // published before the student enters.
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        author.publish("1_11_streamauthor_1001", "openvideo_$_$_openmic");
        LearnRoomActivity room = enter(1002, "21天晨读计划");
        author.send(100, "startLive");
        // The connect button opens a choice, and its video option sends requestconnect to the
        // author.
        room.findViewById(R.id.roomFuncConnect).performClick();
        room.findViewById(R.id.learnRoomConnectVideo).performClick();
        waitFor(() -> author.sawMsg("requestconnect"));
        // A direct invite needs no answer: the student publishes its audience stream on its own
        // and shows on the main seat.
        author.send(100, "closemicall--inviteNormalUser_1002");
        View main = room.findViewById(R.id.learnRoomAuthorLayout);
        waitFor(() -> author.sawStream(2001, "1_11_streamaudience_1002") && text(main, R.id.leanRoomDiscussUserName).equals("小周"));
        // After closeconnect the author sees event type 2002 for the student's stream.
        author.send(100, "closeconnect_1002");
        waitFor(() -> author.sawStream(2002, "1_11_streamaudience_1002"));

        // Three Confirm invites follow, for reject, timeout and accept. Each one makes the confirm
        // layout visible.
        View confirm = room.findViewById(R.id.learnRoomInviteConfirmLayout);
        author.send(100, "closemicall--inviteNormalUserConfirm_1002");
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        room.findViewById(R.id.learnRoomInviteReject).performClick();
        // Rejecting sends the reject text from resources as a message and reports
        // learnroom_reject_invite for room 11.
        waitFor(() -> author.sawMsg(room.getString(R.string.learnroom_invite_rejuct_msg)) && reported("learnroom_reject_invite", "11"));
        author.send(100, "closemicall--inviteNormalUserConfirm_1002");
        // Waits nine seconds with the prompt unanswered. The room then sends the timeout text and
        // hides the prompt.
        settle(9000);
        waitFor(() -> author.sawMsg(room.getString(R.string.learnroom_invite_timeout_msg)) && confirm.getVisibility() != View.VISIBLE);
        author.send(100, "closemicall--inviteNormalUserConfirm_1002");
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        // Accepting with audio only republishes the student stream as closevideo_$_$_openmic, and
        // the author sees that in the stream event's extra.
        room.findViewById(R.id.learnRoomInviteAudioSure).performClick();
        waitFor(() -> author.saw(e -> e.get("kind").getAsString().equals("stream") && e.get("type").getAsInt() == 2001
                && e.get("extra").getAsString().equals("closevideo_$_$_openmic")));
    }

    @Test
    public void authorHandlesRaisedHandsSeatsAndMics() throws Exception {
        // Uid 1003 publishes with video open and mic closed before the author enters, and its name
        // lands on the first discussion seat.
        RoomPeer vip = new RoomPeer(port(), "2_12", 1003, "阿美");
        vip.publish("2_12_streamaudience_1003", "openvideo_$_$_closemic");
        LearnRoomActivity room = enter(1001, "英语口语营");
        room.findViewById(R.id.liveStart).performClick();
        View main = room.findViewById(R.id.learnRoomAuthorLayout), seat1 = room.findViewById(R.id.discussItem1);
        waitFor(() -> text(seat1, R.id.leanRoomDiscussUserName).equals("阿美"));

        // After raisehand_-1, choosing the user sends switchuserteacher with uid 1003, and that
        // name moves to the main seat.
        vip.send(100, "raisehand_-1");
        choose(room, "阿美");
        waitFor(() -> vip.sawMsg("closemicall--switchuserteacher_1003") && text(main, R.id.leanRoomDiscussUserName).equals("阿美"));

        RoomPeer visitor = new RoomPeer(port(), "2_12", 1004, "王助教");
        // onSeat asks for a seat. Choosing the asker answers onSeatAgree_1004, and after the
        // visitor publishes, its name shows on the second discussion seat.
        visitor.send(100, "onSeat");
        choose(room, "王助教");
        waitFor(() -> visitor.sawMsg("onSeatAgree_1004"));
        visitor.publish("2_12_streamaudience_1004", "openvideo_$_$_closemic");
        View seat2 = room.findViewById(R.id.discussItem2);
        waitFor(() -> text(seat2, R.id.leanRoomDiscussUserName).equals("王助教"));
        // In this state the close button opens the chooser, and choosing the seated visitor sends
        // offSeat_1004.
        room.findViewById(R.id.roomFuncClose).performClick();
        choose(room, "王助教");
        waitFor(() -> visitor.sawMsg("offSeat_1004"));
        // The seat empties only after the visitor's stream is unpublished.
        visitor.call("unpublish", "session", String.valueOf(visitor.session), "stream", "2_12_streamaudience_1004");
        waitFor(() -> text(seat2, R.id.leanRoomDiscussUserName).isEmpty());

        // The audio-off option of the all-functions panel, then choosing the user and confirming,
        // sends closemic with that uid.
        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomAllFuncAudioNo).performClick();
        choose(room, "阿美");
        room.findViewById(R.id.learnRoomUserSure).performClick();
        waitFor(() -> vip.sawMsg("closemic_1003"));
    }

    @Test
    public void visitorTakesASeatTheAuthorControls() throws Exception {
        // The peer is the author of room 2_12, and the activity is uid 1004.
        RoomPeer author = new RoomPeer(port(), "2_12", 1001, "林老师");
        author.publish("2_12_streamauthor_1001", "openvideo_$_$_openmic");
        LearnRoomActivity room = enter(1004, "英语口语营");
        author.send(100, "startLive");
        // Taking a seat sends both the onSeat command and the on-seat notice text.
        room.findViewById(R.id.roomFuncSeatOn).performClick();
        waitFor(() -> author.sawMsg("onSeat") && author.sawMsg(room.getString(R.string.learnroom_user_on_seat_msg)));
        author.send(100, "onSeatAgree_1004");
        View seat2 = room.findViewById(R.id.discussItem2);
        waitFor(() -> author.sawStream(2001, "2_12_streamaudience_1004") && text(seat2, R.id.leanRoomDiscussUserName).equals("王助教"));
        // The SDK object held by LiveManager; the checks below read its camera and mic fields by
        // reflection.
        Object sdk = LiveManager.getInstance().getZegoLiveRoom();
        // Two commands joined by "--" in one message. The seat shows its video-closed layout, the
        // camera is disabled and the mic enabled.
        author.send(100, "closevideo_1004--openmic_1004");
        waitFor(() -> seat2.findViewById(R.id.learnRoomVideoCloseLayout).getVisibility() == View.VISIBLE);
        assertEquals(false, field(sdk, "cameraEnabled"));
        assertEquals(true, field(sdk, "micEnabled"));
        author.send(100, "offSeat_1004");
        // offSeat makes the visitor's stream give event type 2002 and empties the second seat.
        waitFor(() -> author.sawStream(2002, "2_12_streamaudience_1004") && text(seat2, R.id.leanRoomDiscussUserName).isEmpty());
        // The seat-on button is visible again, so the visitor can ask for a seat once more.
        assertEquals(View.VISIBLE, room.findViewById(R.id.roomFuncSeatOn).getVisibility());
    }

    @Test
    public void companyModePullsStreamsUpToTheLimit() throws Exception {
        // the seed's room 13 ended long ago: a new lesson of it is on
        JsonObject lesson = server.store.find("rooms", "room_id", 13);
        // The start time is one minute ago and the end time one hour ahead, so the going state
        // agrees with the clock.
        lesson.addProperty("state", "going");
        lesson.addProperty("start_time", System.currentTimeMillis() - 60_000);
        lesson.addProperty("end_time", System.currentTimeMillis() + 3_600_000);
        // In room 3_13 uid 1004 is the author, publishing before anyone else enters.
        RoomPeer author = new RoomPeer(port(), "3_13", 1004, "王助教");
        author.publish("3_13_streamauthor_1004", "openvideo_$_$_openmic");
        List<RoomPeer> others = new ArrayList<>();
        // Adds users 3001 to 3006 to the users table so the room can show their names. Each joins
        // and publishes video with the mic closed.
        for (int i = 1; i <= 6; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", 3000 + i);
            user.addProperty("name", "学员" + i);
            server.store.table("users").add(user);
            RoomPeer peer = new RoomPeer(port(), "3_13", 3000 + i, "学员" + i);
            peer.publish("3_13_streamaudience_" + (3000 + i), "openvideo_$_$_closemic");
            others.add(peer);
        }
        // Member 1002 enters, and with no click it publishes its own audience stream, which the
        // author sees.
        LearnRoomActivity room = enter(1002, "寒假书法班");
        waitFor(() -> author.sawStream(2001, "3_13_streamaudience_1002"));
        // Seven places: the author on the main seat, then the member, then 3001 to 3005. Peer 3006
        // gets no seat.
        waitFor(() -> seats(room).equals(List.of("王助教", "小周", "学员1", "学员2", "学员3", "学员4", "学员5")));
        // When 3001 leaves, 3006 takes exactly the third place that 3001 held, and every other
        // name keeps its position.
        others.get(0).call("leave", "session", String.valueOf(others.get(0).session));
        waitFor(() -> seats(room).equals(List.of("王助教", "小周", "学员6", "学员2", "学员3", "学员4", "学员5")));
    }

    /** The names on the main seat and the six seats. */
    static List<String> seats(LearnRoomActivity room) {
        List<String> names = new ArrayList<>();
        // Index 0 is the main seat and indexes 1 to 6 are discussItem1 to discussItem6.
        for (int id : new int[]{R.id.learnRoomAuthorLayout, R.id.discussItem1, R.id.discussItem2, R.id.discussItem3,
                R.id.discussItem4, R.id.discussItem5, R.id.discussItem6}) {
            names.add(text(room.findViewById(id), R.id.leanRoomDiscussUserName));
        }
        return names;
    }
}

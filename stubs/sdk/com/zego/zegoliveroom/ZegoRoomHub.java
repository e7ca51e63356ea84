// Stand-in for the Zego LiveRoom SDK (not available): the room server's part. It holds who is in each
// room and which streams are published there, and passes member, stream and message changes on to the
// other members of the room (never back to the sender). In one process the members are the
// ZegoLiveRoom objects of that process; a network relay can take this class's place later.
package com.zego.zegoliveroom;

import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ZegoRoomHub {

    /**
     * A member of a room: told what the other members do. Calls come in the order the changes
     * happened, on the thread that made the change.
     */
    interface Member {
        void onUserUpdate(ZegoUserState[] users);

        void onStreamUpdate(int type, ZegoStreamInfo[] streams);

        void onRoomMessage(ZegoRoomMessage message);
    }

    static final int USER_ADD = 1;
    static final int USER_DELETE = 2;
    static final int STREAM_ADD = 2001;
    static final int STREAM_DELETE = 2002;

    private static final ZegoRoomHub instance = new ZegoRoomHub();

    private static class Room {
        final Map<Member, ZegoUserState> members = new LinkedHashMap<>();
        final Map<String, ZegoStreamInfo> streams = new LinkedHashMap<>();
        final Map<String, Member> streamOwners = new HashMap<>();
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private long lastMessageID = 0;

    static ZegoRoomHub getInstance() {
        return instance;
    }

    /**
     * Adds the member and returns the streams now in the room. With announce set, the others are
     * told that the member joined.
     */
    synchronized ZegoStreamInfo[] join(String roomID, Member member, String userID, String userName, boolean announce) {
        Room room = rooms.get(roomID);
        if (room == null) {
            room = new Room();
            rooms.put(roomID, room);
        }
        ZegoUserState user = new ZegoUserState();
        user.userID = userID;
        user.userName = userName;
        user.updateFlag = USER_ADD;
        room.members.put(member, user);
        if (announce) {
            for (Member other : others(room, member)) {
                other.onUserUpdate(new ZegoUserState[]{copy(user, USER_ADD)});
            }
        }
        return room.streams.values().toArray(new ZegoStreamInfo[0]);
    }

    /**
     * The other members now in the room, each with updateFlag 1.
     */
    synchronized ZegoUserState[] members(String roomID, Member member) {
        Room room = rooms.get(roomID);
        List<ZegoUserState> users = new ArrayList<>();
        if (room != null) {
            for (Map.Entry<Member, ZegoUserState> entry : room.members.entrySet()) {
                if (entry.getKey() != member) users.add(copy(entry.getValue(), USER_ADD));
            }
        }
        return users.toArray(new ZegoUserState[0]);
    }

    /**
     * Removes the member's streams (the others see them deleted) and then the member.
     */
    synchronized void leave(String roomID, Member member, boolean announce) {
        Room room = rooms.get(roomID);
        if (room == null || !room.members.containsKey(member)) return;
        for (String streamID : new ArrayList<>(room.streams.keySet())) {
            if (room.streamOwners.get(streamID) == member) removeStream(roomID, member, streamID);
        }
        ZegoUserState user = room.members.remove(member);
        if (announce) {
            for (Member other : others(room, member)) {
                other.onUserUpdate(new ZegoUserState[]{copy(user, USER_DELETE)});
            }
        }
        if (room.members.isEmpty()) rooms.remove(roomID);
    }

    synchronized void addStream(String roomID, Member member, ZegoStreamInfo stream) {
        Room room = rooms.get(roomID);
        if (room == null || !room.members.containsKey(member)) return;
        room.streams.put(stream.streamID, stream);
        room.streamOwners.put(stream.streamID, member);
        for (Member other : others(room, member)) {
            other.onStreamUpdate(STREAM_ADD, new ZegoStreamInfo[]{stream});
        }
    }

    synchronized void removeStream(String roomID, Member member, String streamID) {
        Room room = rooms.get(roomID);
        if (room == null || room.streamOwners.get(streamID) != member) return;
        ZegoStreamInfo stream = room.streams.remove(streamID);
        room.streamOwners.remove(streamID);
        for (Member other : others(room, member)) {
            other.onStreamUpdate(STREAM_DELETE, new ZegoStreamInfo[]{stream});
        }
    }

    /**
     * Gives the message an id and passes it to every other member. Returns the id, or -1 when the
     * sender is not in the room.
     */
    synchronized long sendMessage(String roomID, Member member, ZegoRoomMessage message) {
        Room room = rooms.get(roomID);
        if (room == null || !room.members.containsKey(member)) return -1;
        message.messageID = ++lastMessageID;
        for (Member other : others(room, member)) {
            other.onRoomMessage(message);
        }
        return message.messageID;
    }

    private List<Member> others(Room room, Member member) {
        List<Member> list = new ArrayList<>(room.members.keySet());
        list.remove(member);
        return list;
    }

    private ZegoUserState copy(ZegoUserState user, int flag) {
        ZegoUserState state = new ZegoUserState();
        state.userID = user.userID;
        state.userName = user.userName;
        state.updateFlag = flag;
        return state;
    }
}

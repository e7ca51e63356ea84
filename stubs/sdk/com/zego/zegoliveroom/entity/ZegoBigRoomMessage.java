// Stand-in for the Zego LiveRoom SDK (not available): a big-room message (none is ever sent here; the app only names the type).
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
}

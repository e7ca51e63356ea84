// Stand-in for the Zego LiveRoom SDK (not available): room info (never reported here; the app only names the type).
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
}

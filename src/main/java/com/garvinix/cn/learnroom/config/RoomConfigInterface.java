/*
 * Single callback through which a RoomConfigServer is handed over; RoomConfig stores it.
 */
package com.garvinix.cn.learnroom.config;

public interface RoomConfigInterface {
    void onReceive(RoomConfigServer configServer);
}

/*
 * Holds fixed defaults that RoomConfig reads through an instance. All fields are final instance
 * fields, so each copy holds the same values.
 */
package com.garvinix.cn.learnroom.config;

public class RoomConfigDefault {
    public final boolean AudienceCreateRoomFlag = true;
    public final boolean UserStateUpdateFlag = true;
    public final boolean EnableVideo = true;
    public final boolean NotEnableVideo = false;
    public final boolean FrontFlag = true;
    public final boolean EnableBeauti = true;
    /**
     * DefaultWhitenLevel indexes this array, so the default of 4 selects 5.
     */
    public final int[] WhitenLevels = {0,1,2,3,5};
    public final int DefaultWhitenLevel = 4;
    public final int DefaultRotation = 90;
    public final int DefaultAECModeAggressive = 0;

}

/*
 * Mutable holder pairing a room status code with the current stage ID. Both values are set in the
 * constructor and can be changed later through setters.
 */
package com.garvinix.cn.learnroom.status;

public class RoomStatusMessage {
    private int roomStatus;
    private int currentStageId;

    public RoomStatusMessage(int status,int id){
        roomStatus = status;
        currentStageId = id;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public int getCurrentStageId() {
        return currentStageId;
    }

    public void setCurrentStageId(int currentStageId) {
        this.currentStageId = currentStageId;
    }
}

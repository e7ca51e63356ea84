/*
 * Holds one stage of a room: its ID, message, action strings, start or end type, duration, start
 * time and flower counts. The no-argument constructor leaves the default ID and message with an
 * empty action list. The flower budget left is derived from the student or teacher count minus one
 * shared used count that addUsedFlowerNum raises.
 */
package com.garvinix.cn.learnroom.status;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public class RoomStage {
    private final int StageTypeStart = 1;
    private final int StageTypeEnd = 2;
    public static final int StageIDDefault = 0;

    /**
     * This field is public, static and not final, and it supplies the initial message of every
     * stage built without one.
     */
    public static String DefaultStageMsg = "课程未开始";

    // 阶段ID
    private long id = StageIDDefault;
    // 阶段信息
    private String msg = DefaultStageMsg;
    // 阶段动作
    private ArrayList<String> actions;
    // 阶段性质 1：开始 2：结束
    private int type;
    // 阶段时长
    private int duration;
    // 开始时间（秒）
    private long startTime;
    // 鲜花数量（学生）
    private int flowerNum;
    // 鲜花数量（老师）
    private int teacherFlowerNum;
    // 鲜花使用数量
    private int flowerNumUsed;

    private int animId;

    public RoomStage(){
        actions = new ArrayList<>();
    }

    /**
     * type stays 0 here, so the stage is neither a start nor an end stage. The given action list
     * is stored by reference, not copied.
     */
    public RoomStage(int stageID,String stageMsg,ArrayList<String> originActions){
        id = stageID;
        msg = stageMsg;
        actions = originActions;
    }

    public long getStageID(){
        return id;
    }

    public int getAnimId() {
        return animId;
    }

    public String getStageMsg() {
        return msg;
    }

    public boolean isStartStage(){
        return type == StageTypeStart;
    }

    public boolean isEndStage() {
        return type == StageTypeEnd;
    }

    public ArrayList<String> getActions(){
        return actions;
    }

    public void addUsedFlowerNum(int count){
        flowerNumUsed += count;
    }

    public int getType() {
        return type;
    }

    public int getFlowerNum(boolean isTeacher) {
        // Both roles subtract the same used count. For example, a teacher count of 10 with 3 used
        // gives 7, and the result goes below zero if more are used than given.
        return (isTeacher ? teacherFlowerNum : flowerNum) - flowerNumUsed;
    }

    public void updateStartTime(){
        Calendar calendar = Calendar.getInstance();
        // The start time is stored as whole seconds since the epoch, truncated from milliseconds.
        startTime = calendar.getTimeInMillis()/1000;
    }

    public String getStageGoingMsg(Context context) {
        // The context is not used. The concatenation turns a null message into the text "null".
        return "" + msg;
    }

    @Override
    public String toString() {
        return "RoomStage{" +
                "id=" + id +
                ", msg='" + msg + '\'' +
                ", actions=" + actions +
                ", type=" + type +
                ", duration=" + duration +
                ", startTime=" + startTime +
                ", flowerNum=" + flowerNum +
                ", teacherFlowerNum=" + teacherFlowerNum +
                ", flowerNumUsed=" + flowerNumUsed +
                ", animId=" + animId +
                ", StageTypeStart=" + StageTypeStart +
                ", StageTypeEnd=" + StageTypeEnd +
                '}';
    }
}

/*
 * Holds one scheduled room session of an activity, which Gson fills from the JSON keys named in
 * each @SerializedName. It turns the session's epoch-millisecond start and end times into display
 * text. getEventDay, getEventDayOfWeek and getEventHour each build a fresh Calendar in the
 * device's default time zone, so the text follows the phone's zone and not the server's.
 * isGoToRoom combines the purchase, payment and remaining-visit flags into one entry decision.
 */
package com.garvinix.cn.act.detail;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.DateTimeUtils;
import com.garvinix.cn.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class ActDetailRoomItem {
    @SerializedName("teacher_info")
    private Userinfo teacherInfo;
    @SerializedName("class_id")
    private long classId;
    @SerializedName("room_id")
    private long roomId;
    @SerializedName("lesson_num")
    private int lessonNum;
    @SerializedName("student_num")
    private int studentNum;
    @SerializedName("is_buy")
    private int isBuy;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("is_pay")
    private int isPay;
    /**
     * Gson fills this from the JSON key "visit_remain_num", not from a key matching the field
     * name; isGoToRoom reads it as the number of trial visits left.
     */
    @SerializedName("visit_remain_num")
    private int tryNum;
    @SerializedName("cur_lesson_num")
    private int curLessonNum;
    @SerializedName("visitor_num")
    private int visitorNum;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public Userinfo getTeacherInfo() {
        return teacherInfo;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getCurLessonNum() {
        return curLessonNum;
    }

    public void setCurLessonNum(int curLessonNum) {
        this.curLessonNum = curLessonNum;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public int getVisitorNum() {
        return visitorNum;
    }

    public void setVisitorNum(int visitorNum) {
        this.visitorNum = visitorNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEventDay() {
        Utils utils = Utils.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        // Calendar.MONTH counts from 0, so March comes back as 2 and the +1 turns it into 3; the
        // result is getDoubleNumber(3) + "." + getDoubleNumber(day).
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return utils.getDoubleNumber(month) + "." + utils.getDoubleNumber(day);
    }

    public String getEventDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so Monday (2) reads Days[1]; any value
        // outside 1..Days.length falls back to SUNDAY and reads Days[0].
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekday <= 0 || weekday > DateTimeUtils.Days.length) {
            weekday = Calendar.SUNDAY;
        }
        return DateTimeUtils.Days[weekday - 1];
    }

    public String getEventHour() {
        Utils utils = Utils.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = calendar.get(Calendar.MINUTE);

        // The start hour and minute must be read before this line, because the same Calendar is
        // reset here to the end time. A 09:05 to 10:30 session yields the numbers 9, 5, 10 and 30,
        // each passed through getDoubleNumber and joined as "h:m - h:m".
        calendar.setTimeInMillis(endTime);

        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = calendar.get(Calendar.MINUTE);

        return utils.getDoubleNumber(startHour) + ":" + utils.getDoubleNumber(startMinute) + " - " + utils.getDoubleNumber(endHour) + ":" + utils.getDoubleNumber(endMinute);
    }

    /**
     * Entry is allowed when the room is bought (isBuy 1), needs no payment (isPay 0), or is paid
     * with trial visits left (isPay 1 and tryNum > 0). For example, isBuy 0, isPay 1 and tryNum 0
     * give false, and without a purchase any isPay other than 0 or 1 also gives false.
     */
    public boolean isGoToRoom() {
        if (isBuy == 1 || isPay == 0 || (isPay == 1 && tryNum > 0)) {
            return true;
        }
        return false;
    }

    public void setTeacherInfo(Userinfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    @Override
    public String toString() {
        // Prints only classId, studentNum and teacherInfo, under the label "ClassItem".
        return "ClassItem{" +
                "classId=" + classId +
                ", studentNum=" + studentNum +
                ", teacherInfo=" + teacherInfo +
                '}';
    }
}

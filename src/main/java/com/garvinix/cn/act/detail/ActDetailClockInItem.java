/*
 * Data model for one clock-in record that Gson reads from JSON. It also builds the display strings
 * that ActDetailClockInAdapter shows. Each getter reads the stored time as milliseconds since the
 * epoch through Calendar.getInstance(), which uses the device's default time zone, so the same
 * record can show a different day or hour on devices set to different zones.
 */
package com.garvinix.cn.act.detail;

import com.garvinix.cn.util.DateTimeUtils;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class ActDetailClockInItem {

    @SerializedName("attend_id")
    private long attendId;
    @SerializedName("method_int")
    private int methodType;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    public long getAttendId() {
        return attendId;
    }

    public void setAttendId(long attendId) {
        this.attendId = attendId;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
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
        // Calendar.MONTH counts from 0, hence the +1; a start in March gives month 3 and day 5,
        // which are formatted through getDoubleNumber and joined with a dot.
        Utils utils = Utils.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        LogUtils.i("startTime = " + startTime);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(utils.getDoubleNumber(month)).append(".").append(utils.getDoubleNumber(day));
        LogUtils.i("startTime str = " + sb.toString());
        return sb.toString();
    }

    public String getEventDayOfWeek() {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used as a 1-based index into
        // DateTimeUtils.Days; Wednesday gives 4 and reads Days[3].
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // If Days has fewer entries than the value, the first entry is used instead of throwing;
        // with a 5-entry Days, a value of 6 reads Days[0].
        if (day <= 0 || day > DateTimeUtils.Days.length) {
            day = 1;
        }
        return DateTimeUtils.Days[day - 1];
    }

    public String getEventHour() {
        Utils utils = Utils.getInstance();
        Calendar cal = Calendar.getInstance();
        // Reads endTime, while getEventDay and getEventDayOfWeek read startTime.
        cal.setTimeInMillis(endTime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        return utils.getDoubleNumber(hour) + ":" + utils.getDoubleNumber(min);
    }

    @Override
    public String toString() {
        return "ActDetailClockInItem{" +
                "attendId=" + attendId +
                ", methodType=" + methodType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}

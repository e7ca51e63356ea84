/*
 * Holds a total course count and formats it for display in parentheses: 12 becomes "(12)".
 */
package com.garvinix.cn.mine.config;

public class MineConfigData {

    private int totalCourseNum;

    public int getTotalCourseNum() {
        return totalCourseNum;
    }

    public void setTotalCourseNum(int totalCourseNum) {
        this.totalCourseNum = totalCourseNum;
    }

    public String getTotalCourseNumStr() {
        return "(" + totalCourseNum + ")";
    }

}

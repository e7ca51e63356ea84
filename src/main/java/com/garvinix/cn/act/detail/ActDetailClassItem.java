/*
 * Data model for one class. Gson fills it from JSON using the @SerializedName keys. studentList
 * has no annotation, so its JSON key is the field name itself. The model implements Serializable,
 * so Java serialization of an instance also requires Userinfo and the list contents to be
 * serializable.
 */
package com.garvinix.cn.act.detail;

import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ActDetailClassItem implements Serializable {

    @SerializedName("class_id")
    private long classId;
    @SerializedName("class_name")
    private String className;
    @SerializedName("student_num")
    private int studentNum;
    /**
     * May stay null when the JSON has no teacher_info; ActDetailClassAdapter shows a placeholder
     * author in that case.
     */
    @SerializedName("teacher_info")
    private Userinfo teacherInfo;
    /**
     * Starts as an empty list, so getStudentList returns a non-null list unless setStudentList is
     * given null.
     */
    private ArrayList<Userinfo> studentList = new ArrayList<>();

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public void setTeacherInfo(Userinfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public ArrayList<Userinfo> getStudentList() {
        return studentList;
    }

    public void setStudentList(ArrayList<Userinfo> studentList) {
        this.studentList = studentList;
    }

    /**
     * Includes the teacher and the full student list, so the output grows with the number of
     * students.
     */
    @Override
    public String toString() {
        return "ClassItem{" +
                "classId=" + classId +
                ", className='" + className + '\'' +
                ", studentNum=" + studentNum +
                ", teacherInfo=" + teacherInfo +
                ", studentList=" + studentList +
                '}';
    }
}

/*
 * Carries navigation data read from Intent extras: a land id, a type string, a banner id and a
 * title, plus a course-paid flag that is set after construction. Init builds an instance from the
 * extras, and callers compare the type against the Type constants. Only the course type makes
 * isBottomLayoutCanShow return true.
 */
package com.garvinix.cn.landpage.data;

import android.content.Intent;

@SuppressWarnings("all")
public class SkipData {
    private long id;
    private String type;
    private long bannerId;
    private String title;

    public final static String TypeCourse = "course";
    public final static String TypeHelp = "help";
    public final static String TypeProverb = "proverb";
    public final static String TypeIdiom = "idiom";


    /**
     * Starts false. setCoursePayed only ever sets it to true, and nothing here clears it.
     */
    private boolean coursePayFlag;

    public SkipData(long id, String type,long bannerId,String title) {
        this.id = id;
        this.type = type;
        this.bannerId = bannerId;
        this.title = title;
    }

    /**
     * Missing extras fall back to defaults: banner_id and banner_land_id become 0, and banner_type
     * and title become null. The banner_land_id value is stored as id.
     */
    public static SkipData Init(Intent intent){
        long bannerId = intent.getLongExtra("banner_id",0);
        String type = intent.getStringExtra("banner_type");
        long landId = intent.getLongExtra("banner_land_id",0);
        String title= intent.getStringExtra("title");

        return new SkipData(landId,type,bannerId,title);
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBottomLayoutCanShow(){
        // A null type yields false, because equals is called on the constant rather than on the
        // type.
        return (getType() == TypeCourse) || TypeCourse.equals(getType());
    }

    public String getTitle(){
        return title;
    }

    public void setCoursePayed(){
        coursePayFlag = true;
    }

    public boolean isCoursePayed(){
        return coursePayFlag;
    }

    @Override
    public String toString() {
        // The title and the course-paid flag are left out of the string.
        return "SkipData{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", bannerId=" + bannerId +
                '}';
    }

    public boolean checkValid(){
        return true;
    }
}

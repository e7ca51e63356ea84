/*
 * Models one entry of a group list, either a class header or a class member, and passes it between
 * components as a Parcelable. writeToParcel and CREATOR must keep the same field order: class id,
 * class name, user name, avatar URL, uid, teacher flag, header flag. Only those three user fields
 * survive parceling. CREATOR rebuilds a Userinfo from them and fills the other constructor
 * arguments with empty strings or zero.
 */
package com.garvinix.cn.act.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvinix.cn.login.Userinfo;

/**
 * One row of the group list: either a class header (isClassHeader true) or a member carrying
 * userInfo.
 */
public class GroupUserItem implements Parcelable, Cloneable {

    private long classId;

    private String className;

    private Userinfo userInfo;

    private boolean isTeacher;

    private boolean isClassHeader;

    public GroupUserItem(String className, long classId, Userinfo userInfo,
                         boolean isTeacher, boolean isClassHeader) {

        this.className = className;
        this.classId = classId;
        this.userInfo = userInfo;
        this.isTeacher = isTeacher;
        this.isClassHeader = isClassHeader;
    }

    /**
     * Header constructor. userInfo stays null, isTeacher stays false, and isClassHeader is forced
     * to true.
     */
    public GroupUserItem(String className, long classId) {
        this.className = className;
        this.classId = classId;
        this.isClassHeader = true;
    }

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

    public Userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public boolean isClassHeader() {
        return isClassHeader;
    }

    /**
     * Sets the header flag, not the name; setClassName(String) sets the name.
     */
    public void setClassHeader(boolean classHeader) {
        isClassHeader = classHeader;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(classId);
        dest.writeString(className);
        // A null userInfo is written as two empty strings and uid 0. After a round trip the item
        // therefore holds a non-null Userinfo with an empty name and avatar instead of null.
        if(userInfo == null) {
            dest.writeString("");
            dest.writeString("");
            dest.writeLong(0);
        } else {
            dest.writeString(userInfo.getName());
            dest.writeString(userInfo.getHeadimgurl());
            dest.writeLong(userInfo.getUid());
        }
        // Booleans are written as int 1 or 0, and the reader treats only 1 as true.
        if(isTeacher) {
            dest.writeInt(1);
        }else {
            dest.writeInt(0);
        }
        if(isClassHeader) {
            dest.writeInt(1);
        }else {
            dest.writeInt(0);
        }
    }

    /**
     * Declared with the raw Creator type, so createFromParcel is typed to return Object even
     * though it always builds a GroupUserItem.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {

            long classId = source.readLong();
            String className = source.readString();
            String userName = source.readString();
            String userIcon = source.readString();
            long uid = source.readLong();

            // Fields that the parcel does not carry are filled with empty strings or zero here.
            Userinfo userInfo = new Userinfo(userName, userIcon, "", uid, "", 0, "");

            int teacher = source.readInt();
            int headerFlag = source.readInt();

            boolean isTeacher = false;
            boolean isClassHeader = false;

            if(teacher == 1) {
                isTeacher = true;
            }
            if(headerFlag == 1) {
                isClassHeader = true;
            }

            return new GroupUserItem(className, classId, userInfo, isTeacher, isClassHeader);
        }

        @Override
        public Object[] newArray(int size) {
            return new GroupUserItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GroupUserItem{" +
                "classId=" + classId +
                ", className='" + className + '\'' +
                ", userInfo=" + userInfo +
                ", isTeacher=" + isTeacher +
                ", isClassHeader=" + isClassHeader +
                '}';
    }
}

/*
 * Flattens an activity's class list into the single row list that the group screen shows, and
 * carries the activity id and the user role beside it. Builder.setActDetailClassArr walks the
 * classes in order and appends a class header row, an optional teacher row, and then one row per
 * student. GroupActivity.skipActGroupIntent puts the three values into an Intent under the key
 * constants, and GroupActivity.handleGroup reads them back.
 */
package com.garvinix.cn.act.group;

import com.garvinix.cn.act.detail.ActDetailClassItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;
import java.util.Objects;

public class ActGroupInputParam {
    /**
     * These keys are shared by skipActGroupIntent when writing the extras and handleGroup when
     * reading them, so renaming one breaks the other.
     */
    public static final String INTENT_KEY_CLASSES = "act_classes";
    public static final String INTENT_KEY_ACT_ID = "act_id";
    public static final String INTENT_KEY_USER_ROLE = "act_user_role";
    private ArrayList<GroupUserItem> actClassArr;
    private Long actId;
    private int userRole;

    /**
     * Instances are created only through Builder, and the row list starts empty so that
     * setActDetailClassArr can append to it.
     */
    private ActGroupInputParam() {
        actClassArr = new ArrayList<GroupUserItem>();
    }


    public ArrayList<GroupUserItem> getActClassArr() {
        return actClassArr;
    }


    public Long getActId() {
        return actId;
    }

    public int getUserRole() {
        return userRole;
    }

    public static class Builder {
        /**
         * build returns this same object rather than a copy, so setters called after build still
         * change the built instance.
         */
        private ActGroupInputParam param;

        public Builder() {
            param = new ActGroupInputParam();
        }

        public Builder setActDetailClassArr(ArrayList<ActDetailClassItem> actClassArr) {
            // "**" is the starting comparison value, so the first item starts a header unless its
            // class name equals this string.
            String className = "**";
            // Each item is compared only with the previous one: for class names A, A, B, A the
            // rows are header A, teacher A, students, students, header B, teacher B, students,
            // then header A again.
            for (ActDetailClassItem item : actClassArr) {
                LogUtils.i("ActGroupInputParam item = " + item);
                // a new class name starts a class header, followed by its teacher
                if (!Objects.equals(item.getClassName(), className)) {
                    LogUtils.i("ActGroupInputParam !=");
                    GroupUserItem groupClassItem = new GroupUserItem(item.getClassName(), item.getClassId());
                    this.param.actClassArr.add(groupClassItem);
                    if (item.getTeacherInfo() != null) {
                        groupClassItem = new GroupUserItem(item.getClassName(), item.getClassId(), item.getTeacherInfo(), true, false);
                        this.param.actClassArr.add(groupClassItem);
                    }
                }
                LogUtils.i("ActGroupInputParam ==");
                // Students are appended whether or not a header was just added, so consecutive
                // items of one class share a single header.
                for (Userinfo userinfo : item.getStudentList()) {
                    GroupUserItem groupUserItem = new GroupUserItem(item.getClassName(), item.getClassId(), userinfo, false, false);
                    this.param.actClassArr.add(groupUserItem);
                }
                // Only the last class name is remembered; this is what makes a class that returns
                // later get a second header.
                className = item.getClassName();
            }

            return this;
        }

        public Builder setActId(long actId) {
            this.param.actId = actId;
            return this;
        }

        public Builder setUserRole(int userRole) {
            this.param.userRole = userRole;
            return this;
        }

        public ActGroupInputParam build() {
            return this.param;
        }

    }
}

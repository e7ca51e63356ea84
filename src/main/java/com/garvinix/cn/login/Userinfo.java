/*
 * Models a logged-in user as Gson reads it from the server, and saves or restores that user
 * through SharedPreferenceController. store writes the profile under wx_ keys and sets login_flag,
 * and initBySharedPreference reads the same keys back into a new instance. storeTempUserInfo and
 * initByTempUser do the same for a smaller profile under separate temp keys. The role constants
 * classify the user, and isPhoneBind decides whether a phone number counts as bound.
 */
package com.garvinix.cn.login;

import android.content.Context;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.SharedPreferenceController;
import com.google.gson.annotations.SerializedName;

public class Userinfo {
    /**
     * With no no-argument constructor, Gson normally creates instances without running these
     * initializers, so keys missing from the JSON can leave these strings null.
     */
    @SerializedName("source")
    private String source = "";
    @SerializedName("uid")
    private long uid;
    @SerializedName("name")
    private String name = "";
    /**
     * Accepts either headimgurl or head_img_url in the JSON; both fill this field.
     */
    @SerializedName(value="headimgurl",alternate={"head_img_url"})
    private String headimgurl = "";
    @SerializedName("phone")
    private String phone = "";
    @SerializedName("sex")
    private int sex;
    @SerializedName("qrUrl")
    private String qrUrl = "";

    /**
     * The fields from errcode down have no SerializedName, so Gson maps them only from JSON keys
     * spelled exactly as the field names.
     */
    private int errcode = 0;
    private String errmsg = "";
    private int grade;
    private int count;
    private int speechNum;
    private int askNum;
    private int flowers;
    private int courseNum;
    private int learnDuration;
    private int rank;
    /**
     * Holds one of the role constants below; any other value makes isStudent, isTeacher and
     * isAssistant all return false.
     */
    private int role;

    public static final int RoleStudent = 0;
    public static final int RoleTeacher = 1;
    public static final int RoleAssistant = 2;

    /**
     * Builds a minimal student profile with a fixed default avatar URL and an empty source, phone
     * and QR URL.
     */
    public Userinfo(String name, long uid) {
        this.name = name;
        this.uid = uid;
        this.headimgurl = "https://static.example/apk/default_icon.png";
        this.source = "";
        this.phone = "";
        this.role = RoleStudent;
        this.qrUrl = "";
    }

    /**
     * Sets every persisted field except sex, which callers such as initBySharedPreference set
     * afterwards.
     */
    public Userinfo(String name, String headimgurl, String source, long uid, String phone, int role, String qrUrl) {
        this.name = name;
        this.headimgurl = headimgurl;
        this.source = source;
        this.uid = uid;
        this.phone = phone;
        this.role = role;
        this.qrUrl = qrUrl;
    }

    public String getSource() {
        return source;
    }

    public long getUid() {
        return uid;
    }

    public String getUidStr() { return Long.toString(uid); }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGrade() {
        return grade;
    }

    public String getQrUrl() { return qrUrl; }

    public String getGradeStr(Context context) {
        // Appends the localized grade suffix to the number; for example, grade 3 gives "3"
        // followed by that suffix.
        return Integer.toString(grade) + context.getResources().getString(R.string.state_end_grade);
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSpeechNum() {
        return speechNum;
    }

    public void setSpeechNum(int speechNum) {
        this.speechNum = speechNum;
    }

    public int getAskNum() {
        return askNum;
    }

    public void setAskNum(int askNum) {
        this.askNum = askNum;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getLearnDuration() {
        return learnDuration;
    }

    /**
     * Logs the value on each call before returning it as plain digits.
     */
    public String getLearnDurationStr() {
        LogUtils.i("learnDuration = " + learnDuration);
        return Integer.toString(learnDuration);
    }


    public void setLearnDuration(int learnDuration) {
        this.learnDuration = learnDuration;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isStudent() { return role == RoleStudent; }

    public boolean isTeacher() {
        return role == RoleTeacher;
    }

    public boolean isAssistant() { return role == RoleAssistant; }


    /**
     * Counts as bound only when the phone string has exactly 11 characters; null, empty, or any
     * other length returns false.
     */
    public boolean isPhoneBind() {
        if (phone != null && phone.length() == 11) {
            return true;
        }
        return false;
    }

    /**
     * Includes the phone and the static role constants along with every instance field.
     */
    @Override
    public String toString() {
        return "Userinfo{" +
                "source='" + source + '\'' +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", phone='" + phone + '\'' +
                ", sex=" + sex +
                ", qrUrl='" + qrUrl + '\'' +
                ", errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", grade=" + grade +
                ", count=" + count +
                ", speechNum=" + speechNum +
                ", askNum=" + askNum +
                ", flowers=" + flowers +
                ", courseNum=" + courseNum +
                ", learnDuration=" + learnDuration +
                ", rank=" + rank +
                ", role=" + role +
                ", RoleStudent=" + RoleStudent +
                ", RoleTeacher=" + RoleTeacher +
                ", RoleAssistant=" + RoleAssistant +
                '}';
    }

    /**
     * Each call rewrites all profile keys and sets login_flag to true, and the return value is
     * always true. errcode, errmsg and statistics such as grade are not saved.
     */
    public boolean store() {
        SharedPreferenceController.getInstance().storeString("wx_nick_name", this.name);
        SharedPreferenceController.getInstance().storeString("wx_head_img_url", this.headimgurl);
        SharedPreferenceController.getInstance().storeString("wx_source", this.source);
        SharedPreferenceController.getInstance().storeString("wx_phone", this.phone);
        SharedPreferenceController.getInstance().storeLong("wx_uid", this.uid);
        SharedPreferenceController.getInstance().storeInt("wx_sex", this.sex);
        SharedPreferenceController.getInstance().storeInt("wx_role", this.role);
        SharedPreferenceController.getInstance().storeString("wx_qr_url", this.qrUrl);
        SharedPreferenceController.getInstance().storeBoolean("login_flag", true);
        return true;
    }

    /**
     * Rebuilds the user from the keys store writes; what comes back for a key that was never
     * stored depends on SharedPreferenceController's defaults.
     */
    public static Userinfo initBySharedPreference() {
        SharedPreferenceController instance = SharedPreferenceController.getInstance();
        String name =instance.getString("wx_nick_name");
        String headImgUrl = instance.getString("wx_head_img_url");
        long uid = instance.getLong("wx_uid");
        String source = instance.getString("wx_source");
        String phone = instance.getString("wx_phone");
        int sex = instance.getInt("wx_sex");
        int role = instance.getInt("wx_role");
        String qrUrl = instance.getString("wx_qr_url");
        Userinfo userInfo = new Userinfo(name, headImgUrl, source, uid, phone, role, qrUrl);
        // Sex is set separately because the seven-argument constructor has no sex parameter.
        userInfo.setSex(sex);
        LogUtils.i("initBySharedPreference userInfo = " + userInfo);
        return userInfo;
    }

    /**
     * Saves only uid, name and avatar, and writes the literal source update rather than this
     * user's source. These temp keys leave the login keys and login_flag untouched.
     */
    public void storeTempUserInfo() {
        SharedPreferenceController.getInstance().storeLong("wx_temp_uid", this.uid);
        SharedPreferenceController.getInstance().storeString("wx_temp_name", this.name);
        SharedPreferenceController.getInstance().storeString("wx_temp_source", "update");
        SharedPreferenceController.getInstance().storeString("wx_tmp_head_img_url", this.headimgurl);
    }

    public static Userinfo initByTempUser() {
        SharedPreferenceController instance = SharedPreferenceController.getInstance();
        String name = instance.getString("wx_temp_name");
        long uid = instance.getLong("wx_temp_uid");
        String source = instance.getString("wx_temp_source");
        // Reads the same four keys storeTempUserInfo writes, including the wx_tmp_ avatar key.
        String headimgurl = instance.getString("wx_tmp_head_img_url");

        // The phone is empty, so the result never counts as phone-bound, and the role is always
        // student.
        return new Userinfo(name, headimgurl, source, uid, "", Userinfo.RoleStudent, "");
    }
}

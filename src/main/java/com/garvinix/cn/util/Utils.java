package com.garvinix.cn.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garvinix.cn.MainApplication;
import com.garvinix.cn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request URL and parameter builders, JSON helpers and time formatting.
 * A request URL is getApiCommonPart() + endpoint + getApiCommonParams(ctx) + getQueryStr(map).
 */
public class Utils {
    /** The update download folder, appended to a directory path: it starts and ends with "/". */
    public static final String APP_DOWNLOAD_DIR_NAME = "/download/";
    public static final String APP_DOWNLOAD_NAME = "garvinix.apk";
    public static final String APP_DOWNLOADING_NAME = "garvinix.apk.download";
    /** Preference keys of the update notices. */
    public static final String APP_DOWNLOAD_VERSION = "app_download_version";
    public static final String APP_UPDATE_NOTICE_DAY = "app_update_notice_day";
    public static final String APP_INSTALL_NOTICE_DAY = "app_install_notice_day";
    /** The first entry is the one whose grant result callers read. */
    public static final String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /** Live SDK sign key: a placeholder. */
    public static final byte[] LIVE_APP_SIGN = "YOUR_LIVE_APP_SIGN".getBytes(StandardCharsets.UTF_8);

    private static final String CUID_KEY = "device_cuid";

    private static Utils mInstance;
    private Context mContext;

    public static synchronized Utils getInstance() {
        if (mInstance == null)
            mInstance = new Utils();
        return mInstance;
    }

    private Utils() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        getCuid();
    }

    private Context getContext() {
        return mContext != null ? mContext : MainApplication.getSingleton();
    }

    /**
     * The API base URL, from the string resource api_base_url; it ends with "/".
     */
    public String getApiCommonPart() {
        return MainApplication.getSingleton().getString(R.string.api_base_url);
    }

    /**
     * "?uid=..&cuid=..&os=android&ver=..", the query parameters every request carries.
     */
    public String getApiCommonParams(Context context) {
        return "?uid=" + GlobalStatus.mUserinfo.getUid()
                + "&cuid=" + getCuid()
                + "&os=android"
                + "&ver=" + encode(getAppVersionName(context));
    }

    /**
     * The common parameters as a new mutable map, for POST bodies.
     */
    public Map<String, Object> getApiCommonParamsPost(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", GlobalStatus.mUserinfo.getUid());
        map.put("cuid", getCuid());
        map.put("os", "android");
        map.put("ver", getAppVersionName(context));
        return map;
    }

    public Map<String, String> getApiCommonParamsMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", Long.toString(GlobalStatus.mUserinfo.getUid()));
        map.put("cuid", getCuid());
        map.put("os", "android");
        map.put("ver", getAppVersionName(getContext()));
        return map;
    }

    /**
     * "&k1=v1&k2=v2" with URL-encoded values; "" for an empty map.
     */
    public String getQueryStr(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The device id: a random UUID made once and kept in the preferences.
     */
    public synchronized String getCuid() {
        SharedPreferenceController pref = SharedPreferenceController.getInstance();
        String cuid = pref.getString(CUID_KEY);
        if (cuid.isEmpty()) {
            cuid = UUID.randomUUID().toString().replace("-", "");
            pref.storeString(CUID_KEY, cuid);
        }
        return cuid;
    }

    public String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The child object under key, or null when the parent is null or the key is absent or not an
     * object.
     */
    public JsonObject getJsonObject(JsonObject parent, String key) {
        if (parent == null)
            return null;
        JsonElement element = parent.get(key);
        if (element == null || !element.isJsonObject())
            return null;
        return element.getAsJsonObject();
    }

    public JsonArray getJsonArray(JsonObject parent, String key) {
        if (parent == null)
            return null;
        JsonElement element = parent.get(key);
        if (element == null || !element.isJsonArray())
            return null;
        return element.getAsJsonArray();
    }

    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isStrEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public boolean isPhoneValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Two digits, e.g. 5 gives "05".
     */
    public String getDoubleNumber(int number) {
        return number < 10 ? "0" + number : Integer.toString(number);
    }

    private static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Date of a time in seconds, e.g. "2024-03-05".
     */
    public String getDateStrBySecond(long seconds) {
        return formatDate("yyyy-MM-dd", seconds * 1000);
    }

    /**
     * Clock time of a time in seconds, e.g. "18:30".
     */
    public String getHourStrBySecond(long seconds) {
        return formatDate("HH:mm", seconds * 1000);
    }

    /**
     * Clock time of a time in milliseconds, e.g. "18:30".
     */
    public String getHourSecondStrByMillSecond(long millis) {
        return formatDate("HH:mm", millis);
    }

    public String getHourMinuteSplitStr(int hour, int minute) {
        return getDoubleNumber(hour) + ":" + getDoubleNumber(minute);
    }

    /**
     * A play length or position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public String getHourMinuteStr(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        String minSec = getDoubleNumber((int) (seconds % 3600 / 60)) + ":" + getDoubleNumber((int) (seconds % 60));
        return hours > 0 ? hours + ":" + minSec : minSec;
    }

    /**
     * A time span in seconds as "hh:mm:ss"; "" when it is not positive.
     */
    public String getTimeStrBySecond(long seconds) {
        if (seconds <= 0)
            return "";
        return getDoubleNumber((int) (seconds / 3600)) + ":" + getDoubleNumber((int) (seconds % 3600 / 60))
                + ":" + getDoubleNumber((int) (seconds % 60));
    }

    /**
     * How long ago, from a gap in milliseconds: "刚刚", "5分钟前", "3小时前", "2天前".
     */
    public String getTimeGapStrByMillSecond(long gap) {
        long minutes = gap / 60000;
        if (minutes < 1)
            return "刚刚";
        if (minutes < 60)
            return minutes + "分钟前";
        long hours = minutes / 60;
        if (hours < 24)
            return hours + "小时前";
        return (hours / 24) + "天前";
    }

    /**
     * A compact timestamp for file names, e.g. "20240305183000".
     */
    public String getCalendarStr(Calendar calendar) {
        return formatDate("yyyyMMddHHmmss", calendar.getTimeInMillis());
    }

    /**
     * Rounds to two decimals, e.g. 0.2549 gives 0.25.
     */
    public static double format1(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String stringToMD5(String str) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * A random hex string of the given length, seeded with the prefix.
     */
    public String generateNonceStr(String prefix, int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(stringToMD5(prefix + System.nanoTime() + random.nextLong()));
        }
        return sb.substring(0, length);
    }

    /**
     * Upper-case hex HMAC-SHA256 of data.
     */
    public String getHmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            LogUtils.e("getHmacSha256 exp = " + e.getMessage());
            return "";
        }
    }
}

/*
 * Holds the fixed credentials and channel name that PushHelper passes to the push SDK in preInit
 * and init, plus the per-vendor app IDs, keys and secrets handed to the vendor channel registrars.
 */
package com.garvinix.cn.util.helper;

public class PushConstants {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_APP_MASTER_SECRET";
    public static final String CHANNEL = "Umeng";

    // 厂商通道
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
}

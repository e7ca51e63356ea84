/*
 * Sets up push messaging in two phases. preInit gives the SDK the app key, message secret and
 * channel early. init then completes SDK configuration, installs the message and click handlers,
 * registers the device, registers vendor channels and turns off LogUtils output. All of these
 * steps share the PushAgent instance obtained for the context. A successful registration hands the
 * device token to StaticsController, and a notification click that launches the app posts the raw
 * message JSON on the default EventBus as a MessageEvent tagged "push".
 */
package com.garvinix.cn.util.helper;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.MessageEvent;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;

public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * Call before init; it sets the app key, message secret and channel without registering the
     * device or installing handlers, which init does.
     */
    public static void preInit(Context context) {
        PushAgent.setup(context, PushConstants.APP_KEY, PushConstants.MESSAGE_SECRET);
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    public static void init(final Context context) {

        // Full initialization as a phone device, using the same key, channel and secret constants
        // given to setup and preInit.
        UMConfigure.init(context, PushConstants.APP_KEY
                , PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE
                , PushConstants.MESSAGE_SECRET);
        final PushAgent pushAgent = PushAgent.getInstance(context);
        // The package name is a literal, so it must be changed along with the application ID;
        // MfrMessageActivity uses the same literal for its launch intent.
        pushAgent.setResourcePackageName("com.garvinix.cn");

        // Installed before register is called, so the handlers are in place by the time
        // registration completes.
        pushSetting(context);
        /**
         * 注册推送服务
         */
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i(TAG, "deviceToken --> " + deviceToken);
                // Hands the token to StaticsController for upload; nothing is stored locally here.
                StaticsController.getInstance().uploadPushId(context, deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged with the SDK's code and description; there is no retry,
                // and vendor channels are still registered below.
                Log.e(TAG, "register failure：--> code:" + s + ",desc:" + s1);
            }
        });

        // Runs right after register is called, without waiting for its callback.
        registerDeviceChannel(context);
        // This call only switches off LogUtils logging; see the method below.
        initOkGo(context);
    }

    /**
     * 注册各设备厂家通道
     * @param context
     */
    private static void registerDeviceChannel(Context context) {
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY); //小米
        // Casts getApplicationContext() to Application because this registrar takes an Application
        // rather than a plain Context.
        HuaWeiRegister.register((Application) context.getApplicationContext()); //华为
        MeizuRegister.register(context, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY); //魅族
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET); //OPPO
        VivoRegister.register(context); //vivo
    }

    /**
     * 基本设置
     *
     * @param context
     */
    private static void pushSetting(Context context) {
        // 基本设置pushAgent
        final PushAgent pushAgent = PushAgent.getInstance(context);

        pushAgent.setDisplayNotificationNumber(0);
        // sdk设置推送消息在指定的时间范围仅响铃一次,该方法不能拦截通知
        pushAgent.setMuteDurationSeconds(1);

        /**
         * 消息处理
         * dealWithNotificationMessage(Context context, UMessage uMessage)：处理通知消息
         * dealWithCustomMessage(Context context, UMessage uMessage)：处理自定义消息
         * getNotification(Context context, UMessage uMessage)：通知栏样式
         */
        pushAgent.setMessageHandler(new UmengMessageHandler() {

            // Keeps the base handler's default notification handling and only adds a log of the
            // raw message.
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // 处理通知消息
                super.dealWithNotificationMessage(context, uMessage);

                Log.i(TAG, "notification receiver:" + uMessage.getRaw().toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Returns the base handler's notification unchanged.
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                // 处理自定义消息
                super.dealWithCustomMessage(context, uMessage);
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }
        });


        /**
         * 通知栏点击监听
         */
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            // Each click callback first calls super so the default action still runs, then logs
            // the raw JSON.
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                Log.i(TAG, "click openActivity: " + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
                // Only launchApp forwards the message; openActivity and dismissNotification log
                // and do nothing more.
                getTopActivityOrApp(context, uMessage);
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                Log.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }

        });

    }

    /**
     * 通过 EventBus 转发推送消息
     */
    private static void getTopActivityOrApp(Context context, UMessage uMessage) {
        // Posts on the default EventBus, so a subscriber for MessageEvent must be registered to
        // act on the click; nothing else is done with the message here.
        EventBus.getDefault().post(new MessageEvent("push", uMessage.getRaw().toString()));
    }

    /**
     * Uses the top Activity as the Intent context when the app is in the foreground and the
     * Application otherwise, and puts the raw JSON under the "data" key that CusMessageActivity
     * reads.
     */
    private static void getTopActivityOrApp(Context context, UMessage uMessage, String className) {
        if (AppUtils.isAppForeground()) {
            //如果 App 在前台，从顶部 Activity 打开
            Activity topActivity = ActivityUtils.getTopActivity();
            Intent intent = new Intent(topActivity, className.getClass());
            intent.putExtra("data", uMessage.getRaw().toString());
            ActivityUtils.startActivity(intent);
        } else {
            //如果 App 不在前台，使用 Application 打开
            Intent intent = new Intent(Utils.getApp(), className.getClass());
            intent.putExtra("data", uMessage.getRaw().toString());
            ActivityUtils.startActivity(intent);


        }
    }

    // 关闭 LogUtils 日志输出
    private static void initOkGo(final Context context) {
        // Turns off blankj LogUtils output for the whole process, which silences the LogUtils
        // calls in CusMessageActivity; the android.util.Log calls in this class are unaffected.
        LogUtils.getConfig().setLogSwitch(false);
    }

}

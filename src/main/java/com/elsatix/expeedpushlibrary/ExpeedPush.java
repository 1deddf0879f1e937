/*
 * Picks one vendor push channel from the ROM type and registers the app with it. It falls back to
 * the Getui SDK whenever a channel's keys are missing, its connect or start fails, or its vendor
 * check rejects the device. registerPush is the entry point, and parseRom routes to one start
 * method per vendor; the Xiaomi and Oppo methods read their keys from the manifest meta-data. On
 * success, Oppo and vivo broadcast action com.elsatix.expeedpush_REGISTERTOKEN here, carrying the
 * token and a channel type code; the Huawei and Getui tokens are broadcast by their receivers. The
 * Huawei and vivo results arrive in async callbacks, so their fallback to Getui can run after
 * registerPush has returned.
 */
package com.elsatix.expeedpushlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.igexin.sdk.PushManager;
import com.elsatix.expeedpushlibrary.receiver.GetuiIntentService;
import com.elsatix.expeedpushlibrary.receiver.GetuiPushService;
import com.elsatix.expeedpushlibrary.utils.LogUtil;
import com.elsatix.expeedpushlibrary.utils.Rom;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 *expeedpush 第三方推送封装类
 * 主要功能：创建token，作为该设备的标识推送到apk
 *         隐藏各个品牌设备推送的不同实现
 */

public class ExpeedPush {
    public static final String TAG = ExpeedPush.class.getSimpleName();
    /**
     * Volatile, so that the unsynchronized first null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile ExpeedPush sInstance;
    /**
     * Is true only while the constructor runs inside checkAndInitializeExpeedPush. A getInstance
     * call that reaches the builder during that window throws instead of building a second
     * instance.
     */
    private static volatile boolean isInitializing = false;


    private ExpeedPush() {
    }


    public static ExpeedPush getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (ExpeedPush.class) {
                if (sInstance == null) {
                    checkAndInitializeExpeedPush();
                }
            }
        }

        return sInstance;
    }

    private static void checkAndInitializeExpeedPush() {
        // Only a re-entrant call on the same thread can arrive here with isInitializing true,
        // because other threads wait on the class lock held by getInstance.
        if (isInitializing) {
            throw new IllegalStateException("You cannot call ExpeedPush.getInstance in registerComponents(), use the provided ExpeedPush instance instead");
        }

        isInitializing = true;
        sInstance = new ExpeedPush();
        isInitializing = false;
    }

    /**
     * 清除全部通知
     * 在APP退出或者自杀的时候调用
     */
    public static void clearAllNotification(Context context) {
        // MIUI devices clear through the Xiaomi client. Every other ROM cancels all of this app's
        // notifications through NotificationManager, whichever channel was chosen for it.
        if (Rom.isMiui()) {
            MiPushClient.clearNotification(context);
        } else {
            clearNotification(context);
        }
    }


    /**
     * 根据当前设备类型判断使用哪个推送，并注册到对应的推送平台
     * （注意：mainactivity中调用）
     */
    public void registerPush(Activity activity) {
          // Needs an Activity because the Huawei connect uses it and the Oppo and vivo paths send
          // their token broadcasts through it; the Xiaomi and Getui paths use only its
          // Application.
          parseRom(activity);
    }

    private void parseRom(Activity activity) {
        // The checks run in this order and the first match wins, so a ROM that passed more than
        // one check would get the earlier vendor. ROMs that match none go straight to Getui.
        if (Rom.isMiui()) {
            startMiuiPush(activity.getApplication());
        } else if (Rom.isEmui()) {
            startHuaweiPush(activity);
        } else if (Rom.isOppo()) {
            startOppoPush(activity);
        } else if (Rom.isVivo()) {
            startVivoPush(activity);
        } else {
            startGetuiPush(activity.getApplication());
            LogUtil.d("start Getui push");
        }
    }

    /**
     * 开启小米推送，appid或appkey缺失时改用个推
     */
    private void startMiuiPush(final Application application) {
        String XIAOMI_APP_ID = null;
        String XIAOMI_APP_KEY = null;
        try {
            // Keys come from the application's manifest meta-data with XM_ removed, so a value
            // written as XM_2882 is passed on as 2882. String.replace removes every occurrence of
            // XM_, not only a leading one.
            ApplicationInfo info =
                    application.getPackageManager().getApplicationInfo(application.getPackageName(),PackageManager.GET_META_DATA );
            XIAOMI_APP_ID = info.metaData.getString("MIPUSH_APPID");
            if(XIAOMI_APP_ID != null){
                XIAOMI_APP_ID = XIAOMI_APP_ID.replace("XM_", "");
            }
            XIAOMI_APP_KEY = info.metaData.getString("MIPUSH_APPKEY");
            if(XIAOMI_APP_KEY != null){
                XIAOMI_APP_KEY = XIAOMI_APP_KEY.replace("XM_", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the method hands off to Getui and returns before any
            // Xiaomi call.
            e.printStackTrace();
            LogUtil.e("not find xiaomi appid or appkey");
            startGetuiPush(application);//启动个推
            return;
        }

        // A null or empty id or key also sends the app to Getui. This includes a value that was
        // only XM_ and became empty after stripping.
        if(XIAOMI_APP_ID == null || XIAOMI_APP_ID.isEmpty() || XIAOMI_APP_KEY == null || XIAOMI_APP_KEY.isEmpty()){
            LogUtil.e("not find xiaomi appid or appkey");
            startGetuiPush(application);//启动个推
            return;
        }
        LogUtil.d("start Miui push");
        LogUtil.d("XIAOMI_APP_ID="+XIAOMI_APP_ID);
        LogUtil.d("XIAOMI_APP_KEY="+XIAOMI_APP_KEY);
        // Registration happens only when shouldInit confirms the main process, so other processes
        // of the app do not register again. The logger below is installed in every case.
        if (shouldInit(application)){
            MiPushClient.registerPush(application, XIAOMI_APP_ID, XIAOMI_APP_KEY);//注册小米推送
        }
        //日志监听打印
        Logger.setLogger(application, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                // Routes the Xiaomi SDK's own log output, with its throwable, into LogUtil.
                LogUtil.d(content, t);
            }

            @Override
            public void log(String content) {
                LogUtil.d(TAG, content);
            }
        });
    }
    /**
     * Shared fallback for every vendor path and the default for unmatched ROMs. It may run from
     * the Huawei and vivo callbacks after registerPush has already returned.
     */
    private void startGetuiPush(Application application) {
        LogUtil.d("start getui push");
        // 检测SDK需要的基本权限
        PackageManager pkgManager = application.getPackageManager();
        // 读写 sd card 权限
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, application.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // read phone state 权限
        boolean phoneStatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, application.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // A missing storage or phone-state permission only produces a log line; initialization
        // below continues either way.
        if (sdCardWritePermission && phoneStatePermission) {
        } else {
            LogUtil.d("We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
        }
        // Initializes the SDK with GetuiPushService, then registers GetuiIntentService. That
        // service receives the client id and messages and turns them into this library's
        // broadcasts.
        PushManager.getInstance().initialize(application.getApplicationContext(), GetuiPushService.class);
        // 注册消息推送intentservice 用于接收推送消息
        PushManager.getInstance().registerPushIntentService(application.getApplicationContext(), GetuiIntentService.class);
    }
    /**
     * 开启华为推送，连接失败时改用个推
     * 自定义receive继承自PushReceiver，详见HuaweiPushRevicer
     */
    private void startHuaweiPush(final Activity activity) {
        LogUtil.d("start Huawei push");
        // HMSAgent.init must come before connect. The connect call takes the Activity and reports
        // its outcome asynchronously in onConnect.
        HMSAgent.init(activity.getApplication());
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtil.d("HMS connect end:" + rst);
                // A result of 0 is treated as success and leads to a token request; any other code
                // falls back to Getui.
                if(rst == 0){
                    getTokenHuawei();
                }else{
                    LogUtil.d("HMS connect fail:" + rst);
                    startGetuiPush(activity.getApplication());
                }


            }
        });
    }

    /**
     * 根据不能的key开放多平台推送
     * 推送服务
     */
    private void startOppoPush(final Activity activity) {
        String OPPO_APP_KEY = null;
        String OPPO_APP_SECRET = null;
        try {
            // Uses the same meta-data scheme as the Xiaomi path, removing OPPO_ from the key and
            // secret.
            ApplicationInfo info =
                    activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA );
            OPPO_APP_KEY = info.metaData.getString("OPPOPUSH_APPKEY");
            if(OPPO_APP_KEY != null){
                OPPO_APP_KEY = OPPO_APP_KEY.replace("OPPO_", "");
            }
            OPPO_APP_SECRET = info.metaData.getString("OPPOPUSH_APPSECRET");
            if(OPPO_APP_SECRET != null){
                OPPO_APP_SECRET = OPPO_APP_SECRET.replace("OPPO_", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("not find xiaomi appid or appkey");
            startGetuiPush(activity.getApplication());//启动个推
            return;
        }
        // Getui is used when the Oppo SDK reports the device as unsupported or when either
        // credential is null or empty. Because of short-circuiting, isSupportPush is evaluated
        // first.
        if(!com.coloros.mcssdk.PushManager.isSupportPush(activity)
                || OPPO_APP_KEY == null || OPPO_APP_KEY.isEmpty()
                || OPPO_APP_SECRET == null || OPPO_APP_SECRET.isEmpty()){
            startGetuiPush(activity.getApplication());
            return;
        }
        LogUtil.d("start oppo push");
        LogUtil.d("OPPO_APP_KEY="+OPPO_APP_KEY);
        LogUtil.d("OPPO_APP_SECRET="+OPPO_APP_SECRET);


        //注册oppo推送
        com.coloros.mcssdk.PushManager.getInstance().register(activity.getApplicationContext(),
                OPPO_APP_KEY,OPPO_APP_SECRET, new PushCallback() {
                    // Only onRegister, onUnRegister and the two status callbacks act; the
                    // remaining overrides are empty.
                    @Override
                    public void onGetAliases(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onSetUserAccounts(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onSetPushTime(int code, String pushTime) {

                    }

                    @Override
                    public void onUnsetUserAccounts(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onUnRegister(int code) {
                        LogUtil.d("oppoUnRegister");
                    }

                    @Override
                    public void onGetUserAccounts(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onSetAliases(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onUnsetAliases(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onRegister(int code, String registerId) {
                        LogUtil.d("oppoRegister:" + registerId + " code = " + code);
                        Intent i = new Intent();
                        i.setAction("com.elsatix.expeedpush_REGISTERTOKEN");
                        i.putExtra("com.elsatix.expeedpush_token", registerId);
                        // Type 4 marks the Oppo channel, the same code OppoPushMessageService puts
                        // on Oppo messages, so receivers can tell channels apart by type.
                        i.putExtra("com.elsatix.expeedpush_TYPE", "4");
                        // Only receivers holding the app's own permission get the broadcast, e.g.
                        // com.example.app.permission.EXPEEDPUSH_RECEIVE for package
                        // com.example.app.
                        activity.sendBroadcast(i, activity.getPackageName()+".permission.EXPEEDPUSH_RECEIVE");//注册成功，发送通知，已有注册在监听
                    }

                    @Override
                    public void onGetPushStatus(final int code, int status) {
                        // Status counts as normal only when both code and status are 0; either
                        // outcome is only logged.
                        if (code == 0 && status == 0) {
                            LogUtil.d("Push状态正常" , "code=" + code + ",status=" + status);
                        } else {
                            LogUtil.d("Push状态错误" , "code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onGetNotificationStatus(int code, int status) {
                        if (code == 0 && status == 0) {
                            LogUtil.d("通知状态正常" , "code=" + code + ",status=" + status);
                        } else {
                            LogUtil.d("通知状态错误" , "code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onUnsetTags(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onSetTags(int code, List<SubscribeResult> list) {

                    }

                    @Override
                    public void onGetTags(int code, List<SubscribeResult> list) {

                    }
                });
    }

    /**
     * 开启VIVO推送，失败时改用个推
     */
    private void startVivoPush(final Activity activity) {
        // initialize must run before turnOnPush; both calls go through the PushClient obtained for
        // the application context.
        PushClient.getInstance(activity.getApplicationContext()).initialize();
        PushClient.getInstance(activity.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // State 0 is taken as success; any other state falls back to Getui.
                if(state != 0){
                    LogUtil.d("vivo push start fail:" + state);
                    startGetuiPush(activity.getApplication());
                }else{
                    // The reg id is read right after a successful start and broadcast as the token
                    // with type 3, the vivo channel's code.
                    String regId = PushClient.getInstance(activity.getApplication()).getRegId();
                    Intent intent = new Intent();
                    intent.setAction("com.elsatix.expeedpush_REGISTERTOKEN");
                    intent.putExtra("com.elsatix.expeedpush_token", regId);
                    intent.putExtra("com.elsatix.expeedpush_TYPE", "3");
                    activity.sendBroadcast(intent,activity.getPackageName()+".permission.EXPEEDPUSH_RECEIVE");
                    LogUtil.d("vivo push start success:" + regId);
                }
            }
        });

    }
    /**
     * 主动获取华为手机的token
     *
     */
    private void getTokenHuawei(){
        LogUtil.d("get token: begin");
        // Only logs the return code. The Huawei token itself reaches the app through
        // HuaweiPushRevicer.onToken, which broadcasts it.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtil.d("get token: end" + rtnCode);
            }
        });
    }

    /**
     * 判断当前进程是否是主进程
     * @param context
     * @return
     */
    private boolean shouldInit(Context context) {
        // Finds the running-process entry with this process's pid and checks that its name equals
        // the package name, i.e. the main process. A process named like com.example.app:push fails
        // the name test and yields false, as does a pid with no entry.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    private static void clearNotification(Context context) {
        // cancelAll removes every notification this app posted, not only those from push.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

}

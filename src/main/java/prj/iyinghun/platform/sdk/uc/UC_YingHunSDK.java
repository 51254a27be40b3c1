/*
 * Adapts the UC game SDK to the platform's ChannelAPI contract. init registers an SDK event
 * receiver and starts the SDK, and each public action stores its ICallback in a field before
 * calling the SDK. The SDK then reports the outcome later through one of the receiver's @Subscribe
 * methods, which reads that field. init must run first, because it sets the main-thread handler
 * and the activity that the receiver and show() depend on. A role time taken from the server login
 * response in onLoginRsp is reused by every later role report. All lifecycle hooks share the
 * mRepeatCreate flag, which onCreate sets when the activity is a duplicate launch.
 */
package prj.iyinghun.platform.sdk.uc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class UC_YingHunSDK extends ChannelAPI {
    /**
     * The callback fields link each public action to its later SDK event; a field stays null until
     * its action has been called once, and each new call replaces the previous callback.
     */
    private ICallback logoutCallback;
    private ICallback loginCallback;
    private ICallback payCallback;
    private ICallback exitCallback;
    private ICallback initCallback;

    /**
     * Static, so the launch data survives across instances; it is written only by setPullupInfo.
     */
    private static String pullupInfo;

    /**
     * -1 marks the value as not yet known. onLoginRsp may replace it with the server's role_time,
     * and onUploadRoleInfo falls back to the current epoch seconds while it is still negative.
     */
    private long roleTime = -1;
    /**
     * Sent as the "class" field of jsonData payloads so that payment results name their source.
     */
    private String className = this.getClass().getSimpleName();


    /**
     * Bound to the main looper in init; the init events post through it so that initCallback
     * always runs on the main thread.
     */
    private Handler handler;
    private Activity mActivity;

    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("Platform Init Success");
                    // The init status is set before the callback runs, so the game sees the SDK as
                    // initialised when it is notified.
                    YH_Common.getInstance().setInitStatus(true);
                    // 64 reports a successful init. Failure uses 65, the same code that init
                    // returns itself for missing config or a missing activity.
                    initCallback.onFinished(64, null);
                }
            });

        }

        @Subscribe(event = 2)
        private void onInitFailed(final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("Platform Init Fail");
                    initCallback.onFinished(65, null);
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            // The SDK event supplies only a session id, so uid is passed as an empty string.
            onLoginSuccess(sid, "");
        }

        @Subscribe(event = 5)
        private void onLoginFailed(final String failedMsg) {
            Log.d("Platform Login Fail");
            // Code 1 is the same failure code that login() returns when the SDK throws.
            loginCallback.onFinished(1, MyCommon.jsonMsg("登录失败"));
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.d("Platform Logout Success");
            // The local user is cleared before the game is notified, so the callback already sees
            // a logged-out state.
            UserInfo.getInstance().Logout();
            logoutCallback.onFinished(21, null);
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.d("Platform Logout Fail");
            logoutCallback.onFinished(22, null);
        }

        // Creating the order only logs; payCallback is not called here, because, as the log text
        // says, the client gets no payment-success event and the server callback decides the
        // result.
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {

            if (orderInfo != null) {
                StringBuilder tradePrefix = new StringBuilder();
                tradePrefix.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                tradePrefix.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                tradePrefix.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                tradePrefix.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.i("此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为 : callback orderInfo = " + tradePrefix);
                Log.d("Platform Buy CreateOrder Success");
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {

            // A null orderInfo produces no callback, so the game hears nothing for that close.
            if (orderInfo != null) {

                StringBuilder tradePrefix = new StringBuilder();
                tradePrefix.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                tradePrefix.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                tradePrefix.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                tradePrefix.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.i("支付界面关闭: callback orderInfo = " + tradePrefix);
                Log.d("Platform Buy Cancel");
                MyCommon.showText(mActivity, "支付已关闭, 结果以游戏币到账为准");
                // 34 is both the outer status and the inner "code" field; the toast tells the
                // player that the coin delivery is the final proof of payment.
                payCallback.onFinished(34, jsonData("支付界面关闭", orderInfo.getOrderId(), 34, className + ",buy()"));
            }
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            Log.d("Platform Exit Game");
            // 27 confirms the exit; exit() uses 28 when the SDK call throws.
            exitCallback.onFinished(27, null);
        }

        // The player stayed in the game, so exitCallback is deliberately left uncalled.
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            //退出界面取消，继续游戏
        }
    };

    /**
     * Once set to true, every lifecycle hook below only logs and returns after calling super.
     */
    public boolean mRepeatCreate = false; //该 Activity 是否重复创建

    //渠道回调接口
    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String channelRppId, ICallback callback) {
        super.init(activity, orientation, isDebug, channelRppId, callback);

        initCallback = callback;
        // The platform name is set before the config check, so it is recorded even when init
        // fails.
        ChannelManager.getInstance().setPlatform("uc");

        // The game id comes from the channel config. When it is empty, init reports 65 and returns
        // before the receiver is registered, so no SDK events can follow.
        String key = ChannelManager.getInstance().getChannelXml(activity, "YHC_GAME_ID");
        if (TextUtils.isEmpty(key)) {
            callback.onFinished(65, MyCommon.jsonMsg("渠道配置文件缺失"));
            return;
        }
        // A non-numeric id throws NumberFormatException out of init.
        int gameID = Integer.valueOf(key);

        // The handler has to exist before the receiver is registered, because the init events post
        // through it.
        handler = new Handler(Looper.getMainLooper());

        mActivity = activity;
        // Registration happens before initSdk so that the init success or failure event (id 1 or
        // 2) is not missed.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        // 获取接入参数信息
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.setGameId(gameID);

        // Only sensor landscape selects landscape; every other value gives portrait.
        if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == orientation) {
            paramInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            paramInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", paramInfo);

        // Only a missing activity is reported synchronously; every other init outcome arrives as
        // event 1 or 2.
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.d("Platform Init Fail , Activity Null");
            initCallback.onFinished(65, MyCommon.jsonMsg("Activity 为空"));
        }

    }


    @Override
    public void login(Activity activity, ICallback callback) {
        super.login(activity, callback);
        loginCallback = callback;
        try {
            // Success and failure arrive later as events 4 and 5.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            Log.d("Platform Login Fail , Activity Null");
            callback.onFinished(1, MyCommon.jsonMsg("Activity 为空"));
            e.printStackTrace();
        } catch (AliNotInitException e) {
            Log.d("Platform Login Fail , SDK No Init");
            callback.onFinished(1, MyCommon.jsonMsg("SDK未初始化"));
            e.printStackTrace();
        }
    }

    /**
     * Builds {sid, uid, msg} and saves the session id in UserInfo before handing the JSON to
     * loginCallback with code 0.
     */
    public void onLoginSuccess(String sid, String uid) {
        JSONObject j = new JSONObject();
        try {
            j.put("sid", sid);
            j.put("uid", uid);
            j.put("msg", "登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Platform Login Success");
        UserInfo.getInstance().setSessionID(sid);
        loginCallback.onFinished(0, j);
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        super.logout(activity, callback);
        logoutCallback = callback;
        try {
            // A successful call still reports through events 13 and 14.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.d("Platform logout Fail , Activity Null");
            callback.onFinished(22, MyCommon.jsonMsg("Activity 为空"));
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.d("Platform logout Fail , SDK No Init");
            callback.onFinished(22, MyCommon.jsonMsg("SDK未初始化"));
        }
    }

    //充值回调接口
    @Override
    public void buy(Activity activity, HashMap<String, Object> params, ICallback callback) {
        super.buy(activity, params, callback);
        payCallback = callback;

        // amount is given in hundredths of the currency unit. Parsing through Double accepts
        // values such as "650.0", and intValue then drops any fraction.
        int amount = new Double(params.get("amount").toString()).intValue();
        double money = amount / 100.00;
        String moneyStr = String.valueOf(money);

        // Integer division gives the whole part, so the check below can drop a ".0". For example,
        // 600 becomes money 6.0, difference 0, and "6" is sent; 650 becomes 6.5 with wholeMoney 6,
        // difference -0.5, and "6.5" is kept.
        int wholeMoney = amount / 100;
        double difference = wholeMoney - money;

        if (difference == 0.00) {
            moneyStr = String.valueOf(wholeMoney);
        }

        // params must contain yh_order_id, yh_notify_url, sign and amount; a missing key throws
        // NullPointerException at toString.
        String orderNo = params.get("yh_order_id").toString();
        // The account id is the channel user id stored in UserInfo.
        String uid = UserInfo.getInstance().getcUid();
        String yhNotifyUrl = params.get("yh_notify_url").toString();

        HashMap<String, Object> payParams = new HashMap<String, Object>();

        payParams.put("cpOrderId", orderNo);
        payParams.put("accountId", uid);
        payParams.put("amount", moneyStr);
        payParams.put("notifyUrl", yhNotifyUrl);
        payParams.put("callbackInfo", "");
        payParams.put("signType", "MD5");

        // The sign comes from the platform server, and an empty value or "false" means the server
        // order failed. The purchase is then reported as 33 with inner code -100, and the SDK is
        // never called.
        String sign = params.get("sign").toString();
        if (TextUtils.isEmpty(sign) || sign.equals("false")) {
            Log.d("Platform Buy Fail , Channel Server Orders Failed");
            show("创建订单失败");
            payCallback.onFinished(33, jsonData("创建订单失败", orderNo, -100, className + ",buy()"));
            return;
        }


        // 支付请求下单
        final SDKParams sdkParams = new SDKParams();
        sdkParams.putAll(payParams);
        sdkParams.put("sign", sign);
        Log.d("sdkParams:" + sdkParams.toString());
        // Each synchronous SDK error is reported as outer code 33, with inner code -10 (not
        // initialised), -20 (bad argument) or -30 (no activity). Later results come from events 7
        // and 8.
        try {
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (AliNotInitException e) {
            Log.d("Platform Buy Fail , SDK No Init");
            payCallback.onFinished(33, jsonData("SDK未初始化", orderNo, -10, className + "buy()"));
        } catch (IllegalArgumentException e) {
            Log.d("Platform Buy Fail , Parameter Error");
            payCallback.onFinished(33, jsonData("参数错误", orderNo, -20, className + "buy()"));
        } catch (AliLackActivityException e) {
            Log.d("Platform Buy Fail , Activity Null");
            payCallback.onFinished(33, jsonData("Activity为空", orderNo, -30, className + "buy()"));
        }

    }

    @Override
    public void onLoginRsp(String loginRsp, ICallback callback) {
        super.onLoginRsp(loginRsp, callback);
        try {
            // Any parse problem, including an sdkData value that is not an object (optJSONObject
            // returns null), is caught here and leaves roleTime unchanged.
            JSONObject obj = new JSONObject(loginRsp);
            if (obj.has("sdkData")) {
                JSONObject sdkData = obj.optJSONObject("sdkData");
                if (sdkData.has("role_time")) {
                    roleTime = sdkData.optLong("role_time");
                    Log.i("Platform onLoginRsp , RoleTime : " + roleTime);
                }
            } else {
                Log.i("Platform onLoginRsp , SdkData Does Not Exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Platform onLoginRsp , RoleTime Fail");
        }
    }

    /*******
     * 创建角色上报
     *
     * @param activity
     * @param params
     */
    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> params) {
        super.onUploadCreateRole(activity, params);
        Log.d("Platform onUploadCreateRole");
        // Role creation, role login and level-up all send the same payload through
        // onUploadRoleInfo.
        onUploadRoleInfo(activity, params);
    }

    /*******
     * 登录角色验证上报
     *
     * @param activity
     * @param params
     */
    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> params) {
        super.onLoginRoleInfo(activity, params);
        Log.d("Platform onLoginRoleInfo");
        onUploadRoleInfo(activity, params);
    }

    /*******
     * 升级角色上报
     *
     * @param activity
     * @param params
     */
    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> params) {
        super.onUpdateRoleInfo(activity, params);
        Log.d("Platform onUpdateRoleInfo");
        onUploadRoleInfo(activity, params);
    }

    /**
     * params must provide rid, rn, rl, rctime, sid and sn. A missing key or a non-numeric rl or
     * rctime throws before anything is submitted.
     */
    public void onUploadRoleInfo(final Activity activity, HashMap<String, Object> params) {
        Log.d("Platform onUpdateRole");
        final String roleId = params.get("rid").toString();        // 角色Id
        final String roleName = params.get("rn").toString();        // 角色名称
        final long roleLevel = Long.valueOf(params.get("rl").toString()); // 角色等级
        final Long roleCTime = Long.valueOf(params.get("rctime").toString()); // 游戏角色创建时间
        final String zoneId = params.get("sid").toString();        // 开发商游戏 serverId
        final String zoneName = params.get("sn").toString();        // 开发商游戏 serverName

        // With no role_time from the server, the first report fixes the time at the current epoch
        // seconds, and later reports reuse that value.
        if (roleTime < 0) {
            roleTime = System.currentTimeMillis() / 1000;
        }
        Log.i("Platform UploadRole RoleTime : " + roleTime);

        // 上传角色信息参数
        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId);
        sdkParams.put("roleName", roleName);
        sdkParams.put("roleLevel", roleLevel);
        // roleCTime is filled from roleTime (seconds), not from the rctime value parsed above.
        sdkParams.put("roleCTime", roleTime);
        sdkParams.put("zoneId", zoneId);
        sdkParams.put("zoneName", zoneName);

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The submission runs later on that thread, and every exception is only
        // printed, so a failed report never reaches the game.
        new Handler().post(new Runnable() {
            public void run() {
                try {
                    UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void exit(Activity activity, ICallback callback) {
        super.exit(activity, callback);
        exitCallback = callback;
        // If the channel throws, the exit fails with code 28.
        try {
            // Confirmation or cancellation arrives as event 15 or 16.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.d("Platform Exit Fail , Activity Null");
            callback.onFinished(28, MyCommon.jsonMsg("Activity 为空"));
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.d("Platform Exit Fail , SDK No Init");
            callback.onFinished(28, MyCommon.jsonMsg("SDK未初始化"));
        }
    }


    /**
     * Posts through a handler on the caller's looper and uses the activity saved in init, so it
     * relies on init having run.
     */
    public void show(final String content) {
        new Handler().post(new Runnable() {
            public void run() {
                Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*****
     * Active 声明周期
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d("Platform onCreate Start");
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks this instance as a duplicate launch of an existing
        // task. The instance is finished at once and flagged, so the hooks below skip their work.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
            return;
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (mRepeatCreate) {
            Log.i("onStart is repeat activity!");
            return;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        if (mRepeatCreate) {
            Log.i("onRestart is repeat activity!");
            return;
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (mRepeatCreate) {
            Log.i("onStop is repeat activity!");
            return;
        }
    }

    /*****
     * onNewIntent
     *
     * @param activity
     */
    public void onNewIntent(Activity activity) {
        if (mRepeatCreate) {
            Log.i("onNewIntent is repeat activity!");
            return;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        if (mRepeatCreate) {
            Log.i("onNewIntent is repeat activity!");
            return;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (mRepeatCreate) {
            Log.i("onActivityResult is repeat activity!");
            return;
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mRepeatCreate) {
            Log.i("onResume is repeat activity!");
            return;
        }

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mRepeatCreate) {
            Log.i("onPause is repeat activity!");
            return;
        }

    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (mRepeatCreate) {
            Log.i("onDestroy is repeat activity!");
            return;
        }
    }

    /**
     * @param intent
     *            拉起 Activity 的 intent，保存其中携带的数据.
     */
    public static void setPullupInfo(Intent intent) {
        // A null intent leaves any earlier pullupInfo in place.
        if (intent == null) {
            return;
        }

        // The intent's data URI string wins; otherwise the "data" extra is used, which may be null
        // and then clears the previous value.
        String datas = intent.getDataString();
        if (!TextUtils.isEmpty(datas)) {
            pullupInfo = datas;
        } else {
            pullupInfo = intent.getStringExtra("data");
        }

        Log.i("UC PullupInfo : " + pullupInfo);
    }

    // 生成rootObject
    private JSONObject jsonData(String msg, String order, int code, String funcName) {
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("msg", msg);
            rootObject.put("yh_order_id", order);
            rootObject.put("code", code);
            rootObject.put("class", funcName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObject;
    }
}

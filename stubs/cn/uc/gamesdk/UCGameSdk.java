// Stand-in for the channel SDK (a sign-in and billing service that no registry serves).
// It signs in with a new session id, opens no pay screen and takes no money: every order ends
// with the pay screen closed (event 8). Events reach the registered receiver on the calling thread.
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {
    private static final String TAG = "UCGameSdkStub";
    private static final UCGameSdk instance = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean initialized;
    private String sessionId;

    public static UCGameSdk defaultSdk() {
        return instance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        received("initSdk", activity, params);
        ParamInfo info = (ParamInfo) params.get("gameParams");
        initialized = info != null && info.getGameId() > 0;
        if (initialized) {
            send(1);
        } else {
            send(2, "gameId 无效");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ready("login", activity, params);
        sessionId = UUID.randomUUID().toString();
        send(4, sessionId);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ready("logout", activity, params);
        if (sessionId == null) {
            send(14);
            return;
        }
        sessionId = null;
        send(13);
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        ready("pay", activity, params);
        require(params, true, "cpOrderId", "accountId", "amount", "notifyUrl", "sign");
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString(), params.get("amount").toString());
        send(7, order);
        send(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        ready("submitRoleData", activity, params);
        require(params, false, "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName");
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        ready("exit", activity, params);
        send(15, "exit");
    }

    private void received(String call, Activity activity, SDKParams params) throws AliLackActivityException {
        Log.i(TAG, call + " " + params);
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void ready(String call, Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        received(call, activity, params);
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private static void require(SDKParams params, boolean nonEmpty, String... keys) {
        for (String key : keys) {
            Object value = params.get(key);
            if (value == null || (nonEmpty && value.toString().isEmpty())) {
                throw new IllegalArgumentException(key + " missing");
            }
        }
    }

    // Calls each @Subscribe(event = N) method of the receiver with as many of args as it takes.
    private void send(int event, Object... args) {
        for (Method m : receiver.getClass().getDeclaredMethods()) {
            Subscribe s = m.getAnnotation(Subscribe.class);
            if (s != null && s.event() == event) {
                try {
                    m.setAccessible(true);
                    m.invoke(receiver, Arrays.copyOf(args, m.getParameterCount()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}

/*
 * Base adapter for a sign-in and billing channel: every game-facing call and Activity lifecycle
 * hook is an empty default, so a subclass overrides only what its channel needs and any hook it
 * skips does nothing. The only shared logic is onLoginRsp, which takes the uid from the platform
 * server's login answer and keeps it in the UserInfo singleton, where later calls such as a
 * purchase can read it through getcUid.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 渠道接口的基类; 各渠道覆盖所需的方法.
 */
public abstract class ChannelAPI {

    public void init(Activity activity, int orientation, boolean isDebug, String channelRppId, ICallback callback) {
    }

    public void login(Activity activity, ICallback callback) {
    }

    public void logout(Activity activity, ICallback callback) {
    }

    public void buy(Activity activity, HashMap<String, Object> params, ICallback callback) {
    }

    /**
     * 平台服务端的登录结果: 保存其中的 uid, 支付时作为渠道账号.
     */
    public void onLoginRsp(String loginRsp, ICallback callback) {
        try {
            JSONObject obj = new JSONObject(loginRsp);
            // An answer without uid leaves any uid stored earlier in place.
            if (obj.has("uid")) {
                UserInfo.getInstance().setcUid(obj.optString("uid"));
            }
        } catch (Exception e) {
            // Text that is not a JSON object ends up here and is only logged.
            Log.i("Platform onLoginRsp , Uid Fail");
        }
    }

    public void onUploadCreateRole(Activity activity, HashMap<String, Object> params) {
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> params) {
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> params) {
    }

    public void exit(Activity activity, ICallback callback) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}

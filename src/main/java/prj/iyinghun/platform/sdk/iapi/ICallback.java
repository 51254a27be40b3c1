/*
 * One abstract method, so callers can pass a lambda, as the tests do.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * 渠道结果回调: 结果码与 JSON 数据.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}

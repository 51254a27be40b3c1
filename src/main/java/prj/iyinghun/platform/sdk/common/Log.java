/*
 * Static helpers that log at debug or info level, always under the fixed tag YH_SDK.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * 平台日志, 写入 android.util.Log.
 */
public class Log {
    private static final String TAG = "YH_SDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }
}

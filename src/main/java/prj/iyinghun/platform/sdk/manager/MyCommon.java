/*
 * Two static helpers: wrap a message as a one-key JSON object, and show text as a short toast.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

public class MyCommon {

    // 生成 {"msg": msg}
    public static JSONObject jsonMsg(String msg) {
        JSONObject j = new JSONObject();
        try {
            // org.json removes the key when msg is null, so a null msg gives an empty object.
            j.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    public static void showText(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}

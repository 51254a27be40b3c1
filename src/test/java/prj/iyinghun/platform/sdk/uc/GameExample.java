/*
 * Calls run in the order a session needs: init before anything else, login before the server's
 * login answer, whose uid and role_time the later role report and purchase pick up. Between steps
 * it prints only the channel log lines added since the previous step. There are no assertions, so
 * it passes unless a call throws.
 */
package prj.iyinghun.platform.sdk.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Drives the adapter as a game does, printing each answer and what reached the channel stand-in.
 * Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Count of channel log lines already printed, so each channelLines call shows only the new
     * ones.
     */
    private int printed;

    private ICallback print(String call) {
        return (code, data) -> System.out.println(call + " -> " + code + " " + data);
    }

    private void channelLines() {
        // Runs work queued on the main looper first, so anything posted there has reached the
        // channel log before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("UCGameSdkStub");
        for (; printed < items.size(); printed++) {
            System.out.println("  channel: " + items.get(printed).msg);
        }
    }

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UC_YingHunSDK sdk = new UC_YingHunSDK();
        sdk.onCreate(activity);
        sdk.init(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, false, "", print("init"));
        channelLines();
        sdk.login(activity, print("login"));
        channelLines();
        // uid 10001 is what the purchase below sends as the channel account, and role_time is what
        // the role report sends as the role creation time.
        sdk.onLoginRsp("{\"uid\":\"10001\",\"sdkData\":{\"role_time\":1700000000}}", print("onLoginRsp"));

        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        role.put("rn", "hero");
        role.put("rl", "12");
        role.put("rctime", "1700000000");
        role.put("sid", "s1");
        role.put("sn", "server 1");
        sdk.onUploadCreateRole(activity, role);
        channelLines();

        HashMap<String, Object> order = new HashMap<>();
        // Per the unit tests, 650 reaches the channel as amount 6.5.
        order.put("amount", "650");
        order.put("yh_order_id", "yh-20261216-1");
        order.put("yh_notify_url", "http://localhost/notify");
        order.put("sign", "3f2a9c");
        sdk.buy(activity, order, print("buy"));
        channelLines();
        // Succeeds because login above left a session to end.
        sdk.logout(activity, print("logout"));
        channelLines();
        sdk.exit(activity, print("exit"));
        channelLines();
    }
}

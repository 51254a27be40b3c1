/*
 * Checks the UC adapter's result codes and the exact calls it makes into the channel SDK, read
 * back from Android log lines under that SDK's tag. Each test gets a new adapter, already
 * initialised, and a new Activity, but UserInfo and the channel SDK are static singletons that
 * setup does not rebuild, so tests that read a session or uid first create it themselves with
 * login or onLoginRsp.
 */
package prj.iyinghun.platform.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

@RunWith(RobolectricTestRunner.class)
public class UC_YingHunSDKTest {
    private Activity activity;
    private UC_YingHunSDK sdk;
    private int code;
    private JSONObject data;
    /**
     * Keeps only the latest answer, so each assertion sees the result of the most recent call.
     */
    private final ICallback callback = (c, d) -> {
        code = c;
        data = d;
    };

    @Before
    public void startChannel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new UC_YingHunSDK();
        // init's own answer stays in code and data, which initSendsGameIdAndLandscape reads
        // without making another call.
        sdk.init(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, false, "", callback);
        // Runs any work queued on the main looper so initialisation is complete before the test
        // body.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * The channel SDK logs each call as its name, a space and its params; null means the call
     * never reached it.
     */
    private static String channelCall(String call) {
        for (String line : logs("UCGameSdkStub")) {
            if (line.startsWith(call + " ")) {
                return line;
            }
        }
        return null;
    }

    /**
     * amount is in the unit the adapter divides by 100, so 650 becomes 6.5.
     */
    private HashMap<String, Object> order(String amount, String sign) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("yh_order_id", "yh-1");
        params.put("yh_notify_url", "http://localhost/notify");
        params.put("sign", sign);
        return params;
    }

    /**
     * Game-side keys; the channel log shows them renamed, for example rid r1 as roleId=r1.
     */
    private HashMap<String, Object> role() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("rid", "r1");
        params.put("rn", "hero");
        params.put("rl", "3");
        params.put("rctime", "5");
        params.put("sid", "s1");
        params.put("sn", "server 1");
        return params;
    }

    @Test
    public void initSendsGameIdAndLandscape() {
        // Expects code 64 after init, and the game id 1234567 with LANDSCAPE orientation in the
        // initSdk call.
        assertEquals(64, code);
        assertTrue(channelCall("initSdk").contains("gameId=1234567, orientation=LANDSCAPE"));
    }

    @Test
    public void loginKeepsSessionId() throws Exception {
        sdk.login(activity, callback);
        assertEquals(0, code);
        // The channel issues a fresh random id per login, so the sid is checked against UserInfo
        // rather than a fixed value.
        assertEquals(UserInfo.getInstance().getSessionID(), data.getString("sid"));
        assertFalse(data.getString("sid").isEmpty());
        assertEquals("登录成功", data.getString("msg"));
    }

    @Test
    public void buySendsYuanAndLoginUidThenReportsPayScreenClosed() throws Exception {
        sdk.login(activity, callback);
        // Supplies uid u1, which buy must send as accountId.
        sdk.onLoginRsp("{\"uid\":\"u1\"}", callback);
        sdk.buy(activity, order("650", "s1gn"), callback);
        String pay = channelCall("pay");
        // 650 must arrive as amount=6.5, that is, divided by 100.
        assertTrue(pay, pay.contains("amount=6.5") && pay.contains("accountId=u1") && pay.contains("cpOrderId=yh-1"));
        // The channel reports the order and then the pay screen closing; since only the latest
        // answer is kept, this checks what the adapter says after that final event.
        assertEquals(34, code);
        assertEquals("支付界面关闭", data.getString("msg"));
        assertEquals("支付已关闭, 结果以游戏币到账为准", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buySendsWholeYuanWithoutFraction() {
        sdk.onLoginRsp("{\"uid\":\"u1\"}", callback);
        sdk.buy(activity, order("600", "s1gn"), callback);
        // 600 must give 6 with no fraction; the trailing comma rules out 6.0.
        assertTrue(channelCall("pay").contains("amount=6,"));
    }

    @Test
    public void buyWithoutServerSignFailsBeforeTheChannel() throws Exception {
        // Both an empty sign and the text false count as no server sign.
        for (String sign : new String[] {"", "false"}) {
            sdk.buy(activity, order("650", sign), callback);
            assertEquals(33, code);
            assertEquals(-100, data.getInt("code"));
        }
        // No pay line in the channel log shows the order was stopped inside the adapter.
        assertNull(channelCall("pay"));
    }

    @Test
    public void loginAnswerRoleTimeReachesEachRoleReport() {
        // The role time must come from sdkData.role_time in the login answer, not from rctime 5 in
        // the role params.
        sdk.onLoginRsp("{\"sdkData\":{\"role_time\":1700000000}}", callback);
        sdk.onUploadCreateRole(activity, role());
        sdk.onLoginRoleInfo(activity, role());
        sdk.onUpdateRoleInfo(activity, role());
        shadowOf(Looper.getMainLooper()).idle();
        int reports = 0;
        for (String line : logs("UCGameSdkStub")) {
            if (line.startsWith("submitRoleData ")) {
                assertTrue(line, line.contains("roleCTime=1700000000") && line.contains("roleId=r1"));
                reports++;
            }
        }
        // Each of the three role calls must produce exactly one submitRoleData.
        assertEquals(3, reports);
    }

    @Test
    public void roleReportWithoutRoleTimeSendsNowInSeconds() {
        // Taken in seconds before the call, so the value sent must lie between this and the time
        // just after.
        long before = System.currentTimeMillis() / 1000;
        // With no role_time in the answer, the adapter must send the current time; sending rctime
        // 5 would fail the lower bound.
        sdk.onLoginRsp("{}", callback);
        sdk.onUploadCreateRole(activity, role());
        shadowOf(Looper.getMainLooper()).idle();
        String line = channelCall("submitRoleData");
        // Pulls the digits after roleCTime= out of the log line.
        long sent = Long.parseLong(line.replaceAll(".*roleCTime=(\\d+).*", "$1"));
        assertTrue(sent >= before && sent <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void logoutClearsLocalUser() {
        sdk.login(activity, callback);
        sdk.logout(activity, callback);
        // Code 21 after a real session, and UserInfo's session id must be cleared too.
        assertEquals(21, code);
        assertNull(UserInfo.getInstance().getSessionID());
    }

    @Test
    public void logoutWithNobodySignedInFails() {
        // Whatever session the first call finds, the channel holds none after it, so the second
        // call has nobody signed in and must give 22.
        sdk.logout(activity, callback);
        sdk.logout(activity, callback);
        assertEquals(22, code);
    }

    @Test
    public void nullActivityFailsLoginAndLogout() throws Exception {
        // A null Activity must fail with its own message: code 1 for login, 22 for logout.
        sdk.login(null, callback);
        assertEquals(1, code);
        assertEquals("Activity 为空", data.getString("msg"));
        sdk.logout(null, callback);
        assertEquals(22, code);
        assertEquals("Activity 为空", data.getString("msg"));
    }

    @Test
    public void exitConfirmed() {
        // The channel confirms exit at once, so 27 is expected straight after the call.
        sdk.exit(activity, callback);
        assertEquals(27, code);
    }

    @Test
    public void broughtToFrontLaunchFinishesAndLaterCallsReturnEarly() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch into a task that is already running; the
        // adapter must finish that activity and make later lifecycle hooks return early with a log
        // line.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity duplicate = Robolectric.buildActivity(Activity.class, intent).create().get();
        sdk.onCreate(duplicate);
        sdk.onResume(duplicate);
        assertTrue(duplicate.isFinishing());
        assertTrue(logs("YH_SDK").contains("onResume is repeat activity!"));
    }

    @Test
    public void pullupDataUriWinsOverExtra() {
        // An intent with both a data URI and a data extra must log the URI; one with only the
        // extra logs the extra.
        UC_YingHunSDK.setPullupInfo(new Intent().setData(Uri.parse("game://open")).putExtra("data", "extra"));
        UC_YingHunSDK.setPullupInfo(new Intent().putExtra("data", "extra"));
        List<String> lines = logs("YH_SDK");
        // Only the last two YH_SDK lines are compared, since earlier calls may have logged under
        // the same tag.
        assertEquals(List.of("UC PullupInfo : game://open", "UC PullupInfo : extra"), lines.subList(lines.size() - 2, lines.size()));
    }
}

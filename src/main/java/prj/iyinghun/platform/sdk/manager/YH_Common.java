/*
 * One shared instance holds a single flag, false until setInitStatus changes it.
 */
package prj.iyinghun.platform.sdk.manager;

public class YH_Common {
    private static final YH_Common instance = new YH_Common();

    private boolean initStatus = false; //渠道是否初始化成功

    public static YH_Common getInstance() {
        return instance;
    }

    public void setInitStatus(boolean initStatus) {
        this.initStatus = initStatus;
    }
}

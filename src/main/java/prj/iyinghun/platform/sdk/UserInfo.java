/*
 * Process-wide record of the signed-in user, shared through one static instance: the session id,
 * and the uid saved from the platform login answer; Logout resets both to null.
 */
package prj.iyinghun.platform.sdk;

/**
 * 当前登录用户.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    private String sessionID;
    private String cUid;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    // 注销: 清除本地用户
    public void Logout() {
        sessionID = null;
        cUid = null;
    }
}

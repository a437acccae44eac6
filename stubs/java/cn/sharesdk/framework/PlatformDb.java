// Stand-in for the ShareSDK framework (not served by any registry): the signed-in platform user
// that a Platform keeps after showUser.
package cn.sharesdk.framework;

/**
 * Holds the fields this stub's Platform sets through fill and wipes through clear, each read under
 * the object's lock.
 */
public class PlatformDb {
    private final String platformName;
    private String token;
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    synchronized void fill(String token, String userId, String userName, String userIcon, String userGender) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    synchronized void clear() {
        fill(null, null, null, null, null);
    }

    public String getPlatformNname() {
        return platformName;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized String getUserIcon() {
        return userIcon;
    }

    public synchronized String getUserGender() {
        return userGender;
    }
}

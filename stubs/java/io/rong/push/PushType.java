// Stand-in for the RongCloud push library (not served by any registry): the channel a push came by.
package io.rong.push;

public enum PushType {
    RONG, XIAOMI, HUAWEI, MEIZU, VIVO, OPPO, GOOGLE_FCM
}

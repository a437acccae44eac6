// Stand-in for the ShareSDK QQ platform (not served by any registry): its platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}

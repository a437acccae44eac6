// Stand-in for the RongCloud IM lib (not served by any registry): what the user tells customer
// service about themself (nick name, referrer); shown on the customer-service screen.
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private String nickName;
    private String referrer;

    public String getNickName() {
        return nickName;
    }

    public String getReferrer() {
        return referrer;
    }

    public static class Builder {
        private String nickName;
        private String referrer;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder referrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public CSCustomServiceInfo build() {
            CSCustomServiceInfo info = new CSCustomServiceInfo();
            info.nickName = nickName;
            info.referrer = referrer;
            return info;
        }
    }
}

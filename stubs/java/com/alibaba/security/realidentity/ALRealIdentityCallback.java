// Stand-in for Alibaba Cloud real-person verification (com.alibaba.security, not served by any
// registry): answered once, on the main thread, when a verification ends.
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String code);
}

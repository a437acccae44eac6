// Stand-in for Alibaba Cloud real-person verification (com.alibaba.security, not served by any
// registry): the outcome of a verification.
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}

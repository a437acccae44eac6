package com.garleno.bean;

/**
 * Fields are typed Object, so callers must check the runtime type before casting. A wrong cast
 * throws ClassCastException.
 */
public class FaceTokenEntity {
    private Object verifyToken;  //Face verification token
    private Object ossUploadToken; //Oss upload token
    private Object ErrCode;
    private Object ErrMsg;         // error message
    private Object RequestId;

    public Object getVerifyToken() {
        return verifyToken;
    }

    public Object getOssUploadToken() {
        return ossUploadToken;
    }

    public Object getErrCode() {
        return ErrCode;
    }

    public Object getErrMsg() {
        return ErrMsg;
    }

    public Object getRequestId() {
        return RequestId;
    }
}

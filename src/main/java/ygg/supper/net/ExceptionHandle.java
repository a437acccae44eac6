/*
 * Maps a request error to a ResponeThrowable: one that is already built passes through with its
 * own code, an HTTP error keeps its status code, and parse, connection and other failures get
 * 1001, 1002 and 1000.
 */
package ygg.supper.net;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns what went wrong with a request into a code and a message that can be shown.
 */
public class ExceptionHandle {

    public static final int NETWORK_ERROR = 1002;
    public static final int PARSE_ERROR = 1001;
    public static final int UNKNOWN = 1000;

    public static ResponeThrowable handleException(Throwable e) {
        // Lets the server refusals built by DefaultObserver keep their own code and message.
        if (e instanceof ResponeThrowable) {
            return (ResponeThrowable) e;
        } else if (e instanceof HttpException) {
            return new ResponeThrowable(((HttpException) e).code(), "网络错误", e);
        } else if (e instanceof JsonParseException) {
            return new ResponeThrowable(PARSE_ERROR, "解析错误", e);
        } else if (e instanceof IOException) {
            return new ResponeThrowable(NETWORK_ERROR, "连接失败，请检查网络", e);
        }
        return new ResponeThrowable(UNKNOWN, "未知错误", e);
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(int code, String message) {
            this(code, message, null);
        }

        public ResponeThrowable(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
            this.message = message;
        }
    }
}

// Stand-in for the RongCloud IM lib (not served by any registry): the annotation that names a message
// content type on the wire (value) and says whether it is stored and counted as unread (flag).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither stored nor counted. */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread for the receiver. */
    int ISCOUNTED = 3;
    /** A status message: delivered to listeners only. */
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED;
}

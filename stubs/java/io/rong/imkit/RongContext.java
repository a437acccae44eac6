// Stand-in for the RongCloud IM kit (not served by any registry): the kit's context (the
// application's), made by RongIM.init or by the first kit screen, with the kit's event bus. A Message
// posted on the bus means "this message changed": open screens redraw.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.model.Message;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private final EventBus eventBus = new EventBus();

    private RongContext(Context base) {
        super(base);
    }

    public static synchronized void init(Context context) {
        if (instance == null && context != null) {
            Context app = context.getApplicationContext();
            instance = new RongContext(app != null ? app : context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public static class EventBus {
        public void post(Object event) {
            if (event instanceof Message) {
                LocalMessageStore.get().notifyChanged();
            }
        }
    }
}

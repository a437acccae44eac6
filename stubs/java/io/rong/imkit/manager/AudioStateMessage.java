// Stand-in for the RongCloud IM kit (not served by any registry): an event of the voice recorder's
// state machine (what happened, and its data). The app only names the type.
package io.rong.imkit.manager;

public class AudioStateMessage {
    public int what;
    public Object obj;
}

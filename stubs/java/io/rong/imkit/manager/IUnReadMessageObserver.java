// Stand-in for the RongCloud IM kit (not served by any registry): told the current user's unread
// count (over the types it was registered for) whenever it changes.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}

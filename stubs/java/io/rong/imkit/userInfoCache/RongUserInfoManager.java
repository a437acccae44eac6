// Stand-in for the RongCloud IM kit (not served by any registry): user names and portraits for the
// screens, from a cache the app refreshes, else from the app's UserInfoProvider (asked once per user
// until the cache is refreshed or released; a provider that answers later calls refreshUserInfoCache).
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheProvided) {
        this.provider = provider;
        this.cacheProvided = cacheProvided;
        asked.clear();
    }

    /** Cached info, else the provider's answer (null while it has none). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        RongIM.UserInfoProvider p;
        synchronized (this) {
            UserInfo cached = cache.get(userId);
            if (cached != null) {
                return cached;
            }
            if (provider == null || (cacheProvided && asked.contains(userId))) {
                return null;
            }
            asked.add(userId);
            p = provider;
        }
        UserInfo info = p.getUserInfo(userId);
        if (info != null && cacheProvided) {
            synchronized (this) {
                cache.put(userId, info);
            }
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        synchronized (this) {
            cache.put(info.getUserId(), info);
        }
        LocalMessageStore.get().notifyChanged();
    }

    /** Releases the cache (at sign-out); the provider stays set. */
    public synchronized void uninit() {
        cache.clear();
        asked.clear();
    }
}

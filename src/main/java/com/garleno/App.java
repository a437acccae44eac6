package com.garleno;

import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.garleno.moudle.chat.MyImageMessageItemProvider;
import com.mob.MobSDK;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import ygg.supper.YggApplication;
import ygg.supper.net.RetrofitManager;

/**
 * The application: YggApplication's start-up, then the app's own configuration: sharing, Glide's
 * caches, and the IM kit, which draws image messages with the app's provider and learns other users'
 * names and portraits from the server (MainActivity connects it).
 */
public class App extends YggApplication {

    @Override
    protected void initAppConfig() {
        MobSDK.init(this);
        initGlide();
        RongIM.init(this);
        RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                RetrofitManager.getInstance().Apiservice().getUserInfo(userId).subscribeOn(Schedulers.io())
                        .subscribe(entity -> {
                            if (entity.getCode() == 200) {
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, entity.getData().getUserName(),
                                        Uri.parse(String.valueOf(entity.getData().getUserIcon()))));
                            }
                        }, Throwable::printStackTrace);
                return null;
            }
        }, true);
    }

    /** Glide's caches as the base sized them: on disk under glide_cache, which Settings measures and clears. */
    private void initGlide() {
        Glide.init(this, new GlideBuilder()
                .setDiskCache(new DiskLruCacheFactory(getBaseCacheDir().getPath(), "glide_cache", 250L * 1024 * 1024))
                .setMemoryCache(new LruResourceCache(getImageMemoryCacheSize())));
    }
}

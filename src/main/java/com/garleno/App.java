package com.garleno;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.mob.MobSDK;

import ygg.supper.YggApplication;

/**
 * The application: YggApplication's start-up, then the app's own configuration.
 */
public class App extends YggApplication {

    @Override
    protected void initAppConfig() {
        MobSDK.init(this);
        initGlide();
    }

    /** Glide's caches as the base sized them: on disk under glide_cache, which Settings measures and clears. */
    private void initGlide() {
        Glide.init(this, new GlideBuilder()
                .setDiskCache(new DiskLruCacheFactory(getBaseCacheDir().getPath(), "glide_cache", 250L * 1024 * 1024))
                .setMemoryCache(new LruResourceCache(getImageMemoryCacheSize())));
    }
}

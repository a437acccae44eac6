package com.garleno;

import com.mob.MobSDK;

import ygg.supper.YggApplication;

/**
 * The application: YggApplication's start-up, then the app's own configuration.
 */
public class App extends YggApplication {

    @Override
    protected void initAppConfig() {
        MobSDK.init(this);
    }
}

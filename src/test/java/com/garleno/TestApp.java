package com.garleno;

/**
 * Robolectric's application for the tests and the start command (Test + the manifest's class):
 * the route tables are registered as arouter-register's plugin does on a phone, then the app starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        JvmARouterRegistry.registerAll();
        super.onCreate();
    }
}

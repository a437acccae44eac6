package com.garleno;

import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * JVM stand-in for ARouter's arouter-register Gradle plugin: ARouter.init finds its generated
 * route classes by scanning dex files, and there are none under Robolectric, so this finds
 * com.alibaba.android.arouter.routes.* on the class path and hands each to
 * LogisticsCenter.register(String), the method the plugin's injected code calls.
 * Call it before ARouter.init.
 */
public final class JvmARouterRegistry {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    private JvmARouterRegistry() { }

    public static synchronized void registerAll() {
        try {
            ClassLoader cl = JvmARouterRegistry.class.getClassLoader();
            TreeSet<String> names = new TreeSet<>();
            for (Enumeration<URL> e = cl.getResources(ROUTES); e.hasMoreElements(); ) {
                URL url = e.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles();
                    if (files == null) continue;
                    for (File f : files) add(names, ROUTES + "/" + f.getName());
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> je = jar.entries(); je.hasMoreElements(); ) {
                            add(names, je.nextElement().getName());
                        }
                    }
                }
            }
            Class<?> center = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter", true, cl);
            Method register = center.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String n : names) register.invoke(null, n);
        } catch (Exception ex) {
            throw new IllegalStateException("could not register ARouter routes", ex);
        }
    }

    private static void add(TreeSet<String> names, String path) {
        // ARouter$$Root$$<module>, ARouter$$Providers$$<module>, ARouter$$Interceptors$$<module>;
        // the groups are reached through the roots
        if (path.startsWith(ROUTES + "/ARouter$$") && path.endsWith(".class") && !path.contains("$$Group$$")) {
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}

/*
 * Finds every location of the routes package on the test classpath, whether a directory or a jar.
 * It filters the entries down to the three generated class families and passes each name to
 * LogisticsCenter's register method through reflection. Names are collected in a TreeSet, so
 * registration runs in sorted order and a class found in two classpath roots is registered only
 * once.
 */
package com.torlavik.kernel;

import com.alibaba.android.arouter.core.LogisticsCenter;
import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * JVM replacement for ARouter's dex scan (ClassUtils.getFileNameByPackageName), doing what the
 * arouter-register Gradle plugin does at build time: call LogisticsCenter.register(className)
 * for every generated ARouter$$Root$$*, ARouter$$Providers$$*, ARouter$$Interceptors$$* class.
 * Must run BEFORE ARouter.init(): register() sets LogisticsCenter.registerByPlugin=true, so init()
 * skips the dex scan, and afterInit() then finds /arouter/service/interceptor.
 */
public final class ARouterJvmRegistry {
    private static final String PKG = "com/alibaba/android/arouter/routes";

    private ARouterJvmRegistry() {}

    public static TreeSet<String> findGeneratedRouteClasses() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        ClassLoader cl = ARouterJvmRegistry.class.getClassLoader();
        Enumeration<URL> urls = cl.getResources(PKG);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // Directory roots are listed one level deep, so entries in subfolders are not
                // visited.
                File[] files = new File(url.toURI()).listFiles();
                if (files != null) for (File f : files) add(names, PKG + "/" + f.getName());
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    // A jar yields all of its entries, and add discards those outside the routes
                    // package.
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) add(names, e.nextElement().getName());
                }
            }
        }
        return names;
    }

    private static void add(TreeSet<String> names, String path) {
        if (!path.startsWith(PKG + "/ARouter$$") || !path.endsWith(".class")) return;
        // Example: com/alibaba/android/arouter/routes/ARouter$$Root$$app.class becomes
        // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
        String cn = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        String simple = cn.substring(cn.lastIndexOf('.') + 1);
        // Other ARouter$$ classes in the package pass the prefix check above but are dropped here.
        if (simple.startsWith("ARouter$$Root$$") || simple.startsWith("ARouter$$Providers$$")
                || simple.startsWith("ARouter$$Interceptors$$")) names.add(cn);
    }

    public static void registerAll() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            // setAccessible lets the call proceed whatever register's declared access is, and the
            // null receiver works because the method is static.
            register.setAccessible(true);
            for (String cn : findGeneratedRouteClasses()) register.invoke(null, cn);
        } catch (Exception e) {
            // Any lookup, scan or registration failure stops setup with one unchecked exception
            // rather than leaving routes partly registered without notice.
            throw new IllegalStateException("ARouter route registration failed", e);
        }
    }
}

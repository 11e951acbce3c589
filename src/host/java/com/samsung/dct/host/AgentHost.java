package com.samsung.dct.host;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The device's part for running the agent under Robolectric: the vendor enterprise service is
 * served as "enterprise_policy" to every Context, and the storage mirror (/data/media on a
 * device) lies in the sandbox.
 */
public final class AgentHost {
    private AgentHost() {
    }

    public static void install() {
        Context app = RuntimeEnvironment.getApplication();
        File mirror = new File(app.getCacheDir(), "data-media");
        mirror.mkdirs();
        System.setProperty("sta.mirror.path", mirror.getAbsolutePath());
        registerSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE, new EnterpriseDeviceManager(app));
    }

    /** Adds a service to the platform's registry, the table every Context's getSystemService reads. */
    @SuppressWarnings("unchecked")
    public static void registerSystemService(String name, final Object service) {
        try {
            Class<?> registry = Class.forName("android.app.SystemServiceRegistry");
            Class<?> fetcher = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
            Object proxy = Proxy.newProxyInstance(fetcher.getClassLoader(), new Class<?>[] {fetcher},
                    (p, method, args) -> "getService".equals(method.getName()) ? service : null);
            Field fetchers = registry.getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            fetchers.setAccessible(true);
            ((Map<String, Object>) fetchers.get(null)).put(name, proxy);
            Field names = registry.getDeclaredField("SYSTEM_SERVICE_NAMES");
            names.setAccessible(true);
            ((Map<Class<?>, String>) names.get(null)).put(service.getClass(), name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

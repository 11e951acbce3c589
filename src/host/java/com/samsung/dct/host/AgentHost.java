package com.samsung.dct.host;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.SyncAdapterType;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The device's part for running the agent under Robolectric: the vendor enterprise service is
 * served as "enterprise_policy" to every Context, and the storage mirror (/data/media on a
 * device) and /efs lie in the sandbox.
 */
public final class AgentHost {
    private AgentHost() {
    }

    public static void install() {
        Context app = RuntimeEnvironment.getApplication();
        File mirror = new File(app.getCacheDir(), "data-media");
        mirror.mkdirs();
        System.setProperty("sta.mirror.path", mirror.getAbsolutePath());
        File efs = new File(app.getCacheDir(), "efs");
        efs.mkdirs();
        System.setProperty("sta.efs.path", efs.getAbsolutePath());
        registerSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE, new EnterpriseDeviceManager(app));
        // the device's shared storage is mounted (expansion files live there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device lists its sync adapters (none here)
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[0]);
    }

    /** Adds a service to the platform's registry, the table every Context's getSystemService reads. */
    @SuppressWarnings("unchecked")
    public static void registerSystemService(String name, final Object service) {
        try {
            Class<?> registry = Class.forName("android.app.SystemServiceRegistry");
            Field fetchers = registry.getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            fetchers.setAccessible(true);
            // Robolectric's reset after each test knows only the platform's own fetcher kinds: a
            // fresh copy of one of its static fetchers hands out the service as its cached one.
            Class<?> staticFetcher = Class.forName("android.app.SystemServiceRegistry$StaticServiceFetcher");
            Object proxy = null;
            for (Object f : ((Map<String, Object>) fetchers.get(null)).values()) {
                if (proxy == null && f.getClass().getSuperclass() == staticFetcher) {
                    Constructor<?> c = f.getClass().getDeclaredConstructor();
                    c.setAccessible(true);
                    proxy = c.newInstance();
                }
            }
            Field cached = staticFetcher.getDeclaredField("mCachedInstance");
            cached.setAccessible(true);
            cached.set(proxy, service);
            ((Map<String, Object>) fetchers.get(null)).put(name, proxy);
            Field names = registry.getDeclaredField("SYSTEM_SERVICE_NAMES");
            names.setAccessible(true);
            ((Map<Class<?>, String>) names.get(null)).put(service.getClass(), name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

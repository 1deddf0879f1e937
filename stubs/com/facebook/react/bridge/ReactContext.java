// Stand-in for React Native's ReactContext (React Native is not served here as a jar): holds the native
// modules of the packages, and hands calls on a JavaScriptModule to what the JS side set for it (a test, the
// start example); with nothing set, the call is dropped, as with no JS listener.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> mNativeModules = new ConcurrentHashMap<>();
    private final Map<Class<?>, JavaScriptModule> mJSModules = new ConcurrentHashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getClass(), module);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(mNativeModules.get(moduleInterface));
    }

    public <T extends JavaScriptModule> void setJSModule(Class<T> moduleInterface, T jsModule) {
        mJSModules.put(moduleInterface, jsModule);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[]{moduleInterface}, (proxy, method, args) -> {
                    JavaScriptModule jsModule = mJSModules.get(moduleInterface);
                    return jsModule == null ? null : method.invoke(jsModule, args);
                }));
    }
}

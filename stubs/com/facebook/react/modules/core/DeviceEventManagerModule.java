// Stand-in for React Native's DeviceEventManagerModule (React Native is not served here as a jar): the JS
// side's emitter of device events.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}

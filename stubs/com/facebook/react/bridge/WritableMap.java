// Stand-in for React Native's WritableMap (React Native is not served here as a jar).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}

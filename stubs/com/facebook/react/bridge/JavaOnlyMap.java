// Stand-in for React Native's JavaOnlyMap (React Native is not served here as a jar): a map as the JS side
// hands it over, numbers as doubles; toHashMap turns nested maps and arrays into Java collections.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new HashMap<>();

    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.mBackingMap.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBackingMap.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBackingMap.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            hashMap.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
        }
        return hashMap;
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }
}

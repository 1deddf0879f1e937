// Stand-in for React Native's JavaOnlyArray (React Native is not served here as a jar): an array as the JS
// side hands it over.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray implements ReadableArray {
    private final Object[] mBackingArray;

    private JavaOnlyArray(Object[] values) {
        mBackingArray = values;
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(values);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBackingArray) {
            list.add(toJava(value));
        }
        return list;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
    }
}

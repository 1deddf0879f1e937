// Stand-in for React Native's Arguments (React Native is not served here as a jar).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}

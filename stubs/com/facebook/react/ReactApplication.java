// Stand-in for React Native's ReactApplication (React Native is not served here as a jar).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

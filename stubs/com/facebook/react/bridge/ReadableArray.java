// Stand-in for React Native's ReadableArray (React Native is not served here as a jar).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    ArrayList<Object> toArrayList();
}

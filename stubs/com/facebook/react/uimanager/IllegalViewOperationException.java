// Stand-in for React Native's IllegalViewOperationException (React Native is not served here as a jar).
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
}

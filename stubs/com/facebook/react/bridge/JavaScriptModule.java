// Stand-in for React Native's JavaScriptModule (React Native is not served here as a jar): an interface
// whose calls go to the JS side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}

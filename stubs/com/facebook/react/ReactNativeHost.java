// Stand-in for React Native's ReactNativeHost (React Native is not served here as a jar): the list of
// packages that ReactActivity builds into its context.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    protected ReactNativeHost(Application application) {
    }

    protected abstract List<ReactPackage> getPackages();
}

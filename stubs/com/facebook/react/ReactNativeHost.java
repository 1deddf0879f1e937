// Stand-in for React Native's ReactNativeHost (React Native is not served here as a jar): the list of
// packages that ReactActivity builds into its context.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected Application getApplication() {
        return mApplication;
    }

    protected abstract List<ReactPackage> getPackages();
}

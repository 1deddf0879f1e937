// Stand-in for React Native's ReactActivity (React Native is not served here as a jar, and its bridge needs
// native JS-engine libraries): builds the application's ReactNativeHost packages into the context that
// holds the native modules, where the JS side's place (a test, the start example) finds them.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public abstract class ReactActivity extends Activity {
    private ReactApplicationContext mReactContext;

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactContext = new ReactApplicationContext(this);
        for (ReactPackage reactPackage : ((ReactApplication) getApplication()).getReactNativeHost().getPackages()) {
            mReactContext.addNativeModules(reactPackage.createNativeModules(mReactContext));
        }
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }
}

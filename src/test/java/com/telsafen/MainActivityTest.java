/*
 * Checks that launching MainActivity through the manifest's launch intent gives a React context
 * holding SDKBridge, registered under that name, and the JS component superapp.
 */
package com.telsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchedFromTheManifestWithSDKBridgeAmongTheNativeModules() {
        JsSide js = new JsSide();
        assertNotNull(js.bridge);
        assertEquals("SDKBridge", js.bridge.getName());
        assertEquals("superapp", js.activity.getMainComponentName());
    }
}

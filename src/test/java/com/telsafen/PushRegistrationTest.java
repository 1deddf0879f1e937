/*
 * Checks which push channel the app registers with and what it stores in the "pushtoken"
 * preferences. Each `new JsSide()` launches the app, and the tests read the preferences that
 * launch leaves behind. `typeOnRom` pretends to run on one ROM by setting a single system property
 * for exactly one launch, then returns the stored "type". The package and metadata changes made in
 * a test stay in place for that test's later launches, so the order of assertions matters.
 */
package com.telsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Launches the app on a phone whose ROM has the given system property; answers the stored token type. */
    private String typeOnRom(String romProperty) {
        // Clears the preferences first, so a launch that stores no type returns null instead of a
        // value left by an earlier launch; the first MIUI assertion relies on this.
        prefs("pushtoken").edit().clear().commit();
        ShadowSystemProperties.override(romProperty, "1");
        new JsSide();
        // Blanks the property again after the launch, so a later `typeOnRom` call in the same test
        // sees only its own ROM property.
        ShadowSystemProperties.override(romProperty, "");
        return prefs("pushtoken").getString("type", null);
    }

    @Test
    public void getuiTokenReachesPushReceiverAndGetToken() {
        JsSide js = new JsSide();
        String token = prefs("pushtoken").getString("token", null);
        // The token must be exactly 32 lowercase hex digits; passing the token as the message
        // shows its actual value when the match fails.
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        AtomicReference<Object[]> answer = new AtomicReference<>();
        js.bridge.GetToken(args -> answer.set(args));
        // The callback receives (error, json): a null first argument means success, and the second
        // is the JSON text.
        assertNull(answer.get()[0]);
        assertEquals("{\"clientId\":\"" + token + "\",\"clientType\":\"100\"}", answer.get()[1]);

        // With the stored token and type removed, GetToken still answers, and both fields come
        // back as JSON null.
        prefs("pushtoken").edit().clear().commit();
        js.bridge.GetToken(args -> answer.set(args));
        assertEquals("{\"clientId\":null,\"clientType\":null}", answer.get()[1]);
    }

    @Test
    public void vendorChannelWhenItsServiceIsInstalledElseGetui() {
        // None of the vendor service packages is installed yet, so each of these ROMs falls back
        // to type "100".
        assertEquals("100", typeOnRom("ro.build.version.emui"));
        assertEquals("100", typeOnRom("ro.build.version.opporom"));
        assertEquals("100", typeOnRom("ro.vivo.os.version"));
        // Once the service packages are installed, the same ROMs store the types "1", "4" and "3"
        // instead.
        install("com.huawei.hwid");
        install("com.coloros.mcs");
        install("com.vivo.pushservice");
        assertEquals("1", typeOnRom("ro.build.version.emui"));
        assertEquals("4", typeOnRom("ro.build.version.opporom"));
        assertEquals("3", typeOnRom("ro.vivo.os.version"));
    }

    @Test
    public void miuiRegistersWithXiaomiUnlessItsIdIsEmpty() {
        // On MIUI no type is stored; the app id and key are saved in the "mipush" preferences
        // instead.
        assertNull(typeOnRom("ro.miui.ui.version.name"));
        assertEquals("APPID", prefs("mipush").getString("appId", null));
        assertEquals("APPKEY", prefs("mipush").getString("appToken", null));

        // Sets the application metadata MIPUSH_APPID to "XM_"; after this, the MIUI launch falls
        // back to type "100".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MIPUSH_APPID", "XM_");
        assertEquals("100", typeOnRom("ro.miui.ui.version.name"));
    }
}

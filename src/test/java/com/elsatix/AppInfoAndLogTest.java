/*
 * Checks that ITAAppInfo keeps authority and login as separate flags, and that LogUtil.dump,
 * unable to run logcat under Robolectric, logs a message under the ExpeedPush tag.
 */
package com.elsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elsatix.cloud.framework.obj.ITAAppInfo;
import com.elsatix.cloud.framework.obj.ITAUserInfo;
import com.elsatix.expeedpushlibrary.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppInfoAndLogTest {
    @Test
    public void authorityAndLoginFlagsAreIndependent() {
        ITAAppInfo app = new ITAAppInfo("com.ita.telsafen");
        app.enableAuthority(true);
        app.login(new ITAUserInfo("u1"));
        // Turning authority off leaves the login and its user id in place.
        app.enableAuthority(false);
        assertFalse(app.isAuthorityEnabled());
        assertTrue(app.isUserLogin());
        assertEquals("u1", app.getUserId());
        app.logout();
        assertFalse(app.isUserLogin());
        // login(null) still counts as logged in, just with a null user id.
        app.login(null);
        assertTrue(app.isUserLogin());
        assertNull(app.getUserId());
    }

    @Test
    public void dumpRunsLogcatAndLogsWhenItIsMissing() {
        LogUtil.dump();
        // Only the first ExpeedPush entry is checked.
        assertEquals("Can't print log with runtime", ShadowLog.getLogsForTag("ExpeedPush").get(0).msg);
    }
}

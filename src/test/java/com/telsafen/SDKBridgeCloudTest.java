/*
 * Drives the bridge's cloud calls against a local DeviceCloud. Each test starts its own cloud,
 * which accepts the package com.ita.telsafen, and then launches the app. `JsSide.await` turns a
 * settled promise into the text "resolve <value>" or "reject <code> <message>", and `js.nextEvent`
 * returns the queued JS events as "<name> <value>". tearDown stops the service, then pairing, then
 * the cloud.
 */
package com.telsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elsatix.cloud.framework.ITAMachine;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.net.Socket;

import standin.DeviceCloud;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeCloudTest {
    private DeviceCloud cloud;
    private JsSide js;

    private DeviceCloud startCloud(String... packages) throws Exception {
        // The "ita.esp.timeout" property is set before each start, so every cloud and pairing in
        // these tests uses the short value; one test raises it.
        System.setProperty("ita.esp.timeout", "1500");
        return JsSide.startCloud(packages);
    }

    @Before
    public void setUp() throws Exception {
        cloud = startCloud("com.ita.telsafen");
        js = new JsSide();
    }

    @After
    public void tearDown() throws Exception {
        js.bridge.StopService();
        js.bridge.StopESPAndUDP();
        cloud.stop();
    }

    private String startService() throws Exception {
        return JsSide.await(p -> js.bridge.StartService(JavaOnlyMap.of("service", "0"), p));
    }

    private String linkStart(String password) throws Exception {
        return JsSide.await(p -> js.bridge.LinkStart(JavaOnlyMap.of("service", "1", "password", password), p));
    }

    private String socket(int tag, JavaOnlyMap data) throws Exception {
        // The tag is passed as a double because the JS side hands numbers over as doubles.
        return JsSide.await(p -> js.bridge.Socket(JavaOnlyMap.of("tag", (double) tag, "data", data), p));
    }

    @Test
    public void startServiceThenPairAndCommandADevice() throws Exception {
        assertEquals("resolve success", startService());
        String paired = linkStart("wifi-pass");
        // The paired result is JSON after the "resolve " prefix, and its device_id is used for the
        // commands that follow.
        String deviceId = new JSONObject(paired.substring("resolve ".length())).getString("device_id");

        // A controlDevice command resolves with its code echoed back and empty data.
        String set = JsSide.await(p -> js.bridge.H5Socket(JavaOnlyMap.of("type", "controlDevice", "code", "c1",
                "device_id", deviceId, "user_id", "u1", "data", JavaOnlyMap.of("power", "on", "temp", 21.5)), p));
        assertEquals("resolve {\"code\":\"c1\",\"data\":\"\"}", set);
        // getDeviceInfo returns the values just set; temp comes back as the number 21.5, not as a
        // string.
        String info = JsSide.await(p -> js.bridge.H5Socket(JavaOnlyMap.of("type", "getDeviceInfo", "code", "c2",
                "device_id", deviceId, "user_id", "u1", "data", JavaOnlyArray.of("power", "temp")), p));
        assertEquals("resolve {\"code\":\"c2\",\"data\":{\"power\":\"on\",\"temp\":21.5}}", info);
        // Tag 0x2111 returns only the ids that were asked for, here just power.
        assertEquals("resolve {\"power\":\"on\"}", socket(0x2111,
                JavaOnlyMap.of("device_id", deviceId, "user_id", "u1", "id", JavaOnlyArray.of("power"))));
    }

    @Test
    public void commandFailuresReject() throws Exception {
        JavaOnlyMap unknown = JavaOnlyMap.of("device_id", "nope", "id", JavaOnlyArray.of("power"));
        // Before StartService, a command rejects with -1 and never reaches the cloud.
        assertEquals("reject -1 not sent to the cloud", socket(0x2111, unknown));
        assertEquals("resolve success", startService());
        // Once the service is running, an unknown device rejects with code 4, and an unknown tag
        // rejects with code 3.
        assertEquals("reject 4 unknown device nope", socket(0x2111, unknown));
        assertEquals("reject 3 unknown command 5", socket(5, unknown));
        js.bridge.StopService();
        // After StopService, commands are rejected with -1 again.
        assertEquals("reject -1 not sent to the cloud", socket(0x2111, unknown));
    }

    @Test
    public void pairingFailsOnWrongPasswordOrWhenStopped() throws Exception {
        assertEquals("reject 1 ", linkStart("wrong"));
        // The long timeout means the rejection below comes from StopESPAndUDP and not from the
        // wait running out.
        System.setProperty("ita.esp.timeout", "60000");
        String stopped = JsSide.await(p -> {
            js.bridge.LinkStart(JavaOnlyMap.of("service", "0", "password", "wrong"), p);
            // Pairing is stopped right after LinkStart, inside the await, so the pending promise
            // rejects with code 2.
            js.bridge.StopESPAndUDP();
        });
        assertEquals("reject 2 ", stopped);
    }

    @Test
    public void refusedAppAndLinkEvents() throws Exception {
        // While a cloud for another package is running, StartService is refused with -1000.
        DeviceCloud other = startCloud("other.app");
        assertEquals("reject -1000 ", startService());
        js.bridge.StopService();
        other.stop();
        // Even after that cloud is stopped, StartService is still refused, and a LINK_DISCONNECTED
        // event is queued.
        assertEquals("reject -1000 ", startService());
        assertEquals("ServiceStatus LINK_DISCONNECTED", js.nextEvent());

        cloud.stop();
        // Restarting the cloud for this app's package lets StartService succeed again.
        cloud = startCloud("com.ita.telsafen");
        assertEquals("resolve success", startService());
        try (Socket secondPhone = new Socket("127.0.0.1", cloud.getCloudPort())) {
            // A second connection that authorizes the same package makes the app emit MUTI_LOGIN.
            new PrintWriter(secondPhone.getOutputStream(), true)
                    .println("{\"tag\":" + ITAMachine.TAG_AUTHORITY + ",\"data\":{\"package\":\"com.ita.telsafen\"}}");
            assertEquals("ServiceStatus MUTI_LOGIN", js.nextEvent());
        }
        cloud.stop();
        // Stopping the cloud emits LINK_DISCONNECTED, and the check below asserts that no other
        // events were left queued.
        assertEquals("ServiceStatus LINK_DISCONNECTED", js.nextEvent());
        assertTrue(js.events.isEmpty());
    }
}

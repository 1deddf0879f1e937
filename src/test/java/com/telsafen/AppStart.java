package com.telsafen;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceCloud;

/**
 * The start example (see README): the app launched in its host with the stand-in cloud and device
 * running, its JS side played here, printing what the JS would get.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        DeviceCloud cloud = JsSide.startCloud("com.ita.telsafen");
        JsSide js = new JsSide();
        System.out.println("launched " + js.activity.getComponentName().getClassName() + " showing \"" + js.activity.getMainComponentName() + "\"");
        // GetToken answers through a callback, and its second argument is printed.
        js.bridge.GetToken(args -> System.out.println("GetToken: " + args[1]));
        System.out.println("StartService: " + JsSide.await(p -> js.bridge.StartService(JavaOnlyMap.of("service", "0"), p)));
        String paired = JsSide.await(p -> js.bridge.LinkStart(JavaOnlyMap.of("service", "0", "password", "wifi-pass"), p));
        System.out.println("LinkStart: " + paired);
        // await prefixes "resolve ", so stripping it leaves the pairing reply holding device_id; a
        // reject here makes the JSON parse throw and the run fail.
        String deviceId = new JSONObject(paired.substring("resolve ".length())).getString("device_id");
        System.out.println("H5Socket controlDevice: " + JsSide.await(p -> js.bridge.H5Socket(JavaOnlyMap.of("type", "controlDevice",
                "code", "1", "device_id", deviceId, "user_id", "u1", "data", JavaOnlyMap.of("power", "on")), p)));
        System.out.println("H5Socket getDeviceInfo: " + JsSide.await(p -> js.bridge.H5Socket(JavaOnlyMap.of("type", "getDeviceInfo",
                "code", "2", "device_id", deviceId, "user_id", "u1", "data", JavaOnlyArray.of("power")), p)));
        js.bridge.StopService();
        cloud.stop();
    }
}

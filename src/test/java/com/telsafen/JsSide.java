package com.telsafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceCloud;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Plays the JS side of the app: launches MainActivity from the manifest, takes SDKBridge from its
 * native modules, calls it and hears its "ServiceStatus" events.
 */
final class JsSide {
    final MainActivity activity;
    final SDKBridge bridge;
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    JsSide() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ReactContext reactContext = activity.getCurrentReactContext();
        bridge = reactContext.getNativeModule(SDKBridge.class);
        reactContext.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(name + " " + ((ReadableMap) data).getString("data")));
        idle();
    }

    /**
     * Starts the stand-in cloud and device on free loopback ports and points the SDK's settings at them.
     */
    static DeviceCloud startCloud(String... packages) throws Exception {
        DeviceCloud cloud = new DeviceCloud(0, 0, "wifi-pass", Arrays.asList(packages));
        String address = "127.0.0.1:" + cloud.getCloudPort();
        System.setProperty("ita.ServiceIP.CHINA", address);
        System.setProperty("ita.DeviceServiceIP.CHINA", address);
        System.setProperty("ita.DeviceServiceIP.AMERICA", address);
        System.setProperty("ita.pairing", "127.0.0.1:" + cloud.getPairingPort());
        return cloud;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls a bridge method with a promise; answers "resolve VALUE" or "reject CODE MESSAGE".
     */
    static String await(Consumer<Promise> call) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        call.accept(new PromiseImpl(args -> result.complete("resolve " + args[0]),
                args -> result.complete("reject " + args[0] + " " + args[1])));
        return result.get(15, TimeUnit.SECONDS);
    }

    String nextEvent() throws InterruptedException {
        return events.poll(15, TimeUnit.SECONDS);
    }
}

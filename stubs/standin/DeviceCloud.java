// Stand-in for the maker's device cloud and for a device on the LAN (neither can be had here), speaking the
// SDK's protocol (see ITAMachine) on loopback. The cloud grants authority to the packages named at its start
// and refuses others, tells an earlier link of a package that logs in again (multi-login notice), and keeps
// each device's state: 0x3101 merges "data" into it, 0x2111 answers the values of the ids asked for. The
// device answers a pairing datagram that holds its Wi-Fi password with a new device id, which the cloud then
// knows; a wrong password gets no answer.
// Run: DeviceCloud <cloud port> <pairing port> <wifi password> <package>... (0 takes a free port).
package standin;

import com.elsatix.cloud.framework.ITAMachine;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceCloud {
    public static final int TAG_GET_DEVICE_INFO = 0x2111;
    public static final int TAG_CONTROL_DEVICE = 0x3101;
    public static final int RESULT_REFUSED = 1;
    public static final int RESULT_NOT_AUTHORISED = 2;
    public static final int RESULT_UNKNOWN_COMMAND = 3;
    public static final int RESULT_UNKNOWN_DEVICE = 4;

    private final Set<String> mGranted;
    private final String mWifiPassword;
    private final ServerSocket mServer;
    private final DatagramSocket mPairing;
    private final Map<String, JsonObject> mDevices = new ConcurrentHashMap<>();
    private final Map<String, PrintWriter> mLogins = new HashMap<>();
    private final Set<Socket> mLinks = ConcurrentHashMap.newKeySet();

    public DeviceCloud(int cloudPort, int pairingPort, String wifiPassword, Collection<String> granted) throws IOException {
        mGranted = new HashSet<>(granted);
        mWifiPassword = wifiPassword;
        mServer = new ServerSocket(cloudPort, 50, InetAddress.getLoopbackAddress());
        mPairing = new DatagramSocket(pairingPort, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "cloud").start();
        new Thread(this::pair, "device").start();
    }

    public static void main(String[] args) throws IOException {
        DeviceCloud cloud = new DeviceCloud(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
                Arrays.asList(args).subList(3, args.length));
        System.out.println("cloud on 127.0.0.1:" + cloud.getCloudPort() + ", pairing on 127.0.0.1:" + cloud.getPairingPort());
    }

    public int getCloudPort() {
        return mServer.getLocalPort();
    }

    public int getPairingPort() {
        return mPairing.getLocalPort();
    }

    /**
     * Stops the cloud and the device; every link is dropped.
     */
    public void stop() throws IOException {
        mServer.close();
        mPairing.close();
        for (Socket link : mLinks) {
            link.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket link = mServer.accept();
                mLinks.add(link);
                new Thread(() -> serve(link), "cloud-link").start();
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void serve(Socket link) {
        String granted = null;
        PrintWriter out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(link.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject command = JsonParser.parseString(line).getAsJsonObject();
                int tag = command.get("tag").getAsInt();
                JsonElement data = command.get("data");
                JsonObject reply;
                if (tag == ITAMachine.TAG_AUTHORITY) {
                    String asked = data.getAsJsonObject().get("package").getAsString();
                    if (mGranted.contains(asked)) {
                        granted = asked;
                        reply = reply(0, new JsonPrimitive(UUID.randomUUID().toString()));
                        login(asked, out);
                    } else {
                        reply = reply(RESULT_REFUSED, new JsonPrimitive("app not authorised: " + asked));
                    }
                } else if (granted == null) {
                    reply = reply(RESULT_NOT_AUTHORISED, new JsonPrimitive("not authorised"));
                } else {
                    reply = command(tag, data.getAsJsonObject());
                }
                synchronized (out) {
                    out.println(reply);
                }
            }
        } catch (IOException | RuntimeException e) {
            // link dropped or not speaking the protocol
        } finally {
            synchronized (mLogins) {
                mLogins.remove(granted, out);
            }
            mLinks.remove(link);
            try {
                link.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void login(String packageName, PrintWriter out) {
        PrintWriter earlier;
        synchronized (mLogins) {
            earlier = mLogins.put(packageName, out);
        }
        if (earlier != null) {
            JsonObject notice = new JsonObject();
            notice.addProperty("tag", ITAMachine.TAG_MUTI_LOGIN);
            synchronized (earlier) {
                earlier.println(notice);
            }
        }
    }

    private JsonObject command(int tag, JsonObject args) {
        if (tag != TAG_GET_DEVICE_INFO && tag != TAG_CONTROL_DEVICE) {
            return reply(RESULT_UNKNOWN_COMMAND, new JsonPrimitive("unknown command " + tag));
        }
        String deviceId = args.has("device_id") ? args.get("device_id").getAsString() : null;
        JsonObject state = deviceId == null ? null : mDevices.get(deviceId);
        if (state == null) {
            return reply(RESULT_UNKNOWN_DEVICE, new JsonPrimitive("unknown device " + deviceId));
        }
        synchronized (state) {
            if (tag == TAG_CONTROL_DEVICE) {
                for (Map.Entry<String, JsonElement> entry : args.getAsJsonObject("data").entrySet()) {
                    state.add(entry.getKey(), entry.getValue());
                }
                return reply(0, null);
            }
            JsonObject values = new JsonObject();
            for (JsonElement id : args.getAsJsonArray("id")) {
                if (state.has(id.getAsString())) {
                    values.add(id.getAsString(), state.get(id.getAsString()));
                }
            }
            return reply(0, values);
        }
    }

    private static JsonObject reply(int resultCode, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result_code", resultCode);
        reply.add("data", data);
        return reply;
    }

    private void pair() {
        byte[] buffer = new byte[2048];
        while (!mPairing.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                mPairing.receive(request);
                JsonObject asked = JsonParser.parseString(new String(buffer, 0, request.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!asked.has("password") || !mWifiPassword.equals(asked.get("password").getAsString())) {
                    continue;
                }
                String deviceId = VendorApps.newToken().substring(0, 16);
                mDevices.put(deviceId, new JsonObject());
                JsonObject answer = new JsonObject();
                answer.addProperty("device_id", deviceId);
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                mPairing.send(new DatagramPacket(bytes, bytes.length, request.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                // stopped, or a datagram that is not a pairing request
            }
        }
    }
}

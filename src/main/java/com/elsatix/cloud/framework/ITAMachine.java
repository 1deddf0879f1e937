/*
 * Runs at most one cloud link and one device search at a time, each on its own thread, with the
 * class lock guarding both references and each start call stopping the old one first. The link
 * thread connects, reports the start, sends the authority command and then reads lines. Commands
 * from any thread are written under the link's lock and queued as Pending entries, and replies
 * answer them strictly in order. When reading ends, every queued command fails with a locally made
 * reply, and a loss is reported only if close was not called. The search thread sends one pairing
 * datagram, waits for one answer and reports the device id or a failure code.
 */
package com.elsatix.cloud.framework;

import android.content.Context;
import android.util.Log;

import com.elsatix.cloud.framework.callback.ITAUdpSearchResultCallback;
import com.elsatix.cloud.framework.callback.ITAUniversalCommandResultCallback;
import com.elsatix.cloud.framework.obj.ITAAppInfo;
import com.elsatix.cloud.framework.protocol.DeviceServiceIP;
import com.elsatix.cloud.framework.protocol.ServiceIP;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The device-cloud SDK. The cloud link is TCP with one JSON object a line: a command
 * {"tag":N,"data":...} is answered, in order, by a reply holding "result_code" (0 is success) and
 * "data"; a line without "result_code" is a notice of the cloud. Device pairing is one UDP
 * datagram {"password","server"} to the pairing address, answered by the device with
 * {"device_id"}. Addresses are host:port, from system properties (see ServiceIP, DeviceServiceIP
 * and "ita.pairing").
 */
public class ITAMachine {
    /**
     * Tag of the authority command the link sends first, carrying the package name; its reply sets
     * the app's authority.
     */
    public static final int TAG_AUTHORITY = 0x0001;
    /**
     * Tag that, in a cloud notice line, makes the link call onMutiLogin; notices with any other
     * tag are ignored.
     */
    public static final int TAG_MUTI_LOGIN = 0x0002;
    /**
     * result_code of the replies that the SDK makes itself when a command can't go to the cloud:
     * there is no link, or its data is not JSON.
     */
    public static final int RESULT_NO_LINK = -1;
    /**
     * Failure codes handed to ITAUdpSearchResultCallback.onFail: no answer within the timeout,
     * stopped by stopEspSearch, or any other error.
     */
    public static final int ESP_FAIL_TIMEOUT = 1;
    public static final int ESP_FAIL_STOPPED = 2;
    public static final int ESP_FAIL_ERROR = 3;
    private static final String TAG = "ITAMachine";
    /**
     * Connect timeout for the cloud link, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Default wait for the device's answer, in milliseconds; the system property ita.esp.timeout
     * overrides it.
     */
    private static final int ESP_TIMEOUT = 60000;

    /**
     * Current link and search, read and replaced only under the class lock; null when none is
     * running.
     */
    private static Link sLink;
    private static Search sSearch;

    public static synchronized void startMachine(Context context, ServiceIP ip, ITAGlobalExceptionHandler handler, boolean debug) {
        // Closing the old link first keeps to one link, and the old link's thread ends without
        // reporting a loss.
        stopMachine();
        sLink = new Link(new ITAAppInfo(context.getPackageName()), ip, handler, debug);
        new Thread(sLink, TAG).start();
    }

    /**
     * Closes the link; a link closed here is not reported as lost.
     */
    public static synchronized void stopMachine() {
        if (sLink != null) {
            sLink.close();
            sLink = null;
        }
    }

    /**
     * Sends a command on the current link. When there is no link, it isn't connected yet, it is
     * closed, or data is not JSON, onFail runs at once on the calling thread with the
     * RESULT_NO_LINK reply; otherwise the callback runs later on the link thread.
     */
    public static void universalCommand(int tag, String data, ITAUniversalCommandResultCallback callback) {
        Link link;
        synchronized (ITAMachine.class) {
            // Only the reference is read under the class lock; send then takes the link's own
            // lock.
            link = sLink;
        }
        if (link == null || !link.send(tag, data, callback)) {
            callback.onFail(noLink(), tag);
        }
    }

    public static synchronized void espSearchDeviceWithServerIP(DeviceServiceIP ip, String password, ITAUdpSearchResultCallback callback) {
        stopEspSearch();
        sSearch = new Search(ip, password, callback);
        new Thread(sSearch, TAG + "-esp").start();
    }

    /**
     * Ends a running search, which then fails with ESP_FAIL_STOPPED.
     */
    public static synchronized void stopEspSearch() {
        if (sSearch != null) {
            sSearch.stop();
            sSearch = null;
        }
    }

    /**
     * The reply given to commands that never reached the cloud, {"result_code":-1,"data":"not sent
     * to the cloud"}, so callers can parse it like a cloud reply.
     */
    private static String noLink() {
        return "{\"result_code\":" + RESULT_NO_LINK + ",\"data\":\"not sent to the cloud\"}";
    }

    private static InetSocketAddress address(String hostAndPort) {
        if (hostAndPort == null) {
            throw new IllegalArgumentException("address not set");
        }
        int colon = hostAndPort.lastIndexOf(':');
        return new InetSocketAddress(hostAndPort.substring(0, colon), Integer.parseInt(hostAndPort.substring(colon + 1)));
    }

    /**
     * A command waiting for its reply, holding the tag and the callback to answer it with.
     */
    private static class Pending {
        final int tag;
        final ITAUniversalCommandResultCallback callback;

        Pending(int tag, ITAUniversalCommandResultCallback callback) {
            this.tag = tag;
            this.callback = callback;
        }
    }

    /**
     * One TCP link's life: run connects and reads on its own thread while send and close come from
     * other threads, with all shared fields under this object's lock.
     */
    private static class Link implements Runnable {
        private final ITAAppInfo mAppInfo;
        private final ServiceIP mServiceIP;
        private final ITAGlobalExceptionHandler mHandler;
        private final boolean mDebug;
        /**
         * Commands sent and not yet answered, oldest first; replies are matched to them by
         * position only.
         */
        private final Queue<Pending> mPending = new ArrayDeque<>();
        /**
         * Set before connecting so that close can abort a connect in progress.
         */
        private Socket mSocket;
        /**
         * Null until connected, so send fails before then.
         */
        private PrintWriter mOut;
        private boolean mClosed;

        Link(ITAAppInfo appInfo, ServiceIP ip, ITAGlobalExceptionHandler handler, boolean debug) {
            mAppInfo = appInfo;
            mServiceIP = ip;
            mHandler = handler;
            mDebug = debug;
        }

        @Override
        public void run() {
            BufferedReader in;
            try {
                Socket socket = new Socket();
                // If close came first, the link stops here with no report; otherwise the socket is
                // registered so that a later close reaches it.
                synchronized (this) {
                    if (mClosed) {
                        return;
                    }
                    mSocket = socket;
                }
                // Address errors and connect errors both land in the catch below.
                socket.connect(address(mServiceIP.address()), CONNECT_TIMEOUT);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                synchronized (this) {
                    mOut = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cloud " + mServiceIP + " not reached: " + e);
                // A connect that failed because close shut the socket is not reported.
                if (isClosed()) {
                    return;
                }
                mHandler.onLocalServiceStart(false);
                mHandler.onAuthorityVerify(false);
                return;
            }
            mHandler.onLocalServiceStart(true);
            // The authority command is the first one queued, so the first reply answers it.
            send(TAG_AUTHORITY, "{\"package\":" + JSONObject.quote(mAppInfo.getPackageName()) + "}",
                    new ITAUniversalCommandResultCallback() {
                        @Override
                        public void onSuccess(String result, int send_tag) {
                            verified(result, true);
                        }

                        @Override
                        public void onFail(String result, int send_tag) {
                            verified(result, false);
                        }
                    });
            // Blocks until the cloud ends the stream, a line fails to parse, or close shuts the
            // socket.
            read(in);
        }

        /**
         * On success the reply's data string becomes the authority, and a reply that isn't JSON or
         * lacks a string data counts as refused; on failure the authority is set to null. The
         * handler then gets the resulting flag.
         */
        private void verified(String result, boolean granted) {
            try {
                mAppInfo.setAuthority(granted ? new JSONObject(result).getString("data") : null);
            } catch (JSONException e) {
                granted = false;
            }
            mAppInfo.enableAuthority(granted);
            mHandler.onAuthorityVerify(mAppInfo.isAuthorityEnabled());
        }

        private void read(BufferedReader in) {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (mDebug) {
                        Log.d(TAG, "cloud: " + line);
                    }
                    // A line that isn't JSON throws and ends the link.
                    JSONObject message = new JSONObject(line);
                    // A line without result_code is a notice, not a reply, so it must not consume
                    // a pending command.
                    if (!message.has("result_code")) {
                        if (message.optInt("tag") == TAG_MUTI_LOGIN) {
                            mHandler.onMutiLogin();
                        }
                        continue;
                    }
                    // Replies come in send order, so the oldest pending command owns this reply; a
                    // reply with nothing pending is dropped.
                    Pending pending = poll();
                    if (pending == null) {
                        continue;
                    }
                    // A result_code of 0 means success; either way the callback gets the whole
                    // line, e.g. {"result_code":0,"data":"x"}.
                    if (message.getInt("result_code") == 0) {
                        pending.callback.onSuccess(line, pending.tag);
                    } else {
                        pending.callback.onFail(line, pending.tag);
                    }
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "cloud link ended: " + e);
            }
            // Read before close sets the flag, so a link shut by close isn't reported as lost.
            boolean lost = !isClosed();
            close();
            Pending pending;
            // Each command still waiting gets the no-link reply once.
            while ((pending = poll()) != null) {
                pending.callback.onFail(noLink(), pending.tag);
            }
            if (lost) {
                mHandler.onMacroCloudStateChanged(false);
            }
        }

        /**
         * Runs under the lock so that queue order matches write order, which the reply matching
         * relies on. data may be any JSON value: tag 5 with data {"a":1} writes
         * {"tag":5,"data":{"a":1}} as one line. Returns false and queues nothing before the
         * connect, after close, or when data won't parse.
         */
        synchronized boolean send(int tag, String data, ITAUniversalCommandResultCallback callback) {
            if (mOut == null || mClosed) {
                return false;
            }
            JSONObject command = new JSONObject();
            try {
                command.put("tag", tag);
                command.put("data", new JSONTokener(data).nextValue());
            } catch (JSONException e) {
                return false;
            }
            mPending.add(new Pending(tag, callback));
            // The writer was made with auto-flush, so println sends the line at once.
            mOut.println(command);
            return true;
        }

        private synchronized Pending poll() {
            return mPending.poll();
        }

        private synchronized boolean isClosed() {
            return mClosed;
        }

        /**
         * Closing the socket makes a blocked connect or readLine throw, which ends run; setting
         * mClosed first tells run that the end was asked for.
         */
        synchronized void close() {
            mClosed = true;
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.w(TAG, "close: " + e);
                }
            }
        }
    }

    /**
     * One pairing attempt on its own thread; stop may come from another thread at any time.
     */
    private static class Search implements Runnable {
        private final DeviceServiceIP mServer;
        private final String mPassword;
        private final ITAUdpSearchResultCallback mCallback;
        private DatagramSocket mSocket;
        private boolean mStopped;

        Search(DeviceServiceIP server, String password, ITAUdpSearchResultCallback callback) {
            mServer = server;
            mPassword = password;
            mCallback = callback;
        }

        @Override
        public void run() {
            int code;
            // The socket closes when run leaves this block, whatever the outcome.
            try (DatagramSocket socket = new DatagramSocket()) {
                synchronized (this) {
                    // A stop that comes before the socket exists ends the search here.
                    if (mStopped) {
                        mCallback.onFail(ESP_FAIL_STOPPED);
                        return;
                    }
                    mSocket = socket;
                }
                JSONObject request = new JSONObject();
                request.put("password", mPassword);
                request.put("server", mServer.address());
                byte[] bytes = request.toString().getBytes(StandardCharsets.UTF_8);
                // Waits ita.esp.timeout milliseconds when that property is set, else 60000.
                socket.setSoTimeout(Integer.getInteger("ita.esp.timeout", ESP_TIMEOUT));
                // The pairing address comes from the ita.pairing property; when it is unset,
                // address throws and the search fails below.
                socket.send(new DatagramPacket(bytes, bytes.length, address(System.getProperty("ita.pairing"))));
                // Only one answer is read, and bytes past 1024 are cut off.
                DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
                socket.receive(answer);
                // An answer that isn't JSON or has no device_id fails the search.
                String deviceId = new JSONObject(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8)).getString("device_id");
                mCallback.onSuccess(deviceId);
                return;
            } catch (SocketTimeoutException e) {
                code = ESP_FAIL_TIMEOUT;
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "esp search: " + e);
                // stop closes the socket so receive throws; the flag tells that case apart from a
                // real error.
                code = isStopped() ? ESP_FAIL_STOPPED : ESP_FAIL_ERROR;
            }
            mCallback.onFail(code);
        }

        private synchronized boolean isStopped() {
            return mStopped;
        }

        /**
         * Closing the socket wakes a blocked receive.
         */
        synchronized void stop() {
            mStopped = true;
            if (mSocket != null) {
                mSocket.close();
            }
        }
    }
}

/*
 * Exposes device-SDK operations to React Native JavaScript through promises, a callback and
 * emitted events. Socket and H5Socket turn the JS arguments into a JSON string and send it through
 * ITAMachine.universalCommand with a numeric tag. On success they take the reply's "data" field;
 * on failure they hand the reply to parseError, which rejects with the SDK's result_code.
 * StartService settles its promise once, on the authority check, and afterwards reports link drops
 * and multi-login as "ServiceStatus" events through sendEvent. LinkStart searches for a device and
 * resolves its id, and GetToken reads the stored push token.
 */
package com.telsafen;

import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elsatix.cloud.framework.ITAGlobalExceptionHandler;
import com.elsatix.cloud.framework.ITAMachine;
import com.elsatix.cloud.framework.callback.ITAUdpSearchResultCallback;
import com.elsatix.cloud.framework.callback.ITAUniversalCommandResultCallback;
import com.elsatix.cloud.framework.protocol.DeviceServiceIP;
import com.elsatix.cloud.framework.protocol.ServiceIP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKBridge extends ReactContextBaseJavaModule {

  /**
   * Rejection code used when a reply cannot be parsed locally, as distinct from the numeric codes
   * the SDK returns.
   */
  private static final String E_LAYOUT_ERROR = "100";

  public SDKBridge(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void Socket(ReadableMap args, final Promise promise) {
    try {
      // Gson serializes the converted map, so nested JS objects and arrays become nested JSON.
      HashMap<String, Object> map = args.getMap("data").toHashMap();
      String data = new Gson().toJson(map);
      ITAMachine.universalCommand(args.getInt("tag"), data, new ITAUniversalCommandResultCallback() {
        @Override
        public void onSuccess(String result, int send_tag) {
          try {
            // isNull is true both for a missing key and for a JSON null, so both resolve to an
            // empty string; a reply {"data":{"a":1}} resolves to "{\"a\":1}".
            if (new JSONObject(result).isNull("data") ) {
              promise.resolve("");
            }else {
              promise.resolve(new JSONObject(result).get("data").toString());
            }
          } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the success reply is not a JSON object.
            promise.reject(E_LAYOUT_ERROR, e);
          }
        }

        @Override
        public void onFail(String result, int send_tag) {
          parseError(result, promise);

        }
      });
    } catch (IllegalViewOperationException e) {

      promise.reject(E_LAYOUT_ERROR, e);
    }

  }

  @ReactMethod
  public void H5Socket(ReadableMap args, final Promise promise) {

    try {
      // The caller's "code" is echoed back inside every successful reply so JS can match
      // responses, e.g. code "7" with reply {"data":[1]} resolves to {"code":"7","data":[1]}.
      final String type = args.getString("type");
      final String code = args.getString("code");
      JSONObject jObj = new JSONObject();
      // command tag sent to the device SDK
      int tag = 0;
      if (type.equals("getDeviceInfo")) {
        tag = 0x2111;
        try {
          // Each element is cast to String, and a non-string entry throws ClassCastException,
          // which is not caught here.
          ArrayList<Object> list = args.getArray("data").toArrayList();
          JSONArray array = new JSONArray();
          for (int i = 0; i < list.size(); i++) {
            array.put((String) list.get(i));
          }
          jObj.put("device_id", args.getString("device_id"));
          jObj.put("user_id", args.getString("user_id"));
          jObj.put("id", array);

        } catch (JSONException e) {
          // A JSON error while building the payload is only logged, and the command is still sent
          // with whatever fields were added before the failure.
          e.printStackTrace();
        }


      } else if (type.equals("controlDevice")) {
        tag = 0x3101;
        try {
          jObj.put("device_id", args.getString("device_id"));
          jObj.put("user_id", args.getString("user_id"));
          JSONObject dataObj = new JSONObject();
          // Copies every entry of the JS "data" map into the payload unchanged.
          Iterator iterator = args.getMap("data").toHashMap().entrySet().iterator();
          while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            dataObj.put(entry.getKey().toString(), entry.getValue());
          }
          jObj.put("data", dataObj);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if (type.equals("showPickView")) {
      }
      // For a type matching none of the branches, tag stays 0 and the payload is an empty object.
      ITAMachine.universalCommand(tag, jObj.toString(), new ITAUniversalCommandResultCallback() {
        @Override
        public void onSuccess(String data, int send_tag) {
          try {
            if (new JSONObject(data).isNull("data")) {
              JSONObject o = new JSONObject();
              o.put("code", code);
              o.put("data", "");
              promise.resolve(o.toString());
            }else {
              JSONObject o = new JSONObject();
              o.put("code", code);
              o.put("data", new JSONObject(data).get("data"));
              promise.resolve(o.toString());
            }
          } catch (JSONException e) {
            promise.reject(E_LAYOUT_ERROR, e);
          }
        }

        @Override
        public void onFail(String result, int send_tag) {

          parseError(result, promise);
        }
      });
    } catch (IllegalViewOperationException e) {

      promise.reject(E_LAYOUT_ERROR, e);
    }

  }

  /**
   * The promise resolves with "success" or rejects with "-1000" only from onAuthorityVerify. The
   * other callbacks can fire again after that, so they report through events instead of the
   * promise.
   */
  @ReactMethod
  public void StartService(ReadableMap args, final Promise promise) {
    try {
      String service = args.getString("service");
      ServiceIP ip = ServiceIP.CHINA;
      ITAMachine.startMachine(getReactApplicationContext(), ip, new ITAGlobalExceptionHandler() {
            @Override
            public void onLocalServiceStart(boolean started) {


              // A local service that fails to start is reported with the same LINK_DISCONNECTED
              // value as a lost cloud connection.
              if (!started) {
                Log.d("startservice", "startservice1");
                WritableMap map = Arguments.createMap();
                map.putString("data", "LINK_DISCONNECTED");
                sendEvent(getReactApplicationContext(), "ServiceStatus", map);
              }
            }

            @Override
            public void onAuthorityVerify(boolean granted) {
              if (!granted) {
                Log.d("startservice", "startservice2");
                //鉴权失败
                promise.reject("-1000","");

              } else {
                //开启服务成功
                promise.resolve("success");
              }

            }

            @Override
            public void onNetworkStateChanged(boolean connected) {


            }

            @Override
            public void onMacroCloudStateChanged(boolean connected) {


              if (!connected) {
                Log.d("startservice", "startservice3");
                //断网
                WritableMap map = Arguments.createMap();
                map.putString("data", "LINK_DISCONNECTED");
                sendEvent(getReactApplicationContext(), "ServiceStatus", map);
              }
            }

            @Override
            public void onMutiLogin() {

              WritableMap map = Arguments.createMap();
              map.putString("data", "MUTI_LOGIN");
              sendEvent(getReactApplicationContext(), "ServiceStatus", map);


            }
          }
          , false);
    } catch (IllegalViewOperationException e) {

      promise.reject(E_LAYOUT_ERROR, e);
    }
  }

  @ReactMethod
  public void StopService() {
    ITAMachine.stopMachine();
  }

  @ReactMethod
  public void StopESPAndUDP() {
    ITAMachine.stopEspSearch();
  }

  @ReactMethod
  public void LinkStart(ReadableMap args, final Promise promise) {

    String service = args.getString("service");
    DeviceServiceIP ip = DeviceServiceIP.CHINA;
    // A value of "1" selects AMERICA; "0" or any other value keeps CHINA.
    if (service.equals("0")) {
      ip = DeviceServiceIP.CHINA;
    } else if (service.equals("1")) {
      ip = DeviceServiceIP.AMERICA;
    }

    ITAMachine.espSearchDeviceWithServerIP(ip, args.getString("password"), new ITAUdpSearchResultCallback() {
      @Override
      public void onSuccess(String deviceId) {
        JSONObject o = new JSONObject();
        try {
          o.put("device_id", deviceId);
        } catch (JSONException e) {
          // Returns after rejecting so that resolve is not also called on the same promise.
          promise.reject(E_LAYOUT_ERROR,"");
          return;
        }
        promise.resolve(o.toString());


      }

      @Override
      public void onFail(int code) {

        // The SDK's numeric failure code becomes the rejection code as a string, e.g. 3 becomes
        // "3".
        promise.reject(code+"","");
      }
    });
  }

  @ReactMethod
  public void GetPushData(){

    return;
  }



  @ReactMethod
  public void GetToken(Callback callback){
    // Reads the "pushtoken" private preferences file; a missing token or type comes back as null.
    SharedPreferences sp = getReactApplicationContext().getSharedPreferences("pushtoken", getReactApplicationContext().MODE_PRIVATE);
    String token = sp.getString("token", null);
    String type = sp.getString("type", null);
    JsonObject j = new JsonObject();
    j.addProperty("clientId",token);
    j.addProperty("clientType",type);
    // The first argument is the error slot of a Node-style callback, so null signals success.
    callback.invoke(null, j.toString());

  }



  @Override
  public String getName() {
    // The name JavaScript uses to find this module among the native modules.
    return "SDKBridge";
  }

  private void sendEvent(ReactContext reactContext,
                         String eventName,
                         WritableMap params) {
    // JS listeners subscribed to eventName on the device event emitter receive params.
    reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
  }

  /**
   * Expects the failure reply to be JSON with an integer "result_code". For example,
   * {"result_code":5,"data":"busy"} rejects with ("5","busy"), and a reply without "data" rejects
   * with an empty message.
   */
  private void parseError(String result, Promise promise) {
    try {
      JSONObject o = new JSONObject(result);
      int errorCode = o.getInt("result_code");
      // opt returns null only for an absent key; an explicit JSON null is not Java null and goes
      // to the else branch.
      if (o.opt("data") == null) {
        promise.reject(errorCode + "", "");
      } else {
        promise.reject(errorCode + "", o.get("data").toString());
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // A malformed reply or a missing result_code falls back to the local error code.
      promise.reject(E_LAYOUT_ERROR, "");
    }
  }


}
